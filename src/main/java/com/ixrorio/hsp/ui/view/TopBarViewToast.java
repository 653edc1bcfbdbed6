package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.TopBarViewContainer;

/**
 * Top bar of the Toast (ObdaNo) games.
 */
public class TopBarViewToast extends TopBarViewContainer {
	public TopBarViewToast() {
		super("hsp_toast_topbar", "hsp_toast_topbar_closebutton", "hsp.toast.topbar.button");
	}
}
