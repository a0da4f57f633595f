/*
 * Runs a one-pass sync of live TV, movies and series lists from the account's API, showing
 * progress and then opening the theme screen. onCreate binds the views and calls startSync, which
 * checks connectivity and then walks a fixed chain: syncLiveTv, syncMovies, syncSeries, syncDone.
 * A stage either skips straight to the next one or posts a request on a background task, and that
 * task's onPostExecute calls the next stage, so stages run strictly one after another. A response
 * is stored through JSHelper only when its item count is nonzero and differs from the stored
 * count. updateProgress and updateStageState redraw the status text and step indicators at each
 * stage.
 */
package tn.tnplayer.net.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.JsonReader;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.nemosofts.AppCompatActivity;
import androidx.nemosofts.material.Toasty;
import androidx.nemosofts.utils.NetworkUtils;

import java.io.IOException;
import java.io.StringReader;

import tn.tnplayer.net.R;
import tn.tnplayer.net.callback.Callback;
import tn.tnplayer.net.utils.ApplicationUtil;
import tn.tnplayer.net.utils.AsyncTaskExecutor;
import tn.tnplayer.net.utils.helper.JSHelper;
import tn.tnplayer.net.utils.helper.SPHelper;
import tn.tnplayer.net.utils.helper.ThemeHelper;

public class DataSyncActivity extends AppCompatActivity {

    /**
     * Stage values are ordered so that updateStageState can light every step up to the current one
     * using >= comparisons; any new stage must keep this ascending order.
     */
    private static final int STAGE_IDLE   = 0;
    private static final int STAGE_LIVE   = 1;
    private static final int STAGE_MOVIES = 2;
    private static final int STAGE_SERIES = 3;

    private JSHelper     jsHelper;
    private SPHelper     spHelper;
    private TextView     tvPercent;
    private TextView     tvStatus;
    private ProgressBar  pbSync;
    private View         lineLive, lineMovies, lineSeries;
    private View         stepLive, stepMovies, stepSeries;

    @Override
    public int setContentViewID() {
        return R.layout.activity_data_sync;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the screen starts in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // With edge-to-edge enabled, the root view is padded by the system bar insets so its
        // content is not drawn under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        jsHelper = new JSHelper(this);
        spHelper = new SPHelper(this);

        tvPercent = findViewById(R.id.tv_sync_percent);
        tvStatus  = findViewById(R.id.tv_sync_status);
        pbSync    = findViewById(R.id.pb_sync);

        lineLive   = findViewById(R.id.view_line_live);
        lineMovies = findViewById(R.id.view_line_movies);
        lineSeries = findViewById(R.id.view_line_series);
        stepLive   = findViewById(R.id.view_step_live);
        stepMovies = findViewById(R.id.view_step_movies);
        stepSeries = findViewById(R.id.view_step_series);

        // Sync starts as soon as the screen is created; nothing else in this class starts it.
        startSync();
    }

    // ── Entry point ────────────────────────────────────────────────────────────

    private void startSync() {
        // Without a connection no stage runs, and the user is sent on to the theme screen instead.
        if (!NetworkUtils.isConnected(this)) {
            Toasty.makeText(this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT);
            ThemeHelper.openThemeActivity(this);
            return;
        }
        // Called before any stage runs, so it happens even if every stage is later skipped.
        jsHelper.setUpdateDate();
        // The bar stays indeterminate throughout; only the text percentage advances, through 5,
        // 45, 70, 90 and 100.
        pbSync.setIndeterminate(true);
        updateProgress(getString(R.string.sync_preparing), 5, STAGE_IDLE);
        syncLiveTv();
    }

    // ── Live TV ────────────────────────────────────────────────────────────────

