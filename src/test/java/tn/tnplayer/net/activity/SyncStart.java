/*
 * Runs the same sign-in, launch and wait steps as DataSyncActivityTest through its package-level
 * helpers. Instead of asserting, it prints what the sync ends with: the final status and
 * percentage, the toast count and latest toast, the opened activity and the stored sizes. Nothing
 * here can fail except an exception thrown during launch or while reading the views.
 */
package tn.tnplayer.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;
import tn.tnplayer.net.R;
import tn.tnplayer.net.utils.helper.JSHelper;

/**
 * The app's start in its host, not a test: `mvn test -Dtest=SyncStart` serves the sample catalogue
 * from the panel stand-in, signs in as demo, launches the launcher activity under Robolectric and
 * prints what the sync ends with.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port. The same relative sample folder is served, so the working
        // directory must contain stubs/panel/sample.
        HttpServer panel = PanelServer.start(0, "demo", "demo123", DataSyncActivityTest.SAMPLE);
        try {
            DataSyncActivityTest.signIn(context, panel, "demo123");
            Activity activity = DataSyncActivityTest.launch(context);
            // This is null if nothing was opened within opened's wait of about 10 seconds, which
            // the print below handles.
            Intent opened = DataSyncActivityTest.opened(activity);
            System.out.println("status:  " + ((TextView) activity.findViewById(R.id.tv_sync_status)).getText()
                    + " (" + ((TextView) activity.findViewById(R.id.tv_sync_percent)).getText() + ")");
            // shownToastCount counts every toast shown during this run, not just the latest one.
            System.out.println("toasts:  " + ShadowToast.shownToastCount() + ", the last: "
                    + ShadowToast.getTextOfLatestToast());
            System.out.println("opened:  " + (opened == null ? "nothing" : opened.getComponent().getClassName()));
            // The sizes read 0 for any catalogue that was not stored.
            JSHelper js = new JSHelper(context);
            System.out.println("stored:  live " + js.getLiveSize() + ", movies " + js.getMoviesSize()
                    + ", series " + js.getSeriesSize());
        } finally {
            // This runs even if launching or waiting throws, so the server is always stopped and
            // its port freed.
            panel.stop(0);
        }
    }
}
