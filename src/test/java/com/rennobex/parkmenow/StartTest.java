/*
 * Starts the app as the launcher would and checks what the first run and later runs show: the home
 * screen with its zero score, the legal terms dialog, and the request for a rating. The legal and
 * rating tests use the "parkmenow" preferences, legal100 and used, to tell whether the terms were
 * accepted and how often the app has been used. Each test closes its host afterwards.
 */
package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rennobex.parkmenow.modules.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app from the launcher and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
  AppHost host;

  @After
  public void close()
  {
    host.stop();
  }

  @Test
  public void launcherShowsHomeScreenWithDistanceScore()
  {
    host = AppHost.start();
    HomeActivity home = host.activity();
    Object shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
    System.out.println("Title: " + home.getActionBar().getTitle());
    System.out.println("Screen: " + shown.getClass().getSimpleName());
    // The title shows the distance score as six zero-padded digits followed by km.
    assertEquals("000000 km", home.getActionBar().getTitle().toString());
    assertTrue(shown instanceof Main);
  }

  @Test
  public void firstRunAsksToAcceptTheLegalTerms()
  {
    host = AppHost.start();
    AlertDialog legal = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Legal", shadowOf(legal).getTitle().toString());
    legal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.idle();
    // Accepting the terms stores legal100 as true and keeps the activity open.
    assertTrue(host.app.getSharedPreferences("parkmenow", 0).getBoolean("legal100", false));
    assertFalse(host.activity().isFinishing());

    host = AppHost.start();
    legal = ShadowAlertDialog.getLatestAlertDialog();
    // On a second start, declining the terms finishes the activity and stops ServiceActivity as
    // well.
    legal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    host.idle();
    assertTrue(host.activity().isFinishing());
    assertEquals(ServiceActivity.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void thirdUseAsksForARating()
  {
    // The use count is set to 2 before start, so this start counts as the third use and shows the
    // rating dialog; accepting it opens the store page.
    RuntimeEnvironment.getApplication().getSharedPreferences("parkmenow", 0).edit().putInt("used", 2).commit();
    host = AppHost.start();
    AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Rate Park Me Now", shadowOf(rate).getTitle().toString());
    rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.idle();
    assertEquals("market://details?id=com.rennobex.parkmenow", shadowOf(host.activity()).getNextStartedActivity().getData().toString());
  }
}
