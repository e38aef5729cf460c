package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennobex.parkmenow.modules.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from the launcher and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
  @Test
  public void launcherShowsHomeScreenWithDistanceScore()
  {
    AppHost host = AppHost.start();
    HomeActivity home = host.activity();
    Object shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
    System.out.println("Title: " + home.getActionBar().getTitle());
    System.out.println("Screen: " + shown.getClass().getSimpleName());
    assertEquals("000000 km", home.getActionBar().getTitle().toString());
    assertTrue(shown instanceof Main);
    host.stop();
  }
}
