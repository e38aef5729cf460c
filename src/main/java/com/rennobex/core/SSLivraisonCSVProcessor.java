/*
 * Parses delivery-zone CSV rows into a fixed 10-column record, filling the first two columns by
 * geocoding the address column rather than reading them from the file. SSCSVProcessor feeds titles
 * and rows column by column. processRow returns true for column 8, and processRowAtEnd turns that
 * address into latitude and longitude, rejecting the row when the geocoder finds nothing or fails.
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

public class SSLivraisonCSVProcessor extends SSCSVProcessor
{
	private Geocoder mGeocoder = null;
	private static final int MAX_RESULT = 1;
	
	public SSLivraisonCSVProcessor(Geocoder geocoder)
	{
		super();
		mGeocoder = geocoder;
	}

	@Override
	protected int countColumn(int nbToken)
	{
		// Always 10 columns, whatever the token count.
		return 10;
	}

	@Override
	protected void processTitle(String[] elements, int column, StringTokenizer token) throws NoSuchElementException
	{	
		// Columns 0 and 1 get fixed names and consume no token; every other column reads and
		// normalizes the next token.
		if(column == 0)
			elements[0] = "LATITUDE";
		else if(column == 1)
			elements[1] = "LONGITUDE";
		else
			elements[column] = SSString.stringNormalize(token.nextToken());
	}

	@Override
	protected boolean processRow(String[] elements, int column, StringTokenizer token) throws NoSuchElementException
	{
		boolean inject = false;
		if(column > 1)
		{
			elements[column] = token.nextToken();
			// Columns 0 and 1 consume no token. Other columns turn commas into dots, so "4,85"
			// becomes "4.85", except column 8, the address, which keeps its commas. Newlines and
			// double quotes are then stripped from every column.
			if(column != 8)
				elements[column] = elements[column].replaceAll(",", ".");
			else
				inject = true;
			elements[column] = elements[column].replaceAll("\n", "");
			elements[column] = elements[column].replaceAll("\"", "");
		}
		return inject;
	}
	
	@Override
	protected boolean processRowAtEnd(String[] elems)
	{
		if(elems[8] != null)
		{
			Log.d("MAPDATA", "Next adrress: " + elems[8]);
			
			// Keeps only the text after the last '-' and then after the last '/'. Example: "A - 12
			// rue X / 3 rue Y" becomes " 12 rue X / 3 rue Y", then " 3 rue Y".
			elems[8] = elems[8].replaceAll(".*-", "");
			elems[8] = elems[8].replaceAll(".*/", "");
			
			Log.d("MAPDATA", "Processing: " + elems[8]);
			
			try {
				List<Address> adress = mGeocoder.getFromLocationName(elems[8], MAX_RESULT);
				// No result, or an IOException, leaves coordinates unset and rejects the row.
				if(adress.isEmpty())
					return false;
				elems[0] = "" + (adress.get(0).getLatitude());
				elems[1] = "" + (adress.get(0).getLongitude());
				Log.d("MAPDATA", "-> (" + elems[0] + "," + elems[1] + ")");
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				return false;
			}
		}
		// A row with no address is accepted with its coordinates unset.
		return true;
	}
}
