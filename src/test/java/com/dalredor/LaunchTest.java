/*
 * Launches the app and waits for the home pager to lay out both highlights. It then checks that
 * the home fragment is shown and that the two titles served by the test server appear in order.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dalredor.roofing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashLeadsToTheHomePageWithTheServersHighlights() throws Exception {
        MainActivity activity = AppHost.launch().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The wait is on laid-out child views, not just the adapter, because the titles are read
        // from the pages themselves.
        AppHost.waitFor(() -> pager.getChildCount() == 2);

        assertTrue(AppHost.shownPage(activity) instanceof HomeSpotLightFragment_);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Ridge Shingles Now Available", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Cold Weather Tips", ((TextView) pager.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }
}
