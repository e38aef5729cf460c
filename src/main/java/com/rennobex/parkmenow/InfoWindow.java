package com.rennobex.parkmenow;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the map markers: the marker's title and its snippet, which may span several
 * lines (place details).
 */
public class InfoWindow implements GoogleMap.InfoWindowAdapter
{
  private LayoutInflater inflater = null;

  public InfoWindow(LayoutInflater inflater)
  {
    this.inflater = inflater;
  }

  /**
   * Returning null keeps the map's default frame and makes the map ask getInfoContents for the
   * inside.
   */
  @Override
  public View getInfoWindow(Marker marker)
  {
    // Default frame, custom contents
    return null;
  }

  @Override
  public View getInfoContents(Marker marker)
  {
    // Inflated without a parent because the map takes the view as it is.
    View view = inflater.inflate(R.layout.info_window, null);
    ((TextView) view.findViewById(R.id.iw_title)).setText(marker.getTitle());
    ((TextView) view.findViewById(R.id.iw_content)).setText(marker.getSnippet());
    return view;
  }
}
