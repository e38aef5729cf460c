/*
 * Mutable 2-D point with double coordinates. Subtracting a point p yields the SSVector from p to
 * this point, and equality compares both coordinates exactly.
 */
package com.rennobex.util;

public class SSPoint
{
     public double  x = 0;
     public double  y = 0;
     
     public SSPoint()
     {
         
     }
     
     public SSPoint(double nx,double ny)
     {
         x= nx;
         y= ny;
     }
     
     
     public SSVector sub(SSPoint p)
     {
         SSVector v=new SSVector(x-p.x,y-p.y);
         return v;
     }
	
     	//Return true if both coordinates are equal
     public boolean equals(SSPoint p)
     {
	 	return x==p.x&&y==p.y ? true : false; 
     }
  
}
