package com.ixrorio.hsp.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the top bar registered under the action "topbar": a title and a button area that holds
 * the close button unless a content view sets its own button.
 */
public abstract class TopBarViewContainer extends BaseViewContainer {

	private final TextView mTitleView;
	private final ViewGroup mButtonLayout;
	private final View mCloseButton;

	/**
	 * @param layoutName layout with a TextView tagged "hsp.topbar.title" and a ViewGroup tagged buttonTag
	 * @param closeButtonLayoutName layout of the close button
	 */
	protected TopBarViewContainer(String layoutName, String closeButtonLayoutName, String buttonTag) {
		View view = ResourceUtil.getLayout(layoutName);
		mTitleView = (TextView) view.findViewWithTag("hsp.topbar.title");
		mButtonLayout = (ViewGroup) view.findViewWithTag(buttonTag);
		mCloseButton = ResourceUtil.getLayout(closeButtonLayoutName, mButtonLayout, false);

		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HSPUiLauncher.getInstance().closeAllView();
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentViewContainer contentView = HSPUiLauncher.getInstance().getMainViewContainer().getContentView();
				if (contentView != null) {
					contentView.onTopBarPressed();
				}
			}
		});

		setView(view);
		resetView();
	}

	final void resetView() {
		mTitleView.setText("");
		setTopBarButtonView(mCloseButton);
		mCloseButton.setVisibility(View.VISIBLE);
	}

	final void onOffCloseBtn(boolean on) {
		mCloseButton.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	final String getTitle() {
		return mTitleView.getText().toString();
	}

	final void setTitle(String title) {
		mTitleView.setText(title);
	}

	final void setTopBarButtonView(View view) {
		mButtonLayout.removeAllViews();
		if (view != null) {
			mButtonLayout.addView(view);
		}
	}

	final void setTopbarColor(String color) {
		getView().setBackgroundColor(Color.parseColor(color));
	}
}
