/*
 * Home page that shows downloaded highlights as a paged carousel with a dot indicator. Attaching
 * starts loader 1 on the activity, which fetches the list off the main thread. onLoadFinished
 * stores that list and refreshes the adapter built once the views are bound, and detaching
 * destroys the loader. Each page is a HighlightFragment built from one highlight's JSON text.
 */
package com.dalredor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalredor.roofing.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment
public class HomeSpotLightFragment extends HomeFragment implements LoaderManager.LoaderCallbacks<List<JSONObject>> {
	
	@ViewById
	ViewPager pager;
	
	@ViewById
	CirclePageIndicator indicator;
	
	@Inject
	DocumentListDownloadManager downloadManager;
	
	/**
	 * Starts empty, so the pager has no pages until the loader delivers a list.
	 */
	List<JSONObject> highlights = new ArrayList<JSONObject>();
	
	FragmentPagerAdapter adapter;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_fragment, container, false);
	}
	
	@AfterViews
	void loadHighlights() {
		adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				// Each page gets its object serialised back to a string, because the builder's
				// highlightData argument takes text.
				return HighlightFragment_.builder().highlightData(highlights.get(i).toString()).build();
			}
			
			@Override
			public int getCount() {
				return highlights.size();
			}
		};
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// forceLoad is needed because an AsyncTaskLoader without a cached result does not begin
		// loading on initLoader alone.
		getActivity().getSupportLoaderManager().initLoader(1, null, this).forceLoad();
	}

	@Override
	public void onDetach() {
		// The activity's loader would otherwise keep this fragment as its callback once it is gone.
		getActivity().getSupportLoaderManager().destroyLoader(1);
		super.onDetach();
	}

	@Override
	public Loader<List<JSONObject>> onCreateLoader(int i, Bundle bundle) {
		return new AsyncTaskLoader<List<JSONObject>>(getActivity()) {
            @Override
            public List<JSONObject> loadInBackground() {
                return downloadManager.getHighlights();
            }
        };
	}

	@Override
	public void onLoadFinished(Loader<List<JSONObject>> listLoader, List<JSONObject> highlights) {
		// A null result keeps the current list. The adapter can still be null if the load ends
		// before the views are bound; loadHighlights then reads the stored list.
		if (highlights != null) {
			this.highlights = highlights;
			if (adapter != null) adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<JSONObject>> listLoader) {
	}

}
