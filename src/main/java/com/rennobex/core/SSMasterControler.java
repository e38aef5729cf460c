package com.rennobex.core;

/**
 * Generic command channel; the meaning of cmd and par is up to the implementor.
 */
public interface SSMasterControler
{
	// Return val if needed
	public Object sendCmd(String cmd, Object par);
}
