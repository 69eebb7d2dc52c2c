package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.FileInfoFragment;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through attachments ("EXTRA_ATTACHEMNTS", starting at "EXTRA_ATTACHMENT_INDEX"): a picture is
 * drawn, any other file shows its info with a button that downloads and opens it (FileInfoFragment).
 * With "ISSHOWDELETE" the shown image can be removed; with "ISBACKRESULTOK" the remaining list
 * comes back as "EXTRA_ATTACHMENT_VIEW_LIST".
 */
public class ImagePagerActivity extends SwipeBaseActivity {

	private static final int MENU_DELETE = 1;

	private ViewPager mViewPager;
	private ArrayList<Attachment> mAttachments = new ArrayList<>();
	private boolean isShowDelete;
	private boolean isBackResultOk;

	public static void launch(Context context, ArrayList<Attachment> attachments, int index) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("EXTRA_ATTACHEMNTS", attachments);
		intent.putExtra("EXTRA_ATTACHMENT_INDEX", index);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = new ViewPager(this);
		mViewPager.setId(R.id.view_pager);
		setContentView(mViewPager);
		ArrayList<Attachment> attachments = (ArrayList<Attachment>) (savedInstanceState != null
				? savedInstanceState.getSerializable("EXTRA_ATTACHEMNTS")
				: getIntent().getSerializableExtra("EXTRA_ATTACHEMNTS"));
		if (attachments != null) {
			mAttachments.addAll(attachments);
		}
		isShowDelete = getIntent().getBooleanExtra("ISSHOWDELETE", false);
		isBackResultOk = getIntent().getBooleanExtra("ISBACKRESULTOK", false);
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		int index = getIntent().getIntExtra("EXTRA_ATTACHMENT_INDEX", 0);
		if (index >= 0 && index < mAttachments.size()) {
			mViewPager.setCurrentItem(index);
		}
		updateTitle();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("EXTRA_ATTACHEMNTS", mAttachments);
	}

	private void updateTitle() {
		if (mAttachments.isEmpty()) {
			setCustomTitle("");
			return;
		}
		setCustomTitle((mViewPager.getCurrentItem() + 1) + "/" + mAttachments.size());
	}

	/**
	 * A local file is shown as it is, an uploaded one through its photo url.
	 */
	private String getImageSource(Attachment attachment) {
		if (!TextUtils.isEmpty(attachment.getLocapath()) && new File(attachment.getLocapath()).exists()) {
			return attachment.getLocapath();
		}
		if (!TextUtils.isEmpty(attachment.getBigUrl())) {
			return APIConst.getAbsolutePhotoUrl(this, attachment.getBigUrl());
		}
		return APIConst.getPhotoUrl(this, attachment.getId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isShowDelete) {
			menu.add(0, MENU_DELETE, 0, R.string.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DELETE) {
			int position = mViewPager.getCurrentItem();
			if (position >= 0 && position < mAttachments.size()) {
				mAttachments.remove(position);
				mViewPager.setAdapter(new ImagePagerAdapter());
				mViewPager.setCurrentItem(Math.min(position, mAttachments.size() - 1));
				updateTitle();
				if (mAttachments.isEmpty()) {
					onBackPressed();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (isBackResultOk) {
			Intent data = new Intent();
			data.putExtra("EXTRA_ATTACHMENT_VIEW_LIST", mAttachments);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mAttachments.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (!FileUtils.isImage(mAttachments.get(position).getName())) {
				// the fragment restored with the activity for this page is used again
				Fragment info = getSupportFragmentManager().findFragmentByTag("page" + position);
				if (info == null) {
					info = FileInfoFragment.newInstance(mAttachments.get(position));
					getSupportFragmentManager().beginTransaction().add(info, "page" + position).commitNowAllowingStateLoss();
				}
				info.getView().setTag(info);
				container.addView(info.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				updateTitle(); // the fragment titles the screen with the file's name
				return info.getView();
			}
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Glide.with(ImagePagerActivity.this).load(getImageSource(mAttachments.get(position)))
					.into(photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (((View) object).getTag() instanceof Fragment) {
				getSupportFragmentManager().beginTransaction().remove((Fragment) ((View) object).getTag())
						.commitNowAllowingStateLoss();
			}
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
