/*
 * Checks the start sequence: the progress screen on the first frame, then the splash, which gives
 * way to the sound question after about three seconds, or at once on a tap.
 */
package com.dorvaria.pt;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class StartTest extends GameTestBase
{
    @Test
    public void loadingBarThenSplashThenSoundQuestionAfterThreeSeconds()
    {
        // The first frame, due at once, shows the loading bar while the splash screen loads.
        frames(0);
        assertTrue(view.getCurrentScreen() instanceof ProgressScreen);
        SplashScreen splash = next(SplashScreen.class);
        frames(2900);
        // The splash is still current after 2900 ms of frames, just short of its three-second
        // hold.
        assertSame(splash, view.getCurrentScreen());
        next(SoundScreen.class);
    }

    @Test
    public void tapOnSplashAsksAtOnce()
    {
        next(SplashScreen.class);
        // A touch in the middle of the screen skips the rest of the splash hold.
        touch(MotionEvent.ACTION_DOWN, 240, 160);
        next(SoundScreen.class);
    }
}
