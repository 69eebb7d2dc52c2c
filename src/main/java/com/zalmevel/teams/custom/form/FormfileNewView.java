/*
 * Renders one file-attachment field of a dynamic form and keeps a list of FormDataOption entries
 * in step with the rows it shows. The constructor picks an editable layout (init) or a disabled,
 * display-only layout (initDisableData) from Constants.isDisable, and several later methods return
 * early in the disabled case because those widgets were never looked up. Files come in through
 * setVaules, addFileItems or the default-file seeding in setonIformDataImplement, and leave
 * through deletfileItem, deletfileItemBy or clearFiles. Upload progress arrives through the two
 * updateFileItem overloads, which find rows by their option tag. After each change,
 * updateAddLayout and refreshTitleView recompute which add, empty and permission widgets show and
 * the count in the title, while taps go to the onClickfileItemListener.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.circleprogress.DonutProgress;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.FormFileItem;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.theme.ThemeUtils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FormfileNewView extends RelativeLayout {
	private ImageView mAddIconImageView;
	private TextView mRequireFlagView;
	/**
	 * Starts editable; setCanEditAble can lower it, and a read-only component keeps it false
	 * whatever argument is passed.
	 */
	private boolean canedite = true;
	/**
	 * Options in the order they were added. This same list object is passed to listeners and
	 * returned by the getters, so callers see later changes to it.
	 */
	private ArrayList<FormDataOption> dataoptions = new ArrayList<FormDataOption>();
	/**
	 * Holds the visible file rows. Each row is tagged with its FormDataOption, so findViewWithTag
	 * can find it again by equals on the option.
	 */
	private LinearLayout filelayout;
	private RelativeLayout mTitleLayout, mWatchMoreRelativelayout,
			mBottomRelativelayout;
	private TextView mTitleTextView, mBottomTextView, mWatchMoreTv;
	private ImageView mPermissionImageView, mBottomImageView;
	/**
	 * Text for the empty-state bar: the component type's description string, replaced by the title
	 * when one is set.
	 */
	private String mHint;
	private onClickfileItemListener listenre;
	private boolean isSingle;
	private ImageView mFormFileLeftIcon;
	/**
	 * The title is built in layers: mTitleString is the plain title, mTextString adds the file
	 * count, and mResultString adds the description shown small.
	 */
	private String mDescString = "";
	private String mResultString = "";
	private String mTextString = "";
	private String mTitleString = "";
	// 自定义组件处理
	private LinearLayout mFileLayout;
	private Context mContext;
	private FormFileComponent mFormFileComponent;
	/**
	 * Copied from the static flag once, when the view is created. It decides which layout is
	 * inflated, and that layout stays for the life of the view.
	 */
	private boolean isDisable = Constants.isDisable;
	// 禁用状态
	private TextView mDisableTextView;

	/**
	 * 如果是自定义视图中调用则为true 否，为false
	 */
	private boolean isFromCustomView;

	/**
	 * Together with isFromCustomView, this gates the default-file seeding in
	 * setonIformDataImplement. The seeding runs only for a created form outside a custom view.
	 */
	private boolean isCreate = true;

	public void setFromCustomView(boolean isFromCustomView) {
		this.isFromCustomView = isFromCustomView;
	}

	public void setIsCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	private View mFormDisableLine;

	/**
	 * Inflates the disabled layout and looks up only its title, empty text, required flag, file
	 * list and divider. Add, bottom, permission and watch-more widgets stay null in this mode.
	 */
	private void initDisableData() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.form_disable_file_new_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mDisableTextView = (TextView) findViewById(R.id.temp_empty_textview);
		mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
		filelayout = (LinearLayout) findViewById(R.id.file_linearlayout);
		mFormDisableLine = findViewById(R.id.form_disable_common_line);

		if (mFormFileComponent != null) {
			// Enum valueOf throws IllegalArgumentException when the component key is not a
			// constant name, so the key must match ComponentKeyEnum.
			mHint = getResources().getString(
					ComponentKeyEnum.valueOf(
							mFormFileComponent.getComponentKey())
							.getDescribe());
			if (!TextUtils.isEmpty(mFormFileComponent.getTitle()))
				mHint = mFormFileComponent.getTitle();
			// Tagging with the field id lets findViewWithTag on an ancestor locate this field
			// view.
			this.setTag(mFormFileComponent.getFieldId());
			if (!TextUtils.isEmpty(mFormFileComponent.getTitle())) {
				mTitleTextView.setText(mFormFileComponent.getTitle());
				mTitleString = mFormFileComponent.getTitle();
			}

			if (!TextUtils.isEmpty(mFormFileComponent.getDescribe())) {
				mDescString = mFormFileComponent.getDescribe();
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String str = mTitleTextView.getText().toString() + "("
							+ mFormFileComponent.getDescribe() + ")";
					SpannableString msp = new SpannableString(str);
					// The 12dp span covers the description and its brackets. For title "Docs" and
					// description "pdf", the text is "Docs(pdf)" and the span runs from 4 to 9.
					msp.setSpan(new AbsoluteSizeSpan(12, true), mFormFileComponent
							.getTitle().toString().length(), str.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(msp);

				} else {
					mTitleTextView.setText("(" + mFormFileComponent.getDescribe()
							+ ")");
				}
			}

			if (mFormFileComponent.isRequired()) {
				mRequireFlagView.setVisibility(VISIBLE);
			} else {
				mRequireFlagView.setVisibility(GONE);
			}

		}

	}

	/**
	 * The component may be null. In that case only the layout is inflated, and no title, hint or
	 * listeners are set.
	 */
	public FormfileNewView(Context context, FormFileComponent component) {
		super(context);
		this.mContext = context;
		this.mFormFileComponent = component;
		if (isDisable) {
			initDisableData();
		} else {
			init();
		}
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.form_file_new_layout,
				this, true);
		mFileLayout = (LinearLayout) findViewById(R.id.file_layout);
		mFormFileLeftIcon = (ImageView) findViewById(R.id.form_file_left_icon);
		mTitleTextView = (TextView) findViewById(R.id.form_file_text);
		// 查看全部文件
		mWatchMoreTv = (TextView) findViewById(R.id.watch_more_tv);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mBottomRelativelayout = (RelativeLayout) findViewById(R.id.form_file_bottom_relativelayout);
		// In the empty state this bar acts as the add button. updateAddLayout disables it when
		// editing is off.
		mBottomRelativelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listenre != null)
					listenre.onclickAddlistener();
			}
		});
		mBottomTextView = (TextView) findViewById(R.id.form_file_bottom_add_text);
		mBottomImageView = (ImageView) findViewById(R.id.form_file_add_icon);
		mBottomImageView.setColorFilter(ThemeUtils.getColorPrimary(mContext));
		// 必填标识
		mRequireFlagView = (TextView) findViewById(R.id.require_flag);
		// 无权限标识
		mPermissionImageView = (ImageView) findViewById(R.id.permission_imageview);
		filelayout = (LinearLayout) findViewById(R.id.file_linearlayout);
		// item添加按钮
		mAddIconImageView = (ImageView) findViewById(R.id.add_file_icon_imageview);
		mWatchMoreRelativelayout = (RelativeLayout) findViewById(R.id.form_file_more_relativelayout);
		// Everything below depends on the component. A null component leaves the watch-more and
		// add-icon taps unhandled.
		if (mFormFileComponent != null) {
			mHint = getResources().getString(
					ComponentKeyEnum.valueOf(
							mFormFileComponent.getComponentKey())
							.getDescribe());
			if (!TextUtils.isEmpty(mFormFileComponent.getTitle()))
				mHint = mFormFileComponent.getTitle();
			this.setTag(mFormFileComponent.getFieldId());
			// Only this copy is changed by setIsSingle. Some checks below read the component's
			// isSingle directly instead.
			this.isSingle = mFormFileComponent.isSingle();
			if (!TextUtils.isEmpty(mFormFileComponent.getTitle())) {
				mTitleTextView.setText(mFormFileComponent.getTitle());
				mTitleString = mFormFileComponent.getTitle();
				mBottomTextView.setText(mFormFileComponent.getTitle());
			}

			if (!TextUtils.isEmpty(mFormFileComponent.getDescribe())) {
				mDescString = mFormFileComponent.getDescribe();
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String str = mTitleTextView.getText().toString() + "("
							+ mFormFileComponent.getDescribe() + ")";
					SpannableString msp = new SpannableString(str);
					msp.setSpan(new AbsoluteSizeSpan(12, true), mFormFileComponent
							.getTitle().toString().length(), str.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(msp);

				} else {
					mTitleTextView.setText("(" + mFormFileComponent.getDescribe()
							+ ")");
				}
			}

			if (mFormFileComponent.isRequired()) {
				mRequireFlagView.setVisibility(VISIBLE);
			} else {
				mRequireFlagView.setVisibility(GONE);
			}

			mWatchMoreRelativelayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listenre != null)
						listenre.onClickWatchMore(dataoptions);
				}
			});
			mAddIconImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listenre != null)
						listenre.onclickAddlistener();
				}
			});

			// For a read-only component, setCanEditAble(false) runs here, which also calls
			// updateAddLayout before any files exist.
			if (mFormFileComponent.isReadOnly()) {
				setCanEditAble(false);
			}

			// 自定义设置显示样式
			try {
				WidgetUtils.setTitleLayoutColor(mFormFileComponent, mTitleTextView,
								mTitleLayout);
				if (!TextUtils.isEmpty(mFormFileComponent.getCustomInfoColor())) {
					mBottomTextView.setTextColor(Color
							.parseColor(mFormFileComponent.getCustomInfoColor()));
					mWatchMoreTv.setTextColor(Color
							.parseColor(mFormFileComponent.getCustomInfoColor()));
					mBottomImageView.setColorFilter(Color
							.parseColor(mFormFileComponent.getCustomInfoColor()),
							android.graphics.PorterDuff.Mode.SRC_IN);

				}
				if (!TextUtils.isDigitsOnly(mFormFileComponent.getCustomTitleColor()))
					mFormFileLeftIcon.setColorFilter(Color
							.parseColor(mFormFileComponent.getCustomTitleColor()),
							android.graphics.PorterDuff.Mode.SRC_IN);
				// The custom background is painted on the outer layout only, and the inner
				// sections are made transparent so that color shows through.
				if (!TextUtils.isEmpty(mFormFileComponent.getCustomBgColor())) {

					mFileLayout.setBackgroundColor(Color
							.parseColor(mFormFileComponent.getCustomBgColor()));
					mTitleLayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					mBottomRelativelayout.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
					mBottomRelativelayout.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
					filelayout.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					mWatchMoreRelativelayout.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 判断是否为空值，且必填
	 */
	public boolean isNotNull() {
		// A field the user cannot edit always passes. Otherwise the check fails only when the
		// component is required and no option is held.
		if (!canedite)
			return true;

		if (this.mFormFileComponent != null
				&& this.mFormFileComponent.isRequired()) {// 要求必填
			if ((this.dataoptions == null || this.dataoptions.size() == 0))
				return false;
			else
				return true;

		}
		return true;
	}

	/**
	 * 设置只读属性
	 * 
	 * @param isReadOnly
	 */
	public void setReadOnlyMeet(boolean isReadOnly) {
		// The read-only state is written back to the component first, because setCanEditAble
		// re-reads it and would otherwise keep an older true.
		if (this.mFormFileComponent != null) {
			this.mFormFileComponent.setIsReadOnly(isReadOnly);
		}
		// 在此文件上传需要做权限处理：true-可编辑，false-不可编辑
		this.setCanEditAble(!isReadOnly);
	}

	/**
	 * 设置是否显示可编辑
	 * 
	 * @param canedite
	 */
	public void setCanEditAble(boolean canedite) {
		if (isDisable)
			return;
		this.canedite = canedite;
		// The component's read-only flag overrides the argument. This dereferences
		// mFormFileComponent, so the view needs a non-null component.
		if (mFormFileComponent.isReadOnly()) {
			this.canedite = false;
		}

		if (this.canedite) {
			mPermissionImageView.setVisibility(View.GONE);
			// In single mode the add icon hides once one option is held. Multi mode always offers
			// it.
			if (mFormFileComponent.isSingle()) {

				if (dataoptions != null && dataoptions.size() > 0)
					mAddIconImageView.setVisibility(View.GONE);
				else
					mAddIconImageView.setVisibility(View.VISIBLE);
			} else {
				mAddIconImageView.setVisibility(View.VISIBLE);
			}

		} else {
			mPermissionImageView.setVisibility(View.VISIBLE);
			mAddIconImageView.setVisibility(View.GONE);

		}
		updateAddLayout(dataoptions);

	}

	public boolean getCanEdit() {
		return this.canedite;
	}

	/**
	 * Chooses among four states. Editable with files shows rows and the add icon; editable and
	 * empty shows the enabled add bar with the hint; locked with files shows rows; locked and
	 * empty shows a disabled bar reading the no-permission text plus the quoted hint.
	 */
	private void updateAddLayout(ArrayList<FormDataOption> fileoptions) {
		if (isDisable)
			return;
		if (canedite) {
			mPermissionImageView.setVisibility(View.GONE);
			// Row visibility follows the argument list, while the single-mode add icon follows
			// dataoptions. The two can differ when this runs before items are appended.
			if (fileoptions != null && fileoptions.size() > 0) {
				mBottomRelativelayout.setVisibility(View.GONE);
				filelayout.setVisibility(View.VISIBLE);
				if (mFormFileComponent.isSingle()) {

					if (dataoptions != null && dataoptions.size() > 0)
						mAddIconImageView.setVisibility(View.GONE);
					else
						mAddIconImageView.setVisibility(View.VISIBLE);
				} else {
					mAddIconImageView.setVisibility(View.VISIBLE);
				}
			} else {
				mAddIconImageView.setVisibility(View.GONE);
				filelayout.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setEnabled(true);
				mBottomImageView.setVisibility(View.VISIBLE);
				mBottomTextView.setText(mHint);
			}

		} else {
			mPermissionImageView.setVisibility(View.VISIBLE);
			mAddIconImageView.setVisibility(View.GONE);
			if (fileoptions != null && fileoptions.size() > 0) {
				mBottomRelativelayout.setVisibility(View.GONE);
				filelayout.setVisibility(View.VISIBLE);
			} else {

				filelayout.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setEnabled(false);
				mBottomImageView.setVisibility(View.GONE);
				mBottomTextView.setText(mContext
						.getString(R.string.work_flow_widget_no_permission_hint)
						+ "\"" + mHint + "\"");
			}

		}

	}

	/**
	 * A null listener is ignored, so once set, a listener cannot be cleared here.
	 */
	public void setOnClickfileItemListener(onClickfileItemListener listenre) {
		if (listenre != null) {
			this.listenre = listenre;
		}
	}

	/**
	 * 浏览模式下文件列表
	 * 
	 * @param detail
	 * @param flag
	 */
	public void setVaules(FormDataDetail detail, boolean flag) {
		// When flag is true, existing options and rows are dropped; when false, the new options
		// are appended.
		if (flag) {
			dataoptions.clear();
			filelayout.removeAllViews();
		}
		// The disabled branch builds every row itself with no five-row cap and no progress setup,
		// then returns.
		if (isDisable) {
			// 禁用状态显示文件
			if (detail != null && detail.getDataOptions() != null
					&& detail.getDataOptions().size() > 0) {
				ArrayList<FormDataOption> fileDetail = detail.getDataOptions();
				for (int i = 0; i < fileDetail.size(); i++) {
					final FormDataOption option = fileDetail.get(i);
					dataoptions.add(option);
					RelativeLayout v = (RelativeLayout) LayoutInflater.from(
							mContext).inflate(R.layout.form_fileitemlayout,
							null);
					v.setTag(option);

					TextView mNameTv = (TextView) v.findViewById(R.id.item_name);
					if (isDisable) {
						mNameTv.setTextColor(getResources().getColor(
								R.color.custom_view_value_disable_color));
					}
					ImageView mTypeIv = (ImageView) v.findViewById(R.id.iv_icon);
					View bottomline = v.findViewById(R.id.bottomline);
					mNameTv.setText(option.getContent());
					mTypeIv.setImageDrawable(ContextCompat.getDrawable(mContext,
							Utility.converType(option.getType())));
					mNameTv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listenre != null) {
								// The position is looked up at click time, so it stays correct
								// after earlier options are removed.
								int position = dataoptions.indexOf(option);
								listenre.onclickfileListener(position,
										dataoptions);
							}
						}
					});
					ImageView _delete = (ImageView) v.findViewById(R.id.delete_bt);
					_delete.setVisibility(View.GONE);
					// Long press is the only delete path, because the row's delete button is
					// hidden.
					mNameTv.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (listenre != null) {
								listenre.onclickfileDeleteListener(option);
							}
							return true;
						}
					});
					// The divider is hidden on the last row only. For three files, rows 0 and 1
					// show it and row 2 does not.
					if (i == fileDetail.size() - 1)
						bottomline.setVisibility(View.GONE);
					else
						bottomline.setVisibility(View.VISIBLE);
					filelayout.addView(v);
				}
			} else {
				// With no files, the divider hides and the empty-state text shows instead.
				mFormDisableLine.setVisibility(View.GONE);
				if (mDisableTextView != null)
					mDisableTextView.setVisibility(View.VISIBLE);
			}
			return;
		}
		// A null detail or null option list leaves the view untouched. An empty list still
		// refreshes the layout state.
		if (detail != null && detail.getDataOptions() != null) {
			ArrayList<FormDataOption> fileDetail = detail.getDataOptions();

			// addFileItems calls updateAddLayout again itself, so the layout state is computed
			// twice here.
			updateAddLayout(fileDetail);
			addFileItems(fileDetail);

			// After the rows are added, the add icon is hidden for a single field that now holds a
			// file, or when editing is off.
			if ((isSingle && dataoptions.size() > 0) || (!canedite)) {
				mAddIconImageView.setVisibility(View.GONE);
			} else {
				mAddIconImageView.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 浏览模式下文件列表
	 * 
	 * @param detail
	 */
	public void setVaules(FormDataDetail detail) {
		setVaules(detail, false);

	}

	/**
	 * 清空文件列表
	 */
	public void clearFiles() {
		// This does not refresh the title count or the add and empty widgets.
		dataoptions.clear();
		filelayout.removeAllViews();
	}

	public ArrayList<FormDataOption> getFormOptionList() {
		return dataoptions;
	}

	/**
	 * Appends each option to dataoptions and builds a row for it. Rows are capped at five on
	 * screen; the rest are reachable only through watch-more.
	 */
	public void addFileItems(ArrayList<FormDataOption> fileoptions) {
		if (isDisable)
			return;
		updateAddLayout(fileoptions);
		for (int i = 0; i < fileoptions.size(); i++) {
			final FormDataOption option = fileoptions.get(i);
			// Options are added without a duplicate check, so adding the same option twice counts
			// it twice.
			dataoptions.add(option);
			RelativeLayout v = (RelativeLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.form_fileitemlayout, null);
			v.setTag(option);
			TextView mNameTv = (TextView) v.findViewById(R.id.item_name);
			ImageView mTypeIv = (ImageView) v.findViewById(R.id.iv_icon);
			mNameTv.setText(option.getContent());
			mTypeIv.setImageDrawable(ContextCompat.getDrawable(mContext,
					Utility.converType(option.getType())));
			mNameTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listenre != null) {
						int position = dataoptions.indexOf(option);
						listenre.onclickfileListener(position, dataoptions);
					}
				}
			});
			ImageView _delete = (ImageView) v.findViewById(R.id.delete_bt);
			_delete.setVisibility(View.GONE);
			mNameTv.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (listenre != null) {
						listenre.onclickfileDeleteListener(option);
					}
					return true;
				}
			});
			// A bad color or size string stops the remaining row styling, but the row is still
			// added.
			try {
				if (!TextUtils.isEmpty(mFormFileComponent.getCustomBgColor())) {

					v.setBackgroundColor(Color.parseColor(mFormFileComponent
							.getCustomBgColor()));

				}
				if (!TextUtils.isEmpty(mFormFileComponent.getCustomInfoColor())) {

					mNameTv.setTextColor(Color.parseColor(mFormFileComponent
							.getCustomInfoColor()));

				}

				if (!TextUtils.isEmpty(mFormFileComponent.getCustomInfoSize())) {
					mNameTv.setTextSize(Float.parseFloat(mFormFileComponent
							.getCustomInfoSize()));

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			ProgressBar progressBar = (ProgressBar) v
					.findViewById(R.id.progressbar);
			DonutProgress donutProgress = (DonutProgress) v
					.findViewById(R.id.circleprogress);
			// Each new row starts with progress reset and no percentage shown.
			donutProgress.setStatus(0);
			donutProgress.setShowProgress(false);
			donutProgress.setProgress(0);

			// 尚未上传完成（无optionId）时显示进度
			if (TextUtils.isEmpty(option.getOptionId())) {
				donutProgress.setVisibility(View.VISIBLE);
			} else {
				donutProgress.setVisibility(View.GONE);
			}

			// Watch-more appears once more than five options are held.
			if (dataoptions.size() > 5)
				mWatchMoreRelativelayout.setVisibility(VISIBLE);
			else
				mWatchMoreRelativelayout.setVisibility(GONE);
			// 最多显示前6个文件，其余通过查看全部
			if (dataoptions.size() < 6) {
				// The size already counts this option, so rows are made only for the first five
				// options. Index 0 puts the newest row on top.
				filelayout.addView(v, 0);
			}
		}
		// The title shows the held count. For title "Docs" with 3 files, mTextString is "Docs(3)".
		if (dataoptions != null && dataoptions.size() > 0) {
			mTextString = mTitleString + "(" + dataoptions.size() + ")";
		} else {
			mTextString = mTitleString;
		}
		refreshTitleView();

		// This hides the add icon even if the loop above left it visible, which matters when the
		// component is single.
		if ((mFormFileComponent.isSingle()) && (fileoptions != null)
				&& (fileoptions.size() > 0)) {
			mAddIconImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * The description is appended after the counted title, and only that tail gets the 12dp span.
	 * For "Docs(3)" and "pdf", the span runs from 7 to 12 of "Docs(3)(pdf)".
	 */
	private void refreshTitleView() {
		if (!TextUtils.isEmpty(mDescString)) {
			mResultString = mTextString + "(" + mDescString + ")";

		} else {
			mResultString = mTextString;
		}
		SpannableString msp = new SpannableString(mResultString);
		msp.setSpan(new AbsoluteSizeSpan(12, true), mTextString.length(),
				mResultString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTitleTextView.setText(msp);
	}

	/**
	 * Marks an upload as finished. The first option whose id equals op's id takes op's optionId,
	 * local path and type, and its progress ring is hidden.
	 */
	public void updateFileItem(FormDataOption op) {
		for (FormDataOption getoption : dataoptions) {
			// Options with an empty id are never matched, including those seeded from the
			// component's default files.
			if (!TextUtils.isEmpty(getoption.getId()) && getoption.getId().equals(op.getId())) {
				getoption.setOptionId(op.getOptionId());
				getoption.setLocalpath(op.getLocalpath());
				getoption.setType(op.getType());
				// This is null for options beyond the fifth, because they have no row, so only the
				// data is updated for them.
				View view = filelayout.findViewWithTag(getoption);
				if (view != null) {
					ProgressBar progressBar = (ProgressBar) view
							.findViewById(R.id.progressbar);
					DonutProgress donutProgress = (DonutProgress) view
							.findViewById(R.id.circleprogress);
					donutProgress
							.setStatus(-1);
					donutProgress.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * Shows upload progress for the first option whose id matches op. When process reaches or
	 * passes total, the ring is hidden.
	 */
	public void updateFileItem(FormDataOption op, int process, int total) {
		for (FormDataOption getoption : dataoptions) {
			if (!TextUtils.isEmpty(getoption.getId())) {
				if (getoption.getId().equals(op.getId())) {

					getoption.setOptionId(op.getOptionId());
					View view = filelayout.findViewWithTag(getoption);
					if (view != null) {
						DonutProgress donutProgress = (DonutProgress) view
								.findViewById(R.id.circleprogress);
						donutProgress
								.setStatus(-1);
						donutProgress.setShowProgress(true);
						if (process < total) {

							donutProgress.setVisibility(View.VISIBLE);

							// The percentage is rounded to a whole number. For 37 of 120:
							// 37/120*100 = 30.83, formatted as "31", then parsed to 31. Locale.US
							// keeps the digits parseable by parseDouble.
							NumberFormat numberFormat = NumberFormat
									.getInstance(Locale.US);

							numberFormat.setMaximumFractionDigits(0);
							String result = numberFormat.format((float) process
									/ (float) total * 100);
							int progress = (int) Double.parseDouble(result);

							donutProgress.setProgress(progress);
						} else {
							donutProgress.setVisibility(View.GONE);

						}
					}
					break;
				}
			}
		}
	}

	/**
	 * 删除identifier对应的选项
	 * 
	 * @param identifier
	 */
	public void deletfileItem(FormDataOption identifier) {
		// A null option, or no file list, skips the removal, but the visibility and title updates
		// below still run.
		if ((identifier != null) && (this.filelayout != null)) {
			RelativeLayout view = (RelativeLayout) this.filelayout
					.findViewWithTag(identifier);
			// The row tagged with the option is removed if one is found; the option is always
			// dropped from the list.
			if (view != null) {
				this.filelayout.removeView(view);
			}
			this.dataoptions.remove(identifier);
			// After a visible row goes and five or more options remain, all rows are rebuilt. This
			// lets a formerly hidden option take the freed slot, up to the five-row cap.
			if (view != null && this.dataoptions.size() >= 5) {
				ArrayList<FormDataOption> rest = new ArrayList<FormDataOption>(this.dataoptions);
				this.dataoptions.clear();
				this.filelayout.removeAllViews();
				addFileItems(rest);
			}
		}
		// Uses the isSingle field here, not the component's flag.
		if ((this.isSingle) && (this.dataoptions.size() > 0)) {
			this.mAddIconImageView.setVisibility(View.GONE);
		} else {
			mAddIconImageView.setVisibility(View.VISIBLE);
		}
		if (dataoptions.size() > 5) {
			mWatchMoreRelativelayout.setVisibility(VISIBLE);
		} else {
			mWatchMoreRelativelayout.setVisibility(GONE);
		}
		if (dataoptions != null && dataoptions.size() > 0) {
			mTextString = mTitleString + "(" + dataoptions.size() + ")";
		} else {
			mTextString = mTitleString;
		}
		refreshTitleView();
		updateAddLayout(dataoptions);
	}

	/**
	 * 删除指定文件
	 * 
	 * @param name
	 */
	public void deletfileItemBy(String name) {
		// Only the last path segment is compared with each option's content. For "/a/b/report.pdf"
		// that is "report.pdf".
		java.io.File file = new java.io.File(name);
		// Iterating backwards keeps indices valid while removing, and every option with a matching
		// name is removed.
		for (int i = dataoptions.size() - 1; i >= 0; i--) {
			FormDataOption getoption = dataoptions.get(i);
			if (getoption.getContent().equals(file.getName())) {
				RelativeLayout view = (RelativeLayout) filelayout
						.findViewWithTag(getoption);
				if (view != null) {
					filelayout.removeView(view);
				}
				dataoptions.remove(getoption);
			}
		}
		// Unlike deletfileItem, no rebuild happens here, so a hidden option stays without a row
		// after a visible one is removed.
		updateAddLayout(dataoptions);

		if (dataoptions != null && dataoptions.size() > 0) {
			mTextString = mTitleString + "(" + dataoptions.size() + ")";
		} else {
			mTextString = mTitleString;
		}
		refreshTitleView();
	}

	public ArrayList<FormDataOption> getFileoptions() {
		return dataoptions;
	}

	public boolean isSingle() {
		return isSingle;
	}

	public void setIsSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	private IFormViewsDataResultListener mIFormViewsDataResultListener;

	/**
	 * Stores the result listener. On a new form outside a custom view, with no files yet and the
	 * component marked default, it also loads the component's preset files.
	 */
	public void setonIformDataImplement(
			IFormViewsDataResultListener iFormViewsDataResultListener) {
		if (isDisable)
			return;
		if (iFormViewsDataResultListener != null) {
			this.mIFormViewsDataResultListener = iFormViewsDataResultListener;
			if (!this.isFromCustomView && isCreate) {
				if ((this.getFormOptionList() == null || this
						.getFormOptionList().size() == 0)
						&& mFormFileComponent.isDefault()) {
					FormDataDetail detail = FormDataDetail.newInstance();
					FormField field = FormField.newInstance();

					String fieldID = mFormFileComponent.getFieldId();
					field.setId(fieldID);
					// With no preset files, nothing is added and the listener is not called.
					if ((mFormFileComponent.getFiles() != null)
							&& (mFormFileComponent.getFiles().size() > 0)) {
						detail.setField(field);
						List<FormDataOption> options = new ArrayList<FormDataOption>();
						for (int i = 0; i < mFormFileComponent.getFiles()
								.size(); i++) {
							FormFileItem item = (FormFileItem) mFormFileComponent.getFiles()
									.get(i);
							if (item != null) {
								FormDataOption option = new FormDataOption();
								option.setContent(item.getContent());
								option.setOptionId(item.getOptionId());
								options.add(option);
							}
						}
						// This cast holds because options was created as an ArrayList just above.
						ArrayList<FormDataOption> opttion = (ArrayList<FormDataOption>) options;
						detail.setDataOptions(opttion);
						addFileItems(opttion);
						// The seeded detail is reported under the component's field id, so the
						// form result holds the defaults even if the user never touches the field.
						mIFormViewsDataResultListener.onFormTextResultData(
								fieldID, detail);
					}
				}
			}
		}
	};

	/**
	 * Callbacks for row tap (position and the live list), add, long-press delete and watch-more
	 * (the live list).
	 */
	public interface onClickfileItemListener {
		void onclickfileListener(int position, ArrayList<FormDataOption> fileoptions2);

		void onclickAddlistener();

		void onclickfileDeleteListener(FormDataOption option);

		void onClickWatchMore(ArrayList<FormDataOption> fileoptions);
	}
}
