/*
 * Turns each CSV row into 52 columns and fills columns 0 and 1 with coordinates geocoded from the
 * address in column 4. Columns 0 and 1 consume no tokens, so tokens map to columns from 2 on. The
 * end-of-row hook trims the address to one street, appends the city and keeps the first Geocoder
 * match.
 */
package com.rennobex.core;

import android.location.Address;
import android.location.Geocoder;

import com.rennobex.util.Log;
import com.rennobex.util.SSString;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SSParkingCSVProcessor extends SSCSVProcessor {

	private static final int MAX_RESULT = 1;
	private Geocoder mGeocoder;
	
	public SSParkingCSVProcessor(Geocoder g)
	{
		super();
		mGeocoder = g;
	}
	
	@Override
	protected int countColumn(int tokenCount)
	{
		// The column count is fixed whatever tokenCount is given.
		return 52;
	}
	
	@Override
	protected void processTitle(String[] elements, int index, StringTokenizer st) throws NoSuchElementException
	{
		if (index == 0)
			elements[0] = "LATITUDE";
		else if (index == 1)
			elements[1] = "LONGITUDE";
		else
			elements[index] = SSString.stringNormalize(st.nextToken());
		elements[index] = elements[index].replaceAll("\n", "");
		elements[index] = elements[index].replaceAll("\"", "");
	}
	
	protected boolean processRow(String[] elements, int index, StringTokenizer st) throws NoSuchElementException
	{
		boolean addressted = false;
		
		if (index > 1)
		{
			elements[index] = st.nextToken();
			// The address keeps its commas because the end-of-row trimming splits on them, and it
			// is the only column that returns true.
			if (index != 4)
				elements[index] = elements[index].replaceAll(",", ".");
			else
				addressted = true;
			elements[index] = elements[index].replaceAll("\n", "");
			elements[index] = elements[index].replaceAll("\"", "");
		}
		return addressted;
	}
	
	protected boolean processRowAtEnd(String[] elems)
	{
		if (elems[4] != null) {
			Log.d("MAPDATA", "Next adrress: " + elems[4]);
			// The greedy pattern keeps only the text after the last comma, so "2 rue A, 4 rue B"
			// becomes " 4 rue B"; the next line does the same for the last " et ".
			elems[4] = elems[4].replaceAll(".*,", "");
			elems[4] = elems[4].replaceAll(".*(\\s)et(\\s)", "");
			elems[4] = elems[4].replaceAll(".*,", "");
			elems[4] += "ABCDEFGH";

			// Drop everything from a " - " separator up to the end marker
			elems[4] = elems[4].replaceAll("(\\s)-(\\s).*ABCDEFGH", "");
			elems[4] = elems[4].replaceAll("ABCDEFGH", "");
			elems[4] += ", Paris";

			Log.d("MAPDATA", "Processing: " + elems[4]);

			try {
				// If no match is found or an IOException is thrown, columns 0 and 1 are left as
				// they were.
				List<Address> adress = mGeocoder.getFromLocationName(elems[4], MAX_RESULT);
				if (adress != null && !adress.isEmpty()) {
					elems[0] = "" + adress.get(0).getLatitude();
					elems[1] = "" + adress.get(0).getLongitude();
					Log.d("MAPDATA", "-> (" + elems[0] + "," + elems[1] + ")");
				}
			} catch (IOException e) {
		        e.printStackTrace();
		    }
		}
		
		return true;
	}
}
