/*
 * Robolectric tests that drive the running app's document lists through the drawer pages: sorting
 * and header rows, merged news pages, which rows open the PDF viewer or the web view, and the
 * error dialog when the server cannot be reached. Each list is read by building its row and header
 * views straight from the adapter.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.artifex.mupdfdemo.DocumentViewerActivity_;
import com.dalredor.roofing.R;

import org.json.JSONObject;
import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DocumentListTest extends RunningApp {
    /**
     * Opens a page as the drawer does, then idles until the fragment has an adapter, meaning the
     * list has loaded.
     */
    private StickyListHeadersListView open(int page) throws Exception {
        DocumentListFragment fragment = (DocumentListFragment) AppHost.open(main, page);
        AppHost.waitFor(() -> fragment.adapter != null);
        return fragment.documentList;
    }

    private String row(StickyListHeadersListView list, int position) {
        // Builds the row view with no view to reuse and reads its text; this needs each row to be
        // a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list.getWrappedList())).getText().toString();
    }

    private String header(StickyListHeadersListView list, int position) {
        // Header views are looked up by position, so rows under the same category return the same
        // header text.
        return ((TextView) list.getAdapter().getHeaderView(position, null, list.getWrappedList()).findViewById(R.id.header_title)).getText().toString();
    }

    @Test
    public void technicalPageListsSortedDocumentsUnderCategoriesAndOpensThem() throws Exception {
        StickyListHeadersListView list = open(R.array.product_data_sheets);
        ListAdapter adapter = list.getAdapter();
        assertEquals("Product Data Sheets", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // The document without a category is left out; each subcategory gets one header row
        assertEquals(6, adapter.getCount());
        // Two of the six, 3-Tab and Architectural, are subcategory rows; the &amp; stays as-is in
        // the row text.
        String[] rows = {"Base Membrane PDS", "3-Tab", "Classic 3-Tab &amp; Trim", "Architectural", "Ridge Shingle PDS", "Starter Strip PDS"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], row(list, i));
        }
        assertEquals("Membranes", header(list, 0));
        assertEquals("Shingles", header(list, 1));
        // Rows 1 to 5 share the Shingles header id and row 0 has its own, so the list groups them
        // under two headers.
        assertEquals(list.getAdapter().getHeaderId(1), list.getAdapter().getHeaderId(5));
        assertTrue(list.getAdapter().getHeaderId(0) != list.getAdapter().getHeaderId(1));

        // A subcategory row opens nothing, a PDF opens the viewer
        list.getWrappedList().performItemClick(null, 3, 3);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Position 4, Ridge Shingle PDS, is a PDF, so the viewer gets its JSON, whose id is 101.
        list.getWrappedList().performItemClick(null, 4, 4);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentViewerActivity_.class.getName(), viewer.getComponent().getClassName());
        assertEquals("101", new JSONObject(viewer.getStringExtra("document")).getString("id"));

        // Any other URL opens in the web view, with &amp; decoded
        list.getWrappedList().performItemClick(null, 2, 2);
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(AppHost.shownPage(main) instanceof WebDocumentView_);
        assertEquals("http://documents.example/page.php?id=104&lang=en",
                shadowOf((android.webkit.WebView) AppHost.shownPage(main).getView()).getLastLoadedUrl());
    }

    @Test
    public void newsMergesThreePagesUnderTheirForcedCategories() throws Exception {
        StickyListHeadersListView list = open(R.array.news_events);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Press Releases", header(list, 0));
        assertEquals("New Plant Opens", row(list, 0));
        assertEquals("Shingle Award Won", row(list, 1));
        assertEquals("Marketing Bulletins", header(list, 2));
        assertEquals("Spring Colour Line", row(list, 2));
        assertEquals("Tech Bulletins", header(list, 3));
        assertEquals("Cold Weather Installation", row(list, 3));
    }

    @Test
    public void failedLoadShowsTheErrorAndOkGoesBack() throws Exception {
        // A loopback port with no listener makes the list download fail.
        AppHost.useProxyPort(AppHost.deadPort());
        DocumentListFragment fragment = (DocumentListFragment) AppHost.open(main, R.array.details);
        AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing());
        AlertDialog dialog = AppHost.latestDialog();
        assertEquals("Could not load list of documents. Check your connection", AppHost.message(dialog));
        // The failed page is still on the back stack while the dialog shows.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        // OK pops the page, which leaves the home page shown and the adapter never set.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertTrue(AppHost.shownPage(main) instanceof HomeSpotLightFragment_);
        assertNull(fragment.adapter);
    }
}
