package com.dalredor;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implemented by code that handles document searches
 */
public interface DocumentSearcher
{
    /**
     * To search all categories, set type to 0.
     * To search just press releases, marketing bulletins, and tech bulletins, set type to 1.
     * To search other categories, set type to the category index from searchDocumentCategory.
     */
    public JSONArray doSearch(Context context, String searchString, int type, int searchLimit);

    /**
     * Open the given search result
     */
    void openSearchResult(MainActivity activity, JSONObject document);

    /**
     * Generic field for search results
     */
    public static final String FIELD_FOR_NO_CONTENT = "name";
}
