/*
 * Computes distances between geographic coordinates, all in meters because each result scales a
 * radius or semi-axis given in meters. Haversine and the spherical law of cosines work on a sphere
 * of EARTH_RADIUS, and an iterative Vincenty solution works on the WGS-84 ellipsoid. gpsDistance
 * wraps Location or LatLng values in GeoPos and tries Vincenty first. It falls back to the
 * spherical cosine formula when Vincenty gives NaN. getDigit is a separate decimal helper.
 */
package com.rennobex.core.geotree;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class GeoMath 
{
	/**
	 * Mean earth radius in meters, used by both spherical formulas.
	 */
	static public final double EARTH_RADIUS = 6371000;
	
    // Degrees to radians
	static public double d2r(double latLng) 
	{
        return latLng * Math.PI / 180;        
	}
    
	// Haversine formula to give distances between two coordinates on the world
    static public double haversineDistance(GeoPos location1, GeoPos location2) 
	{
        final double dLat = d2r(location2.getLatitude() - location1.getLatitude());
        final double dLon = d2r(location2.getLongitude() - location1.getLongitude());

        // a is the squared sine of half the central angle; c turns it back into that angle in
        // radians, and atan2 keeps this stable for nearly identical points.
        final double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(d2r(location1.getLatitude())) * Math.cos(d2r(location2.getLatitude()));
        final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        return (EARTH_RADIUS * c);
	}

	static public double sphericalCosinusDistance(GeoPos location1, GeoPos location2) 
	{
        final double dLon = d2r(location2.getLongitude() - location1.getLongitude());
        final double lat1 = d2r(location1.getLatitude());
        final double lat2 = d2r(location2.getLatitude());

        // Cosine of the central angle between the points; acos of it times the radius gives the
        // arc length.
        final double c = ((1 * Math.sin(lat1)) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon));
        
        return (EARTH_RADIUS * Math.acos(c));
	}
	
	// Vincenty formula for distance between two coordinates
	// on the ellipsoid model; returns NaN if it does not converge
	static public double vincentyDistance(GeoPos location1, GeoPos location2) 
	{
	    // a and b are the semi-axes in meters and f the flattening; the result is a length in
	    // meters.
	    double a = 6378137, b = 6356752.314245,  f = 1/298.257223563; // WGS-84 ellipsoid params
	    double dL = d2r(location2.getLongitude() - location1.getLongitude());
	    // Reduced latitudes on the auxiliary sphere.
	    double U1 = Math.atan((1-f) * Math.tan(d2r(location1.getLatitude())));
	    double U2 = Math.atan((1-f) * Math.tan(d2r(location2.getLatitude())));
	    
	    double sinU1 = Math.sin(U1);
	    double cosU1 = Math.cos(U1);
	    double sinU2 = Math.sin(U2);
	    double cosU2 = Math.cos(U2);
	    
	    double lambda = dL;
	    double lambdaP;
	    // Because the loop test pre-decrements it, at most 100 passes run before this reaches 0.
	    double iterationLimit = 100;
	    
	    double sinLambda;
	    double cosLambda;
	    double sinSigma;
	    double cosSigma;
	    double sigma;
	    double sinAlpha;
	    double cosSqAlpha;
	    double cos2SigmaM;
	    double C;
	    double uSq;
	    double A;
	    double B;
	    double deltaSigma;
	    
	    do 
	    {
	    	sinLambda = Math.sin(lambda);
	    	cosLambda = Math.cos(lambda);
	        sinSigma = Math.sqrt((cosU2*sinLambda) * (cosU2*sinLambda) + 
	        (cosU1*sinU2-sinU1*cosU2*cosLambda) * (cosU1*sinU2-sinU1*cosU2*cosLambda));
	
	        // Coincident points make sinSigma zero; returning here skips the convergence test.
	        if (sinSigma==0)
	            return 0;  // co-incident points
	
	        cosSigma = sinU1*sinU2 + cosU1*cosU2*cosLambda;
	        sigma = Math.atan2(sinSigma, cosSigma);
	        sinAlpha = cosU1*cosU2*sinLambda / sinSigma;
	        cosSqAlpha = 1 - sinAlpha*sinAlpha;
	        cos2SigmaM = cosSigma - 2*sinU1*sinU2/cosSqAlpha;
	        
	        // For two points on the equator cosSqAlpha is 0, the division gives NaN, and the term
	        // is taken as 0.
	        if (Double.isNaN(cos2SigmaM)) 
	        	cos2SigmaM = 0;  // equatorial line: cosSqAlpha=0
	        
	        C = f/16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
	        // The loop repeats until lambda changes by no more than 1e-12 radians between passes.
	        lambdaP = lambda;
	        
	        lambda = dL + (1 - C) * f * sinAlpha *
	            (sigma + C * sinSigma*(cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM* cos2SigmaM)));
	    } 
	    while (Math.abs(lambda - lambdaP) > 1e-12 && --iterationLimit > 0);
	
	    // A limit of 0 means the loop stopped without converging, as happens for nearly antipodal
	    // points; gpsDistance then falls back.
	    if (iterationLimit == 0) 
	    	return Double.NaN;  // formula failed to converge
	
	    // uSq, A and B are the series terms that turn the angle sigma into a length on the
	    // ellipsoid.
	    uSq = cosSqAlpha * (a*a - b*b) / (b*b);
	    A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
	    B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
	    deltaSigma = B * sinSigma * (cos2SigmaM + B/4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) 
	        - (B/6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM))));
	    
	    return b * A * (sigma - deltaSigma);
	}

	// Calculate min distance between two gps points
	// Uses firstly Vincenty formula then if problem
	// Spherical Cosinus formula
	static public double gpsDistance(Location location1, Location location2)
	{
		GeoPos from = new GeoPos(location1);
		GeoPos to = new GeoPos(location2);
		
		// NaN from Vincenty selects the spherical cosine formula.
		double geoDistance = GeoMath.vincentyDistance(from, to);
		if (Double.isNaN(geoDistance)) 
			geoDistance = GeoMath.sphericalCosinusDistance(from, to);
		
		return geoDistance;
	}

	static public double gpsDistance(LatLng location1, LatLng location2)
	{
		GeoPos from = new GeoPos(location1);
		GeoPos to = new GeoPos(location2);
		
		double geoDistance = GeoMath.vincentyDistance(from, to);
		if (Double.isNaN(geoDistance)) 
			geoDistance = GeoMath.sphericalCosinusDistance(from, to);
		
		return geoDistance;
	}

	// Return number at position from right
	static public int getDigit(int number, int position)
	{
		// Positions count from the rightmost digit: getDigit(1234, 0) is 4, getDigit(1234, 3) is 1
		// and getDigit(1234, 4) is 0. A negative number keeps its minus sign in the string, so a
		// position that lands on the sign makes parseInt throw.
		String snumber = number+"";
		
		if (position >= snumber.length())
			return 0;
		
		else
			return Integer.parseInt(snumber.charAt(snumber.length() - 1 - position)+"");
	}

}
