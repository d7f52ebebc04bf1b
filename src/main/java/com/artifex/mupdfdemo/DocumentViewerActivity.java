/*
 * Shows one PDF: the JSON text in the document extra is parsed, a loader asks SavedFilesManager
 * for the file on a background thread, and onLoadFinished opens that file with PdfBox and lists
 * its pages as rendered bitmaps. The save, remove and print menu items depend on fileResult and on
 * whether the file is saved, so the menu is rebuilt after every load. Saving or removing restarts
 * the same loader, which opens the file again from its new place. The open PDDocument is closed
 * before each new load and when the activity is destroyed.
 */
package com.artifex.mupdfdemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalredor.AsyncTaskLoaderWithDelayedIndeterminateProgress;
import com.dalredor.PrintDialogActivity_;
import com.dalredor.SavedFilesManager;
import com.dalredor.roofing.R;
import com.dalredor.ui.BaseActivity;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the PDF document passed as JSON text in the "document" extra. The file comes from
 * SavedFilesManager (saved copy, cached copy or a new download), and it can be saved to or removed
 * from My Files, or printed.
 */
@EActivity(R.layout.document_viewer)
@OptionsMenu(R.menu.document_viewer_menu)
public class DocumentViewerActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<SavedFilesManager.FileResult> {
    /**
     * Used by both init and reload, so restartLoader replaces the loader that init started.
     */
    private static final int LOADER_ID = 1;

    @Inject
    SavedFilesManager savedFilesManager;

    @Extra
    String document;

    @ViewById
    ListView pages;

    /**
     * Never null once init has run: text that does not parse leaves an empty object, and
     * optString("title") then gives "".
     */
    JSONObject documentData;
    /**
     * Null until a load succeeds, and set back to null when it fails; onPrepareOptionsMenu reads
     * null as nothing loaded.
     */
    SavedFilesManager.FileResult fileResult;
    /**
     * Opened in onLoadFinished and closed by closeDocument; renderer reads from it when
     * PageAdapter draws a page.
     */
    private PDDocument pdf;
    private PDFRenderer renderer;

    @AfterViews
    void init() {
        try {
            documentData = new JSONObject(document);
        } catch (JSONException e) {
            // An empty object keeps every later optString call working, and the title becomes
            // empty.
            documentData = new JSONObject();
        }
        getSupportActionBar().setTitle(documentData.optString("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // PdfBox-Android needs its resources initialised before PDDocument.load runs in
        // onLoadFinished.
        PDFBoxResourceLoader.init(getApplicationContext());
        // forceLoad makes the loader run loadInBackground now.
        getSupportLoaderManager().initLoader(LOADER_ID, null, this).forceLoad();
    }

    @Override
    public Loader<SavedFilesManager.FileResult> onCreateLoader(int id, Bundle args) {
        // The progress text quotes the title: a document titled Roof Guide shows Loading "Roof
        // Guide".
        return new AsyncTaskLoaderWithDelayedIndeterminateProgress<SavedFilesManager.FileResult>(this, "Loading", "Loading \"" + documentData.optString("title") + "\"") {
            @Override
            public SavedFilesManager.FileResult loadInBackground() {
                // Runs off the main thread, because getFile may have to download the document.
                return savedFilesManager.getFile(documentData);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<SavedFilesManager.FileResult> loader, SavedFilesManager.FileResult result) {
        // Closes the previous PDF first, so a reload after saving or removing does not leave the
        // old one open.
        closeDocument();
        fileResult = result;
        try {
            // A result with no file takes the same path as a read error, so both show the dialog.
            if (result.f == null) {
                throw new IOException("No copy of the document");
            }
            pdf = PDDocument.load(result.f);
            renderer = new PDFRenderer(pdf);
            pages.setAdapter(new PageAdapter(pdf.getNumberOfPages()));
        } catch (IOException e) {
            // Clearing this hides all three menu items while the dialog is up.
            fileResult = null;
            new AlertDialog.Builder(this)
                    .setMessage("Could not load the document. Check your connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK closes the viewer, because there is nothing to show.
                            finish();
                        }
                    }).show();
        }
        // Rebuilds the menu from the new fileResult, whether the load succeeded or failed.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader<SavedFilesManager.FileResult> loader) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cases: not loaded hides all three; loaded and not saved shows save and print; loaded and
        // saved shows remove and print.
        boolean loaded = fileResult != null;
        boolean saved = loaded && savedFilesManager.isFileSaved(fileResult.data);
        menu.findItem(R.id.saveFile).setVisible(loaded && !saved);
        menu.findItem(R.id.removeFile).setVisible(saved);
        menu.findItem(R.id.print).setVisible(loaded);
        return super.onPrepareOptionsMenu(menu);
    }

    @OptionsItem(R.id.saveFile)
    void saveFile() {
        // Only reachable while the item is visible, which needs a non-null fileResult.
        savedFilesManager.saveFile(fileResult.data);
        reload();
    }

    @OptionsItem(R.id.removeFile)
    void removeFile() {
        savedFilesManager.removeSavedFile(fileResult.data);
        reload();
    }

    /** The file has moved between My Files and the cache: it is looked up again. */
    private void reload() {
        // restartLoader drops the finished loader's result and calls getFile again; onLoadFinished
        // then reopens the PDF.
        getSupportLoaderManager().restartLoader(LOADER_ID, null, this).forceLoad();
    }

    @OptionsItem(R.id.print)
    void print() {
        // The print screen gets the title, the file's full path and its name, and the intent is
        // typed application/pdf.
        startActivity(PrintDialogActivity_.intent(this)
                .title(documentData.optString("title"))
                .path(fileResult.f.getAbsolutePath())
                .file(fileResult.f.getName())
                .get().setType("application/pdf"));
    }

    @OptionsItem(android.R.id.home)
    void homeSelected() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the PDF before the activity is torn down.
        closeDocument();
        super.onDestroy();
    }

    /**
     * Close errors are ignored, and pdf is set to null, so a second call does nothing.
     */
    private void closeDocument() {
        if (pdf != null) {
            try {
                pdf.close();
            } catch (IOException ignored) {
            }
            pdf = null;
        }
    }

    /**
     * One row per page: position 0 to count minus 1 is also the page index, and the item and the
     * id are both the position.
     */
    private class PageAdapter extends BaseAdapter {
        private final int count;

        PageAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Integer getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a row that has scrolled out when the list offers one.
            ImageView page = convertView != null ? (ImageView) convertView : new ImageView(DocumentViewerActivity.this);
            // Lets the row's height follow the bitmap's aspect ratio.
            page.setAdjustViewBounds(true);
            try {
                // Renders the page each time its row is shown, with no cache between calls.
                Bitmap bitmap = renderer.renderImage(position);
                page.setImageBitmap(bitmap);
            } catch (IOException e) {
                // A page that fails to render shows blank, which also clears a reused row's old
                // bitmap.
                page.setImageBitmap(null);
            }
            return page;
        }
    }
}
