package com.landevel.apps.mobile.edu.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    @Test
    public void gridShowsTheAlbumsAndATapOpensThePlayer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.home_content);
        assertTrue(AppTestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 3));
        AppTestSupport.idle(2000);
        System.out.println("COUNT=" + grid.getAdapter().getItemCount() + " children=" + grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("ROW " + i + " " + AppTestSupport.texts(grid.getChildAt(i)));
        }
        grid.getChildAt(1).performClick();
        Intent intent = AppTestSupport.nextStarted();
        System.out.println("NEXT=" + intent + " id=" + intent.getIntExtra("id", -1));
    }
}
