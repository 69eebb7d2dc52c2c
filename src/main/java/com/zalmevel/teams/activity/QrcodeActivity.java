package com.zalmevel.teams.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.QRCodeUtil;

import java.io.File;

/**
 * The QR code of the app's address (the host it is connected to), for colleagues to scan.
 */
public class QrcodeActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		setContentView(imageView);
		setCustomTitle(R.string.app_name);
		String path = FileUtils.getImagesPath() + File.separator + "app_qr.jpg";
		if (QRCodeUtil.createQRImage(APIConst.getHost(this), 400, 400, null, path)) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
