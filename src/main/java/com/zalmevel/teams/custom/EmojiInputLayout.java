/*
 * Emoji keyboard panel. A ViewPager holds one grid per list in EmojiConversionUtil's emojiLists,
 * with an empty transparent page at each end, and a row of dots marks the current page. Tapping an
 * emoji inserts an image span at the cursor of the target EditText. Tapping the delete icon
 * removes either a whole colon-delimited token found in emojiMap or one character, and the
 * hardware delete key gets similar token handling. setTargetView must be called before any tap,
 * because both handlers use mTargetEditText. init builds the pages first, then the dots, then the
 * pager data, because the dot count is taken from the page list.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiInputLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {

	ViewPager mEmojiPager;
	LinearLayout mEmojiDotLayout;
	/**
	 * Replaced in init by the shared list from EmojiConversionUtil, with one inner list per grid
	 * page.
	 */
	private List<List<ChatEmoji>> mEmojiList = new ArrayList<List<ChatEmoji>>();
	/**
	 * Index 0 and the last index hold blank pages, and grid i sits at index i+1.
	 */
	private List<View> mEmojiPagerViews = new ArrayList<View>();
	private List<ImageView> mDotViewList = new ArrayList<ImageView>();

	/**
	 * Runs parallel to the grid pages and is indexed by current.
	 */
	private List<EmojiAdapter> mAdapterList = new ArrayList<EmojiAdapter>();
	private EditText mTargetEditText;
	private Context mContext;
	/**
	 * Index of the shown grid in mAdapterList, equal to pager position minus 1.
	 */
	private int current = 0;

	public EmojiInputLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmojiInputLayout(Context context) {
		this(context, null);
	}

	public EmojiInputLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflate(mContext, R.layout.view_grid_pager_layout, this);
		// Height is fixed at 170dp converted to pixels, replacing any params given by the parent.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utility.dip2px(mContext, 170)));
		setOrientation(LinearLayout.VERTICAL);
		mEmojiPager = (ViewPager) findViewById(R.id.pager_layout);
		mEmojiDotLayout = (LinearLayout) findViewById(R.id.dots_layout);

		mEmojiList = EmojiConversionUtil.getInstace(mContext).emojiLists;

		initViewPager();
		initPagerDots();
		initPagerData();

	}

	/**
	 * With 3 emoji lists, this produces 5 pager views: blank, three grids, blank.
	 */
	private void initViewPager() {
		View addView = new View(mContext);
		addView.setBackgroundColor(Color.TRANSPARENT);
		mEmojiPagerViews.add(addView);
		mAdapterList = new ArrayList<EmojiAdapter>();
		for (int i = 0; i < mEmojiList.size(); i++) {
			GridView gridView = new GridView(mContext);
			EmojiAdapter adapter = new EmojiAdapter(mContext, mEmojiList.get(i));
			gridView.setAdapter(adapter);
			mAdapterList.add(adapter);
			gridView.setOnItemClickListener(this);
			gridView.setNumColumns(7);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(5);
			gridView.setVerticalSpacing(5);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 10, 5, 10);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			mEmojiPagerViews.add(gridView);
		}
		View addView1 = new View(mContext);
		addView1.setBackgroundColor(Color.TRANSPARENT);
		mEmojiPagerViews.add(addView1);
	}

	/**
	 * Creates one dot per pager view, so dot index equals pager position. The first and last dots
	 * are hidden because they stand for the blank pages. Dot 1 starts filled because the pager
	 * opens on position 1. Sizes and margins are raw pixels.
	 */
	private void initPagerDots() {
		for (int i = 0; i < mEmojiPagerViews.size(); i++) {
			ImageView mImageView = new ImageView(mContext);
			mImageView
					.setBackgroundResource(R.drawable.gudie_point_w);
			LayoutParams lp = new LayoutParams(new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			lp.leftMargin = 10;
			lp.rightMargin = 10;
			lp.width = 18;
			lp.height = 18;
			mEmojiDotLayout.addView(mImageView, lp);
			if (i == 0 || i == mEmojiPagerViews.size() - 1) {
				mImageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				mImageView
						.setBackgroundResource(R.drawable.gudie_point_b);
			}
			mDotViewList.add(mImageView);
		}
	}

	private void initPagerData() {
		mEmojiPager.setAdapter(new EmojiViewPagerAdapter(mEmojiPagerViews));
		// Opens on the first grid, matching current = 0.
		mEmojiPager.setCurrentItem(1);
		current = 0;
		mEmojiPager.clearOnPageChangeListeners();
		mEmojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A blank page is never left showing. Position 0 jumps to 1. With 3 grids (5
				// views), position 4 gives current 3, and the pager jumps back to position 3, the
				// last grid.
				current = position - 1;
				invalidateDots(position);
				if (position == mDotViewList.size() - 1 || position == 0) {
					if (position == 0) {
						mEmojiPager.setCurrentItem(position + 1);
						mDotViewList
								.get(1)
								.setBackgroundResource(
										R.drawable.gudie_point_b);
					} else {
						mEmojiPager.setCurrentItem(current);
						mDotViewList
								.get(current)
								.setBackgroundResource(
										R.drawable.gudie_point_b);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Fills the dot at pos and empties the others from index 1 on. Dot 0 is left alone because it
	 * stays hidden.
	 */
	public void invalidateDots(int pos) {
		for (int i = 1; i < mDotViewList.size(); i++) {
			if (pos == i) {
				mDotViewList.get(i)
						.setBackgroundResource(R.drawable.gudie_point_b);
			} else {
				mDotViewList.get(i)
						.setBackgroundResource(R.drawable.gudie_point_w);
			}
		}
	}

	public void setTargetView(EditText target) {
		mTargetEditText = target;
		setupEditText();
	}

	/**
	 * On DEL key-down, if the character before the cursor is ':' and the text is longer than 2,
	 * the code looks back to the previous ':'. For "hi:abc:" with the cursor at 7, the previous
	 * ':' is at index 2 and ":abc:" is looked up. On a match, everything after the leading ':' is
	 * deleted. Returning false leaves the key unconsumed, so normal handling then removes that
	 * colon. In every other case only the normal one-character delete happens.
	 */
	private void setupEditText() {
		mTargetEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					int selection = mTargetEditText.getSelectionStart();
					String text = mTargetEditText.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						if (":".equals(text2)) {

							if (text.length() > 2) {
								String subText = text.substring(0,
										selection - 1);
								if (subText.contains(":")) {
									int startSelection = subText.lastIndexOf(":");
									int endSelection = selection;
									if (startSelection >= 0) {
										String subString = text.substring(
												startSelection, endSelection);
										String emoji = EmojiConversionUtil
												.getInstace(mContext).emojiMap
												.get(subString);
										if (emoji != null) {
											// 删除所输入的表情文字
											mTargetEditText.getText().delete(
													startSelection + 1,
													endSelection);
											return false;
										}
									}

								}
							}
							return false;
						} else
							return false;

					}
				}
				return false;
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// The item is taken from the adapter of the shown page, and position is within that grid.
		ChatEmoji emoji = (ChatEmoji) mAdapterList.get(current).getItem(
				position);
		// Unlike the key handler, this deletes the whole token from its leading ':', because no
		// default deletion follows a click. If no token matches, one character before the cursor
		// is removed. With the cursor at 0, nothing is removed.
		if (emoji.getId() == R.drawable.icon_emoji_delete) {
			int selection = mTargetEditText.getSelectionStart();
			String text = mTargetEditText.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1, selection);
				if (":".equals(text2)) {

					if (text.length() > 2) {
						String subText = text.substring(0, selection - 1);
						if (subText.contains(":")) {
							int startSelection = subText.lastIndexOf(":");
							int endSelection = selection;
							if (startSelection >= 0) {
								String subString = text.substring(
										startSelection, endSelection);
								String faceEmoji = EmojiConversionUtil.getInstace(mContext).emojiMap
										.get(subString);
								if (faceEmoji != null) {
									// 删除所输入的表情文字
									mTargetEditText.getText().delete(
											startSelection, endSelection);
									return;
								}
							}

						}
					}
				}
					mTargetEditText.getText().delete(selection - 1,
						selection);
			}
		}
		// addFace turns the item's id and name into a span, and the name is the text key that is
		// inserted at the cursor.
		if (!TextUtils.isEmpty(emoji.getPic())) {
			int index = mTargetEditText.getSelectionStart();
			String key = emoji.getName();
			SpannableString spanEmoji = EmojiConversionUtil.getInstace(mContext)
					.addFace(getContext(), emoji.getId(), key);
			mTargetEditText.getText().insert(index, spanEmoji);
		}
	}
}
