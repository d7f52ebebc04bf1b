/*
 * Shows one news article passed in as a JSON string. The category text comes from "type", the
 * title is shown only when present, and "content" is wrapped in a styled HTML page that is loaded
 * into a WebView. Both title and content go through fixContent to turn escaped quotes and common
 * HTML entities back into characters.
 */
package com.dalredor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalredor.roofing.R;
import com.dalredor.ui.BaseChildFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment
public class NewsViewFragment extends BaseChildFragment {

	@ViewById
	TextView title;

	@ViewById
	TextView categoryText;

	@ViewById
	WebView content;

	@FragmentArg
	String articleData;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.news_view_fragment, container, false);
	}

	@AfterViews
	protected void Init()
	{
		try
		{
			// Malformed articleData throws JSONException, which is swallowed, leaving every view
			// with its layout defaults.
			JSONObject article = new JSONObject(articleData);
			categoryText.setText(article.optString("type"));

			String titleText = article.optString("title");
			// optString gives an empty string for a missing key, so an absent or empty title hides
			// the title view.
			if ((titleText != null) && (titleText.length() > 0))
				title.setText(fixContent(titleText));
			else
				title.setVisibility(View.GONE);

			String html = "<html>\n" +
			              "<head> \n" +
			              "<style type=\"text/css\"> \n" +
			              "@font-face {\n" +
			              "font-family: 'VerlagCondensed';\n" +
			              "font-style:normal;\n" +
			              "font-weight:400;\n" +
			              "src: url('file:///android_asset/fonts/VerlagCondensed-Black.otf'), url('file:///android_asset/fonts/VerlagCondensed-Bold.otf') format('truetype')\n" +
			              " }\n" +
			              "body {font-family: \"VerlagCondensed-Bold\"; font-size: 16;  color:#000000;}\n" +
			              "a {color:#D53830;}" +
			              "</style> \n" +
			              "</head> \n" +
			              "<body>" +
			              fixContent(article.optString("content")) +
			              "</body> \n" +
			              "</html>";

			// The article url acts as base url and history url, so relative links and images in
			// the content resolve against it.
			content.loadDataWithBaseURL(article.optString("url"), html, "text/html", "utf-8", article.optString("url"));
		}
		catch (JSONException e)
		{}
	}

	/**
	 * Used on both the title text and the body HTML before display.
	 */
	private static String fixContent(String text)
	{
		// The first pattern turns a backslash followed by a quote into a plain quote. &amp; is
		// replaced after the other entities, so "&amp;lt;" becomes the text "&lt;" and not "<".
		return text.replaceAll("\\\\\"", "\"")
		           .replaceAll("&quot;", "\"")
		           .replaceAll("&apos;", "'")
		           .replaceAll("&lt;", "<")
		           .replaceAll("&gt;", ">")
		           .replaceAll("&amp;", "&")
		           .replaceAll("&trade;", "\u2122")
		           .replaceAll("&reg;", "\u00AE");
	}
}
