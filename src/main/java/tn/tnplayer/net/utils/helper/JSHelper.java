/*
 * Keeps each catalogue's raw JSON in its own file under the app's private files folder. The entry
 * counts and the last-update time go in the "json" preferences. A sync writes the JSON through the
 * addTo…Data methods and records the counts through the size setters, which the tests compare
 * against the sample catalogues.
 */
package tn.tnplayer.net.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The stored catalogues: each one's JSON in its own file, their sizes and the update date. */
public class JSHelper {

    private final Context context;
    private final SharedPreferences sp;

    public JSHelper(Context context) {
        this.context = context;
        // The sizes and the update date live in the "json" preferences file, separate from
        // SPHelper's "setting" file.
        sp = context.getSharedPreferences("json", Context.MODE_PRIVATE);
    }

    public void setUpdateDate() {
        // The date is stored as epoch milliseconds. apply writes asynchronously, so a read in the
        // same process sees the value at once, but the disk copy may lag behind.
        sp.edit().putLong("update_date", System.currentTimeMillis()).apply();
    }

    public int getLiveSize() {
        // The default is 0, so a stored count of 0 and a count that was never set read the same.
        return sp.getInt("live_size", 0);
    }

    public void setLiveSize(int size) {
        sp.edit().putInt("live_size", size).apply();
    }

    public int getMoviesSize() {
        return sp.getInt("movie_size", 0);
    }

    /**
     * This writes the same "movie_size" key that getMoviesSize reads, even though the two method
     * names differ.
     */
    public void setMovieSize(int size) {
        sp.edit().putInt("movie_size", size).apply();
    }

    public int getSeriesSize() {
        return sp.getInt("series_size", 0);
    }

    public void setSeriesSize(int size) {
        sp.edit().putInt("series_size", size).apply();
    }

    public void addToLiveData(String json) {
        // Each call replaces the whole file rather than appending to it.
        write("live.json", json);
    }

    public void addToMovieData(String json) {
        write("movies.json", json);
    }

    public void addToSeriesData(String json) {
        write("series.json", json);
    }

    private void write(String name, String json) {
        // FileOutputStream truncates an existing file, and try-with-resources closes it even if
        // the write fails.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, so the caller gets no exception.
            Log.e("JSHelper", "Could not store " + name, e);
        }
    }
}
