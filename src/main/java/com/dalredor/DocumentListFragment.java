/*
 * Shows one document list, chosen by the array resource whose id getData() returns, as a list
 * grouped under sticky category headers. init reads the list name from entry 3 of that array and
 * starts loader 1, which fetches the items from DocumentListDownloadManager on a background
 * thread. onLoadFinished then installs a DocumentArrayAdapter, or shows an error dialog that pops
 * the back stack. A click on a document row opens a PDF in the viewer activity and any other URL
 * in a WebDocumentView_ fragment.
 */
package com.dalredor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.DocumentViewerActivity_;
import com.dalredor.roofing.R;
import com.dalredor.ui.BaseNavigationFragment;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Document list with sticky category headers, for the page named in the fragment's data array
 */
@EFragment
public class DocumentListFragment extends BaseNavigationFragment implements
        LoaderManager.LoaderCallbacks<List<JSONObject>>
{
    /**
     * The title text is reapplied from pageName in every onResume.
     */
    @ViewById
    protected TextView title;

    @ViewById
    protected StickyListHeadersListView documentList;

    /**
     * the document list identifier currently being shown
     */
    String list;

    /**
     * The progress bar is hidden as soon as the load finishes, whether or not it succeeded.
     */
    @ViewById
    protected ProgressBar ctrlActivityIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.document_list, container, false);
    }

    /**
     * Set by DocumentListFragment_MembersInjector. It must be set before the loader runs, because
     * loadInBackground dereferences it.
     */
    @Inject
    DocumentListDownloadManager downloadManager;

    private Handler handler;

    /**
     * The adapter stays null until a load succeeds. The click listener reads it, but clicks can
     * only arrive once rows exist.
     */
    DocumentArrayAdapter adapter;

    @AfterViews
    public void init()
    {
        // Entry 3 of this array is the document list name, the same layout
        // DalreDorDocumentSearcher reads from the category arrays.
        TypedArray categories = getResources().obtainTypedArray(getData());

        documentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Subcategory header rows made by the download manager have an empty title, so
                // clicking one does nothing.
                JSONObject document = adapter.getItem(position);
                if (document.optString("title", "").length() > 0) {
                    String url = document.optString("url", "");
                    if (url.length() > 4) {
                        if (url.endsWith(".pdf")) {
                            // The whole JSON document is passed as a string extra, so the viewer
                            // receives every field, not just the URL.
                            startActivity(DocumentViewerActivity_.intent(DocumentListFragment.this)
                                    .get().putExtra("document", document.toString()) );
                        }
                        else {
                            Bundle bundle = new Bundle();
                            // Turns HTML-escaped "&amp;" back into "&" before loading.
                            bundle.putString("url", url.replaceAll("&amp;", "&") );
                            ((MainActivity) getActivity())
                                    .PushFragment(WebDocumentView_.class.getName(), document.optString(
                                                    "title"), bundle);
                        }
                    }
                }
            }
        });

        // list must be assigned before initLoader, because loadInBackground reads this field on
        // the loader thread. onStart also uses it as the analytics screen name.
        list = categories.getString(3);

        // handler to show a dialog on a UI thread
        handler = new Handler(getActivity().getMainLooper());

        // forceLoad is needed because this AsyncTaskLoader does not override onStartLoading, whose
        // default does nothing. If loader 1 already exists, initLoader returns it and forceLoad
        // starts a fresh load.
        getLoaderManager().initLoader(1, null, this).forceLoad();

        categories.recycle();
    }

    @Override
    public Loader<List<JSONObject>> onCreateLoader(int i, Bundle bundle)
    {
        Context context = getActivity();
        // The anonymous loader reads list and downloadManager from this fragment when it runs, not
        // when it is created.
        return new AsyncTaskLoader<List<JSONObject>>(context)
        {
            @Override
            public List<JSONObject> loadInBackground()
            {
                // This returns null on any failure, for example a network error or an unknown list
                // name, which leads to the error dialog.
                return downloadManager.getDocumentList(list);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<JSONObject>> listLoader, List<JSONObject> documents)
    {
        ctrlActivityIndicator.setVisibility(View.GONE);
        if (documents != null) {
            adapter = new DocumentArrayAdapter(getActivity(), documents);
            documentList.setAdapter(adapter);
        }
        else {
            // The dialog is shown from a later main-thread message rather than inside the loader
            // callback itself.
            handler.post(new Runnable()
            {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Could not load list of documents. Check your connection")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dismissing with OK leaves this fragment, because an empty
                                    // list screen is of no use.
                                    getFragmentManager().popBackStack();
                                }
                            }).show();
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<List<JSONObject>> listLoader) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Send screen view to GA
        DalreDorApplication.tracker.send(MapBuilder.createAppView()
                .set(Fields.SCREEN_NAME, list ).build());
    }

    /**
     * pageName comes from the base navigation fragment and is applied after every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // title gets reset onResume
        title.setText(pageName);
    }


    /**
     * The header methods work because the download manager returns rows sorted by category. Rows
     * of one category are therefore contiguous and share a header.
     */
    private class DocumentArrayAdapter extends ArrayAdapter<JSONObject> implements
            StickyListHeadersAdapter
    {
        public DocumentArrayAdapter(Context context, List<JSONObject> documents)
        {
            // Each document is added individually, so the adapter keeps its own list of items.
            // getView inflates its own layouts rather than using list_item directly.
            super(context, R.layout.list_item);
            for (JSONObject o : documents) {
                add( o );
            }
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled rows apart, so a subcategory row is never reused with
            // the document layout or the reverse.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A row with no URL is type 0 (subcategory header); a row with any URL is type 1
            // (document).
            JSONObject document = getItem(position);
            // Subcategories have no URL, real documents do. If you make an item with a title and
            // no URL, it'll show as a subcategory.
            return document.optString("url", "").length() == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            JSONObject document = getItem(position);

            final boolean isSubcategory = getItemViewType(position) == 0;

            // Use the subcategory list_item layout for subcategories and regular list_item layout
            // for everything else
            int layout = isSubcategory ? R.layout.subcategory_list_item : R.layout.list_item;

            // Use the "title" field for regular items and "subcategory" field for subcategories
            String titleName = isSubcategory ? "subcategory" : "title";

            // Storing the TextView as the tag means findViewById runs only once per inflated row.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(layout, parent, false);
                convertView.setTag(convertView.findViewById(android.R.id.text1));
            }
            TextView textView = (TextView) convertView.getTag();
            textView.setText(document.optString(titleName));
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Header views are recycled in the same way, with the header_title TextView cached in
            // the tag.
            if(convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.header_view, parent, false);
                convertView.setTag(convertView.findViewById(R.id.header_title));
            }
            TextView headerText = (TextView) convertView.getTag();
            JSONObject document = getItem(position);
            headerText.setText(document.optString("category") );
            return convertView;
        }

        @Override
        public long getHeaderId(int i) {
            // The id is the identity hash of the category string. The download manager interns
            // every category, so equal names are the same String object and get one id: two
            // "Guides" rows share a single header.
            JSONObject document = getItem(i);
            return System.identityHashCode(document.optString("category"));
        }
    }
}
