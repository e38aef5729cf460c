/*
 * Keeps a running score from GPS fixes by adding, for each pair of fast consecutive fixes, the
 * earlier fix's speed times the seconds between them, which estimates metres travelled. The total
 * is persisted as a float under "score" in the same "parkmenow" preferences file the settings use,
 * written after every counted fix. getScoreString() formats the integer part from a fixed range of
 * digit positions.
 */
package com.rennobex.parkmenow.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.rennobex.core.geotree.GeoMath;
import com.rennobex.parkmenow.HomeActivity;
import com.rennobex.util.Log;

public class Scoring
{
	private static Scoring	instance	= null;

	/**
	 * Digit positions 3 through 8 of the score are shown; lower positions are dropped.
	 */
	public final static int	NB_DROPED_UNIT	= 3;
	public final static int	MAX_UNIT		= 9;

	private float score = 0;
	private Location lastLocation = null;

	public Scoring()
	{
		// Loads the saved score, or writes 0 on first run; getInstance() returns the last
		// constructed object.
		instance = this;
		SharedPreferences sp = HomeActivity.getInstance().getSharedPreferences("parkmenow", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor se = sp.edit();
		// score
		if (!sp.contains("score"))
        {
			se.putFloat("score", score);
        }
		else
        {
			score = sp.getFloat("score", 0);
        }
		se.commit();
	}

	public static Scoring getInstance()
	{
		return instance;
	}

	private void putScore()
	{
		SharedPreferences sp = HomeActivity.getInstance().getSharedPreferences("parkmenow", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor se = sp.edit();
		se.putFloat("score", score);
		se.commit();
	}

	public int getScore()
	{
        Log.v("SCORING", "getScore: " + ((int) score));
		return ((int) score);
	}

	public void reset()
	{
		score = 0;
        putScore();
	}

    public void refresh(Location location)
    {
        // Fixes count only from the GPS provider at 3.33 m/s (about 12 km/h) or faster.
        if (location.getProvider().equalsIgnoreCase("gps") // si position gps
                && !(location.getSpeed()<3.3333333)) // si la vitesse est suffisante
        {
            // Speeds above 90 m/s are logged and ignored without touching the reference fix.
            if (location.getSpeed()>90f)
            {
                Log.v("SCORING", "Stupid location speed: " + location.getSpeed());
            }
            else
            {
                if (lastLocation==null)
                {
                    lastLocation = location;
                }
                else
                {
                    // calcul score
                    float deltaTimeSeconde = (float)(location.getTime()-lastLocation.getTime())/1000f;
                    // Example: previous fix at 10 m/s, current fix 5000 ms later, adds 10 × 5 = 50
                    // to the score.
                    score += lastLocation.getSpeed() * deltaTimeSeconde;
                    lastLocation = location;
                }
                putScore();
            }
        }
        else if (location.getProvider().equalsIgnoreCase("gps"))
        {
            // A slow GPS fix ends the drive: the stop is not counted, and the next fast fix starts
            // a new reference.
            lastLocation = null;
        }
    }

	public String getScoreString()
	{
		int s = getScore();
		String ss = "";
		// Each digit is prepended, so higher positions end up leftmost in the string.
		for (int i = NB_DROPED_UNIT; i < MAX_UNIT; i++)
		{
			ss = GeoMath.getDigit(s, i) + ss;
			if (i==NB_DROPED_UNIT-1)
				ss = "," + ss;
		}
		Log.v("SCORING", "getScoreString: " + ss);
		return(ss+" km");
	}
}
