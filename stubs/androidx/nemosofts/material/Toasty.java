// Stand-in for the androidx.nemosofts library's styled toast, which no registry here serves: it
// shows the text as a plain toast.
package androidx.nemosofts.material;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    public static void makeText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
