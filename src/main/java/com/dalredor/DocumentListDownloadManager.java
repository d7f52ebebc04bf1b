package com.dalredor;

import com.dalredor.network.DocumentServerApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit.client.Response;

/**
 * Reads a shared document list from the server, and answers queries about a specific list
 *
 */
public class DocumentListDownloadManager
{
    /**
     * Pages to download
     */
    public static String[] pageIndexes = {
            "technical-info/product-data-sheets",
            "technical-info/safety-data-sheets",
            "technical-info/details",
            "technical-info/guides-and-codes",
            "technical-info/system-specifications",
            "technical-info/submittal-sheets",
            "news-events/marketing-bulletins",
            "news-events/technical-bulletins",
            "news-events/press-releases"
    };

    /**
     * The cached "pages" array. Entry i belongs to pageIndexes[i], and the entry at
     * pageIndexes.length holds the highlight posts, so the order of pageIndexes must match the
     * server's order.
     */
    JSONArray documentList;

    /**
     * Maps attachment id to that attachment's JSON text across all pages. Null until a build
     * succeeds.
     */
    Map<String, String> index;

    @Inject
    DocumentServerApi api;

    @Inject
    public DocumentListDownloadManager() {

    }

    private void loadList(InputStream in) throws IOException, JSONException
    {
        StringBuilder buf = new StringBuilder();
        // Lines are joined without separators. JSON treats newlines between tokens as whitespace,
        // so the parse is unchanged.
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        String str;
        try {
            while ((str = r.readLine()) != null) {
                buf.append(str);
            }
        } finally {
            in.close();
        }
        // The top-level value must be an object with a "pages" array. Otherwise this throws and
        // documentList stays null.
        JSONObject json = (JSONObject) new JSONTokener(buf.toString()).nextValue();

        documentList = json.getJSONArray("pages");
    }

