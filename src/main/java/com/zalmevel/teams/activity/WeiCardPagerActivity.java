/*
 * Shows three card styles for one visit card in a swipeable pager, with a radio-button dot per
 * page, and starts on the style the caller passed in. On the confirm menu item it stores the
 * chosen style on the card, saves the card through EmployeeManage and returns the style name as
 * the result. launchForResult packs the type and the card into extras. onCreate reads them, binds
 * the views, builds the pages and dots, and then links the pager and dot group so each follows the
 * other. currentPage is the shared state: page selection writes it and confirmation reads it.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.VisitCard;

import java.util.ArrayList;

public class WeiCardPagerActivity extends SwipeBaseActivity {

	@BindView(R.id.vp_cardview)
	ViewPager mViewPager;
	@BindView(R.id.rg_viewpager_point)
	RadioGroup rg_viewpager_point;
	/**
	 * Holds the inflated card layouts in card_demo1, card_demo2, card_demo3 order. A list index is
	 * both the page position and the dot index.
	 */
	private ArrayList<View> cardViews;
	private CardPagerAdapter mAdapter;
	private RadioButton[] mRadioButtons;
	private String currentCardType = "";
	/**
	 * Stays 0 when the incoming type matches none of the three names, including a null type.
	 */
	private int currentPage = 0;
	private VisitCard mVisitCard;
	private EmployeeManage mEmployeeManage;

	/**
	 * The two extra keys must match the ones getIntentData reads. The card is read back with
	 * getSerializableExtra.
	 */
	public static void launchForResult(Activity context, int requestCode, String cardType,
	                                   VisitCard visitCard) {
		Intent intent = new Intent();
		intent.setClass(context, WeiCardPagerActivity.class);
		intent.putExtra("EXTRA_CARD_VIEW_TYPE", cardType);
		intent.putExtra("EXTRA_VISTICARD_DATA", visitCard);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weicard_pager);
		// Extras are read before initialize, which needs currentCardType and mVisitCard. Binding
		// must also precede initialize, because initialize uses mViewPager and rg_viewpager_point.
		getIntentData();
		ButterKnife.bind(this);
		initialize();
		bindEvent();

	}

	private void getIntentData() {
		currentCardType = getIntent().getStringExtra("EXTRA_CARD_VIEW_TYPE");
		mVisitCard = (VisitCard) getIntent().getSerializableExtra("EXTRA_VISTICARD_DATA");
		// A missing card extra becomes an empty VisitCard, so the adapter always has an object to
		// read.
		if (mVisitCard == null) {
			mVisitCard = new VisitCard();
		}
	}

	private void initialize() {
		setCustomTitle(getResourcesString(R.string.title_my_card));
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		// Must run before initCardGuid and the adapter, since both are sized from cardViews.
		initCardViews();
		if (WeiCardActivity.Card_Demo.card_demo1.name().equals(currentCardType)) {
			currentPage = 0;
		}
		else if (WeiCardActivity.Card_Demo.card_demo2.name().equals(currentCardType)) {
			currentPage = 1;
		}
		else if (WeiCardActivity.Card_Demo.card_demo3.name().equals(currentCardType)) {
			currentPage = 2;
		}
		// Dots are built only after currentPage is known, because initCardGuid checks the dot at
		// that index.
		initCardGuid();
		// A limit equal to the page count (3) keeps every page attached rather than removing and
		// re-adding pages while swiping.
		mViewPager.setOffscreenPageLimit(cardViews.size());
		mAdapter = new CardPagerAdapter(cardViews, mVisitCard);
		mViewPager.setAdapter(mAdapter);
		// Runs before bindEvent adds the listener, so this jump does not reach onPageSelected. The
		// matching dot was already checked.
		mViewPager.setCurrentItem(currentPage);
	}

	private void bindEvent() {
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// Dot i belongs to page i, so the selected position checks its own dot.
				if (mRadioButtons.length > 0) {
					mRadioButtons[position].setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
			                           int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		rg_viewpager_point
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
					                             @IdRes int checkedId) {
						// Dynamically added buttons receive ids from the RadioGroup, so the
						// checked id is matched back to a dot index. When onPageSelected checks a
						// dot, this calls setCurrentItem with the page already shown, which ends
						// the round trip.
						for (int i = 0; i < rg_viewpager_point.getChildCount(); i++) {
							if (mRadioButtons[i].getId() == checkedId
									&& mViewPager.getChildCount() > 0) {
								// 显示滑动到相应的页面
								mViewPager.setCurrentItem(i);
							}
						}
					}
				});
	}

	/**
	 * Serves the prebuilt card views by position. Each instantiateItem rebinds the widget fields
	 * to that page and fills them from the single shared VisitCard, so all styles show the same
	 * data.
	 */
	class CardPagerAdapter extends PagerAdapter {

		ArrayList<View> cardViews;
		VisitCard data;

		@BindView(R.id.tv_title_name)
		TextView mNameView;
		@BindView(R.id.tv_subtitle_department)
		TextView mDepartmentView;
		@BindView(R.id.fv_card_head)
		FrescoView mHeadView;
		@BindView(R.id.tv_content_phone)
		TextView mPhoneView;
		@BindView(R.id.tv_content_company)
		TextView mCompanyView;
		@BindView(R.id.tv_content_email)
		TextView mEmailView;
		@BindView(R.id.tv_content_address)
		TextView mAddressView;
		@BindView(R.id.tv_content_autograph)
		TextView mSignatureView;
		@BindView(R.id.iv_sex)
		ImageView mSexView;

		View currentCardView;

		public CardPagerAdapter(ArrayList<View> views, VisitCard data) {
			this.cardViews = views;
			this.data = data;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return cardViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The fields are rewritten on every call and point at this page only until the next
			// page is instantiated, so filling must happen here before the view is added.
			currentCardView = cardViews.get(position);
			ButterKnife.bind(this, currentCardView);
			FrescoView.displayUserAvatarP3(mHeadView, data);
			initData();
			container.addView(currentCardView);
			return currentCardView;
		}

		private void initData() {
			mNameView.setText(data.getUsername());
			// Department is optional. Without it, the department text keeps its layout default.
			if (data.getDepartment() != null) {
				mDepartmentView.setText(data.getDepartment().getName());
			}
			mCompanyView.setText(data.getCompany());
			mAddressView.setText(data.getAddress());
			mEmailView.setText(data.getEmail());
			mPhoneView.setText(data.getMobile());
			mSignatureView.setText(data.getSignature());

			// Any value other than exactly "female", null included, shows the male icon.
			if ("female".equals(data.getSex())) {
				mSexView.setImageResource(R.drawable.card_info_female);
			}
			else {
				mSexView.setImageResource(R.drawable.card_info_male);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The pages are themselves the keys returned by instantiateItem, so identity
			// comparison is enough.
			return view == object;
		}
	}

	private void initCardViews() {
		cardViews = new ArrayList<>();
		// Pages are inflated without a parent because the adapter adds them to the pager later.
		// Their order fixes which type each index maps to.
		View view1 = LayoutInflater.from(mContext).inflate(R.layout.view_weicard_style_1, null, false);
		View view2 = LayoutInflater.from(mContext).inflate(R.layout.view_weicard_style_2, null, false);
		View view3 = LayoutInflater.from(mContext).inflate(R.layout.view_weicard_style_3, null, false);
		cardViews.add(view1);
		cardViews.add(view2);
		cardViews.add(view3);
	}

	private void initCardGuid() {
		// Dots are added in page order so that dot i maps to page i. The padding values are
		// pixels.
		mRadioButtons = new RadioButton[cardViews.size()];
		for (int i = 0; i < cardViews.size(); i++) {
			RadioButton rb = new RadioButton(mContext);
			rb.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			rb.setPadding(10, 0, 10, 0);
			rb.setButtonDrawable(R.drawable.radio_button_guide_pager_point);
			mRadioButtons[i] = rb;
			rg_viewpager_point.addView(rb);
		}
		// Checked before bindEvent sets the group listener, so no page change is triggered here.
		mRadioButtons[currentPage].setChecked(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The right-hand item is relabelled OK each time the menu is prepared.
		menu.findItem(R.id.menu_right).setTitle(R.string.ok);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_right:
				Intent data = new Intent();
				// Maps the page back to its type name: 0 gives card_demo1, 1 gives card_demo2, 2
				// gives card_demo3. The same name is stored as the card's background image.
				switch (currentPage) {
					case 0:
						currentCardType = WeiCardActivity.Card_Demo.card_demo1.name();
						mVisitCard.setBgimg(currentCardType);
						break;
					case 1:
						currentCardType = WeiCardActivity.Card_Demo.card_demo2.name();
						mVisitCard.setBgimg(currentCardType);
						break;
					case 2:
						currentCardType = WeiCardActivity.Card_Demo.card_demo3.name();
						mVisitCard.setBgimg(currentCardType);
						break;
				}


				data.putExtra("EXTRA_CARD_VIEW_TYPE", currentCardType);
				// The card is saved here. Only the type name goes back in the result intent.
				mEmployeeManage.modifyWeiCardData(mVisitCard);
				setResult(Activity.RESULT_OK, data);
				this.finish();
				this.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
		}
		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

}
