package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * The camera of a field check-in: the photo is taken at once and opened in StickerPhotoPreview
 * with the check-in place ("EXTAR_ATT_LOCATION") to stamp on it; the preview closes this screen
 * when it hands the picture on. Each photo path is added to the user's "stickerCarmerImage" list,
 * which the check-in screen clears up.
 */
public class StickerCameraActivity extends BaseActivity {

	private static final int REQUEST_CODE_PREVIEW = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			doCapturePhotoFromCamera();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PREVIEW) {
			finish();
			return;
		}
		if (requestCode != REQUEST_CODE_TAKE_PHOTO) {
			return;
		}
		String userId = SharedPreferencesUtil.getLoginUserId(this);
		String path = SharedPreferencesUtil.getString(this, "takephotopath_" + userId);
		if (resultCode != RESULT_OK || TextUtils.isEmpty(path)) {
			finish();
			return;
		}
		String key = userId + "stickerCarmerImage";
		String paths = SharedPreferencesUtil.getString(this, key);
		SharedPreferencesUtil.saveData(this, key, TextUtils.isEmpty(paths) ? path : paths + "," + path);
		Intent intent = new Intent(this, StickerPhotoPreview.class);
		intent.putExtra("EXTAR_ATT_PATH", path);
		intent.putExtra("EXTAR_ATT_LOCATION", getIntent().getStringExtra("EXTAR_ATT_LOCATION"));
		startActivityForResult(intent, REQUEST_CODE_PREVIEW);
	}
}
