/*
 * Shows the About Us screen by inflating the about_us layout and loading a bundled HTML page into
 * its WebView, with a transparent background so the layout behind it shows through. Each start
 * also reports an "About us" screen view to the application's analytics tracker. On a
 * configuration change, the header ImageView reloads its drawable.
 */
package com.dalredor;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dalredor.roofing.R;
import com.dalredor.ui.BaseNavigationFragment;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment to display About Us page
 */
@EFragment
public class AboutUsFragment extends BaseNavigationFragment
{
    @ViewById
    WebView webView;

    @ViewById
    ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.about_us, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so returning to the fragment reloads the page from the asset.
        webView.loadUrl("file:///android_asset/about_us.html");
        webView.setBackgroundColor(Color.TRANSPARENT);

        DalreDorApplication.tracker.send(MapBuilder.createAppView()
                .set(Fields.SCREEN_NAME, "About us").build());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting resource 0 first clears the current drawable. setImageResource does nothing when
        // given the id already set, and without this step home_hdr_1 would not be resolved again
        // for the new configuration.
        imageView.setImageResource(0);
        imageView.setImageResource(R.drawable.home_hdr_1);
    }
}
