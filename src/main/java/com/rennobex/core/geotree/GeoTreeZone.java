/*
 * A map zone that is a list of elements plus a shown or hidden state and a redraw flag. Adding an
 * element marks the zone for redraw. setVisible acts only when the state differs or a redraw is
 * due. forceVisible pushes the state to every element through the drawer and keeps the drawer's
 * visible-zone list in step.
 */
package com.rennobex.core.geotree;

import com.rennobex.parkmenow.modules.Parameters;
import com.rennobex.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class GeoTreeZone extends ArrayList<GeoTreeElement>{


	private static final long serialVersionUID = 1L;

	public static final int SMALL_PRECISION_FACTOR = 300;
	public static final int BIG_PRECISION_FACTOR = 100;
	public static final java.lang.Integer zoneMutex = 0;

	private GeoTreeDrawer drawer = null;
	private boolean visibility = false;
	/**
	 * Starts true so the first setVisible always draws; set by add and invalidate, cleared by
	 * forceVisible.
	 */
	private boolean redraw = true;

	public int latKey;
	public int lngKey;

	private long id = 0;
	private String baseName = "geozone";

	/**
	 * Read by the drawer when it applies a published zone.
	 */
	public boolean onScreen = false;

	/**
	 * Creation time in milliseconds; stored as the zone's DATE, and the zone with the smallest
	 * DATE is the first dropped when the database is trimmed.
	 */
	protected long time = 0L;

	public GeoTreeZone(String name, GeoTreeDrawer drawer) {
		this.drawer = drawer;
		this.id = Parameters.newUID();
		this.baseName = name;
		Date d = new Date();
		this.time = d.getTime();
		Log.e("["+getName()+"]GEOZONE","New zone[date:"+time+"]");
	}

	public String getName() {
		return baseName;
	}

	public long getId() {
		return id;
	}

	public boolean isVisible() {
		return visibility;
	}

	public void invalidate() {
		redraw = true;
	}

	public boolean isValid() {
		return !redraw;
	}

	@Override
	public boolean add(GeoTreeElement e) {
		invalidate();
		return super.add(e);
	}

	/**
	 * Example: a shown zone with redraw false ignores setVisible(true) and returns false; after
	 * add() the same call redraws every element and returns true.
	 */
	public boolean setVisible(final boolean visibility) {
		if( this.visibility!=visibility ||
				redraw ) {
			forceVisible(visibility);
			return true;
		}
		Log.e("["+getName()+"]GEOZONE","Zone " + getId() + ": Rejected visibility: "+this.visibility+" redraw: " + redraw );
		return false;
	}

	public void forceVisible(final boolean visibility) {
		int nbElement = 0;
		for(GeoTreeElement element : this) {
			drawer.elementVisibility(element, visibility);
			nbElement++;
		}
		this.visibility = visibility;
		if(!this.visibility) {
			// Removes every occurrence, so duplicates in the list do not survive a hide.
			while(drawer.getAllVisible().contains(this)) {
				drawer.getAllVisible().remove(this);
			}
		} else {
			if(!drawer.getAllVisible().contains(this)) {
				drawer.getAllVisible().add(this);
			}
		}
		redraw = false;
		Log.e("["+getName()+"]GEOZONE","Zone " + getId() + ": "+nbElement+" marker visibility to " + visibility);
	}

	public long getTime() {
		return time;
	}

}
