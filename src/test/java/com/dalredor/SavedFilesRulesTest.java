/*
 * Exercises SavedFilesManager's storage rules against the test server. Downloads land in a cache
 * folder and saving moves them to a saved folder. A newer server timestamp triggers a fresh
 * download, and removing a file moves it back to the cache. The cache is trimmed by size, and
 * legacy entries are migrated. State lives in files under the app's cache directory and in the
 * SharedPreferences files cachedFilesById and savedFilesById, keyed by document id, and the legacy
 * savedFiles, keyed by url.
 */
package com.dalredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedFilesRulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Brings the test server up before any manager downloads.
        AppHost.server();
        app = RuntimeEnvironment.getApplication();
    }

    private SavedFilesManager manager() {
        SavedFilesManager manager = new SavedFilesManager(app);
        // The manager needs an HTTP client to download, assigned directly here.
        manager.httpClient = new OkHttpClient();
        return manager;
    }

    /**
     * Every test document points at the same PDF; only id, title and modified differ, and modified
     * drives the re-download rule.
     */
    private static JSONObject doc(String id, String modified) throws Exception {
        return new JSONObject().put("id", id).put("title", "Doc " + id).put("modified", modified)
                .put("url", "http://documents.example/files/eave-detail.pdf");
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void savedCopyComesFirstAndIsDownloadedAgainOnlyWhenTheServerHasANewerOne() throws Exception {
        SavedFilesManager manager = manager();
        SavedFilesManager.FileResult first = manager.getFile(doc("1", "2026-01-01 00:00:00"));
        // The first fetch downloads into cachedFiles, and a second fetch with the same timestamp
        // returns the same File.
        assertTrue(first.f.getPath().contains("/cachedFiles/") && first.f.isFile());
        assertEquals(first.f, manager.getFile(doc("1", "2026-01-01 00:00:00")).f);

        // Saving moves the file out of the cache: the cache entry for id 1 is dropped, and the
        // saved entry is found by id alone, even with an empty timestamp.
        File saved = manager.saveFile(first.data);
        assertTrue(saved.isFile() && !first.f.exists() && manager.isFileSaved(doc("1", "")));
        assertNull(prefs("cachedFilesById").getString("1", null));
        assertEquals(saved, manager.getFile(doc("1", "2026-01-01 00:00:00")).f);

        // A far-future modified time is newer than the saved copy, so a new copy is downloaded
        // into saved, the old saved file is deleted, and the entry records the new name.
        SavedFilesManager.FileResult newer = manager.getFile(doc("1", "2999-01-01 00:00:00"));
        assertNotEquals(saved, newer.f);
        assertTrue(newer.f.getPath().contains("/saved/") && newer.f.isFile() && !saved.exists());
        assertEquals(newer.f.getName(), new JSONObject(prefs("savedFilesById").getString("1", null)).getString("savedName"));

        // An entry saved with no timestamp is out of date, so it is downloaded again
        manager.saveFile(doc("3", "2026-01-01 00:00:00"));
        SavedFilesManager.FileResult unstamped = manager.getFile(doc("3", "2026-01-01 00:00:00"));
        assertTrue(unstamped.f.getPath().contains("/saved/") && unstamped.f.isFile());
    }

    @Test
    public void removingMovesTheFileToTheCache() throws Exception {
        SavedFilesManager manager = manager();
        File saved = manager.saveFile(manager.getFile(doc("2", "2026-01-01 00:00:00")).data);
        // Removal takes the file out of saved and files it under cachedFiles with the same name,
        // where the next timestamped getFile finds it.
        manager.removeSavedFile(doc("2", ""));
        assertFalse(manager.isFileSaved(doc("2", "")) || saved.exists());
        File cached = manager.getFile(doc("2", "2026-01-01 00:00:00")).f;
        assertEquals(saved.getName(), cached.getName());
        assertTrue(cached.getPath().contains("/cachedFiles/") && cached.isFile());
    }

    /**
     * Writes a sized file straight into cachedFiles and sets its modification time. It also
     * registers a cache entry whose savedName equals the id, with no download involved.
     */
    private File cachedFile(String id, int mebibytes, long lastModified) throws Exception {
        File file = new File(app.getCacheDir(), "cachedFiles/" + id);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // The 1024L factors keep the product a long; 2 mebibytes gives 2097152 bytes.
            out.setLength(mebibytes * 1024L * 1024L);
        }
        // The modification times order the files for trimming: a is oldest and c newest.
        file.setLastModified(lastModified);
        prefs("cachedFilesById").edit().putString(id, new JSONObject().put("id", id).put("savedName", id).toString()).commit();
        return file;
    }

    @Test
    public void cacheIsTrimmedToFiveMebibytesOldestFirstAndLosesEntriesWithoutFiles() throws Exception {
        SavedFilesManager manager = manager();
        File oldest = cachedFile("a", 2, 1000000000000L);
        File middle = cachedFile("b", 2, 1100000000000L);
        File newest = cachedFile("c", 2, 1200000000000L);
        prefs("cachedFilesById").edit().putString("gone", new JSONObject().put("id", "gone").put("savedName", "gone").toString()).commit();
        // Three 2 MiB files total 6 MiB, over the 5 MiB limit; deleting the oldest leaves 4 MiB,
        // so only a goes. The gone entry has no file and is dropped as well.
        manager.manageCache();
        assertFalse(oldest.exists());
        assertTrue(middle.exists() && newest.exists());
        assertFalse(prefs("cachedFilesById").contains("a") || prefs("cachedFilesById").contains("gone"));
        assertTrue(prefs("cachedFilesById").contains("b") && prefs("cachedFilesById").contains("c"));
    }

    @Test
    public void oldSavedEntriesAreMigratedOnFirstStart() throws Exception {
        // The legacy store is keyed by the document url rather than its id.
        prefs("savedFiles").edit().putString("http://documents.example/files/eave-detail.pdf",
                new JSONObject().put("id", "7").put("title", "Old").put("url", "http://documents.example/files/eave-detail.pdf").toString()).commit();
        // A legacy cached/ folder with a file in it, which must be removed as a whole.
        File oldCache = new File(app.getCacheDir(), "cached/");
        oldCache.mkdirs();
        new File(oldCache, "x").createNewFile();

        // Migration runs when the manager is built: the legacy store is emptied and the old folder
        // deleted before any method is called.
        SavedFilesManager manager = manager();
        assertTrue(prefs("savedFiles").getAll().isEmpty());
        assertFalse(oldCache.exists());
        JSONObject migrated = new JSONObject(prefs("savedFilesById").getString("7", null));
        // The saved name equals the url's last segment here, and the saved time is the epoch,
        // checked to the minute.
        assertEquals("eave-detail.pdf", migrated.getString("savedName"));
        assertEquals("1970-01-01 00:00", migrated.getString("saved").substring(0, 16));
        // getSavedFiles accepts null and lists the migrated entry with its original title.
        assertEquals("Old", manager.getSavedFiles(null).iterator().next().getString("title"));
    }
}
