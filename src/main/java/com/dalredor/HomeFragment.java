/*
 * Abstract base for home pages. Once its views are bound, it loads one of three header drawables,
 * picked at random and scaled to the screen width, into the banner. It also adds the home menu and
 * reports a Home screen view to analytics each time the fragment starts.
 */
package com.dalredor;

import android.graphics.Point;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import com.dalredor.roofing.R;
import com.dalredor.ui.BaseNavigationFragment;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class HomeFragment extends BaseNavigationFragment {
	
	@ViewById
	protected ImageView banner;
	
	/**
	 * Shared by all instances, so every page creation draws from one sequence.
	 */
	private static final Random random = new Random();
	
	@AfterViews
	protected void chooseBanner() {
		final Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		// nextInt(3) returns 0, 1 or 2, so each header is equally likely; for example 1 picks
		// home_hdr_2.
		final int resId = new int[] { R.drawable.home_hdr_1, R.drawable.home_hdr_2, R.drawable.home_hdr_3 }[random.nextInt(3)];
		final Picasso picasso = Picasso.with(getContext());
		// A target height of 0 makes Picasso keep the aspect ratio, so the banner is as wide as
		// the display and proportionally tall.
		picasso.load(resId).resize(size.x, 0).into(banner, new Callback.EmptyCallback() {
			@Override public void onSuccess() {
				// The view is redrawn once the resized bitmap arrives, unless the page's views are
				// already gone.
				if (banner != null)
					banner.invalidate();
			};
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.home_fragment_menu, menu);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.array.home_page:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart()
    {
    	super.onStart();

    	// Track
    	DalreDorApplication.tracker.send(MapBuilder.createAppView()
    			.set(Fields.SCREEN_NAME, "Home")
    			.build());
    }

}
