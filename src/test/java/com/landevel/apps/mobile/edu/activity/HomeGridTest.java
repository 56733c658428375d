/*
 * Robolectric tests of the home screen's album grid. Each test starts from a fresh process, builds
 * HomeActivity, then polls with idleUntil until the asynchronous load has filled the RecyclerView.
 * The first test checks the order of rows (banner ad, albums, native ad) and that a tap on an
 * album row starts AudioPlayerActivity with that album's id. The second removes the active network
 * so the load fails and checks the error panel, then restores the network and drives the reload
 * button. Both tests wait on showsAlbums.
 */
package com.landevel.apps.mobile.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;
import com.landevel.apps.mobile.edu.ad.BaseBannerView;
import com.landevel.apps.mobile.edu.ad.BaseNativeView;
import com.landevel.apps.mobile.edu.manager.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    /**
     * Counts as ready only when the grid is visible, has an adapter and has laid out at least 8
     * children. An adapter alone is set before the rows are bound, so waiting on it would check
     * the rows too early.
     */
    private static boolean showsAlbums(RecyclerView grid) {
        return grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getChildCount() >= 8;
    }

    @Test
    public void gridShowsTheAlbumsAroundTheAdSlotsAndATapOpensThePlayer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.home_content);
        assertTrue(AppTestSupport.idleUntil(() -> showsAlbums(grid)));

        assertEquals(12, ConfigManager.recommendId);
        // The stand-in's category 12 holds albums 101-110: the banner slot, six albums, the native
        // ad slot, then the other four.
        assertEquals(12, grid.getAdapter().getItemCount());
        // Rows 0 and 7 are containers whose first child is the ad view, so the ad type is checked
        // one level down. Index 7 follows from the banner plus six albums.
        assertTrue(((android.view.ViewGroup) grid.getChildAt(0)).getChildAt(0) instanceof BaseBannerView);
        assertTrue(((android.view.ViewGroup) grid.getChildAt(7)).getChildAt(0) instanceof BaseNativeView);
        // texts returns the row's strings in view order: the title first, then the description.
        List<String> first = AppTestSupport.texts(grid.getChildAt(1));
        assertEquals("小兔子乖乖", first.get(0));
        assertEquals("小兔子在家等妈妈，学会不给陌生人开门。", first.get(1));
        assertEquals("会说话的雪人", AppTestSupport.texts(grid.getChildAt(6)).get(0));
        // The cover picture loads after the row text is bound, so it is polled for separately.
        assertTrue(AppTestSupport.idleUntil(() -> ((android.widget.ImageView) grid.getChildAt(1)
                .findViewById(R.id.home_recommend_item_cover)).getDrawable() != null));

        // Child 1 is the first album after the banner, so child 2 is the second album and its
        // intent must carry id 102.
        grid.getChildAt(2).performClick();
        Intent player = AppTestSupport.nextStarted();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(102, player.getIntExtra("id", -1));
    }

    @Test
    public void anUnreachableServerShowsTheErrorPanelAndReloadBringsTheGrid() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before reload. Setting null makes
        // getActiveNetworkInfo report no connection, which makes the first load fail.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View error = home.findViewById(R.id.home_error);
        RecyclerView grid = home.findViewById(R.id.home_content);
        assertTrue(AppTestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, grid.getVisibility());

        // The network has to be restored before the click, or the reload would fail the same way
        // and the error panel would stay.
        network.setActiveNetworkInfo(wifi);
        home.findViewById(R.id.home_reload).performClick();

        assertTrue(AppTestSupport.idleUntil(() -> showsAlbums(grid)));
        assertEquals(View.GONE, error.getVisibility());
    }
}
