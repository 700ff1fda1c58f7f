/*
 * Checks that pausing the activity's controller silences the theme and blocks sound effects, and
 * that resuming brings both back, but only where the theme belongs: on the menu it plays again,
 * while on the sound question it stays off even with music enabled.
 */
package com.dorvaria.pt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class LifecycleTest extends GameTestBase
{
    @Test
    public void leavingPausesTheThemeAndEffectsAndComingBackPlaysItOnTheMenu()
    {
        toMenu("yes");
        assertTrue(playing());
        controller.pause();
        assertFalse(playing());
        assertFalse(manager.soundEnabled);
        manager.playSound(manager.button);
        // A count of zero shows that the disabled flag stops playSound itself, not just the music.
        assertTrue(played(R.raw.button) == 0);
        controller.resume();
        assertTrue(manager.soundEnabled);
        assertTrue(playing());
        manager.playSound(manager.button);
        assertTrue(played(R.raw.button) == 1);
    }

    @Test
    public void comingBackToTheSoundQuestionKeepsTheThemeOff()
    {
        next(SplashScreen.class);
        frames(3100);
        next(SoundScreen.class);
        manager.musicEnabled = true;
        // Pause and resume run back to back, so only resume's choice of whether to restart the
        // theme decides the result.
        controller.pause().resume();
        assertFalse(playing());
    }
}
