package com.rennobex.parkmenow;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