    private void syncLiveTv() {
        updateProgress(getString(R.string.sync_live), 45, STAGE_LIVE);

        // An empty stored live TV date, or a disabled live update flag below, moves on to movies
        // without any network call.
        String dateTV = spHelper.getCurrent("date_tv");
        if (dateTV.isEmpty()) {
            syncMovies();
            return;
        }

        if (!spHelper.getIsUpdateLive()) {
            syncMovies();
            return;
        }

        new AsyncTaskExecutor<String, String, String>() {

            @Override
            protected void onPreExecute() { super.onPreExecute(); }

            @Override
            protected String doInBackground(String strings) {
                try {
                    // The request is built from the stored API address, the credentials and the
                    // action name; any exception becomes an empty string, which onPostExecute
                    // treats as nothing to save.
                    return ApplicationUtil.responsePost(
                            spHelper.getAPI(),
                            ApplicationUtil.getAPIRequest(
                                    "get_live_streams",
                                    spHelper.getUserName(),
                                    spHelper.getPassword()
                            )
                    );
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String json) {
                try {
                    // This return still runs the finally block, so the chain advances to movies
                    // even while the activity is finishing.
                    if (isFinishing()) return;
                    if (json != null && !json.isEmpty()) {
                        int totalSize = countArrayItems(json);
                        // Data is written only when the count changed: with 120 stored and 120
                        // returned, nothing is written. A count of 0, from an empty array or an
                        // unparsable body, is also skipped.
                        if (totalSize != 0 && totalSize != jsHelper.getLiveSize()) {
                            jsHelper.setLiveSize(totalSize);
                            jsHelper.addToLiveData(json);
                            Callback.setSuccessLive("1");
                        }
                    }
                } finally {
                    // Placed in finally so that the next stage starts whether the response was
                    // saved, unchanged or failed to parse.
                    syncMovies();
                    shutDown();
                }
            }
        }.execute();
    }

    // ── Movies ─────────────────────────────────────────────────────────────────

    private void syncMovies() {
        updateProgress(getString(R.string.sync_movies), 70, STAGE_MOVIES);

        // Same skip rule as live TV, using the movie date and flag; skipping leads to series.
        String dateMovies = spHelper.getCurrent("date_movies");
        if (dateMovies.isEmpty()) {
            syncSeries();
            return;
        }

        if (!spHelper.getIsUpdateMovies()) {
            syncSeries();
            return;
        }

        new AsyncTaskExecutor<String, String, String>() {

            @Override
            protected void onPreExecute() { super.onPreExecute(); }

            @Override
            protected String doInBackground(String strings) {
                try {
                    return ApplicationUtil.responsePost(
                            spHelper.getAPI(),
                            ApplicationUtil.getAPIRequest(
                                    "get_vod_streams",
                                    spHelper.getUserName(),
                                    spHelper.getPassword()
                            )
                    );
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String json) {
                try {
                    if (isFinishing()) return;
                    if (json != null && !json.isEmpty()) {
                        // Same count-change rule as live TV, checked against the stored movie
                        // count.
                        int totalSize = countArrayItems(json);
                        if (totalSize != 0 && totalSize != jsHelper.getMoviesSize()) {
                            jsHelper.setMovieSize(totalSize);
                            jsHelper.addToMovieData(json);
                            Callback.setSuccessMovie("1");
                        }
                    }
                } finally {
                    // Series always follows, whatever happened to the movie response.
                    syncSeries();
                    shutDown();
                }
            }
        }.execute();
    }

    // ── Series ─────────────────────────────────────────────────────────────────

    private void syncSeries() {
        updateProgress(getString(R.string.sync_series), 90, STAGE_SERIES);

        // Series is the last stage, so either skip leads directly to syncDone.
        String dateSeries = spHelper.getCurrent("date_series");
        if (dateSeries.isEmpty()) {
            syncDone();
            return;
        }

        if (!spHelper.getIsUpdateSeries()) {
            syncDone();
            return;
        }

        new AsyncTaskExecutor<String, String, String>() {

            @Override
            protected void onPreExecute() { super.onPreExecute(); }

            @Override
            protected String doInBackground(String strings) {
                try {
                    return ApplicationUtil.responsePost(
                            spHelper.getAPI(),
                            ApplicationUtil.getAPIRequest(
                                    "get_series",
                                    spHelper.getUserName(),
                                    spHelper.getPassword()
                            )
                    );
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String json) {
                try {
                    if (isFinishing()) return;
                    if (json != null && !json.isEmpty()) {
                        // Same count-change rule, checked against the stored series count.
                        int totalSize = countArrayItems(json);
                        if (totalSize != 0 && totalSize != jsHelper.getSeriesSize()) {
                            jsHelper.setSeriesSize(totalSize);
                            jsHelper.addToSeriesData(json);
                            Callback.setSuccessSeries("1");
                        }
                    }
                } finally {
                    // Ends the chain whatever the series response was.
                    syncDone();
                    shutDown();
                }
            }
        }.execute();
    }

    // ── Done ───────────────────────────────────────────────────────────────────

    private void syncDone() {
        // Keeps the toast and the launch of the theme screen from happening once the activity is
        // closing.
        if (isFinishing()) return;
        // Passing STAGE_SERIES keeps all three steps shown as active at 100%.
        updateProgress(getString(R.string.sync_done), 100, STAGE_SERIES);
        Toast.makeText(this, getString(R.string.sync_done), Toast.LENGTH_SHORT).show();
        ThemeHelper.openThemeActivity(this);
    }

    // ── UI helpers ─────────────────────────────────────────────────────────────

    private void updateProgress(String status, int percent, int stage) {
        tvStatus.setText(status);
        // The percent is shown as plain text, for example "45%".
        tvPercent.setText(percent + "%");
        updateStageState(stage);
    }

    /**
     * For STAGE_MOVIES (2), the live and movies lines and steps become active and series stays
     * inactive; STAGE_IDLE (0) leaves all six views inactive.
     */
    private void updateStageState(int stage) {
        lineLive.setBackgroundResource(
                stage >= STAGE_LIVE ? R.drawable.bg_sync_line_active : R.drawable.bg_sync_line_inactive);
        lineMovies.setBackgroundResource(
                stage >= STAGE_MOVIES ? R.drawable.bg_sync_line_active : R.drawable.bg_sync_line_inactive);
        lineSeries.setBackgroundResource(
                stage >= STAGE_SERIES ? R.drawable.bg_sync_line_active : R.drawable.bg_sync_line_inactive);

        stepLive.setBackgroundResource(
                stage >= STAGE_LIVE ? R.drawable.bg_sync_step_active : R.drawable.bg_sync_step_inactive);
        stepMovies.setBackgroundResource(
                stage >= STAGE_MOVIES ? R.drawable.bg_sync_step_active : R.drawable.bg_sync_step_inactive);
        stepSeries.setBackgroundResource(
                stage >= STAGE_SERIES ? R.drawable.bg_sync_step_active : R.drawable.bg_sync_step_inactive);
    }

    /**
     * Counts the top-level elements of a JSON array without building objects, so
     * "[{..},{..},{..}]" gives 3. A body that is not an array, such as an object, or that is
     * malformed makes the reader throw, and the method returns 0, which callers treat as nothing
     * to save.
     */
    private int countArrayItems(String json) {
        if (json == null || json.isEmpty()) return 0;
        try (JsonReader reader = new JsonReader(new StringReader(json))) {
            int count = 0;
            reader.beginArray();
            while (reader.hasNext()) {
                // skipValue consumes a whole element, nested objects included, so only top-level
                // items are counted.
                reader.skipValue();
                count++;
            }
            reader.endArray();
            return count;
        } catch (IOException | IllegalStateException ignored) {
            return 0;
        }
    }
}
