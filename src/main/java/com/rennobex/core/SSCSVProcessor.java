/*
 * Loads a semicolon-separated text asset into a list of string arrays and can copy it into an
 * SQLite table. process reads the whole asset, decodes it as Cp1252 and splits it into lines on
 * '\r'. The first line becomes the title row at index 0 of data, and each later line becomes a row
 * of nbColumn cells. Subclasses set the column count, parse each title and cell, and decide
 * whether a row is kept, through four abstract hooks. toSQLite needs process to have run first,
 * since it builds the table's columns from data's title row and inserts the rows after it.
 */
package com.rennobex.core;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.rennobex.util.Log;
import com.rennobex.util.SSString;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

abstract public class SSCSVProcessor {
	
	public ArrayList<String[]> data = new ArrayList<String[]>();
	protected String logCategory;
	public int nbColumn;
	public int nbRow;
	protected String baseName;
	
	public SSCSVProcessor() {
	}
	
	public void process(String filePath, Activity act, String logCategory, String baseName)
	{
		// injid counts every line read, title included, and only feeds log messages.
		int injid = 0;
		this.logCategory = logCategory;
		this.baseName = baseName;
		try {
            InputStream parking = act.getAssets().open(filePath);

            int size = parking.available();
            byte[] buffer = new byte[size];
            parking.read(buffer);
            parking.close();
            String txt = new String(buffer,"Cp1252");
            // Splitting on '\r' alone leaves the '\n' of a CRLF at the start of each later line:
            // "a;b\r\n1;2\r\n" gives "a;b", "\n1;2" and "\n". Only the title line has '\n' and
            // double quotes stripped.
            StringTokenizer tokenLine = new StringTokenizer(txt, "\r");
            String line = tokenLine.nextToken().replaceAll("\n","").replace("\"","");
            StringTokenizer token = new StringTokenizer(line, ";");
            
            // countColumn gets the title's token count, e.g. 3 for "a;b;c", and its result sizes
            // every row array.
            nbColumn = countColumn(token.countTokens());
            Log.d(logCategory, "nb column " + nbColumn);
            
            boolean inject = false;
            int i = 0;
            String [] elems = new String[nbColumn];
            try{
	           
	            while(i < nbColumn)
	            {
	            	// If the title has fewer tokens than nbColumn, NoSuchElementException ends
	            	// this loop, leaving later titles null; the title row is still added.
	            	processTitle(elems, i, token);
	            	Log.d(logCategory, "Add Column "+ i +": "+elems[i]);
	            	i++;
	            }
            }
            catch (NoSuchElementException ex)
            {
            	Log.d(logCategory,"Escape title token");
            }
            // The title row is always data index 0, which createSQLite and populateSQLite rely on.
            data.add(elems);
            
            Log.d(logCategory,"Injected: "+injid);
            injid ++;
            
            // reads rows until the tokenizer runs out of lines
            while(true)
        	{
            	
            	inject = false;
            	// This loop has no exit test; it ends when nextToken finds no more lines and
            	// throws NoSuchElementException, caught below as "Escape table token".
            	line = tokenLine.nextToken();
            	token = new StringTokenizer(line, ";");
            	
            	
            	
            	// A new array for each row, since data keeps references to the arrays it holds.
            	elems = new String[nbColumn];
            	
            	i = 0;
                try {
	            	while(i < nbColumn)
	            	{

	                    // A row is kept only if processRow returned true for at least one cell and
	                    // processRowAtEnd then accepts it.
	                    if(processRow(elems, i, token))
	                    {
	                    	inject = true;
	                    }
	                    i++;
	            	}
                }
                catch (NoSuchElementException ex)
                {
                	Log.d(logCategory,"Escape line token");
                }
                if(inject)
                {
                	if(processRowAtEnd(elems))
                	{
                		data.add(elems);	
                	}
                	else
                	{
                		Log.e(logCategory,"Rejected: "+injid);
                		injid ++;
                		// continue skips the shared increment below, because injid was already
                		// incremented just above.
                		continue;
                	}
	                Log.d(logCategory,"Injected: "+injid);
                }
                else
                {
                	Log.e(logCategory,"Rejected: "+injid);
                }
                injid ++;
        	}

        } catch (IOException e) {
            e.printStackTrace();
        } 
		catch (NoSuchElementException ex)
        {
			Log.d(logCategory,"Escape table token");
        }
		Log.d(logCategory,"End: "+data.size()+" "+baseName+" loaded");
	}


	
	
	
	
	public void toSQLite(SQLiteDatabase db)
	{
		// Drops and recreates the table before inserting, so any rows already in it are replaced.
		createSQLite(db);
		populateSQLite(db);
	}
	
	protected abstract void processTitle(String [] elems, int i, StringTokenizer token);
	protected abstract boolean processRow(String [] elems, int i, StringTokenizer token);
	protected abstract boolean processRowAtEnd(String [] elems);
	protected abstract int countColumn(int nbColumn);
	
	private void createSQLite(SQLiteDatabase db) {
		// DROP fails when the table does not exist yet; the SQLiteException is logged and creation
		// goes on.
		try{
			db.execSQL("DROP TABLE " +
		                baseName + ";");
		}
		catch(SQLiteException e){
		    Log.e(logCategory,e.getMessage());
		}
		// Each column is named from the normalized title text, double-quoted and typed TEXT.
		String [] columns = data.get(0);
		Log.d(logCategory,"nbColumn in creation: "+columns.length);
		String request = "CREATE TABLE "+baseName+" (";
		request += "\""+SSString.stringNormalize(columns[0])+"\" TEXT";
		for(int i = 1; i < columns.length; i++)
			request += ", \""+SSString.stringNormalize(columns[i])+"\" TEXT";
		request+=");";
		Log.d(logCategory,"Request: "+request);
		db.execSQL(request);
	}
	
	private void populateSQLite(SQLiteDatabase db) {
		// The column count comes from the title row's length; this local hides the nbColumn field.
		int nbColumn = data.get(0).length;
		int injid = 0;
		Log.d(logCategory,"nbColumn: "+nbColumn+" nbRow: "+data.size());
		// Starts at 1 to skip the title row; each row is inserted by its own execSQL call.
		for(int i = 1; i < data.size(); i++)//i is about the entry
		{
			String [] entry = data.get(i);
			String request = "INSERT INTO "+baseName+" VALUES(";
			// The first two cells are written unquoted and the rest quoted; a row with fewer cells
			// gets " " for the missing (null) ones.
			request += entry[0];
			request += ", ";
			request += entry[1];
			int nbElems = entry.length;
			for(int j = 2; j < nbColumn; j++)
			{
				if(j < nbElems && entry[j] != null)
					request += ", \""+entry[j]+"\"";
				else
					request += ", \" \"";
			}
			request += ");";
			Log.d(logCategory,"Request: "+request);
			db.execSQL(request);
			Log.d(logCategory,"Inserted: "+injid);
			injid ++;
		}
	}
}
