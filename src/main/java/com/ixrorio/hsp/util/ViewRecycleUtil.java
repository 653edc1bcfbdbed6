/*
 * Releases a view tree recursively: it clears each view's background, detaches and recurses into
 * ViewGroup children, clears ImageView drawables, stops, clears and destroys WebViews, and drops
 * each view's drawing cache.
 */
package com.ixrorio.hsp.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * View Recycle 유틸
 */
public final class ViewRecycleUtil {
	private ViewRecycleUtil() {
	}

	/**
	 * 주어진 View가 참조하고 있는 자원을 재귀적으로 회수한다.
	 * @param root 재활용하고자 하는 View
	 */
	public static void recursiveRecycle(View root) {
		// Null is ignored, which also covers a missing child slot during recursion.
		if (root == null)
			return;

		// view.background
		recycleDrawable(root.getBackground());
		root.setBackgroundDrawable(null);

		// recursive recycle
		List<View> viewChilds = new ArrayList<View>();
		// Children are copied first because removeAllViews empties the group, after which
		// getChildAt could no longer reach them.
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				viewChilds.add(group.getChildAt(i));
			}
			group.removeAllViews();

			for (View view : viewChilds) {
				recursiveRecycle(view);
			}
			viewChilds.clear();
		}

		// view.imageDrawable
		if (root instanceof ImageView) {
			ImageView imageView = (ImageView) root;
			recycleDrawable(imageView.getDrawable());
			imageView.setImageDrawable(null);
		}

		// WebView
		if (root instanceof WebView) {
			WebView webView = (WebView) root;
			webView.stopLoading();
			webView.clearFormData();
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearAnimation();
			webView.clearMatches();
			webView.clearSslPreferences();
			webView.clearView();
			webView.freeMemory();
			// Called after the clear calls, since the WebView cannot be used once destroyed.
			webView.destroy();
		}

		// Destroy Drawing cache.
		root.destroyDrawingCache();
	}

	private static void recycleDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
		}
	}
}
