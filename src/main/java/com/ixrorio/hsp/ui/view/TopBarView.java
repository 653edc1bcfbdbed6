package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.TopBarViewContainer;

/**
 * HSP top bar.
 */
public class TopBarView extends TopBarViewContainer {
	public TopBarView() {
		super("hsp_main_topbar", "hsp_main_topbar_closebutton", "hsp.topbar.button");
	}
}
