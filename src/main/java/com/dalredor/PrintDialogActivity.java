package com.dalredor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dalredor.roofing.R;
import com.dalredor.ui.BaseActivity;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * Hosts the Google Cloud Print dialog page in a WebView. The file at path is handed to the page
 * through a JavaScript interface.
 */
@EActivity(R.layout.print_dialog)
public class PrintDialogActivity extends BaseActivity {
	private int resultCode;
	/**
	 * volatile because the web client writes it on the UI thread, while JavaScript interface
	 * methods read it on a separate bridge thread.
	 */
	private volatile String pageUrl;
	byte[] buffer;
	Intent cloudPrintIntent;

	@Extra
	protected String title;

	@Extra
	protected String path;

	@Extra
	protected String file;

	/**
	 * Request code for the scanner. onActivityResult acts only on this code.
	 */
	private static final int ZXING_SCAN_REQUEST = 5743;
	private static final String ZXING_URL = "http://zxing.appspot.com";
	private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";
	private static final String JS_INTERFACE = "AndroidPrintDialog";
	private static final String CONTENT_TRANSFER_ENCODING = "base64";
	private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";

	@ViewById
	protected WebView webView;

	@AfterViews public void init()
	{
		cloudPrintIntent = getIntent();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setLogo(R.drawable.logo);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The result stays OK unless reading the file fails. It is returned when the dialog posts
		// its close message.
		resultCode = RESULT_OK;
		WebSettings settings = webView.getSettings();
		settings.setAppCacheEnabled(false);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new PrintDialogWebClient());
		// The interface must be added before the page loads so that window.AndroidPrintDialog
		// exists. The name must match the scripts in onPageFinished.
		webView.addJavascriptInterface(new PrintDialogJavaScriptInterface(), JS_INTERFACE);

		webView.loadUrl(PRINT_DIALOG_URL);
	}

	@Override
	protected void onStart()
	{
		DalreDorApplication.tracker.send(MapBuilder.createAppView()
		                                          .set(Fields.SCREEN_NAME, "Print Dialog")
		                                          .set("&in", title)
		                                          .build());
		super.onStart();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		Toast.makeText(this, R.string.launchPrintText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Loads the scanned url when a QR code is scanned.
	 *
	 * @param requestCode Request code int.
	 * @param resultCode Result code int.
	 * @param intent Result intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// The scanned QR text is loaded as a URL in the print web view.
		if (requestCode == ZXING_SCAN_REQUEST && resultCode == RESULT_OK)
			webView.loadUrl(intent.getStringExtra("SCAN_RESULT"));
	}

	@OptionsItem(android.R.id.home)
	public void homeSelected()
	{
		finish();
	}

	/**
	 * The print dialog is a print preview within a web page.
	 * It is a page that renders some HTML, CSS and inline JS with some simple JS communication with
	 * the embedding context. It uses a shim JS communication mechanism that works via domains,
	 * allowing our content, hosted on e.g. "example.com", to communicate with the print dialog page,
	 * which is hosted on www.google.com.
	 */
	private final class PrintDialogWebClient extends WebViewClient {
		/**
		 * ZXing urls launch the barcode scanner when it is installed; every other url is loaded
		 * in this web view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// If no scanner app handles the intent, the ZXing url is loaded in the web view
			// instead.
			if (url.startsWith(ZXING_URL))
			{
				Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
				intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");
				try
				{
					startActivityForResult(intentScan, ZXING_SCAN_REQUEST);
				}
				catch (ActivityNotFoundException error)
				{
					view.loadUrl(url);
				}
			}
			else
				view.loadUrl(url);

			// The url is loaded above or handed to the scanner, so the web view must not load it.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// Recorded so getContent can tell which page is asking for the document.
			pageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Since we have to do multiple JS calls to set up the print dialog, we do those here.
		 * The first one sets the main print document, using the values exposed by the JS interface
		 * as the initializer, and the second one sets up a post message handler used by the print
		 * dialog to communicate with your application.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			pageUrl = url;
			// Runs only on the dialog page. The second script forwards every postMessage to
			// onPostMessage, which watches for the close message.
			if (PRINT_DIALOG_URL.equals(url))
			{
				view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument(" +
				             "window.AndroidPrintDialog.getType()," + "window.AndroidPrintDialog.getTitle()," +
				             "window.AndroidPrintDialog.getContent()," + "window.AndroidPrintDialog.getEncoding()))");
				view.loadUrl(
						"javascript:window.addEventListener('message',function(evt){window.AndroidPrintDialog" +
						".onPostMessage(evt.data)}, false)");
			}
		}
	}

	/**
	 * This is the interface providing the methods exposed to JavaScript.
	 * <p/>
	 * The document's type and title are passed to the app via the intent; the document itself
	 * is read from the file at the given path.
	 */
	final class PrintDialogJavaScriptInterface {
		/**
		 * Get the content type from the intent that started the app.
		 *
		 * @return MIME type string.
		 */
		@JavascriptInterface
		public String getType()
		{
			return getIntent().getType();
		}

		/**
		 * Get the title of the document to print from the intent that started the app.
		 *
		 * @return Title string.
		 */
		@JavascriptInterface
		public String getTitle()
		{
			return title;
		}

		/**
		 * Get the document's content from the file at the given path.
		 *
		 * @return Base64 string.
		 */
		@JavascriptInterface
		public String getContent()
		{
			// The document content is handed out only while the print dialog page is loaded. Any
			// other page gets an empty string.
			if (!PRINT_DIALOG_URL.equals(pageUrl))
				return "";
			try
			{
				// The file is read once and cached. buffer is first a 4 KB read chunk and is then
				// replaced by the whole file's bytes, so later calls only re-encode it.
				if (buffer == null)
				{
					InputStream is = new FileInputStream(path);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int n;
					buffer = new byte[1024 * 4];
					while ((n = is.read(buffer)) >= 0)
						baos.write(buffer, 0, n);

					is.close();
					baos.flush();
					buffer = baos.toByteArray();
				}

				// Matches the "base64" encoding reported by getEncoding.
				return Base64.encodeToString(buffer, Base64.DEFAULT);
			}
			catch (Throwable t)
			{
				// If the file cannot be read, the activity finishes with RESULT_CANCELED and the
				// page gets an empty string.
				resultCode = RESULT_CANCELED;
				setResult(resultCode);
				finish();
				t.printStackTrace();
				return "";
			}
		}

		/**
		 * Get the encoding that is used for the getContent() method. Currently this always returns
		 * "base64".
		 *
		 * @return The string "base64".
		 */
		@JavascriptInterface
		public String getEncoding()
		{
			return CONTENT_TRANSFER_ENCODING;
		}

		/**
		 * This callback will be used to know when the print dialog has finished execution and you can
		 * safely shut down it.
		 *
		 * @param message Post message string from the window.
		 */
		@JavascriptInterface
		public void onPostMessage(String message)
		{
			// A prefix match, so a close message carrying extra text after the name also ends the
			// activity.
			if (message.startsWith(CLOSE_POST_MESSAGE_NAME))
			{
				setResult(resultCode);
				finish();
			}
		}
	}
}
