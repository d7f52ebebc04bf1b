/*
 * Drives the launched main activity under Robolectric to check the home page's highlight pager,
 * its links, the shortcut buttons, the navigation drawer and the link page. The @Before method
 * launches the app and waits until the pager holds two child views, so each test starts with both
 * highlights laid out. The helpers then fetch a highlight view by index, tap the first clickable
 * span in a body, or click a drawer row offset past the list headers. Page changes go through
 * fragment transactions, so tests call executePendingTransactions before asking AppHost which page
 * is shown.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.DocumentViewerActivity_;
import com.dalredor.roofing.R;
import com.pagesuite.flowtext.FlowTextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeAndDrawerTest {
    private MainActivity activity;
    /**
     * Found once per launch; highlight(i) reads its children, which exist only after the wait in
     * launch.
     */
    private ViewPager pager;

    @Before
    public void launch() throws Exception {
        activity = AppHost.launch().get();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        // The wait is on child views rather than the adapter count because the tests look up views
        // inside each page; with fewer children, highlight(1) would return null.
        AppHost.waitFor(() -> pager.getChildCount() == 2);
    }

    /**
     * Child index follows the pager's laid-out order: 0 is the data-sheet highlight and 1 the
     * cold-weather one.
     */
    private View highlight(int i) {
        return pager.getChildAt(i);
    }

    /**
     * Only the first ClickableSpan is tapped, so each body must carry at least one link or the
     * array index throws; the body is passed as the widget the span was clicked in.
     */
    private void clickLink(FlowTextView body) {
        Spanned text = (Spanned) body.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(body);
    }

    @Test
    public void highlightsShowTheirBodyAndThumbnailAndOpenTheirLinks() throws Exception {
        final View first = highlight(0);
        FlowTextView body = (FlowTextView) first.findViewById(R.id.body);
        assertEquals("Our new ridge shingle line is here. Read the product data sheet.", body.getText().toString().trim());
        // Both sides are cast to int so a fractional pixel dimension still compares equal to the
        // view's float text size.
        assertEquals((int) activity.getResources().getDimension(R.dimen.text_body_size), (int) body.getTextSize());
        // The thumbnail appears asynchronously, so its visibility is polled rather than asserted
        // at once.
        AppHost.waitFor(() -> first.findViewById(R.id.image).getVisibility() == View.VISIBLE);

        // A PDF link starts the viewer with the highlight's title and the link
        clickLink(body);
        // getNextStartedActivity removes the recorded intent, so a second call would see the next
        // start, not this one.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentViewerActivity_.class.getName(), viewer.getComponent().getClassName());
        // The document extra is a JSON string; the title comes from the highlight and the url from
        // the tapped link.
        JSONObject document = new JSONObject(viewer.getStringExtra("document"));
        assertEquals("Ridge Shingles Now Available", document.getString("title"));
        assertEquals("http://documents.example/files/shingle-pds.pdf", document.getString("url"));

        // Any other link opens in the web document view
        clickLink((FlowTextView) highlight(1).findViewById(R.id.body));
        // The web page is opened by a fragment transaction that only runs here; without it
        // shownPage would still return the home page.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(AppHost.shownPage(activity) instanceof WebDocumentView_);
        assertEquals("Cold Weather Tips", AppHost.shownPage(activity).getTag());
        // The fragment's root view is the WebView itself, so it is cast directly and its last
        // loaded address read from the shadow.
        assertEquals("http://documents.example/page.php?id=801", shadowOf((android.webkit.WebView) AppHost.shownPage(activity).getView()).getLastLoadedUrl());
    }

    @Test
    public void shortcutButtonsOpenTheirPagesAndTheHomeItemGoesHome() throws Exception {
        // The shortcut button is found by an array resource id used as a view id, the same kind of
        // id the menu item below carries for the home page.
        activity.findViewById(R.array.news_events).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(AppHost.shownPage(activity) instanceof DocumentListFragment_);
        assertEquals("News & Events", AppHost.shownPage(activity).getTag());

        activity.onOptionsItemSelected(new RoboMenuItem(R.array.home_page));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(AppHost.shownPage(activity) instanceof HomeSpotLightFragment_);
        // Going home pushes a new back stack entry instead of popping: News & Events then Home
        // gives two entries.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.findViewById(R.array.my_files).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(AppHost.shownPage(activity) instanceof MyFilesFragment_);
        // My Files makes a third entry on top of the second Home.
        assertEquals(3, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Back past the second Home removes it, and the highlights loader it started goes with it
        activity.onBackPressed();
        // Two backs pop My Files and then the second Home, leaving News & Events on top.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("News & Events", AppHost.shownPage(activity).getTag());
        assertNull(activity.getSupportLoaderManager().getLoader(1));
    }

    private ListView drawer() {
        return (ListView) activity.findViewById(R.id.nav_list);
    }

    private void clickDrawerRow(int row) {
        ListView list = drawer();
        // Header views take the first list positions, so adapter row r sits at r plus the header
        // count; that same number is passed as both position and id.
        int position = row + list.getHeaderViewsCount();
        // A fresh row view is built from the adapter because performItemClick needs a view and the
        // row may not be laid out yet.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void drawerListsThePagesAndOpensFragmentPages() throws Exception {
        ListView list = drawer();
        // The sixteen entries include rows that cannot be clicked: rows 1 and 9 are disabled while
        // row 2 is enabled.
        assertEquals(16, activity.drawerAdapter.getCount());
        // The ListView's own adapter includes the headers, hence the offset here, while the
        // drawerAdapter checks use raw indexes.
        View row = list.getAdapter().getView(3 + list.getHeaderViewsCount(), null, list);
        // The drawer row shows its label in upper case; the page tag checked later keeps mixed
        // case.
        assertEquals("SAFETY DATA SHEETS", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertFalse(activity.drawerAdapter.isEnabled(1));
        assertFalse(activity.drawerAdapter.isEnabled(9));
        assertTrue(activity.drawerAdapter.isEnabled(2));
        // At launch the first row after the headers is the checked one.
        assertTrue(list.isItemChecked(list.getHeaderViewsCount()));

        clickDrawerRow(3);
        // The list page's title fills in only once its data arrives, so the test waits for
        // non-empty text.
        AppHost.waitFor(() -> ((TextView) activity.findViewById(R.id.title)).getText().length() > 0);
        assertTrue(AppHost.shownPage(activity) instanceof DocumentListFragment_);
        assertEquals("Safety Data Sheets", AppHost.shownPage(activity).getTag());
        // The first drawer page opened from home gives one back stack entry; row 14 then adds a
        // second instead of replacing it.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(list.isItemChecked(3 + list.getHeaderViewsCount()));

        clickDrawerRow(14);
        assertTrue(AppHost.shownPage(activity) instanceof ContactUsFragment_);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void linkPageFallsBackAndShowsAnErrorWhenNoLinkOpens() throws Exception {
        // checkActivities(true) makes startActivity fail when no activity resolves the intent,
        // which is how the link row's failure path is reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Row 15 is the link entry; with nothing resolving, no start is recorded and an error
        // dialog is shown instead.
        clickDrawerRow(15);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error opening link", shadowOf(error).getMessage().toString());
        error.dismiss();

        // Only this fallback view intent is made resolvable, so the next recorded start must be
        // the fallback address.
        Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.dalredor.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(fallback, browser);
        clickDrawerRow(15);
        assertEquals("http://m.dalredor.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
