/*
 * Shows search results passed in as JSON array text: each object becomes one row with its
 * category, title and optional date. Tapping a row hands that same object to
 * DocumentSearcher.openSearchResult.
 */
package com.dalredor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalredor.roofing.R;
import com.dalredor.ui.BaseChildFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the results of a search, passed as JSON text in resultsData. A tapped result is opened by
 * the DocumentSearcher.
 */
@EFragment
public class SearchResultsFragment extends BaseChildFragment {

    @FragmentArg
    String resultsData;

    @FragmentArg
    String title;

    @Inject
    DocumentSearcher documentSearcher;

    @ViewById
    TextView searchText;

    @ViewById
    ListView resultsList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views named by @ViewById come from this layout and are bound before init runs.
        return inflater.inflate(R.layout.search_results, container, false);
    }

    @AfterViews
    void init() {
        searchText.setText(title);

        // Final, so the adapter and the click listener share this one list and a tapped position
        // maps to the object shown there.
        final List<JSONObject> results = new ArrayList<JSONObject>();
        try {
            JSONArray array = new JSONArray(resultsData);
            for (int i = 0; i < array.length(); i++) {
                // If an element fails to parse, the objects read before it stay in the list and
                // the rest are dropped.
                results.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The resource id 0 is never used, because getView inflates search_list_item itself.
        resultsList.setAdapter(new ArrayAdapter<JSONObject>(getActivity(), 0, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getActivity().getLayoutInflater().inflate(R.layout.search_list_item, parent, false);
                // A result with no title key shows the value under
                // DocumentSearcher.FIELD_FOR_NO_CONTENT instead, passed through
                // MainActivity.fixName.
                JSONObject result = getItem(position);

                ((TextView) view.findViewById(R.id.title)).setText(result.optString("categoryName"));
                ((TextView) view.findViewById(R.id.search_list_item_content)).setText(MainActivity.fixName(
                        result.optString("title", result.optString(DocumentSearcher.FIELD_FOR_NO_CONTENT))));
                TextView date = (TextView) view.findViewById(R.id.date);
                String modified = result.optString("modified");
                date.setText(modified);
                // A missing or empty modified value hides the date view, so reused rows do not
                // keep an old date.
                date.setVisibility(modified.length() > 0 ? View.VISIBLE : View.GONE);
                return view;
            }
        });

        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Casts the host to MainActivity, so this fragment must sit inside MainActivity.
                documentSearcher.openSearchResult((MainActivity) getActivity(), results.get(position));
            }
        });
    }
}
