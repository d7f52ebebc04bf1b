/*
 * Shows the Contact Us screen by inflating the contact_us layout and loading a bundled HTML page
 * into its WebView on each start, with a transparent background. Each start also sends a "Contact
 * Us" screen view to the analytics tracker. When the configuration changes, the header image is
 * reset and set again so its drawable is resolved afresh.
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
 * Fragment to display Contact Us page
 */
@EFragment
public class ContactUsFragment extends BaseNavigationFragment
{
    @ViewById
    WebView webView;

    @ViewById
    ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.contact_us, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        webView.loadUrl("file:///android_asset/contact_us.html");
        webView.setBackgroundColor(Color.TRANSPARENT);

        DalreDorApplication.tracker.send(MapBuilder.createAppView()
                .set(Fields.SCREEN_NAME, "Contact Us").build());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing to 0 first is needed because setImageResource ignores an id that is already
        // set, so home_hdr_2 would otherwise keep its old drawable after the change.
        imageView.setImageResource(0);
        imageView.setImageResource(R.drawable.home_hdr_2);
    }
}
