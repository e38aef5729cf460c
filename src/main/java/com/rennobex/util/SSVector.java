/*
 * Displacement vector reusing SSPoint's coordinates; equality compares both components exactly.
 */
package com.rennobex.util;

public class SSVector  extends SSPoint
{
 	public SSVector()
	{
		
		super();
	}
	
	public SSVector(double nx,double ny)
	{
		super(nx,ny);
	}
	
	@Override
	public boolean equals(SSPoint vx)
	{
	   return x==vx.x&&y==vx.y ? true : false;
	}

}
