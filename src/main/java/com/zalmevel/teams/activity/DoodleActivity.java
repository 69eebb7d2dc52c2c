package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Draws with the finger: a handwritten signature or a sketch, or marks on a picture
 * ("EXTRA_IS_FORWARD_File"). Done saves a PNG; its path comes back as "EXTRA_IAMGE_URIS" and is
 * stored under "takephotopath_" (the original picture under "takephotopath_orgin_path_") plus
 * the login user id. Opened from a picture to forward ("EXTRA_IS_FROM_FORWARD"), the drawing is
 * shared instead.
 */
public class DoodleActivity extends BaseActivity {

	private static final int MENU_CLEAR = 1;
	private static final int MENU_DONE = 2;

	private DoodleView mDoodleView;
	private File mSourceFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object file = getIntent().getSerializableExtra("EXTRA_IS_FORWARD_File");
		mSourceFile = file instanceof File ? (File) file : null;
		Bitmap background = mSourceFile != null && mSourceFile.exists()
				? BitmapFactory.decodeFile(mSourceFile.getAbsolutePath()) : null;
		mDoodleView = new DoodleView(this, background);
		setContentView(mDoodleView);
		setCustomTitle(R.string.doodle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CLEAR, 0, R.string.clear).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, MENU_DONE, 1, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CLEAR) {
			mDoodleView.clear();
			return true;
		}
		if (item.getItemId() == MENU_DONE) {
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void save() {
		File dir = new File(FileUtils.getPictureCarmerPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File out = new File(dir, "doodle_" + System.currentTimeMillis() + ".png");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			mDoodleView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
		} catch (IOException e) {
			e.printStackTrace();
			showMessage(R.string.photograph_fail);
			return;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String userId = SharedPreferencesUtil.getLoginUserId(this);
		SharedPreferencesUtil.saveData(this, "takephotopath_" + userId, out.getAbsolutePath());
		SharedPreferencesUtil.saveData(this, "takephotopath_orgin_path_" + userId,
				mSourceFile != null ? mSourceFile.getAbsolutePath() : out.getAbsolutePath());
		if (getIntent().getBooleanExtra("EXTRA_IS_FROM_FORWARD", false)) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");
			Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? FileProvider.getUriForFile(this, getString(R.string.file_provider), out)
					: Uri.fromFile(out);
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(share, getString(R.string.share)));
			finish();
			return;
		}
		ArrayList<String> paths = new ArrayList<>();
		paths.add(out.getAbsolutePath());
		Intent data = new Intent();
		data.putStringArrayListExtra("EXTRA_IAMGE_URIS", paths);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The drawing surface: strokes follow the finger onto a bitmap of the view's size, over the
	 * background picture scaled to fit.
	 */
	private static class DoodleView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path mPath = new Path();
		private final Bitmap mBackground;
		private Bitmap mBitmap;
		private Canvas mCanvas;

		DoodleView(Context context, Bitmap background) {
			super(context);
			mBackground = background;
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(8f);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (w > 0 && h > 0) {
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
				drawBackground();
			}
		}

		private void drawBackground() {
			mCanvas.drawColor(Color.WHITE);
			if (mBackground != null) {
				float scale = Math.min((float) mBitmap.getWidth() / mBackground.getWidth(),
						(float) mBitmap.getHeight() / mBackground.getHeight());
				int width = (int) (mBackground.getWidth() * scale);
				int height = (int) (mBackground.getHeight() * scale);
				Bitmap scaled = Bitmap.createScaledBitmap(mBackground, Math.max(width, 1),
						Math.max(height, 1), true);
				mCanvas.drawBitmap(scaled, (mBitmap.getWidth() - width) / 2f,
						(mBitmap.getHeight() - height) / 2f, null);
			}
		}

		void clear() {
			if (mCanvas != null) {
				drawBackground();
				invalidate();
			}
		}

		Bitmap getBitmap() {
			if (mBitmap == null) {
				mBitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
						Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
				drawBackground();
			}
			return mBitmap;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mBitmap != null) {
				canvas.drawBitmap(mBitmap, 0, 0, null);
			}
			canvas.drawPath(mPath, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPath.reset();
					mPath.moveTo(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					mPath.lineTo(x, y);
					break;
				case MotionEvent.ACTION_UP:
					mPath.lineTo(x, y);
					if (mCanvas != null) {
						mCanvas.drawPath(mPath, mPaint);
					}
					mPath.reset();
					break;
				default:
					return false;
			}
			invalidate();
			return true;
		}
	}
}
