/*
 * Reads the login and the per-catalogue update switches from the "setting" preferences that
 * sign-in writes. It only reads, giving an empty string or true when a key is missing.
 */
package tn.tnplayer.net.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** The stored login and settings. */
public class SPHelper {

    private final SharedPreferences sp;

    public SPHelper(Context context) {
        sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * This stays empty until a sign-in stores the panel's API address.
     */
    public String getAPI() {
        return sp.getString("api", "");
    }

    public String getUserName() {
        return sp.getString("user_name", "");
    }

    public String getPassword() {
        return sp.getString("password", "");
    }

    /**
     * Reads any string key, such as the stage dates date_tv, date_movies and date_series that the
     * tests write; a missing key gives an empty string.
     */
    public String getCurrent(String key) {
        return sp.getString(key, "");
    }

    public boolean getIsUpdateLive() {
        // The default is true, so a catalogue is updated unless its switch has been stored as
        // false.
        return sp.getBoolean("is_update_live", true);
    }

    public boolean getIsUpdateMovies() {
        return sp.getBoolean("is_update_movies", true);
    }

    public boolean getIsUpdateSeries() {
        return sp.getBoolean("is_update_series", true);
    }
}
