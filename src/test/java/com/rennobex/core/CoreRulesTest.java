/*
 * Plain JUnit tests, run without the Android runner, of helpers that need no device: GeoMath
 * distances and digit reading, SSString.stringNormalize and the SSStepMachine loop. Each test
 * builds its own inputs and checks exact values or values within a small tolerance. The distances
 * are in metres, as the Paris-London figure shows.
 */
package com.rennobex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennobex.core.geotree.GeoMath;
import com.rennobex.core.geotree.GeoPos;
import com.rennobex.util.SSString;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CoreRulesTest
{
  @Test
  public void vincentyGivesEllipsoidDistancesAndNaNWhenItDoesNotConverge()
  {
    // Paris - London on WGS-84
    assertEquals(343923, GeoMath.vincentyDistance(new GeoPos(48.8566, 2.3522), new GeoPos(51.5074, -0.1278)), 1);
    // The same point twice must give exactly zero, since the tolerance is zero.
    assertEquals(0, GeoMath.vincentyDistance(new GeoPos(48.8566, 2.3522), new GeoPos(48.8566, 2.3522)), 0);
    // nearly antipodal points: the iteration does not settle, and the spherical formula takes over
    GeoPos from = new GeoPos(0, 0), to = new GeoPos(0.5, 179.7);
    assertTrue(Double.isNaN(GeoMath.vincentyDistance(from, to)));
    assertEquals(19950250, GeoMath.sphericalCosinusDistance(from, to), 1);
    // Over about one kilometre of latitude, the haversine and spherical cosine formulas must agree
    // within a centimetre.
    assertEquals(GeoMath.haversineDistance(new GeoPos(48.85, 2.35), new GeoPos(48.86, 2.35)),
        GeoMath.sphericalCosinusDistance(new GeoPos(48.85, 2.35), new GeoPos(48.86, 2.35)), 0.01);
  }

  @Test
  public void getDigitReadsFromTheRightWithZeroBeyondTheNumber()
  {
    // Index 0 is the units digit, so 1234567 gives 7 at index 0, 4 at index 3 and 1 at index 6.
    assertEquals(7, GeoMath.getDigit(1234567, 0));
    assertEquals(4, GeoMath.getDigit(1234567, 3));
    assertEquals(1, GeoMath.getDigit(1234567, 6));
    // An index past the last digit gives 0 rather than failing.
    assertEquals(0, GeoMath.getDigit(1234567, 7));
  }

  @Test
  public void stringNormalizeMakesColumnNames()
  {
    // Accents are dropped, letters are upper-cased, and each other non-alphanumeric character
    // becomes one underscore. In "Café (Nord)" the space, '(' and ')' give the three underscores.
    assertEquals("CAFE__NORD_", SSString.stringNormalize("Café (Nord)"));
    assertEquals("PRIX_1H__2", SSString.stringNormalize("prix 1h*,2"));
    assertEquals("A__BCU", SSString.stringNormalize("à  bçù"));
  }

  @Test
  public void stepMachineFollowsItsCallbackUntilItStays()
  {
    List<Integer> asked = new ArrayList<Integer>();
    SSStepMachine machine = new SSStepMachine();
    // The callback returns the next step up to PARK, then CONTINUE, which leaves the machine on
    // its current step and ends run.
    machine.registerCallback((m, step) -> {
      asked.add(step);
      return step < SSStepMachine.PARK ? step + 1 : SSStepMachine.CONTINUE;
    });
    machine.run();
    // Before startRule, run asks the callback nothing.
    assertTrue(asked.isEmpty());
    machine.startRule(SSStepMachine.START);
    machine.run();
    // Steps 0 to 3 are each asked once, so START is 0 and PARK is 3 here.
    assertEquals("[0, 1, 2, 3]", asked.toString());
    assertEquals(SSStepMachine.PARK, machine.step);
    assertEquals("[Step 3] Searching for: more accurate positioning...", machine.getRuleString());
  }
}
