/*
 * Checks that the home-screen widget, inflated from R.layout.widget for WidgetActivity, shows the
 * app name in its first child.
 */
package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
  @Test
  public void widgetShowsTheAppName()
  {
    AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    // The shadow manager creates a widget for the provider class and inflates its layout, and
    // getViewFor returns that view.
    int id = shadowOf(manager).createWidget(WidgetActivity.class, R.layout.widget);
    ViewGroup widget = (ViewGroup) shadowOf(manager).getViewFor(id);
    assertEquals("Park Me Now", ((TextView) widget.getChildAt(0)).getText().toString());
  }
}
