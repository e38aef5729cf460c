/*
 * App widget provider that overrides nothing, so it keeps AppWidgetProvider's default handling.
 */
package com.rennobex.parkmenow;

import android.appwidget.AppWidgetProvider;

public class WidgetActivity extends AppWidgetProvider {

}
