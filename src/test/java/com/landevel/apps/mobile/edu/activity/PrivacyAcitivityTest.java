/*
 * Tests PrivacyAcitivity, the WebView page opened for the policies and for ad landing pages. It
 * loads the url extra, copies the title that the WebChromeClient receives into its title bar, and
 * finishes on the back button.
 */
package com.landevel.apps.mobile.edu.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.landevel.apps.mobile.edu.AppTestSupport;
import com.landevel.apps.mobile.edu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAcitivityTest {

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
    }

    @Test
    public void loadsTheUrlExtraTakesThePageTitleAndGoesBack() {
        String url = "https://cms.app.example/pages/privacy.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyAcitivity.class).putExtra("url", url);
        PrivacyAcitivity page = Robolectric.buildActivity(PrivacyAcitivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.privact_content);
        // getLastLoadedUrl shows that the url extra went straight to loadUrl.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The web engine's part: the page's <title> arrives once it has loaded.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "隐私政策");
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.privacy_title)).getText().toString());

        // The back button finishes the page.
        page.findViewById(R.id.privacy_back).performClick();
        assertTrue(page.isFinishing());
    }
}
