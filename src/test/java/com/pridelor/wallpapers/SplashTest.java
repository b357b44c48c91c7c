/*
 * Checks the splash screen's timed hand-off: after setup the main looper is advanced in two steps,
 * so the test can show that nothing happens before five seconds and that at five seconds
 * MainActivity is started and the splash finishes.
 */
package com.pridelor.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pridelor.wallpapers.activities.ActivitySplash;
import com.pridelor.wallpapers.activities.MainActivity;


import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SplashTest extends AppHost {
    @Test
    public void splashOpensMainActivityAfterFiveSecondsAndFinishes() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Four seconds is one short of the delay, so the splash must still be running here.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());

        // The last second reaches five seconds in total, which releases the pending start of
        // MainActivity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