    private void buildIndex()
    {
        try {
            // synchronously get the list
            JSONArray list = getDocumentList();
            // Filled in a new map and assigned only when complete, so a failure leaves index
            // unchanged.
            Map<String, String> newIndex = new HashMap<>();

            // go through all the downloads
            for (int i = 0; i < pageIndexes.length; i++)
            {
                // each page (corresponding to an index) has a list of attachments
                JSONArray attachments = list.getJSONObject(i).getJSONObject("page")
                        .getJSONArray("attachments");
                for (int j = 0; j < attachments.length(); j++) {
                    JSONObject attachment = attachments.getJSONObject(j);
                    newIndex.put(attachment.getString("id"), attachment.toString());
                }
            }
            index = newIndex;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous call to fetch the document index
     */
    public Map<String, String> getIndex()
    {
        // If the build fails, index stays null and the next call tries again.
        if (index == null) {
            buildIndex();
        }
        return index;
    }

    /**
     * Get the document list synchronously. Do not call from a UI thread.
     */
    public synchronized JSONArray getDocumentList()
            throws Exception
    {
        // Fetched once, then cached. A non-200 status throws and leaves the cache empty, so the
        // next call fetches again.
        if (documentList == null) {
            Response r = api.documents();
            int status = r.getStatus();
            if (status != 200) {
                throw new Exception();
            }
            loadList(r.getBody().in());
        }
        return documentList;
    }

    /**
     * Get a document list synchronously. Do not call from the UI thread.
     *
     * @param list
     *      Document list name (e.g. "news-events/press-releases")
     */
    public List<JSONObject> getDocumentList(String list)
    {
        try
        {
            List<JSONObject> listItems = new ArrayList();
            // "news" is not a page name. It merges three pages, each given its own forced category
            // so they group under separate headers.
            if("news".equals(list)) {// Collect "News & Events" from 3 different pages
                listItems.addAll(load("news-events/press-releases", "Press Releases"));
                listItems.addAll(load("news-events/marketing-bulletins", "Marketing Bulletins"));
                listItems.addAll(load("news-events/technical-bulletins", "Tech Bulletins"));
            }else {
                listItems.addAll(load(list, null));
            }
            return listItems;
        }
        catch (Exception e) {
        }
        // Null stands for any failure: network, parse, or an unknown list name.
        return null;
    }

    private static int getPageIndex(String list)
    {
        for (int i = 0; i < pageIndexes.length; i++) {
            if (pageIndexes[i].equalsIgnoreCase(list)) {
                return i;
            }
        }
        // Matching ignores case. Unknown names throw.
        throw new IllegalArgumentException(list + " is not a valid page name");
    }

    private synchronized Set<JSONObject> load(String list, String forcedCategory) throws Exception
    {
        // The comparator also decides set equality. Two attachments with the same category,
        // subcategory and title keep only the first.
        Set<JSONObject> listJsonObjectSet = new TreeSet(new Comparator<JSONObject>() {
            private int compare(String a, String b) {
                int r = a.compareTo(b);
                if (r != 0) {
                    // except we treat an empty string as less than any non-empty
                    if (a.length() == 0) {
                        r = -1;
                    }
                    else if (b.length() == 0) {
                        r = 1;
                    }
                }
                return r;
            }

            public int compare(JSONObject a, JSONObject b) {
                int r = compare(a.optString("category", ""), b.optString("category", ""));
                if (r == 0) {
                    r = compare(a.optString("subcategory", ""), b.optString("subcategory", ""));
                    if (r == 0) {
                        r = compare(a.optString("title", ""), b.optString("title", ""));
                    }
                }
                return r;
            }
        } );

        // Each subcategory name gets one header row per load call.
        Set<String> subcategories = new HashSet();

        // synchronously get the list
        JSONArray pages = getDocumentList();

        // each page (corresponding to an index) has a list of attachments
        JSONArray attachments = pages.getJSONObject(getPageIndex(list)).getJSONObject("page")
                .getJSONArray("attachments");
        for (int j = 0; j < attachments.length(); j++) {
            JSONObject attachment = attachments.getJSONObject(j);

            if (forcedCategory != null) {
                // This writes into the cached documentList, so the forced category stays on the
                // attachment for later calls.
                attachment.put("category", forcedCategory);
            }
            // sort attachments by category then subcategory then title
            // try to save memory by interning category

            String haveCategory = attachment.optString("category", "").intern();
            // Attachments without a category are left out of the list.
            if (haveCategory.length() > 0)
            {
                attachment.put("category", haveCategory);
                String haveSubcategory = attachment.optString("subcategory", "");
                if (haveSubcategory.length() > 0 && subcategories.add(haveSubcategory)) {
                    // we need a separate JSON entry for the subcategory header
                    JSONObject duplicate = new JSONObject(attachment, new String[] {"category", "subcategory"} );
                    // The empty title sorts the header first within its subcategory, e.g.
                    // ("Guides","Roof","") before ("Guides","Roof","Install"). With no url, the
                    // adapter draws it as a subcategory row.
                    duplicate.put("title", "");
                    listJsonObjectSet.add(duplicate);
                }
                listJsonObjectSet.add(attachment);
            }
        }
        return listJsonObjectSet;
    }

    /**
     * @return a list of "highlight" posts, or null if they could not be loaded
     */
    public List<JSONObject> getHighlights()
    {
        try {
            // Null means the highlights could not be loaded.
            return load();
        }
        catch (Exception e) {
        }
        return null;
    }

    /**
     * Highlights are the posts of the entry that follows the document pages.
     */
    private List<JSONObject> load()
            throws Exception
    {
        getDocumentList(); // sets this.documentList

        // the index here is dependent on pageIndexes
        JSONArray posts = documentList.getJSONObject(pageIndexes.length).getJSONArray("posts");

        List<JSONObject> highlights = new ArrayList();
        for (int i = 0; i < posts.length(); i++) {
            highlights.add(posts.getJSONObject(i));
        }
        return highlights;
    }

    /**
     * Search for document titles that contain searchString
     *
     * @param searchString
     *      String to search in document titles. Should already be converted to lower case
     *
     * @param categoryName
     *      String to add as the "categoryName" JSON attribute
     *
     * @param list
     *      Document list name (e.g. "news-events/press-releases")
     *
     * @param searchLimit
     *      Return no more than this many results
     *
     * @param searchResults
     *      JSONArray where matching documents are added
     */
    public void searchList(String searchString, String categoryName, String list, int searchLimit,
            JSONArray searchResults)
            throws Exception
    {
        // synchronously get the list
        JSONArray pages = getDocumentList();

        // each page (corresponding to an index) has a list of attachments
        JSONArray attachments = pages.getJSONObject(getPageIndex(list)).getJSONObject("page")
                .getJSONArray("attachments");
        // The limit is checked against the shared searchResults, so across successive calls the
        // total never exceeds searchLimit.
        for (int i = 0; i < attachments.length() && searchResults.length() < searchLimit; i++) {
            JSONObject document = attachments.getJSONObject(i);
            String title = document.optString("title");
            // The title is lowercased but searchString is not. A missing title reads as "" and
            // matches only an empty search.
            if (title != null && title.toLowerCase().contains(searchString)) {
                // add category
                document.putOpt("categoryName", categoryName);
                // add generic "name" to work with other categories
                document.putOpt("name", title);
                searchResults.put(document);
            }
        }
    }
}
