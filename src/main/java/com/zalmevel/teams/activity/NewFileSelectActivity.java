/*
 * Hosts a two-page file picker: page 0 is FileSelectCategoryFragment and page 1 is
 * FileSelectPhoneFragment, both built from the same ParamEntity, which comes from the "param"
 * extra or a default. Swipes and taps on the two tab labels keep the highlighted label and the
 * confirm icon in step with the page. The confirm icon hands off to the phone fragment, and on
 * destroy the static Constants.mAllScanFileList is dropped.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.filechoose.model.ParamEntity;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.fragment.FileSelectCategoryFragment;
import com.zalmevel.teams.fragment.FileSelectPhoneFragment;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

public class NewFileSelectActivity extends SwipeBaseActivity {
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@BindView(R.id.select_file_category_textview)
	TextView mCategoryTv;

	@BindView(R.id.select_file_phone_textview)
	TextView mPhoneTv;

	/**
	 * Serves a fixed list of fragments by position; a null list gives zero pages.
	 */
	public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mList = new ArrayList<>();

		public ViewPagerFragmentAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentArrayList) {
			super(fm);
			this.mList = fragmentArrayList;
		}

		@Override
		public Fragment getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			return this.mList != null ? this.mList.size() : 0;
		}
	}

	@BindView(R.id.pager)
	ViewPager mViewPager;

	private FragmentManager mFragmentManager;
	private ViewPagerFragmentAdapter mAdapter;

	@BindView(R.id.back_image)
	ImageView mBackImageView;

	@BindView(R.id.confirm)
	ImageView mConfirmImageView;

	private FileSelectPhoneFragment mPhoneFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_file_select_layout);
		// Binding must follow setContentView so the bound views already exist; a missing view
		// makes the binding throw.
		ButterKnife.bind(this);
		hideActionBar();
		setCustomTitle(getResources().getString(R.string.file_select));
		mFragmentManager = getSupportFragmentManager();
		// The category label starts highlighted to match page 0, the pager's first page.
		setTextColor(mCategoryTv);
		Bundle bundle = getIntent().getExtras();
		// Without a "param" extra a default is used, with icon style 1 and setMutilyMode(true).
		ParamEntity param = bundle != null ? (ParamEntity) bundle.getSerializable("param") : null;
		if (param == null) {
			param = new ParamEntity();
			param.setIconStyle(1);
			param.setMutilyMode(true);
		}
		FileSelectCategoryFragment categoryFragment = FileSelectCategoryFragment
				.newInstance(param);
		// The phone fragment is kept in a field because the confirm icon calls it directly.
		mPhoneFragment = FileSelectPhoneFragment.newInstance(param);
		ArrayList<Fragment> list = new ArrayList<>();
		list.add(categoryFragment);
		list.add(mPhoneFragment);

		mAdapter = new ViewPagerFragmentAdapter(mFragmentManager, list);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swiping recolours the tabs and shows the confirm icon only on the phone page.
				if (position == 0) {
					setTextColor(mCategoryTv);
					mConfirmImageView.setVisibility(View.INVISIBLE);
				} else {
					setTextColor(mPhoneTv);
					mConfirmImageView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mCategoryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
				// Setting visibility here as well as in onPageSelected covers a tap on the page
				// already shown, where no page-selected event fires.
				mConfirmImageView.setVisibility(View.INVISIBLE);
			}
		});

		mPhoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
				// The confirm icon is visible only on the phone page, since
				// only that fragment receives onConfirmClick.
				mConfirmImageView.setVisibility(View.VISIBLE);
			}
		});

		mConfirmImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPhoneFragment != null) {
					mPhoneFragment.onConfirmClick();
				}
			}
		});

		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	private void resetTextColor() {
		mCategoryTv.setTextColor(
				NewFileSelectActivity.this.getResources().getColor(R.color.list_item_title));
		mPhoneTv.setTextColor(
				NewFileSelectActivity.this.getResources().getColor(R.color.list_item_title));
	}

	private void setTextColor(TextView selectTextView) {
		// Both labels are reset first, so only the given label ends up highlighted: bluePrimary in
		// the white theme, the theme's primary color otherwise.
		resetTextColor();
		if (ThemeUtils.getCurrentTheme() == ThemeEnum.white) {
			selectTextView.setTextColor(
					ContextCompat.getColor(NewFileSelectActivity.this, R.color.bluePrimary));
		} else {
			selectTextView.setTextColor(ThemeUtils.getColorPrimary(mContext));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static scan result list with the picker, so the list does not outlive this
		// screen.
		if (Constants.mAllScanFileList != null) {
			Constants.mAllScanFileList = null;
		}
	}
}
