/*
 * Empty base type for whatever a zone holds and a drawer shows.
 */
package com.rennobex.core.geotree;

public class GeoTreeElement {

}
