/*
 * Checks the notification history page of the app that RunningApp launches: its rows, the three
 * ways a row opens, and the dialog shown when the server cannot be reached. Expected dates are
 * built with the same medium date-time formatter, reading each ISO instant in UTC.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalredor.roofing.R;
import com.pushwoosh.richpages.RichPageActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;

public class NotificationsTest extends RunningApp {
    /**
     * Parses an ISO instant as UTC and prints it in the default locale's medium date-time form,
     * the text the list row and the article are expected to show.
     */
    private static String date(String iso) {
        return DateTimeFormat.mediumDateTime().print(new DateTime(iso, DateTimeZone.UTC));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyIsListedNewestFirstAndEachKindOfRowOpens() throws Exception {
        AppHost.open(main, R.array.notifications);
        final ListView list = (ListView) main.findViewById(R.id.resultsList);
        // The adapter is set only once the history has arrived, so null means it is still loading.
        AppHost.waitFor(() -> list.getAdapter() != null);
        assertEquals("Notifications", ((TextView) main.findViewById(R.id.searchText)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals(date("2026-12-01T08:00:00.000Z"), text(newest, R.id.date));
        assertEquals("Office closed December 24 to 26", text(newest, R.id.search_list_item_content));
        // The newest entry shows only its date and message; its title view is gone.
        assertEquals(View.GONE, newest.findViewById(R.id.title).getVisibility());
        assertEquals("See our new rich page", text(list.getAdapter().getView(1, null, list), R.id.search_list_item_content));
        assertEquals("Fall promotion & rebates", text(list.getAdapter().getView(2, null, list), R.id.search_list_item_content));

        // A URL opens, then a rich page, else the article
        list.performItemClick(null, 2, 2);
        Intent url = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://www.dalredor.example/promo", url.getDataString());
        list.performItemClick(null, 1, 1);
        Intent rich = shadowOf(main).getNextStartedActivity();
        assertEquals(RichPageActivity.class.getName(), rich.getComponent().getClassName());
        assertEquals("42", rich.getStringExtra("rich"));

        // Row 0 has neither a URL nor a rich page id, so it opens an in-app fragment, which runs
        // only after executePendingTransactions.
        list.performItemClick(null, 0, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        NewsViewFragment article = (NewsViewFragment) AppHost.shownPage(main);
        assertTrue(article instanceof NewsViewFragment_);
        // The formatted date serves as both the fragment tag and the category line, while the
        // title view stays hidden.
        assertEquals(date("2026-12-01T08:00:00.000Z"), article.getTag());
        assertEquals(date("2026-12-01T08:00:00.000Z"), article.categoryText.getText().toString());
        assertEquals(View.GONE, article.title.getVisibility());
        // The message is wrapped as an HTML body and loaded with a base URL, read back from the
        // shadow's last loadDataWithBaseURL call.
        String html = shadowOf((WebView) article.content).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<body>Office closed December 24 to 26</body>"));
    }

    @Test
    public void failedLoadOffersToStartAgain() throws Exception {
        // Pointing the proxy at a port with nothing listening makes the history request fail;
        // RunningApp's @After brings the server back.
        AppHost.useProxyPort(AppHost.deadPort());
        AppHost.open(main, R.array.notifications);
        AppHost.waitFor(() -> AppHost.latestDialog() != null && AppHost.latestDialog().isShowing());
        assertEquals("Could not load notifications. Check your connection", AppHost.message(AppHost.latestDialog()));
        AppHost.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> true);
        // The positive button starts the main activity again, recorded as a start of
        // MainActivity_.
        assertEquals(MainActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
