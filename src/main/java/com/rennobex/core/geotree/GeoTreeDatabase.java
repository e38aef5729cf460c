/*
 * Abstract storage behind a geo tree. The tree pushes new zones and elements to it, and asks it
 * for a stored zone with its elements by integer cell keys when the zone is not in memory; null
 * means none is stored.
 */
package com.rennobex.core.geotree;

public abstract class GeoTreeDatabase 
{
	protected GeoTreeDrawer drawer = null;
    protected String baseName = "geotreedrawer";
    
    public GeoTreeDatabase(String name, GeoTreeDrawer drawer)  
	{ 
    	this.drawer = drawer;
    	this.baseName = name;
	}
    
    public String getName() {return this.baseName;}

	public abstract boolean pushElement(GeoTreeElement element, GeoTreeZone zone);
	public abstract boolean pushZone(GeoTreeZone zone);
	public abstract boolean updateElement(GeoTreeElement element);
	public abstract void save();
	public abstract GeoTreeZone loadZoneWithElements(int x, int y);
	
}
