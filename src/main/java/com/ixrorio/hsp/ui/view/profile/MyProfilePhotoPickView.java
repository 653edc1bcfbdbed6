package com.ixrorio.hsp.ui.view.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

/**
 * profile.myprofile.photopick: lets the user pick an image from the gallery and passes it
 * (parameter imageUri) to the crop view. Closes when the pick is cancelled or the crop view returns.
 */
public class MyProfilePhotoPickView extends ContentViewContainer {
	private static final String TAG = "MyProfilePhotoPickView";
	private static final int PICK_REQ_CODE = 0x11;

	private boolean mPickStarted = false;

	public MyProfilePhotoPickView(HSPUiUri uri) {
		super(uri);
		setView(ResourceUtil.getLayout("hsp_profile_myprofile_photopick"));
	}

	@Override
	protected void onResume() {
		if (getReturnViewAction() != null) {
			// back from the crop view
			closeView();
		} else if (!mPickStarted) {
			mPickStarted = true;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			try {
				startActivityForResult(intent, PICK_REQ_CODE);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "no gallery: " + e);
				Toast.makeText(ResourceUtil.getContext(), ResourceUtil.getString("hsp.profile.myprofile.photocrop.imageList.none"), Toast.LENGTH_SHORT).show();
				closeView();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult: " + requestCode + " : " + resultCode);
		if (requestCode != PICK_REQ_CODE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			HSPUiUri cropUri = HSPUiFactory.getUiUri("profile.myprofile.photocrop");
			cropUri.setParameter("imageUri", data.getData().toString());
			HSPUiLauncher.getInstance().launch(cropUri);
		} else {
			closeView();
		}
	}
}
