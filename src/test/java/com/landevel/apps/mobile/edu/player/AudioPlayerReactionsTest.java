/*
 * Checks that audio focus changes, phone call states and connectivity broadcasts pause and resume
 * the player. It also checks that only playback that was going when an interruption began is
 * resumed, and that the no-network toast appears only when that loss stops playing. Robolectric
 * shadows stand for the system services: the helpers set a shadow's state, then send the matching
 * broadcast and run the main looper, so the player has reacted before each assertion. Setup makes
 * Wi-Fi the active network before loading album 101.
 */
package com.landevel.apps.mobile.edu.player;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.landevel.apps.mobile.edu.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerReactionsTest {
    private Application app;
    private AudioPlayerManager manager;

    @Before
    public void setUp() {
        app = AppTestSupport.newProcess();
        network(ConnectivityManager.TYPE_WIFI);
        manager = AudioPlayerManager.getInstance();
        manager.loadAudioData(101);
        assertTrue(AppTestSupport.idleUntil(() -> manager.getCurrentAudio() != null));
        AppTestSupport.advance(1000);
        assertTrue(manager.isPlaying());
    }

    @Test
    public void focusCallsAndNetworkChangesPauseAndResume() {
        AudioManager.OnAudioFocusChangeListener focus = focusListener();
        // Transient loss pauses and the gain after it resumes; calls then do the same, ringing
        // pausing and idle resuming.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertPlaying(false);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPlaying(true);

        call(TelephonyManager.CALL_STATE_RINGING);
        assertPlaying(false);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertPlaying(true);
        // A later call made while the user has paused ends without resuming.
        manager.pause();
        call(TelephonyManager.CALL_STATE_OFFHOOK);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertPlaying(false);
        // Playing again, so the network steps below start from a playing player.
        manager.resume();

        // A broadcast for Wi-Fi leaves playback going, while a change to a mobile network pauses
        // it.
        network(ConnectivityManager.TYPE_WIFI);
        assertPlaying(true);
        network(ConnectivityManager.TYPE_MOBILE);
        assertPlaying(false);

        // A manual resume on the mobile network is honoured, so the pause comes only with the
        // change of network.
        manager.resume();
        assertPlaying(true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // -1 leaves no active network: playback stops and the no-network toast is shown, and the
        // null check just before proves the toast is new.
        network(-1);
        assertPlaying(false);
        assertEquals("无网络，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyWhatWasPlayingIsResumedAndOnlyItsLossIsToasted() {
        manager.pause();
        assertPlaying(false);
        AudioManager.OnAudioFocusChangeListener focus = focusListener();
        // The user paused first, so neither focus loss and gain, a call that rings and ends, nor
        // losing the network starts playback or shows a toast.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertPlaying(false);
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertPlaying(false);
        network(-1);
        assertPlaying(false);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The listener that the player gave with its last audio focus request. */
    private AudioManager.OnAudioFocusChangeListener focusListener() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        return shadowOf(audio).getLastAudioFocusRequest().listener;
    }

    private void call(int state) {
        // The intent carries no state extra; the new call state is held only by the shadow
        // TelephonyManager.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    /** Makes a network of the type the active one (none for -1) and tells the app. */
    private void network(int type) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper runs the queued receivers before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks the player's state, and lets it poll so that it knows the state before the next event. */
    private void assertPlaying(boolean playing) {
        assertEquals(playing, manager.isPlaying());
        AppTestSupport.advance(1000);
        // The second check, after time moves on, catches a state that changes back on a later
        // step.
        assertEquals(playing, manager.isPlaying());
    }
}
