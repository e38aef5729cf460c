// Stand-in for the Google AdMob SDK (an ad service, not rebuilt): a request for an ad.
package com.google.ads;

public class AdRequest {
}
