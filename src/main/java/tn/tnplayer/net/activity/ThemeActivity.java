package tn.tnplayer.net.activity;

import android.app.Activity;

/** The theme (home) activity: where the rest of the program's home screen goes. */
public class ThemeActivity extends Activity {
}
