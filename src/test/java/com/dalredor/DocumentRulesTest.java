/*
 * Unit tests for DocumentListDownloadManager's list rules and DalreDorDocumentSearcher's search
 * types, run against a manager whose api is a lambda returning a JSON body built in place. The
 * fetches counter shows when a download is reused and when it is tried again.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/** DocumentListDownloadManager's list rules and DalreDorDocumentSearcher's search types. */
@RunWith(RobolectricTestRunner.class)
public class DocumentRulesTest {
    /**
     * JUnit makes a new instance for each test, so this starts at 0 in each one.
     */
    private int fetches;

    /**
     * The id both names the document and, by its prefix, picks the page it is listed under.
     */
    private static JSONObject doc(String id, String category, String subcategory, String title) throws Exception {
        return new JSONObject().put("id", id).put("category", category).put("subcategory", subcategory)
                .put("title", title).put("url", "http://documents.example/files/" + id + ".pdf");
    }

    /** A manager whose server answers with the given attachments for each page, or fails. */
    private DocumentListDownloadManager manager(final int status, JSONObject... docs) throws Exception {
        // Each page index gets the docs whose id starts with it, each as a copy; one last element
        // carries posts, read as highlights.
        JSONArray pages = new JSONArray();
        for (String page : DocumentListDownloadManager.pageIndexes) {
            JSONArray attachments = new JSONArray();
            for (JSONObject doc : docs) {
                if (doc.getString("id").startsWith(page)) {
                    attachments.put(new JSONObject(doc.toString()));
                }
            }
            pages.put(new JSONObject().put("page", new JSONObject().put("attachments", attachments)));
        }
        pages.put(new JSONObject().put("posts", new JSONArray().put(new JSONObject().put("title", "Post"))));
        final byte[] body = new JSONObject().put("pages", pages).toString().getBytes("UTF-8");
        DocumentListDownloadManager manager = new DocumentListDownloadManager();
        // Every call counts one fetch and answers with the same body and the given status.
        manager.api = () -> {
            fetches++;
            return new Response("http://documents.example/services/data.php", status, "", Collections.<Header>emptyList(),
                    new TypedByteArray("application/json", body));
        };
        return manager;
    }

    private static final String PDS = "technical-info/product-data-sheets";
    private static final String SDS = "technical-info/safety-data-sheets";

    private static List<String> titles(List<JSONObject> list) {
        List<String> titles = new ArrayList<>();
        for (JSONObject o : list) {
            titles.add(o.optString("category") + "/" + o.optString("subcategory") + "/" + o.optString("title"));
        }
        return titles;
    }

    @Test
    public void listIsSortedWithOneHeaderRowPerSubcategoryAndNoUncategorisedDocuments() throws Exception {
        DocumentListDownloadManager manager = manager(200,
                doc(PDS + "1", "Shingles", "Ridge", "Zeta"), doc(PDS + "2", "Membranes", "", "Base"),
                doc(PDS + "3", "Shingles", "Ridge", "Alpha"), doc(PDS + "4", "", "Loose", "Nowhere"),
                doc(PDS + "5", "Shingles", "", "Plain"), doc(SDS + "1", "Other", "", "Elsewhere"));
        // Trace: Membranes//Base sorts first; in Shingles an empty subcategory (Plain) comes
        // before Ridge; Ridge gets a header row with an empty title, then Alpha and Zeta; the
        // document with no category and the safety sheet are left out.
        assertEquals(java.util.Arrays.asList("Membranes//Base", "Shingles//Plain", "Shingles/Ridge/",
                "Shingles/Ridge/Alpha", "Shingles/Ridge/Zeta"), titles(manager.getDocumentList(PDS)));
        assertNull(manager.getDocumentList("technical-info/no-such-page"));
        assertEquals("Post", manager.getHighlights().get(0).getString("title"));
        // All six attachments, including the one with no category.
        assertEquals(6, manager.getIndex().size());
        // One fetch for four calls: a successful download is reused.
        assertEquals(1, fetches);
    }

    @Test
    public void newsForcesEachPagesCategory() throws Exception {
        DocumentListDownloadManager manager = manager(200,
                doc("news-events/press-releases1", "Anything", "", "Plant"),
                doc("news-events/technical-bulletins1", "", "", "Cold"));
        // Each news page's own name replaces the category: press-releases gives Press Releases,
        // technical-bulletins gives Tech Bulletins.
        assertEquals(java.util.Arrays.asList("Press Releases//Plant", "Tech Bulletins//Cold"), titles(manager.getDocumentList("news")));
    }

    @Test
    public void failedFetchGivesNullsAndIsTriedAgain() throws Exception {
        DocumentListDownloadManager manager = manager(500, doc(PDS + "1", "Shingles", "", "A"));
        assertNull(manager.getDocumentList(PDS));
        assertNull(manager.getHighlights());
        assertNull(manager.getIndex());
        // The searcher also returns null when the lists cannot be downloaded.
        assertNull(new DalreDorDocumentSearcher() {{ downloadManager = manager; }}.doSearch(RuntimeEnvironment.getApplication(), "a", 0, 40));
        // Four calls, four fetches: a failed download is not kept, so each call tries again.
        assertEquals(4, fetches);
    }

    private JSONArray search(DocumentListDownloadManager manager, int type, String query, int limit) {
        DalreDorDocumentSearcher searcher = new DalreDorDocumentSearcher();
        searcher.downloadManager = manager;
        Context context = RuntimeEnvironment.getApplication();
        // Arguments are query, type, then the result limit.
        return searcher.doSearch(context, query, type, limit);
    }

    @Test
    public void searchTypesAndTheLimitAcrossLists() throws Exception {
        DocumentListDownloadManager manager = manager(200,
                doc(PDS + "1", "Shingles", "", "Roof Shingle"), doc(SDS + "1", "Coatings", "", "Roof Coating"),
                doc(SDS + "2", "Coatings", "", "Wall Coating"), doc("news-events/press-releases1", "", "", "Roof News"));
        JSONArray all = search(manager, 0, "roof", 40);
        // Type 0 matches Roof Shingle, Roof Coating and Roof News, but not Wall Coating.
        assertEquals(3, all.length());
        // The news result comes first, with its title under FIELD_FOR_NO_CONTENT rather than
        // title.
        assertEquals("Press Releases", all.getJSONObject(0).getString("categoryName"));
        assertEquals("Roof News", all.getJSONObject(0).getString(DocumentSearcher.FIELD_FOR_NO_CONTENT));
        assertEquals("Product Data Sheets", all.getJSONObject(1).getString("categoryName"));
        // Type 1 keeps one of the three roof matches.
        assertEquals(1, search(manager, 1, "roof", 40).length());
        // Type 3 finds both coatings; type 2 finds neither, and an unknown type returns an empty
        // array, not null.
        assertEquals(2, search(manager, 3, "coating", 40).length());
        assertEquals(0, search(manager, 2, "coating", 40).length());
        assertEquals(0, search(manager, 99, "roof", 40).length());
        // The limit cuts three matches down to two.
        assertEquals(2, search(manager, 0, "roof", 2).length());
        // Lower-case roof finds Roof titles, but Roof finds nothing, so the query is not
        // lower-cased before matching.
        assertEquals(0, search(manager, 0, "Roof", 40).length());
    }
}
