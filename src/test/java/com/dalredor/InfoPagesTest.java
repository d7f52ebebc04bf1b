/*
 * Opens the about and contact pages from the launched app and checks that each WebView loaded its
 * bundled asset address. It also checks that the asset file itself exists and holds the expected
 * heading text.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.dalredor.roofing.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole stream as
     * one token; an empty asset makes next() throw instead.
     */
    private String asset(MainActivity activity, String name) throws Exception {
        try (InputStream in = activity.getAssets().open(name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aboutAndContactLoadTheirBundledPages() throws Exception {
        MainActivity activity = AppHost.launch().get();
        Fragment about = AppHost.open(activity, R.array.about_us);
        assertEquals("file:///android_asset/about_us.html", shadowOf((WebView) about.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(asset(activity, "about_us.html").contains("About Us"));

        Fragment contact = AppHost.open(activity, R.array.contact_us);
        assertEquals("file:///android_asset/contact_us.html", shadowOf((WebView) contact.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(asset(activity, "contact_us.html").contains("Contact Us"));
    }
}
