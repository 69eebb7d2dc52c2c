package com.zalmevel.teams.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalmevel.teams.R;

/**
 * Shows the invitation QR code image that InvitationActivity wrote to "path".
 */
public class InvitationQRCodeActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		setContentView(imageView);
		setCustomTitle(R.string.invite);
		String path = getIntent().getStringExtra("path");
		if (!TextUtils.isEmpty(path)) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}
}
