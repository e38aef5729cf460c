package com.rennobex.core.shared;

import com.google.android.gms.maps.model.LatLng;
import com.rennobex.core.SSMasterControler;

/**
 * @file SharedPlacesRequesterParameters.java
 * Holds the listener and the last position for shared place requests.
 */
public class SharedPlacesRequesterParameters {
  /**
   * Both fields default to null until assigned inside the package.
   */
  SSMasterControler listener = null;
  LatLng lastPos = null;
}
