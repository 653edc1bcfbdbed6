// Stand-in for the Android support library's ActivityCompat: hands on to the platform API. Not the real library.
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
