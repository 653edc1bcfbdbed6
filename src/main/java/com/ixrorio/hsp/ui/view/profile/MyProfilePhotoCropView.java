package com.ixrorio.hsp.ui.view.profile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * profile.myprofile.photocrop: shows the picked image (parameter imageUri) cropped to a centred
 * square. Save hands it to HSPUtil.getSelectedImageFromGallery (AppBundle _crop_image) when that
 * opened the screen (_util_call), else uploads it as my profile photo to the photo server.
 */
public class MyProfilePhotoCropView extends ContentViewContainer {
	private static final String TAG = "MyProfilePhotoCropView";
	private static final int PHOTO_SIZE = 480;

	private final Bitmap mImage;

	public MyProfilePhotoCropView(HSPUiUri uri) {
		super(uri);
		View view = ResourceUtil.getLayout("hsp_profile_myprofile_photocrop");
		mImage = loadSquareImage(uri.getParameter("imageUri"));
		((ImageView) view.findViewWithTag("hsp.profile.myprofile.photocrop.image")).setImageBitmap(mImage);
		TextView save = (TextView) view.findViewWithTag("hsp.profile.myprofile.photocrop.button.save");
		save.setText(ResourceUtil.getString("hsp.profile.myprofile.photocrop.button.save"));
		save.setOnClickListener(v -> save());
		TextView cancel = (TextView) view.findViewWithTag("hsp.profile.myprofile.photocrop.button.cancel");
		cancel.setText(ResourceUtil.getString("hsp.profile.myprofile.photocrop.button.cancel"));
		cancel.setOnClickListener(v -> closeView());
		setView(view);
	}

	@Override
	protected void onResume() {
		if (mImage == null) {
			showToast("hsp.profile.myprofile.photocrop.image.cannotload");
			closeView();
		}
	}

	private void save() {
		if (AppBundle.getBundle("_util_call") != null) {
			AppBundle.setBundle("_crop_image", mImage);
			closeView();
			return;
		}
		DialogManager.showProgressDialog(false);
		HSPThreadPoolManager.execute(() -> {
			final boolean uploaded = upload(mImage);
			UiThreadUtil.runOnUiThread(() -> {
				DialogManager.closeProgressDialog();
				if (uploaded) {
					showToast("hsp.profile.myprofile.photocrop.image.save");
					closeView();
				} else {
					showToast("hsp.profile.myprofile.photocrop.image.cannotsave");
				}
			});
		});
	}

	private static void showToast(String name) {
		Toast.makeText(ResourceUtil.getContext(), ResourceUtil.getString(name), Toast.LENGTH_SHORT).show();
	}

	/** Decodes the image (subsampled to about PHOTO_SIZE) and crops its centre to a PHOTO_SIZE square; null if it can't be read. */
	private static Bitmap loadSquareImage(String imageUri) {
		if (imageUri == null) {
			return null;
		}
		try {
			Uri uri = Uri.parse(imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = ResourceUtil.getContext().getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= PHOTO_SIZE) {
				options.inSampleSize *= 2;
			}
			in = ResourceUtil.getContext().getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, PHOTO_SIZE, PHOTO_SIZE);
		} catch (Exception e) {
			Log.w(TAG, "cannot load " + imageUri, e);
			return null;
		}
	}

	/** POSTs the image as JPEG to the photo server for the current member; true on HTTP 200. */
	private static boolean upload(Bitmap image) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberNo", Long.toString(HSPCore.getInstance().getMemberNo()));
		params.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(StringUtil.makeRequestURLString(LncInfoManager.getPhotoServerUrl(), params)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream out = conn.getOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			Log.d(TAG, "upload -> " + status);
			return status == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.w(TAG, "upload failed", e);
			return false;
		}
	}
}
