/*
 * Runs the app under Robolectric, through RunningApp, which supplies main, to check the document
 * viewer and the My Files page end to end. The helpers chain together: tapDocument opens a list
 * page and taps a row, and view starts DocumentViewerActivity_ from the resulting intent and waits
 * for pages or an error dialog. Then select and print drive the viewer's toolbar menu.
 * AppHost.waitFor is used after each tap so the asserts read state only once the work behind it
 * has finished. Files saved by save stay saved for the rest of a test, which is why My Files is
 * checked empty before the two saves.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.DocumentViewerActivity;
import com.artifex.mupdfdemo.DocumentViewerActivity_;
import com.dalredor.roofing.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ViewerAndMyFilesTest extends RunningApp {
    /** Taps a row of a document list page and returns the viewer's intent. */
    private Intent tapDocument(int page, int row) throws Exception {
        DocumentListFragment fragment = (DocumentListFragment) AppHost.open(main, page);
        // Wait for the fragment's adapter, since a click before it exists would find no row.
        AppHost.waitFor(() -> fragment.adapter != null);
        StickyListHeadersListView list = fragment.documentList;
        // Clicks the wrapped ListView directly, with row passed as both position and id.
        list.getWrappedList().performItemClick(null, row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    private DocumentViewerActivity view(Intent intent) throws Exception {
        DocumentViewerActivity viewer = Robolectric.buildActivity(DocumentViewerActivity_.class, intent).setup().get();
        // Either outcome ends the wait: a page adapter when the document opened, or a dialog when
        // it could not be loaded, as in the no-server test.
        AppHost.waitFor(() -> ((ListView) viewer.findViewById(R.id.pages)).getAdapter() != null || AppHost.latestDialog() != null);
        return viewer;
    }

    private Menu menu(DocumentViewerActivity viewer) throws Exception {
        AppHost.waitFor(() -> true);
        return ((Toolbar) viewer.findViewById(R.id.actionBar)).getMenu();
    }

    /** Saves or removes the document and waits until the menu offers the other one. */
    private void select(DocumentViewerActivity viewer, int item, int next) throws Exception {
        viewer.onOptionsItemSelected(menu(viewer).findItem(item));
        // Save and remove are toggles, with the menu showing only one of saveFile and removeFile
        // at a time. Waiting for the other item to become visible is how the end of the save or
        // remove is detected.
        AppHost.waitFor(() -> menu(viewer).findItem(next).isVisible());
    }

    private Intent print(DocumentViewerActivity viewer) throws Exception {
        viewer.onOptionsItemSelected(menu(viewer).findItem(R.id.print));
        return shadowOf(viewer).getNextStartedActivity();
    }

    @Test
    public void viewerShowsPagesSavesRemovesAndPrints() throws Exception {
        DocumentViewerActivity viewer = view(tapDocument(R.array.product_data_sheets, 4));
        assertEquals(2, ((ListView) viewer.findViewById(R.id.pages)).getAdapter().getCount());
        assertTrue(menu(viewer).findItem(R.id.saveFile).isVisible());
        assertFalse(menu(viewer).findItem(R.id.removeFile).isVisible());
        // Before saving, print hands over the copy kept under cachedFiles.
        File cached = new File(print(viewer).getStringExtra("path"));
        assertTrue(cached.getPath().contains("/cachedFiles/") && cached.isFile());

        // Saving moves the file: the printed path is now under saved, and the cached copy no
        // longer exists.
        select(viewer, R.id.saveFile, R.id.removeFile);
        assertFalse(menu(viewer).findItem(R.id.saveFile).isVisible());
        Intent print = print(viewer);
        File saved = new File(print.getStringExtra("path"));
        assertTrue(saved.getPath().contains("/saved/") && saved.isFile() && !cached.exists());
        assertEquals(PrintDialogActivity_.class.getName(), print.getComponent().getClassName());
        assertEquals("Ridge Shingle PDS", print.getStringExtra("title"));
        assertEquals(saved.getName(), print.getStringExtra("file"));
        assertEquals("application/pdf", print.getType());

        // Removing moves it back to cachedFiles, and the viewer still shows both pages.
        select(viewer, R.id.removeFile, R.id.saveFile);
        assertFalse(saved.exists());
        assertTrue(cached.isFile());
        assertEquals(2, ((ListView) viewer.findViewById(R.id.pages)).getAdapter().getCount());
    }

    @Test
    public void noCopyAndNoServerShowsADialogThatClosesTheViewer() throws Exception {
        Intent intent = tapDocument(R.array.details, 1);
        // The tapped details row has no local copy, and pointing the proxy at a dead port makes
        // the download fail.
        AppHost.useProxyPort(AppHost.deadPort());
        DocumentViewerActivity viewer = view(intent);
        AlertDialog dialog = AppHost.latestDialog();
        assertEquals("Could not load the document. Check your connection", AppHost.message(dialog));
        // The positive button both dismisses the dialog and finishes the viewer, which the wait
        // then checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(viewer::isFinishing);
    }

    /**
     * Opens the document at that list page and row, then saves it, leaving the viewer open.
     */
    private void save(int page, int row) throws Exception {
        DocumentViewerActivity viewer = view(tapDocument(page, row));
        select(viewer, R.id.saveFile, R.id.removeFile);
    }

    @Test
    public void myFilesListsOpensDeletesAndEmailsSavedDocuments() throws Exception {
        // Nothing has been saved yet in this test, so the empty text shows and delete is hidden.
        MyFilesFragment empty = (MyFilesFragment) AppHost.open(main, R.array.my_files);
        AppHost.waitFor(() -> empty.noFilesText.getVisibility() == android.view.View.VISIBLE);
        assertFalse(empty.actionDelete.isVisible());

        save(R.array.safety_data_sheets, 1);
        save(R.array.product_data_sheets, 0);
        MyFilesFragment fragment = (MyFilesFragment) AppHost.open(main, R.array.my_files);
        ListView list = fragment.documentList;
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2);
        // The list is not in save order: Base Membrane PDS, saved second, comes first.
        assertEquals("Base Membrane PDS", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("Roof Coating SDS", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        AppHost.waitFor(() -> fragment.actionDelete.isVisible() && fragment.actionEmail.isVisible());

        list.performItemClick(null, 1, 1);
        // Row 1 is Roof Coating SDS; the started activity gets it as JSON under "document", whose
        // id is 201.
        assertEquals("201", new JSONObject(shadowOf(main).getNextStartedActivity().getStringExtra("document")).getString("id"));

        // Email from the toolbar: the mode shows its own Email item; one row checked after an earlier tap is singular
        fragment.onOptionsItemSelected(fragment.actionEmail);
        assertEquals("Select items to Email", fragment.actionMode.getTitle().toString());
        list.performItemClick(null, 0, 0);
        assertEquals("1 item selected", fragment.actionMode.getTitle().toString());
        Menu modeMenu = fragment.actionMode.getMenu();
        MenuItem email = null;
        // The mode's menu must hold exactly one visible item; assertNull fails on a second one.
        for (int i = 0; i < modeMenu.size(); i++)
            if (modeMenu.getItem(i).isVisible()) {
                assertNull(email);
                email = modeMenu.getItem(i);
            }
        assertEquals("Email", email.getTitle().toString());
        // With activity checks on, Robolectric finds no activity for the email chooser, so the
        // start fails and the app shows its no-client toast. With checks off, the chooser starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        modeMenu.performIdentifierAction(email.getItemId(), 0);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        modeMenu.performIdentifierAction(email.getItemId(), 0);
        // The started activity is a chooser; the email itself is the intent wrapped under
        // EXTRA_INTENT.
        Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Document", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the checked row 0 is in the body, and sending ends the action mode.
        assertEquals("Here is the document:\n\nhttp://documents.example/files/membrane-pds.pdf \n\n",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(fragment.actionMode);

        // Delete: a long press starts the mode; the checked file leaves My Files
        assertTrue(fragment.onItemLongClick(list, null, 1, 1));
        assertEquals("1 item selected", fragment.actionMode.getTitle().toString());
        fragment.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.action_delete));
        // Deletion finishes later, so wait until one row is left before checking which title
        // remains.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Base Membrane PDS", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }
}
