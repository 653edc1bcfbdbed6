package com.milevo.hsp.unity;

import android.util.Log;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * Reaches the Chinese channel modules (com.obdano.hsp.baidu.HSPBaidu, ...) by name, so that the Unity bridge
 * builds and runs without them. A module that is not in the app does nothing: the call answers null and no
 * callback ever comes.
 */
public final class Reflection {
	private static final String TAG = "HSP Unity Reflection";

	private Reflection() {
	}

	/**
	 * Calls the public static method of that name whose parameters take the arguments.
	 * @return what it returns, or null if the class or method is absent or the call failed
	 */
	public static Object callStaticMethod(String className, String methodName, Object... args) {
		try {
			for (Method method : Class.forName(className).getMethods()) {
				if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
						&& takes(method.getParameterTypes(), args)) {
					return method.invoke(null, args);
				}
			}
			Log.w(TAG, className + " has no static " + methodName + " for these arguments");
		} catch (ClassNotFoundException e) {
			Log.w(TAG, className + " is not in this app: " + methodName + " is not called");
		} catch (Exception e) {
			Log.e(TAG, className + "." + methodName + ": " + e);
		}
		return null;
	}

	/**
	 * A callback object of the interface className$interfaceName whose calls go to the handler.
	 * @return the proxy, or null if the interface is absent
	 */
	public static Object proxyHandler(String className, String interfaceName, InvocationHandler handler) {
		try {
			Class<?> type = Class.forName(className + "$" + interfaceName);
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
		} catch (ClassNotFoundException e) {
			Log.w(TAG, className + "$" + interfaceName + " is not in this app");
		} catch (Exception e) {
			Log.e(TAG, className + "$" + interfaceName + ": " + e);
		}
		return null;
	}

	private static boolean takes(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null ? types[i].isPrimitive()
					: !MethodType.methodType(types[i]).wrap().returnType().isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
