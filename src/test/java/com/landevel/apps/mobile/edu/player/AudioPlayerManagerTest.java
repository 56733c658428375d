/*
 * Plays the three-track album loaded by id 102 and checks which position follows a skip back or
 * forward, and which follows the end of a track under each loop type. Setup fails unless a current
 * track appears and plays once time is advanced. The expected titles give the order 出发啦, 星星的家,
 * 回到床上.
 */
package com.landevel.apps.mobile.edu.player;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerManagerTest {
    private AudioPlayerManager manager;

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
        manager = AudioPlayerManager.getInstance();
        manager.loadAudioData(102);
        assertTrue(AppTestSupport.idleUntil(() -> manager.getCurrentAudio() != null));
        AppTestSupport.advance(1000);
        assertTrue(manager.isPlaying());
    }

    @Test
    public void previousAndNextWrapAroundTheList() {
        // Setup leaves position 0 playing, so stepping back wraps to 2 and stepping forward from 2
        // wraps to 0.
        manager.playLast();
        assertPlaying(2, "回到床上");
        manager.playNext();
        assertPlaying(0, "出发啦");
        manager.playNext();
        assertPlaying(1, "星星的家");
        manager.playLast();
        assertPlaying(0, "出发啦");
    }

    @Test
    public void theLoopModePicksWhatPlaysWhenATrackEnds() {
        // No loop type is set yet in this test, so ending track 1 moves on to 2 and ending 2 wraps
        // round to 0.
        manager.startPlay(1);
        AppTestSupport.advance(1000);
        playToTheEnd();
        assertPlaying(2, "回到床上");
        playToTheEnd();
        assertPlaying(0, "出发啦");

        SharedPreferencesManager.setAudioLoopType(PlayerConstants.AUDIO_LOOP_SINGLE);
        playToTheEnd();
        assertPlaying(0, "出发啦");

        // The random pick may be any of the three, 0 again included, so only the range and the
        // matching title are checked.
        SharedPreferencesManager.setAudioLoopType(PlayerConstants.AUDIO_LOOP_RANDOM);
        playToTheEnd();
        int position = manager.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 0 && position < 3);
        assertPlaying(position, manager.getAudioList().get(position).getNode_object_data().getTitle());
    }

    /** Seeks to the last second, lets the track end and the next one start. */
    private void playToTheEnd() {
        manager.seekTo(29);
        AppTestSupport.advance(600);
        // Progress still reads 29 after the 600 step, which shows the seek landed before the next
        // step lets the track run out.
        assertEquals(29, manager.getCurrentProgress());
        AppTestSupport.advance(1000);
    }

    /** The track at the position is the current one, and the player plays it from its start. */
    private void assertPlaying(int position, String title) {
        assertEquals(position, manager.getCurrentPosition());
        assertEquals(title, manager.getCurrentAudio().getNode_object_data().getTitle());
        AppTestSupport.advance(1000);
        assertTrue(manager.isPlaying());
        // A value of at most 2 after the 1000 step means the track began again near its start and
        // did not keep the old progress.
        assertTrue(String.valueOf(manager.getCurrentProgress()), manager.getCurrentProgress() <= 2);
    }
}
