/*
 * Checks that Splash stays open at first, finishes after at least three seconds of real time, and
 * then starts MainActivity.
 */
package com.hm.mtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void launchOpensMainActivityAfterThreeSeconds() throws Exception {
		long start = System.currentTimeMillis();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertFalse(splash.isFinishing());
		// waitFor runs the main looper while it polls, so the delayed task that finishes the
		// splash gets to run.
		LocalServer.waitFor(splash::isFinishing);
		assertTrue(System.currentTimeMillis() - start >= 3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
