/*
 * Tests the home screen's double-back exit. A first back press shows a toast and keeps the screen.
 * A second press within three seconds stops the audio player and finishes. A second press after
 * that only warns again, and starts a new three-second window.
 */
package com.landevel.apps.mobile.edu.activity;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.player.AudioPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeExitTest {

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    @Test
    public void secondBackWithinThreeSecondsStopsTheAudioAndFinishes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AudioPlayerManager audio = AudioPlayerManager.getInstance();
        audio.loadAudioData(101);
        assertTrue(AppTestSupport.idleUntil(() -> audio.getCurrentAudio() != null));
        // 500 ms of looper time gets past the decoder's 100 ms preparation, so playback has begun.
        AppTestSupport.advance(500);
        assertTrue(audio.isPlaying());

        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        assertTrue(audio.isPlaying());

        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(audio.isPlaying());
    }

    @Test
    public void secondBackAfterThreeSecondsOnlyWarnsAgain() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        // 3100 ms of real time passes, just over the three-second window, with the looper running
        // meanwhile.
        AppTestSupport.idle(3100);
        home.onBackPressed();
        // Both presses warned, giving two toasts. The third press falls within the second press's
        // window and finishes.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
