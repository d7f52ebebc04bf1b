/*
 * Runs the print dialog activity on a PDF file and checks the WebView page and the JavaScript
 * bridge it exposes as AndroidPrintDialog. start builds the intent with the generated builder,
 * adding title, path, file name and the PDF type, then creates and resumes the activity. The
 * bridge's content stays empty until the dialog page finishes loading, when the file is read and
 * Base64-encoded. An unreadable file ends the activity as cancelled, and the page's close message
 * ends it as OK.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.dalredor.roofing.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrintDialogTest {
    private static final String DIALOG = "https://www.google.com/cloudprint/dialog.html";

    /**
     * The file extra is just the last path segment, eave-detail.pdf for the test file; the MIME
     * type is set on the built Intent after get().
     */
    private PrintDialogActivity start(String path) {
        Intent intent = PrintDialogActivity_.intent(RuntimeEnvironment.getApplication()).title("Eave Detail")
                .path(path).file(new File(path).getName()).get().setType("application/pdf");
        return Robolectric.buildActivity(PrintDialogActivity_.class, intent).setup().get();
    }

    @Test
    public void dialogPageGetsTheDocumentAndItsCloseMessageFinishes() throws Exception {
        File pdf = new File("stubs/server-data/files/eave-detail.pdf");
        PrintDialogActivity activity = start(pdf.getAbsolutePath());
        // Starting the activity shows a toast with the launch text.
        assertEquals(activity.getString(R.string.launchPrintText), ShadowToast.getTextOfLatestToast());
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals(DIALOG, shadowOf(webView).getLastLoadedUrl());

        PrintDialogActivity.PrintDialogJavaScriptInterface page =
                (PrintDialogActivity.PrintDialogJavaScriptInterface) shadowOf(webView).getJavascriptInterface("AndroidPrintDialog");
        assertEquals("application/pdf", page.getType());
        assertEquals("Eave Detail", page.getTitle());
        assertEquals("base64", page.getEncoding());
        // Before the page finishes loading, the content is the empty string, so the file is not
        // read when the activity is created.
        assertEquals("", page.getContent());

        // Calling the client's onPageFinished with the dialog address stands for the page load
        // that triggers reading the file.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, DIALOG);
        // Base64.DEFAULT inserts line breaks, so the expected value must be encoded with the same
        // flag.
        assertEquals(Base64.encodeToString(Files.readAllBytes(pdf.toPath()), Base64.DEFAULT), page.getContent());
        page.onPostMessage("cp-dialog-on-close");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void unreadableFileCancels() {
        PrintDialogActivity activity = start("/no/such/file.pdf");
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, DIALOG);
        PrintDialogActivity.PrintDialogJavaScriptInterface page =
                (PrintDialogActivity.PrintDialogJavaScriptInterface) shadowOf(webView).getJavascriptInterface("AndroidPrintDialog");
        assertEquals("", page.getContent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void scanLinkWithNoScannerLoadsTheLink() {
        PrintDialogActivity activity = start(new File("stubs/server-data/files/eave-detail.pdf").getAbsolutePath());
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // With activity checks on, nothing resolves the scan link, so the client loads it in the
        // WebView instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String scan = "http://zxing.appspot.com/scan";
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, scan);
        assertEquals(scan, shadowOf(webView).getLastLoadedUrl());
    }
}
