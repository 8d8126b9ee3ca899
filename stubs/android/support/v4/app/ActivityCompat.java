// Stand-in for the Android support library (not served on Maven Central): hands on to the
// framework's own call.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, which answers itself below Android 6.0, this stub has no
        // API-level check.
        activity.requestPermissions(permissions, requestCode);
    }
}
