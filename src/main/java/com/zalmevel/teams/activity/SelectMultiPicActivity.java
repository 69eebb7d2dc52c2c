/*
 * Hosts a multi-image picker: a fragment area that starts on ImageCatalogFragment and can switch
 * to other fragments, above an ImageHorizontalScrollView strip of chosen images. Chosen images
 * live in the shared static list Bimp.drr. A BRODCASTACTION broadcast either updates the strip or
 * triggers returning the results. Returning turns each chosen item into a file path through
 * ImageUtils.scal and sends the paths with the form field ID as RESULT_OK. It then clears
 * Bimp.drr.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.ImageHorizontalScrollView;
import com.zalmevel.teams.fragment.ImageCatalogFragment;
import com.zalmevel.teams.fragment.ImageGridFragment;
import com.zalmevel.teams.multipimage.Bimp;
import com.zalmevel.teams.multipimage.ImageItem;
import com.zalmevel.teams.util.ImageUtils;

import java.util.ArrayList;

public class SelectMultiPicActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

	private FragmentManager mFragmentManager;
	/**
	 * Simple class name of the fragment on top: replaceFragment uses it to skip reopening the same
	 * fragment, and onBackStackChanged keeps it current.
	 */
	private String mFragmentName;
	public static final String BRODCASTACTION = "com.zalmevel.teams.action.UPDATEIMAGE";
	public static final String IMAGEPATH = "PATH";
	public static final String EXTRA_BOOLEAN = "BOOLEAN";
	public static final String EXTRA_UPLOAD = "EXTRA_UPLOAD";
	public static final String FORMFIELDID = "FORMFIELDID";
	private ImageHorizontalScrollView ImghorScrollview;
	/**
	 * Form field ID from the caller, passed back unchanged with the result.
	 */
	private String formfieldId = "";
	/**
	 * Chooses which ImageUtils.scal variant builds each returned path.
	 */
	private boolean isSaveExifInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		ImghorScrollview = (ImageHorizontalScrollView) findViewById(R.id.img_horiscrollview);
		ImghorScrollview.setonImgHorClickListener(ihlistener);// Horizontal 定义点击事件；
		mFragmentManager = getSupportFragmentManager();
		mFragmentManager.addOnBackStackChangedListener(this);
		String flg = "";
		if (getIntent() != null) {
			flg = getIntent().getStringExtra("FLG");
			formfieldId = getIntent().getStringExtra(FORMFIELDID);
			isSaveExifInterface = getIntent().getBooleanExtra("isSaveExifInterface", false);
		}
		String buttonName = "";
		// The strip's button gets the send label only when the FLG extra names WechatActivity;
		// otherwise its name is an empty string.
		if (WechatActivity.class.getSimpleName().equals(flg)) {
			buttonName = getString(R.string.send);
		}
		ImghorScrollview.setButtonName(buttonName);// 按钮命名；
		// On recreation the framework restores the fragments, so the catalog is added only on
		// first creation.
		if (savedInstanceState == null) {
			addFragment();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		register();
	}

	/**
	 * 注册广播：在横向列表中添加或移除图片，或直接返回所选图片；
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BRODCASTACTION);
		registerReceiver(receiver, filter);
	}

	private void addFragment() {
		Fragment fragment = ImageCatalogFragment.newInstance();
		mFragmentName = fragment.getClass().getSimpleName();
		// Added without a back stack entry, so it is the base that back presses return to, and
		// onBackStackChanged falls back to its name.
		mFragmentManager.beginTransaction().add(R.id.content_frame, fragment, mFragmentName).commit();
	}

	public void replaceFragment(Fragment fragment) {
		// A replace with a fragment of the same class as the top one is ignored.
		if (fragment.getClass().getSimpleName().equals(mFragmentName)) {
			return;
		}
		mFragmentName = fragment.getClass().getSimpleName();
		// Each replace is pushed under its class name, which onBackStackChanged reads back as the
		// new top name after a pop.
		mFragmentManager.beginTransaction().replace(R.id.content_frame, fragment, mFragmentName)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(mFragmentName).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first pops pushed fragments one at a time toward the catalog, and only then leaves
		// the activity.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onBackStackChanged() {
		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {
			mFragmentName = mFragmentManager.getBackStackEntryAt(count - 1).getName();
		} else {
			mFragmentName = ImageCatalogFragment.class.getSimpleName();
		}
	}

	ImageHorizontalScrollView.onImgHorclickListener ihlistener = new ImageHorizontalScrollView.onImgHorclickListener() {

		@Override
		public void onImageClick(ImageItem ii) {
			// When the grid fragment is present it unselects the image itself; otherwise the path
			// is left in Bimp.removePath.
			Fragment fg = mFragmentManager.findFragmentByTag(ImageGridFragment.class.getSimpleName());
			if (fg != null) {
				((ImageGridFragment) fg).removeselect(ii);
			} else {
				Bimp.removePath = ii.imagePath;
			}
			// Removal from Bimp.drr comes before the strip update so the strip receives the
			// reduced count.
			Bimp.drr.remove(ii);//从数组中删除选中的图片；
			ImghorScrollview.removeImg(ii, Bimp.drr.size());// 从Hori中删除选中图片；
		}

		@Override
		public void onButtonClick(View v) {
			Intent intent = new Intent();
			ArrayList<String> imgUris = new ArrayList<String>();
			// Paths keep Bimp.drr order; items with isOriginal use the three-argument scal with
			// the EXIF flag, while others use the two-argument form with true or the one-argument
			// form.
			for (int i = 0; i < Bimp.drr.size(); i++) {
				if (Bimp.drr.get(i).isOriginal) {
					if(isSaveExifInterface) {
						String path = ImageUtils.scal(Bimp.drr.get(i).imagePath, true, true).getPath();
						imgUris.add(path);
					}else {
						String path = ImageUtils.scal(Bimp.drr.get(i).imagePath, false, true).getPath();
						imgUris.add(path);
					}	
				} else {
					if(isSaveExifInterface) {
						String path = ImageUtils.scal(Bimp.drr.get(i).imagePath, true).getPath();
						imgUris.add(path);
					}else {
						String path = ImageUtils.scal(Bimp.drr.get(i).imagePath).getPath();
						imgUris.add(path);
					}
				}
			}
			intent.putExtra("EXTRA_IAMGE_URIS", imgUris);
			intent.putExtra(FORMFIELDID, formfieldId);
			setResult(RESULT_OK, intent);
			// Cleared only after the paths are built; because the list is static and outlives this
			// activity, clearing it makes the next pick start empty.
			Bimp.drr.clear();
			finish();
		}
	};

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BRODCASTACTION)) {
				// EXTRA_BOOLEAN defaults to true, which adds the image to the strip; false removes
				// it.
				boolean flag = intent.getBooleanExtra(EXTRA_BOOLEAN, true);
				if (intent.getBooleanExtra(EXTRA_UPLOAD, false)) {// 需要上传时直接返回所选图片，否则更新横向列表；
					uploadbitmap();
				} else {
					ImageItem il = (ImageItem) intent.getSerializableExtra(IMAGEPATH);
					if (flag) {
						// The strip is given Bimp.drr's current size, so Bimp.drr must already
						// reflect the change when the broadcast arrives.
						ImghorScrollview.addImage(il, Bimp.drr.size());
					} else {
						ImghorScrollview.removeImg(il, Bimp.drr.size());
					}
				}
			}
		}
	};

	/**
	 * Builds the same result as onButtonClick, but is triggered by a broadcast with EXTRA_UPLOAD
	 * set instead of by the strip's button.
	 */
	private void uploadbitmap() {
		Intent intent = new Intent();
		ArrayList<String> imgUris = new ArrayList<String>();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			if (Bimp.drr.get(i).isOriginal) {
				if(isSaveExifInterface) {
					String path = ImageUtils.scal(Bimp.drr.get(i).imagePath, true, true).getPath();
					imgUris.add(path);
				}else {
					String path = ImageUtils.scal(Bimp.drr.get(i).imagePath, false, true).getPath();
					imgUris.add(path);
				}	
			} else {
				if(isSaveExifInterface) {
					String path = ImageUtils.scal(Bimp.drr.get(i).imagePath, true).getPath();
					imgUris.add(path);
				}else {
					String path = ImageUtils.scal(Bimp.drr.get(i).imagePath).getPath();
					imgUris.add(path);
				}
			}
		}
		intent.putExtra("EXTRA_IAMGE_URIS", imgUris);
		intent.putExtra(FORMFIELDID, formfieldId);
		setResult(RESULT_OK, intent);
		Bimp.drr.clear();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
