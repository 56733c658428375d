/*
 * Tests the audio player screen end to end, against album data from the servers StandIns starts
 * and the decoder that AppTestSupport sets up, where every track lasts 30 s. The long first test
 * follows one player through loading, progress, pause, track changes, seeking, loop modes and the
 * playlist, so each step starts from the state the step before left. The helpers read the screen.
 * The loading check looks at the topmost child of the content view, and icons are compared by the
 * resource id their drawable was made from.
 */
package com.landevel.apps.mobile.edu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.manager.SharedPreferencesManager;
import com.landevel.apps.mobile.edu.player.AudioPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    @Before
    public void setUp() {
        // Each test starts with the player, ad and database singletons cleared.
        AppTestSupport.newProcess();
    }

    @Test
    public void albumLoadsPlaysAndFollowsTheControls() {
        // Stopping after create lets the test see the loading overlay before the album data can
        // arrive.
        ActivityController<AudioPlayerActivity> controller = Robolectric.buildActivity(AudioPlayerActivity.class, album(102)).create();
        AudioPlayerActivity activity = controller.get();
        assertTrue(loading(activity));
        controller.start().postCreate(null).resume().visible();
        TextView header = activity.findViewById(R.id.tv_audiolist_name);
        // The header fills only when the album request returns on a real thread, so the looper
        // runs in real time until the header has text.
        assertTrue(AppTestSupport.idleUntil(() -> header.length() > 0));
        assertEquals("月亮船的旅行(3)", header.getText().toString());
        assertFalse(loading(activity));
        ImageView cover = activity.findViewById(R.id.audioplayer_cover);
        assertTrue(AppTestSupport.idleUntil(() -> cover.getDrawable() != null));

        AppTestSupport.advance(5100);
        SeekBar bar = activity.findViewById(R.id.seekbar);
        AudioPlayerManager manager = AudioPlayerManager.getInstance();
        // 5100 ms of looper time, less the 100 ms preparation delay, is about 5 s of playback.
        // Progress counts whole seconds, so at least 4 is required.
        int progress = manager.getCurrentProgress();
        assertTrue(String.valueOf(progress), progress >= 4);
        assertEquals("出发啦", title(activity));
        // The bar's max is the 30000 ms duration in seconds.
        assertEquals(30, bar.getMax());
        assertEquals(progress, bar.getProgress());
        assertEquals("00:30", text(activity, R.id.tv_duration));
        // "00:0" plus the progress holds only while the progress is one digit, which it is just
        // over 5 s in.
        assertEquals("00:0" + progress, text(activity, R.id.tv_progress));
        // The button shows audio_play while the track plays and audio_pause once it is paused.
        assertEquals(R.mipmap.audio_play, icon(activity, R.id.iv_play));

        click(activity, R.id.iv_play);
        AppTestSupport.advance(3000);
        assertEquals(R.mipmap.audio_pause, icon(activity, R.id.iv_play));
        // While paused, progress may move by at most one more second.
        assertTrue(manager.getCurrentProgress() <= progress + 1);
        progress = manager.getCurrentProgress();
        click(activity, R.id.iv_play);
        AppTestSupport.advance(2000);
        assertEquals(R.mipmap.audio_play, icon(activity, R.id.iv_play));
        assertTrue(bar.getProgress() > progress);

        click(activity, R.id.iv_next);
        assertEquals("星星的家", title(activity));
        // Previous from the second track gives the first. Previous again wraps to the last of the
        // three tracks, a title not seen yet.
        click(activity, R.id.iv_last);
        click(activity, R.id.iv_last);
        assertEquals("回到床上", title(activity));
        AppTestSupport.advance(1000);
        assertTrue(manager.isPlaying());

        // A press at two thirds of the bar, then a release there: the track goes on from there.
        int x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 2 / 3;
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_UP, x);
        int released = bar.getProgress();
        assertTrue(String.valueOf(released), released >= 19 && released <= 21);
        // 600 ms is less than one whole second, so the player and the bar both still report the
        // released second.
        AppTestSupport.advance(600);
        assertEquals(released, manager.getCurrentProgress());
        assertEquals(released, bar.getProgress());

        // The loop mode cycles 1, 2, 3 and back to 1 (list, single, random by icon), and every
        // press is stored through SharedPreferencesManager.
        click(activity, R.id.iv_loop);
        assertEquals(2, SharedPreferencesManager.getAudioLoopType());
        assertEquals(R.mipmap.audio_play_loop_single, icon(activity, R.id.iv_loop));
        click(activity, R.id.iv_loop);
        assertEquals(3, SharedPreferencesManager.getAudioLoopType());
        assertEquals(R.mipmap.audio_play_loop_random, icon(activity, R.id.iv_loop));
        click(activity, R.id.iv_loop);
        assertEquals(1, SharedPreferencesManager.getAudioLoopType());
        assertEquals(R.mipmap.audio_play_loop_list, icon(activity, R.id.iv_loop));

        click(activity, R.id.iv_audiolist);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llyt_audiolist).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycler_audiolist);
        // The list lays out its rows on the next looper pass, one row per track of the album.
        AppTestSupport.advance(100);
        assertEquals(3, list.getChildCount());
        // Tapping row 1 plays that track at once. Only that row swaps its number for the playing
        // icon.
        list.getChildAt(1).performClick();
        AppTestSupport.advance(1000);
        assertEquals("星星的家", title(activity));
        assertEquals(1, manager.getCurrentPosition());
        assertTrue(manager.isPlaying());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.iv_playing).getVisibility());
            assertEquals(i == 1 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.tv_position).getVisibility());
        }
    }

    @Test
    public void openedWithoutAnIdShowsWhatIsPlaying() {
        Robolectric.buildActivity(AudioPlayerActivity.class, album(101)).setup();
        assertTrue(AppTestSupport.idleUntil(() -> AudioPlayerManager.getInstance().getCurrentAudio() != null));
        AudioPlayerManager.getInstance().playNext();
        AppTestSupport.advance(3100);

        // Built without an id extra, so this screen must take everything from the running
        // AudioPlayerManager: no loading overlay, the titles and the times.
        AudioPlayerActivity again = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
        assertFalse(loading(again));
        assertEquals("小兔子乖乖（下）", title(again));
        assertEquals("小兔子乖乖(2)", text(again, R.id.tv_audiolist_name));
        assertEquals("00:30", text(again, R.id.tv_duration));
        assertEquals("00:02", text(again, R.id.tv_progress));
        assertEquals(R.mipmap.audio_play, icon(again, R.id.iv_play));
        // One more second of looper time shows the progress label still ticks on the second
        // screen.
        AppTestSupport.advance(1000);
        assertEquals("00:03", text(again, R.id.tv_progress));
    }

    @Test
    public void anAlbumTheServerDoesNotKnowEndsTheLoadingAndPlaysNothing() {
        // The server does not know album 999. The overlay must still go away, nothing may play,
        // and both title fields stay empty.
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, album(999)).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> !loading(activity)));
        AppTestSupport.advance(1000);
        assertNull(AudioPlayerManager.getInstance().getCurrentAudio());
        assertFalse(AudioPlayerManager.getInstance().isPlaying());
        assertEquals("", title(activity));
        assertEquals("", text(activity, R.id.tv_audiolist_name));
    }

    /**
     * The album id travels as an int extra under the key "id".
     */
    private static Intent album(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class).putExtra("id", id);
    }

    /** Whether BaseActivity's loading overlay covers the content. */
    private static boolean loading(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is the last child added to the content view: a FrameLayout whose first child
        // is a ProgressBar. Any other top child counts as not loading.
        View top = content.getChildAt(content.getChildCount() - 1);
        return top instanceof FrameLayout && ((FrameLayout) top).getChildAt(0) instanceof ProgressBar;
    }

    private static String title(Activity activity) {
        return text(activity, R.id.audioplayer_title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // getCreatedFromResId is Robolectric's record of the resource a drawable was made from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only if a click listener ran, so a control without a listener
        // fails the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static void touch(View view, int action, int x) {
        long now = SystemClock.uptimeMillis();
        // The touch goes to half the view's height, inside the bar, with meta state 0. obtain
        // takes events from a pool, so the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
