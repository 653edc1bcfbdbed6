/*
 * Answers whether the running device's Android API level, read from Build.VERSION.SDK_INT, is at
 * least a given release. Each method is a single >= comparison against a Build.VERSION_CODES
 * constant, and several are aliases: isOAndAbove and isOreoAndAbove, and likewise the N_MR1, N, M,
 * ICS_MR1 and ICS pairs, return the same value. Only the Petit Four check uses a local constant
 * instead.
 */
package com.ixrorio.hsp.util;

import android.os.Build;

public final class AndroidVersionUtil {

	/**
	 * On an API 26 device this returns true; on API 25 it returns false, since O is 26.
	 */
	public static boolean isOAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
	}

	public static boolean isOreoAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
	}

	/**
	 * N_MR1 is API 25, so a device at API 24 gets false here but true from isNAndAbove.
	 */
	public static boolean isNMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
	}

	public static boolean isNougatMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
	}

	public static boolean isNAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
	}

	public static boolean isNougatAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
	}

	/**
	 * M is API 23; the result equals isMarshmallowAndAbove on every device.
	 */
	public static boolean isMAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	public static boolean isMarshmallowAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	public static boolean isLollipopMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	public static boolean isLollipopAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
	}

	/**
	 * KITKAT_WATCH sits between KITKAT and LOLLIPOP, so an API 20 device passes this check and
	 * isKitkatAndAbove but fails isLollipopAndAbove.
	 */
	public static boolean isKitkatWatchAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH);
	}

	public static boolean isKitkatAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
	}

	public static boolean isJellyBeanMR2AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
	}

	public static boolean isJellyBeanMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);
	}

	public static boolean isJellyBeanAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
	}

	public static boolean isIceCreamSandwichMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
	}

	public static boolean isICSMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
	}

	public static boolean isIceCreamSandwichAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	public static boolean isICSAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}

	public static boolean isHoneyCombMR2AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2);
	}

	public static boolean isHoneyCombMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1);
	}

	public static boolean isHoneyCombAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
	}

	public static boolean isGingerbreadMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1);
	}

	public static boolean isGingerbreadAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD);
	}

	public static boolean isFroyoAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO);
	}

	public static boolean isEclairMR1AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1);
	}

	/**
	 * ECLAIR_0_1 lies between ECLAIR and ECLAIR_MR1, so this returns true whenever
	 * isEclairMR1AndAbove does.
	 */
	public static boolean isEclair01AndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_0_1);
	}

	public static boolean isEclairAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR);
	}

	public static boolean isDonutAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT);
	}

	public static boolean isCupcakeAndAbove() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE);
	}

	public static boolean isPetitFourAndAbove() {
		// BASE_1_1 (Petit Four) API 레벨
		int BASE_1_1 = 2;
		// BASE_1_1 is API level 2, so only a device reporting level 1 returns false.
		return (Build.VERSION.SDK_INT >= BASE_1_1);
	}

}
