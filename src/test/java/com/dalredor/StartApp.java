/*
 * Launches the app and prints to standard output the drawer labels, the tag of the page shown and
 * the highlight titles, without asserting anything.
 */
package com.dalredor;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.dalredor.roofing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): launches it against the stand-in server and prints
 * what the home screen shows. Not a test; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        final MainActivity activity = AppHost.launch().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Waits until the pager has items and at least one laid-out page, so the titles can be
        // read.
        AppHost.waitFor(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0);

        ListView drawer = (ListView) activity.findViewById(R.id.nav_list);
        System.out.println("Drawer:");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            // Drawer items are array resource ids; for each one that is not the divider, index 2
            // of its typed array is printed as the label. Any other non-null item prints as a rule
            // line, and null items are skipped.
            if (item instanceof Integer && (Integer) item != R.array.divider) {
                System.out.println("  " + activity.getResources().obtainTypedArray((Integer) item).getString(2));
            } else if (item != null) {
                System.out.println("  ----");
            }
        }
        System.out.println("Page shown: " + AppHost.shownPage(activity).getTag());
        System.out.println("Highlights:");
        for (int i = 0; i < pager.getChildCount(); i++) {
            System.out.println("  " + ((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
