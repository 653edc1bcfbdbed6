/*
 * Looks up Android resources by name and type within the application's own package. A one-time
 * initialize stores the application context, package name, resources and a layout inflater in
 * static fields. Each named getter resolves its id through getResourceId and returns a fallback
 * instead of throwing when the id is 0, which happens when the name is unknown or initialize has
 * not run. Most methods hold one shared lock, and the current activity is stored separately by
 * package code.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resource Utility
 */
public final class ResourceUtil {
	private final static String TAG = "ResourceUtil";

	/**
	 * Serves only as the monitor for the synchronized blocks in this class.
	 */
	private static final Object lock = new Object[0];
	
	private static Activity sActivity;
	
	private static Context sAppContext;
	private static String sPackageName;
	private static Resources sResources;
	private static LayoutInflater sLayoutInflater;

	private ResourceUtil() {
	}

	public static void initialize(Context context) {
		synchronized (lock) {
			// Only the first call takes effect, and later calls are ignored. Because the
			// application context is stored rather than the one passed in, passing an activity
			// here does not keep that activity referenced.
			if (sAppContext == null) {
				sAppContext = context.getApplicationContext();
				sPackageName = sAppContext.getPackageName();
				sResources = sAppContext.getResources();
				sLayoutInflater = LayoutInflater.from(sAppContext);

				UiThreadUtil.init();
			}
		}
	}
	
	static void setActivity(Activity activity) {
		synchronized (lock) {
			sActivity = activity;
		}
	}
	
	static void removeActivity() {
		sActivity = null;
	}

	public static Context getContext() {
		synchronized (lock) {
			return sAppContext;
		}
	}

	public static Activity getActivity() {
		synchronized (lock) {
			return sActivity;
		}
	}

	public static String getString(String name) {
		synchronized (lock) {
			String retVal = "";

			// An unknown name, or a call before initialize, gives id 0, and the method then
			// returns the empty string.
			int id = getResourceId(name, "string");
			if (id == 0) {

			} else {
				try {
					retVal = sResources.getString(id);
				} catch (Resources.NotFoundException e) {
					Log.e(TAG, e.toString(), e);
					retVal = "Not Defined String";
				}
			}

			return retVal;
		}
	}

	public static String getString(String name, Object... formatArgs) {
		synchronized (lock) {
			String retVal = "";

			int id = getResourceId(name, "string");
			if (id == 0) {

			} else {
				try {
					// Fills the resource's format placeholders from formatArgs, as String.format
					// would.
					retVal = sAppContext.getString(id, formatArgs);
				} catch (Resources.NotFoundException e) {
					Log.e(TAG, e.toString(), e);
					retVal = "Not Defined String";
				}
			}

			return retVal;
		}
	}

	public static View getLayout(String name) {
		synchronized (lock) {
			View retVal = null;

			int id = getResourceId(name, "layout");
			if (id != 0) {
				// Inflating with a null parent means the root element's layout_ attributes are not
				// turned into layout params.
				retVal = sLayoutInflater.inflate(id, null);
			}

			return retVal;
		}
	}

	public static View getLayout(String name, ViewGroup parent,
			boolean attachToRoot) {
		synchronized (lock) {
			View retVal = null;

			int id = getResourceId(name, "layout");
			if (id == 0) {

			} else {
				retVal = sLayoutInflater.inflate(id, parent, attachToRoot);
			}

			return retVal;
		}
	}

	/**
	 * Returns the color for the given name, or 0xFFFFFFFF if it is not defined.
	 */
	public static int getColor(String name) {
		synchronized (lock) {
			int retVal = 0xFFFFFFFF;

			int id = getResourceId(name, "color");
			if (id == 0) {

			} else {
				retVal = sResources.getColor(id);
			}

			return retVal;
		}
	}

	public static Drawable getDrawable(String name) {
		synchronized (lock) {
			Drawable retVal = null;

			int id = getResourceId(name, "drawable");
			if (id == 0) {

			} else {
				retVal = sResources.getDrawable(id);
			}

			return retVal;
		}
	}

	public static android.content.res.XmlResourceParser getXml(String name) {
		synchronized (lock) {
			android.content.res.XmlResourceParser retVal = null;

			int id = getResourceId(name, "xml");
			if (id == 0) {

			} else {
				retVal = sResources.getXml(id);
			}

			return retVal;
		}
	}

	public static InputStream openAsset(String name) throws IOException {
		synchronized (lock) {
			InputStream retVal = null;

			// Returns null before initialize. An IOException from AssetManager.open for a missing
			// asset reaches the caller, who must close any returned stream.
			if (sAppContext == null) {

			} else {
				retVal = sAppContext.getAssets().open(name);
			}

			return retVal;
		}
	}

	public static InputStream openRawResource(String name, String resType)
			throws Resources.NotFoundException {
		synchronized (lock) {
			InputStream retVal = null;

			int id = getResourceId(name, resType);
			if (sAppContext == null || id == 0) {

			} else {
				retVal = sResources.openRawResource(id);
			}

			return retVal;
		}
	}
	
	public static int getResourceId(String name, String resType){
		synchronized (lock) {
			int id = 0;
			if (sResources == null) {

			} else {
				// getIdentifier yields 0 when no resource of that name and type exists in this
				// package.
				id = sResources.getIdentifier(name, resType, sPackageName);
			}
			return id;
		}
	}
	
	public static int[] getMultiResourcesId(String name, String resType) {
		synchronized (lock) {
			// Because the default is a one-element array, a caller cannot tell a missing resource
			// from a defined array that holds only 0.
			int[] retval = {0};

			if (sResources != null) {
				int id = sResources.getIdentifier(name, resType, sPackageName);
				if (id != 0) {
					retval = sResources.getIntArray(id);
				}
			}

			return retval;
		}
	}

}
