/*
 * Answers title searches over the shared document list and opens a chosen result. doSearch has the
 * injected DocumentListDownloadManager fetch the list first. It then asks the manager to append
 * matches from the three news pages and/or the categories in the searchDocumentCategory resource
 * array into one JSONArray capped at searchLimit. Any failure yields null rather than partial
 * results. openSearchResult sends PDF URLs to the document viewer activity and all other URLs to a
 * WebDocumentView_ fragment.
 */
package com.dalredor;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.artifex.mupdfdemo.DocumentViewerActivity_;
import com.dalredor.roofing.R;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches DalreDor document lists in the document category array
 */
public class DalreDorDocumentSearcher implements DocumentSearcher
{
    @Inject
    public DalreDorDocumentSearcher() {
    }

    /**
     * This is set by DalreDorDocumentSearcher_MembersInjector after construction, so it is still
     * null inside the constructor.
     */
    @Inject
    DocumentListDownloadManager downloadManager;

    public JSONArray doSearch(Context context, String searchString, int type, int searchLimit)
    {
        JSONArray searchResults = new JSONArray();
        try {
            // Fetching the list here makes a network or non-200 failure throw before any search,
            // which sends control to the catch and returns null.
            downloadManager.getDocumentList();

            // News & Events, drawn from press releases, marketing bulletins, and tech bulletins
            if (type < 2) {
                // Types 0 (all) and 1 (news) both cover these three pages. Each call stops adding
                // once searchResults holds searchLimit items: with a limit of 10 and ten
                // press-release hits, the bulletin searches add nothing.
                downloadManager.searchList(searchString, "Press Releases", "news-events/press-releases", searchLimit, searchResults);
                downloadManager.searchList(searchString, "Marketing Bulletins", "news-events/marketing-bulletins", searchLimit, searchResults);
                downloadManager.searchList(searchString, "Tech Bulletins", "news-events/technical-bulletins", searchLimit, searchResults);
            }

            // Type 1 is news only, so the category loop below is skipped.
            if (type == 1) {
                return searchResults;
            }

            TypedArray typedArray = context.getResources().obtainTypedArray(R.array.searchDocumentCategory);
            for (int i = 2/* the first two entries are the "all" and "news" special cases */;
                            (i < typedArray.length()) && searchResults.length() < searchLimit; i++)
            {
                // For type 0, every entry from index 2 on is searched; otherwise only the entry
                // whose index equals type. For example, type 4 searches only entry 4. The loop
                // also ends early once the shared result array is full.
                if ((type == 0) || (type == i/* actual index */)) {
                    // Each category entry is itself an array resource describing that category.
                    int categoryArrayId = typedArray.getResourceId(i, 0);
                    TypedArray categoryAttributes = context.getResources().obtainTypedArray(categoryArrayId);
                    // 2 is the category title, 3 the document list name
                    String categoryTitle = categoryAttributes.getString(2);
                    String categoryList = categoryAttributes.getString(3);
                    categoryAttributes.recycle();

                    downloadManager.searchList(searchString, categoryTitle, categoryList, searchLimit, searchResults);
                }
            }
            typedArray.recycle();
        }
        catch (Exception e) {
            // Any failure, such as a fetch error or a list name unknown to the manager, discards
            // whatever was found so far.
            return null;
        }
        return searchResults;
    }

    /**
     * Open the given search result
     */
    public void openSearchResult(MainActivity activity, JSONObject document)
    {
        // Results with an empty title are ignored, and a URL of four characters or fewer counts as
        // having none.
        if (document.optString("title", "").length() > 0) {
            String url = document.optString("url", "");
            if (url.length() > 4) {
                // A PDF goes to the viewer activity with the whole JSON document serialized as the
                // "document" extra. Anything else opens in WebDocumentView_ with "&amp;" turned
                // back into "&".
                if (url.endsWith(".pdf") ) {
                    activity.startActivity(DocumentViewerActivity_.intent(activity)
                            .get().putExtra("document", document.toString()) );
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url.replaceAll("&amp;", "&"));
                    activity.PushFragment(WebDocumentView_.class.getName(), document
                            .optString("title"), bundle);
                }
            }
        }
    }
}
