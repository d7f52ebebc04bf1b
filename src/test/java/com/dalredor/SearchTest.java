/*
 * Runs searches through the action bar of the launched app and checks the results page, the type
 * filter, late results, the result limit, and the blank, failing and empty cases. search finds the
 * SearchView by walking the action bar's view tree, taps its icon to open the overlay with the
 * type spinner, selects a type by index and submits. results waits until the shown page is the
 * results fragment. Going by the expected titles, type 0 is All Documents, 1 News & Events and 3
 * Safety Data Sheets.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.artifex.mupdfdemo.DocumentViewerActivity_;
import com.dalredor.roofing.R;

import org.json.JSONObject;
import org.junit.Test;

public class SearchTest extends RunningApp {
    /**
     * Depth-first walk that returns the first SearchView in the subtree, or null when there is
     * none.
     */
    private static SearchView find(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the search icon, picks the type in the overlay and submits the query. */
    private void search(int type, String query) throws Exception {
        SearchView searchView = find(main.findViewById(R.id.actionBar));
        // Tapping the search button opens the overlay that holds the searchType spinner, so it
        // must come before the spinner lookup.
        searchView.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        Spinner types = (Spinner) main.findViewById(R.id.searchType);
        assertEquals("All Documents", types.getAdapter().getItem(0).toString());
        types.setSelection(type);
        // Passing true submits the query as well as setting it.
        searchView.setQuery(query, true);
    }

    private SearchResultsFragment results() throws Exception {
        // Waits for the results fragment, then runs pending transactions before it is cast and
        // read.
        AppHost.waitFor(() -> AppHost.shownPage(main) instanceof SearchResultsFragment_);
        main.getSupportFragmentManager().executePendingTransactions();
        return (SearchResultsFragment) AppHost.shownPage(main);
    }

    private String row(ListView list, int position, int view) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void searchShowsResultsThatOpenWhenTapped() throws Exception {
        search(0, "Ridge");
        SearchResultsFragment fragment = results();
        assertEquals("Search results for \"Ridge\"", ((TextView) fragment.getView().findViewById(R.id.searchText)).getText().toString());
        // A successful search removes the overlay background.
        assertNull(main.findViewById(R.id.search_overlay_background));
        ListView list = fragment.resultsList;
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Product Data Sheets", row(list, 0, R.id.title));
        assertEquals("Ridge Shingle PDS", row(list, 0, R.id.search_list_item_content));
        assertEquals("2026-01-10 08:00:00", row(list, 0, R.id.date));

        // Tapping a result starts the document viewer with the result as a JSON document extra.
        list.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentViewerActivity_.class.getName(), viewer.getComponent().getClassName());
        assertEquals("101", new JSONObject(viewer.getStringExtra("document")).getString("id"));
    }

    @Test
    public void newsTypeSearchesOnlyTheNewsPages() throws Exception {
        search(1, "shingle");
        SearchResultsFragment fragment = results();
        assertEquals("News & Events for \"shingle\"", fragment.title);
        assertEquals(1, fragment.resultsList.getAdapter().getCount());
        assertEquals("Shingle Award Won", row(fragment.resultsList, 0, R.id.search_list_item_content));
        assertEquals("Press Releases", row(fragment.resultsList, 0, R.id.title));
    }

    @Test
    public void resultsThatArriveAfterTheDrawerClosedTheSearchStillShow() throws Exception {
        search(1, "shingle");
        // Signalling a drawer change removes the overlay, spinner included, while the query is
        // still loading; the results still replace the page afterwards.
        main.navigationDrawerChanged(true);
        assertNull(main.findViewById(R.id.searchType));
        SearchResultsFragment fragment = results();
        assertTrue(fragment.title.startsWith("News & Events for"));
        assertEquals(1, fragment.resultsList.getAdapter().getCount());
    }

    @Test
    public void tooManyResultsWarnAndStillShowTheFirstForty() throws Exception {
        search(3, "sds");
        SearchResultsFragment fragment = results();
        assertEquals("Safety Data Sheets for \"sds\"", fragment.title);
        // The list holds exactly MainActivity.SEARCH_LIMIT rows, and a dialog warns that there
        // were more.
        assertEquals(MainActivity.SEARCH_LIMIT, fragment.resultsList.getAdapter().getCount());
        assertTrue(AppHost.message(AppHost.latestDialog()).startsWith("Your search has returned too many results."));
    }

    @Test
    public void blankQueryIsIgnoredAndAMissOrAFailureIsReported() throws Exception {
        // A query of only spaces starts no loader, so getLoader for LOADER_ID stays null.
        search(0, "   ");
        assertNull(main.getSupportLoaderManager().getLoader(MainActivity.LOADER_ID));

        // A dead proxy port makes the next search fail with the connection dialog;
        // AppHost.server() later restores the server for the miss case.
        AppHost.useProxyPort(AppHost.deadPort());
        search(0, "ridge");
        AppHost.waitFor(() -> AppHost.latestDialog() != null);
        assertEquals("Could not load items. Check your connection", AppHost.message(AppHost.latestDialog()));
        AppHost.latestDialog().dismiss();

        AppHost.server();
        search(0, "zzz");
        AppHost.waitFor(() -> AppHost.latestDialog().isShowing());
        assertEquals("No results found for \"zzz\"", AppHost.message(AppHost.latestDialog()));
        // When nothing is found, the overlay stays open for another try.
        assertNotNull(main.findViewById(R.id.search_overlay_background));
    }
}
