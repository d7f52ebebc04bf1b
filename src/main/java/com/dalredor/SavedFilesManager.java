/*
 * Keeps downloaded documents in two tiers on disk: a permanent saved directory and a size-limited
 * cache. Each tier is indexed by a SharedPreferences store that maps a document id to its JSON
 * record. The constructor first migrates records from an older store. getFile then serves a
 * document from whichever tier holds its record, downloading it with the injected HTTP client when
 * the stored copy is not newer than the record's modified time. saveFile and removeSavedFile move
 * a record and its file between the tiers, and manageCache trims the cache by age before cache
 * lookups.
 */
package com.dalredor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Duration;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.DateTimeParseException;

public class SavedFilesManager {
    private static final String TAG = "SavedFileManager";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String MODIFIED = "modified";
    public static final String LAST_UPDATED = "lastUpdated";
    public static final String SAVED = "saved";
    public static final String TITLE = "title";
    public static final String SAVED_NAME = "savedName";
    /**
     * Formats and parses timestamps as an ISO local date, one space, then an ISO local time; text
     * in any other layout fails to parse and takes the fallbacks in getFile.
     */
    private static final DateTimeFormatter dateFormat = new DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE).appendLiteral(' ')
            .append(DateTimeFormatter.ISO_LOCAL_TIME).toFormatter();

    private final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences cachePreferences;
    private final File savedDirectory;
    private final File cachedDirectory;

    /**
     * Set by field injection after the constructor returns, so it is null during construction and
     * is only used by downloads.
     */
    @Inject
    OkHttpClient httpClient;

    @Inject
    public SavedFilesManager(Application application) {
        context = application;

        preferences = context.getSharedPreferences("savedFilesById", Context.MODE_PRIVATE);
        cachePreferences = context.getSharedPreferences("cachedFilesById", Context.MODE_PRIVATE);

        // Runs before the directory fields are assigned; the migration only touches preferences
        // and the old cache folder.
        migrateOldSavedFiles();

        savedDirectory = new File(context.getFilesDir(), "saved/");
        cachedDirectory = new File(context.getCacheDir(), "cachedFiles/");

        savedDirectory.mkdirs();
        cachedDirectory.mkdirs();
    }

    /**
     * Deletes the files of an older flat cache folder and then the folder itself; the folder must
     * be empty for its own delete to succeed.
     */
    private void removeOldCachedFiles() {
        File oldCachedDirectory = new File(context.getCacheDir(), "cached/");
        if (oldCachedDirectory.exists()) {
            for (File f: oldCachedDirectory.listFiles()) {
                f.delete();
            }
            oldCachedDirectory.delete();
        }
    }

    private void migrateOldSavedFiles() {
        removeOldCachedFiles();

        SharedPreferences oldPreferences = context.getSharedPreferences("savedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor newEditor = preferences.edit();
        SharedPreferences.Editor oldEditor = oldPreferences.edit();
        // Migrated records get modified set to now and saved set to the epoch, so the first
        // getFile finds saved is not after modified and downloads a fresh copy.
        String modifiedDate = LocalDateTime.now(ZoneId.of("Z")).format(dateFormat);
        String savedDate = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC).format(dateFormat);

        for (Object o : oldPreferences.getAll().values()) {
            try {
                JSONObject item = new JSONObject(o.toString());
                String url = item.getString("url");

                oldEditor.remove(url);
                item.put(MODIFIED, modifiedDate);
                item.put(LAST_UPDATED, savedDate);
                item.put(SAVED, savedDate);
                // The stored file name is the last segment of the URL path; for example, a path of
                // /docs/a.pdf gives a.pdf.
                item.put(SAVED_NAME, new File(new URL(url).getPath()).getName());

                // A record that fails to parse is logged and stays in the old store, because its
                // removal is only queued after a successful parse.
                newEditor.putString(item.getString(ID), item.toString());
            } catch (JSONException e) {
                Log.wtf(TAG, "Could not parse Json object: " + o);
            } catch (MalformedURLException e) {
                Log.wtf(TAG, "Could not parse URL from object: " + o);
            }
        }

        // Old entries are removed only if the new ones were written, so a failed commit leaves
        // every record in the old store to migrate on the next start.
        if (newEditor.commit()) {
            oldEditor.commit();
        }
    }

    public boolean isFileSaved(JSONObject object) {
        String id = object.optString(ID);

        return id != null && preferences.contains(id);
    }

    private JSONObject getSavedFile(String id) {
        String text = preferences.getString(id, null);

        return parseSavedFileInfo(text);
    }

    private JSONObject getCachedFile(String id) {
        String text = cachePreferences.getString(id, null);

        return parseSavedFileInfo(text);
    }

    private JSONObject parseSavedFileInfo(String text) {
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Demotes a saved document: its record leaves the saved store and, if its file exists, the
     * record goes to the cache store and the file moves into the cache directory, replacing any
     * cached file of the same name.
     */
    public void removeSavedFile(JSONObject object) {
        String id = object.optString(ID);
        JSONObject item = getSavedFile(id);

        if (item != null) {
            preferences.edit().remove(id).apply();
            String fileName = item.optString(SAVED_NAME);
            File savedFile = new File(savedDirectory, fileName);
            File cachedFile = new File(cachedDirectory, fileName);

            manageCache();

            if (savedFile.exists()) {
                cachePreferences.edit().putString(id, item.toString()).apply();
                cachedFile.delete();
                savedFile.renameTo(cachedFile);
            }
        }
    }

    /**
     * Promotes a document to saved: the given record replaces any stored one and its cache entry
     * is dropped. A readable cached file with the record's saved name is moved over the saved
     * path. The path is returned even when no file was there, so the caller may find it missing.
     */
    public File saveFile(JSONObject object) {
        File file = null;
        String id = object.optString(ID);

        if (id != null) {
            SharedPreferences.Editor savedEditor = preferences.edit();
            SharedPreferences.Editor cachedEditor = cachePreferences.edit();

            savedEditor.putString(id, object.toString());
            cachedEditor.remove(id);

            String fileName = object.optString(SAVED_NAME);
            file = new File(savedDirectory, fileName);
            File cachedFile = new File(cachedDirectory, fileName);

            if (cachedFile.exists() && cachedFile.isFile() && cachedFile.canRead()) {
                file.delete();
                cachedFile.renameTo(file);
            }

            savedEditor.apply();
            cachedEditor.apply();
        }

        return file;
    }

    /**
     * Lists every saved record ordered by title, falling back to name; records whose keys compare
     * equal keep only the first one read. When index maps an id to newer JSON, the record takes
     * that modified time and a last-updated time of now. An exception ends the loop and returns
     * the records read so far.
     */
    @SuppressWarnings({ "ResultOfMethodCallIgnored", "unchecked" })
    public Set<JSONObject> getSavedFiles(Map<String, String> index) {
        Set<JSONObject> result = new TreeSet<JSONObject>(new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                return lhs.optString(TITLE, lhs.optString(NAME)).compareTo(rhs.optString(TITLE, rhs.optString(NAME)));
            }
        });

        try {
            LocalDateTime now = LocalDateTime.now();

            for (Object o : preferences.getAll().values()) {
                JSONObject savedItem = new JSONObject(o.toString());
                String id = savedItem.optString(ID);

                if (index != null) {
                    JSONObject latestInfo = parseSavedFileInfo(index.get(id));

                    if (latestInfo != null) {
                        savedItem.put(MODIFIED, latestInfo.optString(MODIFIED));
                        savedItem.put(LAST_UPDATED, now.format(dateFormat));
                    }
                }

                // Written back even when unchanged, so each call rewrites every saved record.
                preferences.edit().putString(id, savedItem.toString()).apply();

                result.add(savedItem);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Keeps the cache directory at or under 5 MB (5,242,880 bytes) by deleting the least recently
     * modified files first, then drops cache records whose file is gone. For example, three 2 MB
     * files total 6 MB; the oldest is deleted, leaving 4 MB, and the loop stops. The public
     * getFile stamps each returned file with the current time, so recently served files are the
     * last to go.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    void manageCache() {
        final int MAX_BYTES = 5 * 1024 * 1024;
        Set<File> cacheFiles = new TreeSet<File>(new Comparator<File>() {
            int compare(long lhs, long rhs) {
                return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
            }

            @Override
            public int compare(File lhs, File rhs) {
                // Files with the same time are told apart by name, so none drops out of the set.
                int result = compare(lhs.lastModified(), rhs.lastModified());
                return result != 0 ? result : lhs.compareTo(rhs);
            }
        });
        File[] files = cachedDirectory.listFiles();
        long totalSize = 0;

        for (File f: files) {
            totalSize += f.length();
            cacheFiles.add(f);
        }

        for (File f: cacheFiles) {
            if (totalSize <= MAX_BYTES) {
                break;
            }

            totalSize -= f.length();
            f.delete();
        }

        // Records whose file was evicted above, or never existed, are removed, so a later lookup
        // finds no cached record and downloads again.
        for (String id: cachePreferences.getAll().keySet()) {
            JSONObject item = getCachedFile(id);
            File f = new File(cachedDirectory, item.optString(SAVED_NAME));

            if (f.exists() && f.isFile() && f.canRead()) {
                continue;
            }

            cachePreferences.edit().remove(item.optString(ID)).apply();
        }
    }

    /**
     * Result of a lookup: the local file (null when there is none), the record describing it, and
     * the whole days since its last-updated time.
     */
    public class FileResult {
        public File f;
        public JSONObject data;
        public long ageInDays = 0;
    }

    /**
     * Returns the stored copy described by oldInfo when its saved time is after newInfo's modified
     * time. Otherwise it downloads newInfo's url into a random file name in directory and records
     * it in prefs. If the download throws or the status is not 200, the old copy and record are
     * returned unchanged, or an empty result when there was none.
     */
    private FileResult getFile(JSONObject newInfo, JSONObject oldInfo, SharedPreferences prefs, File directory)
            throws ParseException {
        FileResult result = new FileResult();
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime modifiedDate, updatedDate;

        try {
            modifiedDate = LocalDateTime.parse(newInfo.optString(MODIFIED), dateFormat);
        } catch (DateTimeParseException e) {
            // An unreadable modified time becomes the epoch, so any stored copy with a readable
            // later saved time counts as current.
            modifiedDate = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC);
        }

        try {
            updatedDate = LocalDateTime.parse(newInfo.optString(LAST_UPDATED), dateFormat);
        } catch (DateTimeParseException e) {
            // With no readable last-updated time, now is used and also written into newInfo, which
            // gives an age of zero days.
            updatedDate = now;

            try {
                newInfo.put(LAST_UPDATED, now.format(dateFormat));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        File oldFile = null;
        result.data = oldInfo;

        if (oldInfo != null) {
            LocalDateTime savedDate;
            try {
                savedDate = LocalDateTime.parse(oldInfo.optString(SAVED), dateFormat);
            } catch (DateTimeParseException e) {
                // A copy with no saved time, as saveFile can record it, is downloaded again.
                savedDate = LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC);
            }
            oldFile = new File(directory, oldInfo.optString(SAVED_NAME));

            result.f = oldFile;
            // Truncated to whole days: 36 hours since the last update gives 1.
            result.ageInDays = Duration.between(updatedDate, now).toDays();

            if (savedDate.isAfter(modifiedDate)) {
                return result;
            }
        }

        // A random name keeps the download from overwriting the old copy, which is still returned
        // if this step fails.
        File newFile = new File(directory, UUID.randomUUID().toString());

        try {
            // Stamped in UTC before the request starts.
            String savedDate = LocalDateTime.now(ZoneId.of("Z")).format(dateFormat);
            Request request = new Request.Builder().get().url(newInfo.optString("url")).build();
            Response response = httpClient.newCall(request).execute();

            if (response.code() == 200) {
                InputStream content = response.body().byteStream();
                OutputStream output = new FileOutputStream(newFile);
                byte[] temp = new byte[2048];
                int read;

                try {
                    while ((read = content.read(temp)) != -1) {
                        output.write(temp, 0, read);
                    }
                } finally {
                    output.close();
                    content.close();
                }

                newInfo.put(SAVED, savedDate);
                newInfo.put(SAVED_NAME, newFile.getName());

                result.ageInDays = 0;
                result.f = newFile;
                result.data = newInfo;

                // Stored under newInfo's id in whichever store the caller passed, so a cached
                // document stays in the cache tier.
                prefs.edit().putString(newInfo.optString(ID), newInfo.toString()).apply();

                // The old copy is only dropped once the new one has been downloaded
                if (oldFile != null) {
                    oldFile.delete();
                }

                return result;
            }

            response.body().close();
        } catch (Exception e) {
            // Removes any partial download; result still holds the old copy's fields set above.
            newFile.delete();
        }

        return result;
    }

    /**
     * Looks in the saved store first; only when the id is not saved is the cache trimmed and
     * searched, so manageCache only ever deletes from the cache directory. The returned file's
     * modified time is then set to now, which marks it as most recently used for eviction.
     */
    public FileResult getFile(JSONObject object) {
        FileResult result;

        try {
            String id = object.optString(ID);
            JSONObject savedInfo = getSavedFile(id);

            if (savedInfo != null) {
                result = getFile(object, savedInfo, preferences, savedDirectory);
            } else {
                manageCache();

                JSONObject cachedInfo = getCachedFile(id);

                result = getFile(object, cachedInfo, cachePreferences, cachedDirectory);
            }

            if (result.f != null) {
                result.f.setLastModified(System.currentTimeMillis());
            }
        } catch (ParseException e) {
            // Empty result: null file, null data, age 0.
            result = new FileResult();
        }

        return result;
    }
}
