// Stand-in for the androidx.nemosofts library's activity base, which no registry here serves: only
// what this app calls. It extends ComponentActivity, since EdgeToEdge.enable takes one.
package androidx.nemosofts;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

public abstract class AppCompatActivity extends ComponentActivity {

    public abstract int setContentViewID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentViewID());
    }
}
