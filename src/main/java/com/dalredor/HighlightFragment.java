/*
 * Shows one highlight from a JSON string passed in as a fragment argument. Once the views are
 * bound, init fills the title, a flowing HTML body and a thumbnail, and routes taps on body links
 * to the document searcher.
 */
package com.dalredor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalredor.roofing.R;
import com.dalredor.ui.BaseFragment;
import com.dalredor.util.CustomFontTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pagesuite.flowtext.FlowTextView;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class HighlightFragment extends BaseFragment {

	/**
	 * JSON text of one highlight object; init reads its title, content and thumbnail keys.
	 */
	@FragmentArg
	String highlightData;
	
	@ViewById
	TextView title;
	
	@ViewById
	FlowTextView body;
	
	@ViewById
	ImageView image;
	
	@Inject
	DocumentSearcher documentSearcher;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.highlight_fragment, container, false);
	}
	
	@AfterViews
	void init() {
		try {
			final JSONObject object = new JSONObject(highlightData);
			title.setText(object.optString("title"));
			// A missing content key gives an empty body, and the text is trimmed before it is
			// parsed as HTML.
			body.setText(Html.fromHtml(object.optString("content", "").trim()));
			body.setColor(Color.WHITE);
			body.setTypeface(CustomFontTextView.getTypeface(getActivity(), "VerlagCondensed-Black.otf"));
			body.setTextSize((int) getResources().getDimension(R.dimen.text_body_size));
			// A tapped link is wrapped with the highlight's title into a {title, url} object and
			// opened through the document searcher; the cast requires the host activity to be a
			// MainActivity.
			body.setOnLinkClickListener(new FlowTextView.OnLinkClickListener() {
				@Override
				public void onLinkClick(String url) {
					try {
						final JSONObject bookmark = new JSONObject();
						bookmark.accumulate("title", object.optString("title"));
						bookmark.accumulate("url", url);
						documentSearcher.openSearchResult((MainActivity)getActivity(), bookmark);
					} catch (Exception e) {}
				}
			});
			// Unlike the optString reads, getString throws when thumbnail is absent, which skips
			// the image load and ends in the catch below; title and body are already set by then.
			final String url = object.getString("thumbnail");
			ImageLoader.getInstance().displayImage(url, image, new SimpleImageLoadingListener() {
				@Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The image becomes visible only after a successful load, and only while the
					// field still refers to a view.
					if (image != null)
						image.setVisibility(View.VISIBLE);
				};
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
