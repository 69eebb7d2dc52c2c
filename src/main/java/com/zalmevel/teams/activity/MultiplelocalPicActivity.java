/*
 * Shows images full-screen in a pager and lets the user pick some of them, in one of two modes set
 * by the "isFromImageWidget" extra. In widget mode it loads remote images by object and form id,
 * and keeps picks in a local list that starts with the items flagged as default options. On
 * confirm it broadcasts that list with a single or multi action. Otherwise it shows local files,
 * keeps picks in the shared Bimp.drr list, broadcasts UPDATEIMAGE when the main checkbox adds or
 * removes an item, and sends an upload broadcast on confirm. onCreate runs init before getdata and
 * bandEvents because both use the views that init looks up.
 */
package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.multipimage.Bimp;
import com.zalmevel.teams.multipimage.ImageItem;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;

public class MultiplelocalPicActivity extends BaseActivity {
	private Button ok_bt;
	private ViewPager viewPager;
	private CheckBox checkbox;
	private CheckBox chcekbox_original;
	/**
	 * Page count used in the "(n/total)" titles; it is static, so every instance shares it, and
	 * onDestroy resets it to 0.
	 */
	private static int FRAGMENT_NUM = 0;
	/**
	 * Local-mode items, taken from the intent or from the shared temp list; getdata replaces null
	 * with an empty list.
	 */
	private ArrayList<ImageItem> paths = new ArrayList<ImageItem>();
	private ArrayList<String> names = new ArrayList<String>();
	private ImagePagerAdapter pagerAdapter;
	private int showIndex = 0;
	private int currentPage = 0;
	private boolean isFromImageWidget = false;
	private ArrayList<ImageItem> mImageItems;
	/**
	 * Widget-mode picks; they are sent as the "imageItems" extra when OK is tapped.
	 */
	private ArrayList<ImageItem> mSelectedImageItems = new ArrayList<ImageItem>();
	/**
	 * In widget mode, true makes checking an item clear earlier picks so at most one stays
	 * selected, and selects the single-selection broadcast action.
	 */
	private boolean isSingle = true;
	private boolean canEdit = true;
	private boolean isFromImageGridFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multipleattachment);
		isFromImageGridFragment = getIntent().getBooleanExtra(
				"is_from_image_grid_fragment", false);
		isFromImageWidget = getIntent().getBooleanExtra("isFromImageWidget",
				false);
		mImageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra(
				"imageItems");
		isSingle = getIntent().getBooleanExtra("isSingle", true);
		canEdit = getIntent().getBooleanExtra("canEdit", true);
		// Widget mode calls size() and get() on this list, so a missing extra becomes an empty
		// list.
		if (mImageItems == null) {
			mImageItems = new ArrayList<ImageItem>();
		}
		init();
		getdata();
		bandEvents();

	}

	private void init() {
		setHomeAsBackImage();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		checkbox = (CheckBox) findViewById(R.id.chcekbox);
		chcekbox_original = (CheckBox) findViewById(R.id.chcekbox_original);
		ok_bt = (Button) findViewById(R.id.ok_bt);

	}

	private void getdata() {
		// Widget mode has no original-size option, and read-only callers (canEdit false) also lose
		// the checkbox and the OK button.
		if (isFromImageWidget) {
			chcekbox_original.setVisibility(View.GONE);
			if (!canEdit) {
				checkbox.setVisibility(View.GONE);
				ok_bt.setVisibility(View.GONE);
			}
			// Items flagged as default options start out selected, so the OK count reflects them
			// before the user touches anything.
			if (mImageItems != null && mImageItems.size() > 0) {
				for (int i = 0; i < mImageItems.size(); i++) {
					if (mImageItems.get(i).isiDefOption()) {
						mSelectedImageItems.add(mImageItems.get(i));
					}
				}
			}
			// The title reads the item at this index, so callers must pass a position inside the
			// list.
			currentPage = showIndex = getIntent().getIntExtra(
					"EXTRA_ATTACHMENT_INDEX", 0);
			FRAGMENT_NUM = mImageItems.size();
			pagerAdapter = new ImagePagerAdapter(mImageItems);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(showIndex);
			// With three items and index 1 the title becomes the second item's name followed by
			// "（2/3）"; a single item shows only its name.
			if (FRAGMENT_NUM == 1) {
				setCustomTitle("" + mImageItems.get(0).getName());
			} else {
				setCustomTitle(mImageItems.get(currentPage).getName() + "（"
						+ (currentPage + 1) + "/" + FRAGMENT_NUM + "）");
			}
			// The count shows how many picks OK will send, e.g. 2 when two items were default
			// options.
			ok_bt.setText(getResourcesString(R.string.ok) + "("
					+ mSelectedImageItems.size() + ")");
		} else {
			paths = (ArrayList<ImageItem>) getIntent().getSerializableExtra(
					"EXTRA_IAMGE_URIS");
			// When opened from the image grid, the shared temp list replaces the intent extra;
			// onDestroy sets it back to null once the screen finishes, not when it is recreated.
			if (isFromImageGridFragment) {
				// When opened from the image grid, the shared temp list replaces the intent extra;
				// onDestroy sets it back to null once the screen finishes, not when it is recreated.
				paths = Constants.mTempImageItemArrayList;
			}
			if (paths == null) {
				paths = new ArrayList<ImageItem>();
			}
			currentPage = showIndex = getIntent().getIntExtra(
					"EXTRA_ATTACHMENT_INDEX", 0);
			FRAGMENT_NUM = paths.size();
			pagerAdapter = new ImagePagerAdapter(paths);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(showIndex);
			if (FRAGMENT_NUM == 1) {
				setCustomTitle(getResourcesString(R.string.documentpreview));
			} else
				setCustomTitle(getResourcesString(R.string.documentpreview)
						+ "（" + (currentPage + 1) + "/" + FRAGMENT_NUM + "）");

			// Both checkboxes mirror Bimp.drr: the main box shows membership, and the original box
			// shows the stored item's isOriginal flag.
			if (Bimp.drr.contains(paths.get(currentPage))) {
				checkbox.setChecked(true);
			} else
				checkbox.setChecked(false);
			if (Bimp.drr.contains(paths.get(currentPage))) {
				int i = Bimp.drr.indexOf(paths.get(currentPage));
				if (i != -1) {
					if (Bimp.drr.get(i).isOriginal) {
						chcekbox_original.setChecked(true);
					} else
						chcekbox_original.setChecked(false);
				} else
					chcekbox_original.setChecked(false);
			} else
				chcekbox_original.setChecked(false);
			// Unlike widget mode, this count is the size of the shared list, so it includes items
			// picked on other screens.
			ok_bt.setText(getResourcesString(R.string.str_document_upload)
					+ "(" + Bimp.drr.size() + ")");
		}

	}

	private void bandEvents() {
		// State is refreshed from getCurrentItem in onPageScrolled, which fires many times per
		// swipe, rather than in onPageSelected, which is empty. CompoundButton calls its listener
		// only when the checked state actually changes, so these setChecked calls can re-run the
		// checkbox listeners below; their contains checks keep that from adding duplicates.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (isFromImageWidget) {
					currentPage = viewPager.getCurrentItem();
					setCustomTitle(mImageItems.get(currentPage).getName() + "（"
							+ (currentPage + 1) + "/" + FRAGMENT_NUM + "）");
					if (mSelectedImageItems.contains(mImageItems
							.get(currentPage))) {
						checkbox.setChecked(true);
					} else
						checkbox.setChecked(false);
				} else {
					currentPage = viewPager.getCurrentItem();
					setCustomTitle(getResourcesString(R.string.documentpreview)
							+ "（" + (currentPage + 1) + "/" + FRAGMENT_NUM + "）");
					if (Bimp.drr.contains(paths.get(currentPage))) {
						checkbox.setChecked(true);
					} else
						checkbox.setChecked(false);
					if (Bimp.drr.contains(paths.get(currentPage))) {
						int i = Bimp.drr.indexOf(paths.get(currentPage));
						if (i != -1) {
							if (Bimp.drr.get(i).isOriginal) {
								chcekbox_original.setChecked(true);
							} else
								chcekbox_original.setChecked(false);
						} else
							chcekbox_original.setChecked(false);
					} else
						chcekbox_original.setChecked(false);
				}
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Applies a check or uncheck to the item on the current page, in the widget's local list
		// or in the shared Bimp.drr.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isFromImageWidget) {
					if (isChecked) {
						// Single mode clears first, so checking page 2 after page 0 leaves only
						// page 2 selected.
						if (isSingle) {
							mSelectedImageItems.clear();
						}
						if (!mSelectedImageItems.contains(mImageItems
								.get(currentPage))) {
							ImageItem i = mImageItems.get(currentPage);
							mSelectedImageItems.add(i);
						}
					} else {
						ImageItem i = mImageItems.get(currentPage);
						mSelectedImageItems.remove(i);
					}
					ok_bt.setText(getResourcesString(R.string.ok) + "("
							+ mSelectedImageItems.size() + ")");
				} else {
					// Local mode marks the item itself and tells listeners about each actual add
					// or remove through sendBrodcast.
					ImageItem i = paths.get(currentPage);
					i.isSelected = isChecked;
					if (isChecked) {
						if (!Bimp.drr.contains(i)) {
							Bimp.drr.add(i);
							sendBrodcast(true, i);
						}
					} else {
						Bimp.drr.remove(i);
						sendBrodcast(false, i);
					}
					ok_bt.setText(getResourcesString(R.string.str_document_upload)
							+ "(" + Bimp.drr.size() + ")");
				}
			}
		});
		// Always works on paths, so it only applies in local mode; getdata hides this box in
		// widget mode. Checking first sets the main checkbox, whose listener adds the item and
		// broadcasts if it was absent. The item is then found, removed and re-added, which moves
		// it to the end of Bimp.drr. Unchecking only clears the two flags, and the item stays in
		// the list.
		chcekbox_original
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ImageItem i = paths.get(currentPage);
						i.isSelected = isChecked;
						i.isOriginal = isChecked;
						if (isChecked) {
							checkbox.setChecked(true);
							if (!Bimp.drr.contains(i)) {
								Bimp.drr.add(i);
							} else {
								Bimp.drr.remove(i);
								Bimp.drr.add(i);
							}
						}
						ok_bt.setText(getResourcesString(R.string.str_document_upload)
								+ "(" + Bimp.drr.size() + ")");

					}
				});
		ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Widget mode sends a broadcast only when something is picked, otherwise it just
				// closes. The action name tells the receiver whether single or multiple selection
				// was used.
				if (isFromImageWidget) {
					if (mSelectedImageItems.size() > 0) {
						if (isSingle) {
							Intent intent = new Intent();
							intent.putExtra("imageItems", mSelectedImageItems);
							intent.setAction("selected_imageview_single");
							sendBroadcast(intent);
							finish();
						} else {
							Intent intent = new Intent();
							intent.putExtra("imageItems", mSelectedImageItems);
							intent.setAction("selected_imageview_multi");
							sendBroadcast(intent);
							finish();
						}
					} else {
						finish();
					}

				} else {
					sendUploadBordcast();
					finish();
				}
			}

		});

	}

	/**
	 * Receivers get the item and a flag: true means it was added to Bimp.drr, false means it was
	 * removed.
	 */
	private void sendBrodcast(boolean flag, ImageItem imageItem) {
		Intent intent = new Intent("com.zalmevel.teams.action.UPDATEIMAGE");
		intent.putExtra("BOOLEAN", flag);
		intent.putExtra("PATH", imageItem);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Uses the same action as sendBrodcast but carries only EXTRA_UPLOAD, so receivers must tell
	 * the two apart by their extras.
	 */
	private void sendUploadBordcast() {
		Intent intent = new Intent("com.zalmevel.teams.action.UPDATEIMAGE");
		intent.putExtra("EXTRA_UPLOAD", true);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Each page is built fresh from the list at its position. The inflated layout is both the page
	 * view and the key the pager stores.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<ImageItem> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<ImageItem> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The view is inflated without attaching, then added to the container by hand, so that
			// instantiateItem can return the layout as the page key.
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			FrescoView image = (FrescoView) imageLayout.findViewById(R.id.image);
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
					mContext.getResources())
					.setPlaceholderImage(
							getResources().getDrawable(
									R.drawable.default_image))
					.setFailureImage(
							getResources().getDrawable(R.drawable.ic_empty))
					.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
					.setFadeDuration(300)
					.setProgressBarImage(
							getResources().getDrawable(
									R.drawable.progress_bar_circle)).build();
			image.setHierarchy(hierarchy);
			// Remote images are fetched from the current host by the item's object id and form id.
			if (isFromImageWidget) {
				Uri uri = Uri.parse(APIConst.getHost(mContext)
						+ "/remote/previewremote/img?id="
						+ images.get(position).getObjId()
						+ "&imgFormat=image&refId="
						+ images.get(position).getFormId() + "&module=form");
				DraweeController controller = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setOldController(image.getController())
						.setControllerListener(controllerListener).build();
				image.setController(controller);
			} else {

				// Local images load from the item's file path. A controller is built and set twice
				// for the same URI, and the second build takes the first as its old controller.
				Uri uri = Uri.parse("file://" + images.get(position).imagePath);
				DraweeController controller = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setOldController(image.getController())
						.setControllerListener(controllerListener).build();
				image.setController(controller);
				DraweeController controller2 = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setOldController(image.getController())
						.setControllerListener(controllerListener).build();
				image.setController(controller2);

			}
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the layout view itself as the key object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FRAGMENT_NUM = 0;
		// Only a real finish drops the shared temp list, so a configuration change recreates the
		// screen with the same items.
		if (isFinishing()) {
			Constants.mTempImageItemArrayList = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Home has no break or return, so after onBackPressed the call still reaches the
		// superclass handler.
		case android.R.id.home:
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shared by every page's controller; intermediate or final load failures show the throwable's
	 * message to the user.
	 */
	ControllerListener controllerListener = new BaseControllerListener() {
		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			super.onIntermediateImageFailed(id, throwable);
			showMessage(throwable.getMessage());
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			showMessage(throwable.getMessage());
		}

		@Override
		public void onSubmit(String id, Object callerContext) {
			super.onSubmit(id, callerContext);
		}

		@Override
		public void onFinalImageSet(String id, Object imageInfo,
				Animatable animatable) {
			super.onFinalImageSet(id, imageInfo, animatable);
		}
	};
}
