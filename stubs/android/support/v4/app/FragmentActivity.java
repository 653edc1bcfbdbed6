// Stand-in for the Android support library's FragmentActivity: a plain platform Activity. Not the real library.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
