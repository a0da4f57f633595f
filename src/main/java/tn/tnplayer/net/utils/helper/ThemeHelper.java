/*
 * Opens the theme screen and finishes the calling activity, so Back from the theme screen does not
 * return to the caller.
 */
package tn.tnplayer.net.utils.helper;

import android.app.Activity;
import android.content.Intent;

import tn.tnplayer.net.activity.ThemeActivity;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static void openThemeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ThemeActivity.class));
        activity.finish();
    }
}
