/*
 * Starts a new thread for each task, with no pooling and no cap on the number of threads.
 */
package com.rennobex.core;

import java.util.concurrent.Executor;

public class SSUnlimitedThreadExecutor implements Executor {

	public final static SSUnlimitedThreadExecutor instance = new SSUnlimitedThreadExecutor();
	
	@Override
	public void execute(Runnable r) {
	    new Thread(r).start();
	}
	
}
