/*
 * Stand-in for androidx.appcompat's AppCompatActivity (the AAR is not served here): a plain
 * Activity. findViewById carries no nullability mark, as in the real class, so Kotlin callers use
 * its result directly.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

public class AppCompatActivity extends Activity {

    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }
}
