/*
 * Checks the two ways ConfigManager reads a config value: a row put straight into the cache table
 * comes back from getConfigOb, getConfigFirst gives the server's value instead, and getConfigOb
 * then gives that server value too, so the server answer is written back to the cache.
 */
package com.landevel.apps.mobile.edu.manager;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.bean.CacheBean;
import com.landevel.apps.mobile.edu.db.TQDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private static final String SERVER_URL = "https://cms.app.example/api/v1/audioalbum/{id}.json";

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    @Test
    public void getConfigObReadsTheCacheFirstWhileGetConfigFirstAsksTheServer() throws Exception {
        // The insert runs on an io thread, and blockingAwait holds the test until it is done, so
        // the cached row exists before any read.
        Completable.fromAction(() -> TQDatabase.getInstance().cacheDAO()
                .insert(new CacheBean(ConfigManager.AUDIOALBUMINFO, "https://cached.example/{id}")))
                .subscribeOn(Schedulers.io()).blockingAwait();

        assertEquals("https://cached.example/{id}", ConfigManager.getConfigOb(ConfigManager.AUDIOALBUMINFO).blockingGet());
        assertEquals(SERVER_URL, ConfigManager.getConfigFirst(ConfigManager.AUDIOALBUMINFO).blockingGet());
        // The server's answer replaced the cached value.
        assertEquals(SERVER_URL, ConfigManager.getConfigOb(ConfigManager.AUDIOALBUMINFO).blockingGet());
    }
}
