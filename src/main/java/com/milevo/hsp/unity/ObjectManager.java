/*
 * Maps int handles to objects in one static table, so callers can pass numbers in place of object
 * references.
 */
package com.milevo.hsp.unity;

import android.util.SparseArray;

public class ObjectManager {
	
	private static SparseArray< Object > objectArray = new SparseArray<Object>();
	private static int objectHandle = 0;
	
	public static Object getObject( int handle ) {
		return objectArray.get( handle );
	}
	
	public static int addObject( Object obj ) {
		// Handles start at 0 and only increase, so a removed handle is not reused.
		int handle = objectHandle++;
		objectArray.put( handle , obj );
		return handle;
	}
	
	public static void removeObject( int handle ) {
		objectArray.remove( handle );
	}
}
