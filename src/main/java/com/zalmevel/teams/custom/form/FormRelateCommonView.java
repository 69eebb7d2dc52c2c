/*
 * Builds a form row entirely in code: a title, a required marker, an optional description with a
 * dotted line, an add button and a vertical container of attached item rows, with a lock icon that
 * replaces the add button when editing is off. The constructors run init, which creates each
 * child, links them with RelativeLayout rules and then adds them. setViewfield fills the labels
 * from one of several model types. setVaules or addFileItems then add rows, the two updateFileItem
 * overloads show upload state on a row, and the delete methods remove rows. Each row is tagged
 * with its FormDataOption, and dataoptions holds those same objects, so the list and the container
 * must be changed together. Clicks are only forwarded to the listener; a delete click does not
 * remove anything until the caller calls deletfileItem.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.circleprogress.DonutProgress;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.FormCustomersVo;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormRelateCustomerVo;
import com.zalmevel.teams.model.form.FormRelateDocumentVo;
import com.zalmevel.teams.model.form.FormRelateFormrVo;
import com.zalmevel.teams.model.form.FormRelateProjectVo;
import com.zalmevel.teams.model.form.FormRelateTaskVo;
import com.zalmevel.teams.model.form.FormRelateWorkFlowVo;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FormRelateCommonView extends RelativeLayout {

	private Context mContext;
	private TextView titleView;// 标题
	private TextView requiredView;// 是否必填
	private TextView descriptionView;// 控件描述
	private TextView add_btView;// 新增按钮
	private View bottomLineView;// 底部分割线
	private DividingLineView dottedLineView;// 虚线
	private LinearLayout filelayout;// 容器布局
	private ImageView editImageView;// 无权限编辑

	RelativeLayout.LayoutParams titleViewParams;// 标题布局位置
	RelativeLayout.LayoutParams requiredViewParams;// 必填布局位置
	RelativeLayout.LayoutParams descriptionViewParams;// 描述布局位置
	RelativeLayout.LayoutParams dottedLineViewLayoutParams;// 虚线的布局位置
	RelativeLayout.LayoutParams add_btViewParams;// 添加按钮的布局位置
	RelativeLayout.LayoutParams bottomLineViewParams;// 底部分割线布局位置
	RelativeLayout.LayoutParams filelayoutViewParams;// 容器布局位置
	RelativeLayout.LayoutParams editImageViewParams;// 无权限编辑

	/**
	 * Receives add, item and delete clicks. Each click handler checks it for null, so clicks
	 * before a listener is set are dropped. setOnClickfileItemListener ignores null, so once set
	 * it cannot be cleared through that method.
	 */
	private onClickfileItemListener listenre;

	/**
	 * Read by addFileItems when each row is built to show or hide its delete button, so changing
	 * it later does not update rows that already exist.
	 */
	private boolean canedite = true;// 是否能编辑

	// 存放数据
	private ArrayList<FormDataOption> dataoptions = new ArrayList<FormDataOption>();


	public FormRelateCommonView(Context context) {
		super(context);
		init();
	}

	public FormRelateCommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FormRelateCommonView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every child must be created and given its id before initRelativePosition runs, because the
	 * layout rules read getId() from the anchor views. The views are added only after their
	 * LayoutParams are set.
	 */
	private void init() {

		mContext = getContext();

		intTitleView();// 初始化标题

		initRequiredView();// 初始化必填

		initDescriptionView();// 初始化描述

		initDottedLineView();// 初始化虚线

		initAddbtView(); // 初始化添加按钮

		initbottomLine();// 初始化底部线

		initFileLayoutView();// 初始化底部容器

		initeditImageView(); // 无权限编辑

		initRelativePosition();

		addView(titleView);
		addView(requiredView);
		addView(descriptionView);
		addView(dottedLineView);
		addView(add_btView);
		addView(bottomLineView);
		addView(filelayout);
		addView(editImageView);

	}

	/**
	 * 初始化标题栏
	 */
	private void intTitleView() {
		titleView = new TextView(mContext);
		titleView.setId(R.id.form_edittext_title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// Gives the title a minimum height of 44dp, so rows keep that height even when the title
		// text is short.
		titleView.setMinHeight(Utility.dip2px(mContext, 44));
		titleView.setTextColor(getResources().getColor(
				R.color.custom_view_label_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

	}

	/**
	 * 初始化必填
	 */
	private void initRequiredView() {
		requiredView = new TextView(mContext);
		requiredView.setId(R.id.form_edittext_required);
		requiredView.setText("*");
		requiredView.setTextColor(0xffff0000);
		requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		requiredView.setGravity(Gravity.CENTER);
	}

	/**
	 * 初始化描述view
	 */
	private void initDescriptionView() {
		descriptionView = new TextView(mContext);
		descriptionView.setId(R.id.form_edittext_description);
		descriptionView.setText("控件描述");
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		descriptionView.setGravity(Gravity.CENTER_VERTICAL);
		// Padding here is in raw pixels, not dp, unlike the other spacing in this class.
		descriptionView.setPadding(0, 5, 0, 5);
	}

	/**
	 * 初始添加按钮
	 */
	private void initAddbtView() {
		add_btView = new TextView(mContext);
		add_btView.setId(R.id.form_fileview_id);
		add_btView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		add_btView.setText("点击添加文件");
		add_btView.setGravity(Gravity.CENTER_VERTICAL);
		add_btView.setTextColor(Color.parseColor("#666666"));
		add_btView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.ic_fromfileview_add),
				null);
		add_btView.setCompoundDrawablePadding(Utility.dip2px(mContext, 2));
		int padding = Utility.dip2px(mContext, 5);
		add_btView.setPadding(padding, padding, padding, padding);
		add_btView.setBackgroundResource(R.drawable.formfile_corners_bg);

		// The button only notifies the listener. Picking and adding the item is left to the
		// caller, for example through addFileItems.
		add_btView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listenre != null) {
					listenre.onclickAddlistener();
				}
			}
		});
	}

	/**
	 * 初始化文件容器
	 */
	private void initFileLayoutView() {
		filelayout = new LinearLayout(mContext);
		filelayout.setOrientation(LinearLayout.VERTICAL);
		filelayout.setGravity(Gravity.CENTER_VERTICAL);
		filelayout.setId(R.id.form_fileview_filelayout);
	}

	/**
	 * 初始化文件分割线
	 */
	private void initbottomLine() {
		bottomLineView = new View(mContext);
		bottomLineView.setId(R.id.form_view_bottomline);
		bottomLineView.setBackgroundResource(R.color.list_divider);
	}

	/**
	 * 初始化文件虚线
	 */
	private void initDottedLineView() {
		dottedLineView = new DividingLineView(mContext);
		dottedLineView.setId(R.id.form_edittext_dottedview);
		dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
	}

	//无权限编辑
	private void initeditImageView() {
		editImageView = new ImageView(mContext);
		editImageView.setId(R.id.form_editiamgeview);
		// Starts hidden. setCanEditAble(false) shows it in place of the add button, and a tap on
		// it only shows a toast.
		editImageView.setVisibility(View.GONE);
		editImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT).show();
				
			}
		});
		editImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_edit_permissions_normal));
	}

	/**
	 * 初始化位置
	 */
	private void initRelativePosition() {
		// The title has a fixed 60dp width, so longer titles wrap inside that column instead of
		// pushing the other views right.
		titleViewParams = new RelativeLayout.LayoutParams(
				Utility.dip2px(mContext, 60), LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleViewParams);

		requiredViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		requiredViewParams
				.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
		// Aligning the star to both the top and bottom of the title, with centered gravity, keeps
		// it vertically centered on the title row.
		requiredViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
		requiredViewParams.leftMargin = 10;
		requiredViewParams.rightMargin = 10;
		requiredView.setLayoutParams(requiredViewParams);

		descriptionViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionViewParams.addRule(RelativeLayout.RIGHT_OF,
				requiredView.getId());
		descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
		descriptionView.setLayoutParams(descriptionViewParams);

		// The dotted line is 20 pixels high and placed below the description, starting at the
		// description's left edge.
		dottedLineViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 20);
		dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,
				descriptionView.getId());
		dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				descriptionView.getId());
		dottedLineView.setLayoutParams(dottedLineViewLayoutParams);

		// The add button sits in the column right of the star, below the dotted line. The item
		// container is placed below this button in turn.
		add_btViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		add_btViewParams.addRule(RelativeLayout.RIGHT_OF, requiredView.getId());
		add_btViewParams.addRule(RelativeLayout.BELOW, dottedLineView.getId());
		add_btViewParams.topMargin = Utility.dip2px(mContext, 5);
		add_btViewParams.bottomMargin = Utility.dip2px(mContext, 5);
		add_btView.setLayoutParams(add_btViewParams);

		// A 1-pixel divider pinned to the bottom of this view, independent of the other children.
		bottomLineViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		bottomLineViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
		bottomLineViewParams.bottomMargin = Utility.dip2px(mContext, 5);
		bottomLineView.setLayoutParams(bottomLineViewParams);

		filelayoutViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		filelayoutViewParams.addRule(RelativeLayout.BELOW, add_btView.getId());
		filelayoutViewParams
				.addRule(RelativeLayout.RIGHT_OF, requiredView.getId());
		filelayoutViewParams.rightMargin = Utility.dip2px(mContext, 10);
		filelayout.setLayoutParams(filelayoutViewParams);

		filelayout.setPadding(0, 0, 0, Utility.dip2px(mContext, 5));
		
		// The lock icon is anchored to the parent's right edge and vertically centered, not to any
		// sibling.
		editImageViewParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
		editImageView.setLayoutParams(editImageViewParams);

	}

	/**
	 * 是否有编辑权限
	 * 
	 * @param isAble
	 */
	public void setCanEditAble(boolean isAble) {
		// Only the add button and lock icon are toggled here. Delete buttons on existing rows keep
		// the state they had when they were built.
		canedite = isAble;
		if (isAble) {
			if (add_btView != null) {
				editImageView.setVisibility(View.GONE);
				add_btView.setVisibility(View.VISIBLE);
			}

		} else {
			if (add_btView != null) {
				editImageView.setVisibility(View.VISIBLE);
				add_btView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化控件对象
	 * 
	 */
	public void setViewfield(Object object) {

		if (object instanceof FormRelateProjectVo) {
			FormRelateProjectVo formRelateProjectVo = (FormRelateProjectVo) object;
			if (formRelateProjectVo != null) {
				titleView.setText(formRelateProjectVo.getTitle());
				add_btView.setText("点击添加关联项目");
				if (!TextUtils.isEmpty(formRelateProjectVo.getDescribe())) {
					descriptionView.setText(formRelateProjectVo.getDescribe());
					descriptionView.setVisibility(View.VISIBLE);
					dottedLineView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
					dottedLineView.setVisibility(View.GONE);
				}

				if (formRelateProjectVo.isRequired()) {
					requiredView.setVisibility(View.VISIBLE);
				} else {
					requiredView.setVisibility(View.GONE);
				}

			}
		}

		if (object instanceof FormRelateTaskVo) {
			FormRelateTaskVo formRelateTaskVo = (FormRelateTaskVo) object;
			if (formRelateTaskVo != null) {
				titleView.setText(formRelateTaskVo.getTitle());
				add_btView.setText("点击添加关联任务");
				if (!TextUtils.isEmpty(formRelateTaskVo.getDescribe())) {
					descriptionView.setText(formRelateTaskVo.getDescribe());
					descriptionView.setVisibility(View.VISIBLE);
					dottedLineView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
					dottedLineView.setVisibility(View.GONE);
				}

				if (formRelateTaskVo.isRequired()) {
					requiredView.setVisibility(View.VISIBLE);
				} else {
					requiredView.setVisibility(View.GONE);
				}

			}
		}
		if (object instanceof FormRelateDocumentVo) {
			FormRelateDocumentVo formRelateDocumentVo = (FormRelateDocumentVo) object;
			if (formRelateDocumentVo != null) {
				titleView.setText(formRelateDocumentVo.getTitle());
				add_btView.setText("点击添加关联文档");
				if (!TextUtils.isEmpty(formRelateDocumentVo.getDescribe())) {
					descriptionView.setText(formRelateDocumentVo.getDescribe());
					descriptionView.setVisibility(View.VISIBLE);
					dottedLineView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
					dottedLineView.setVisibility(View.GONE);
				}

				if (formRelateDocumentVo.isRequired()) {
					requiredView.setVisibility(View.VISIBLE);
				} else {
					requiredView.setVisibility(View.GONE);
				}

			}
		}
		if (object instanceof FormRelateWorkFlowVo) {
			FormRelateWorkFlowVo formRelateWorkFlowVo = (FormRelateWorkFlowVo) object;
			if (formRelateWorkFlowVo != null) {
				titleView.setText(formRelateWorkFlowVo.getTitle());
				add_btView.setText("点击添加关联审批");
				if (!TextUtils.isEmpty(formRelateWorkFlowVo.getDescribe())) {
					descriptionView.setText(formRelateWorkFlowVo.getDescribe());
					descriptionView.setVisibility(View.VISIBLE);
					dottedLineView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
					dottedLineView.setVisibility(View.GONE);
				}

				if (formRelateWorkFlowVo.isRequired()) {
					requiredView.setVisibility(View.VISIBLE);
				} else {
					requiredView.setVisibility(View.GONE);
				}

			}
		}
		if (object instanceof FormCustomersVo) {
			FormCustomersVo customersVo = (FormCustomersVo) object;
			if (customersVo != null) {
				titleView.setText(customersVo.getTitle());
				add_btView.setText("点击添加联系人");
				if (!TextUtils.isEmpty(customersVo.getDescribe())) {
					descriptionView.setText(customersVo.getDescribe());
					descriptionView.setVisibility(View.VISIBLE);
					dottedLineView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
					dottedLineView.setVisibility(View.GONE);
				}

				if (customersVo.isRequired()) {
					requiredView.setVisibility(View.VISIBLE);
				} else {
					requiredView.setVisibility(View.GONE);
				}

			}
		}

		if (object instanceof FormRelateFormrVo) {
			FormRelateFormrVo formRelateFormrVo = (FormRelateFormrVo) object;
			if (formRelateFormrVo != null) {
				titleView.setText(formRelateFormrVo.getTitle());
				add_btView.setText("点击添加关联表单");
				if (!TextUtils.isEmpty(formRelateFormrVo.getDescribe())) {
					descriptionView.setText(formRelateFormrVo.getDescribe());
					descriptionView.setVisibility(View.VISIBLE);
					dottedLineView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
					dottedLineView.setVisibility(View.GONE);
				}

				if (formRelateFormrVo.isRequired()) {
					requiredView.setVisibility(View.VISIBLE);
				} else {
					requiredView.setVisibility(View.GONE);
				}

			}
		}
		
		if (object instanceof FormRelateCustomerVo) {
			FormRelateCustomerVo formRelateCustomerVo = (FormRelateCustomerVo) object;
			if (formRelateCustomerVo != null) {
				titleView.setText(formRelateCustomerVo.getTitle());
				add_btView.setText("点击添加关联客户");
				if (!TextUtils.isEmpty(formRelateCustomerVo.getDescribe())) {
					descriptionView.setText(formRelateCustomerVo.getDescribe());
					descriptionView.setVisibility(View.VISIBLE);
					dottedLineView.setVisibility(View.VISIBLE);
				} else {
					descriptionView.setVisibility(View.GONE);
					dottedLineView.setVisibility(View.GONE);
				}

				if (formRelateCustomerVo.isRequired()) {
					requiredView.setVisibility(View.VISIBLE);
				} else {
					requiredView.setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * A null argument is ignored and keeps any listener set earlier.
	 */
	public void setOnClickfileItemListener(onClickfileItemListener listenre) {
		if (listenre != null) {
			this.listenre = listenre;
		}
	}

	/**
	 * The view raises these callbacks but changes no data in response. The caller decides what
	 * happens and calls back into methods such as deletfileItem.
	 */
	public static interface onClickfileItemListener {

		/**
		 * 文件被点击
		 * 
		 * @param position
		 * @param dataOptions
		 */
		void onclickfileListener(int position,
				ArrayList<FormDataOption> dataOptions);

		/**
		 * 添加附件被点击
		 */
		void onclickAddlistener();

		/**
		 * 删除文件被点击
		 * 
		 * @param option
		 */
		void onclickfileDeleteListener(FormDataOption option);

	}

	/**
	 * 实体类赋值
	 * 
	 * @param fData
	 */
	public void setVaules(FormDataDetail fData) {

		if (fData != null && fData.getDataOptions() != null) {

			ArrayList<FormDataOption> formOptions = fData.getDataOptions();
			addFileItems(formOptions);

			if (!canedite) {
				add_btView.setVisibility(View.GONE);
			} else {
				add_btView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 传递附件集合
	 * 
	 * @param options
	 */
	public void addFileItems(ArrayList<FormDataOption> options) {

		for (final FormDataOption option : options) {

			dataoptions.add(option);

			RelativeLayout itemlayout = (RelativeLayout) LayoutInflater.from(
					mContext).inflate(R.layout.form_fileitemlayout, null);
			// The option itself is the tag, so the update and delete methods find the row with
			// findViewWithTag, which matches tags by equals.
			itemlayout.setTag(option);
			TextView name_tv = (TextView) itemlayout.findViewById(R.id.item_name);
			name_tv.setText(option.getContent());
			name_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listenre != null) {
						// The position is looked up at click time in the shared list, so it stays
						// correct after earlier items are removed. With equal options it is the
						// index of the first equal one.
						int position = dataoptions.indexOf(option);
						listenre.onclickfileListener(position, dataoptions);
					}

				}
			});
			ImageView deleteimg_bt = (ImageView) itemlayout.findViewById(R.id.delete_bt);
			deleteimg_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (listenre != null) {

						// The row is not removed here; the listener receives the option and is
						// expected to call deletfileItem.
						listenre.onclickfileDeleteListener(option);
					}

				}
			});

			ProgressBar bar = (ProgressBar) itemlayout.findViewById(R.id.progressbar);
			DonutProgress circleprogress = (DonutProgress) itemlayout.findViewById(R.id.circleprogress);
			circleprogress.setStatus(0);
			circleprogress.setShowProgress(false);
			circleprogress.setProgress(0);
			// An option with no option id yet gets the circle shown in its reset state (status 0,
			// progress hidden, value 0). The updateFileItem methods later fill in the id and hide
			// or update the circle.
			if (TextUtils.isEmpty(option.getOptionId())) {
				circleprogress.setVisibility(View.VISIBLE);
			} else {
				circleprogress.setVisibility(View.GONE);
			}
			if (canedite) {
				deleteimg_bt.setVisibility(View.VISIBLE);
			} else {
				deleteimg_bt.setVisibility(View.GONE);
			}

			View bottomLine = itemlayout.findViewById(R.id.bottomline);
			// Checks the position within this batch, not within dataoptions. For a batch [a, b],
			// only a's line is hidden.
			if (options.indexOf(option) == 0) {
				bottomLine.setVisibility(View.GONE);
			}

			filelayout.addView(itemlayout, 0);

		}
	}

	/**
	 * 更新附件操作
	 * 
	 * @param formDataOption
	 */
	public void updateFileItem(FormDataOption formDataOption) {
		// Finds the first option whose id equals the given one, copies the option id onto it and
		// hides its circle. Every option in dataoptions must have a non-null id, and the matching
		// option must have a row in filelayout.
		for (final FormDataOption foption : dataoptions) {

			if (foption.getId().equals(formDataOption.getId())) {
				foption.setOptionId(formDataOption.getOptionId());
				View itemlayout = filelayout.findViewWithTag(foption);
				ProgressBar bar = (ProgressBar) itemlayout.findViewById(R.id.progressbar);
				DonutProgress circleprogress = (DonutProgress) itemlayout.findViewById(R.id.circleprogress);
				circleprogress.setStatus(-1);
				circleprogress.setVisibility(View.GONE);
				break;
			}
		}

	}
	
	/**
	 * 更新附件操作
	 * 
	 * @param bytesWritten
	 * @param totalSize
	 */
	public void updateFileItem(FormDataOption formDataOption,int bytesWritten,int totalSize) {
		for (final FormDataOption foption : dataoptions) {

			if (!TextUtils.isEmpty(foption.getId()) && foption.getId().equals(formDataOption.getId())) {
				foption.setOptionId(formDataOption.getOptionId());
				View itemlayout = filelayout
						.findViewWithTag(foption);
				DonutProgress circleprogress = (DonutProgress) itemlayout.findViewById(R.id.circleprogress);
				circleprogress.setStatus(-1);
				circleprogress.setShowProgress(true);
				
				// When totalSize is 0 and bytesWritten is 0 this goes to the else branch, so no
				// division by zero happens then.
				if (bytesWritten < totalSize) {
					circleprogress.setVisibility(View.VISIBLE);
					// Locale.US keeps the output in ASCII digits with a dot, so Double.parseDouble
					// can read it. With zero fraction digits the value is rounded. For example,
					// 512 of 2048 gives 25.0, formatted as "25", which sets progress 25. 1 of 3
					// gives 33.33, formatted as "33".
					NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
					numberFormat.setMaximumFractionDigits(0);
					String result = numberFormat.format((float) bytesWritten
							/ (float)  totalSize
							* 100);
					double progress = Double.parseDouble(result);
					circleprogress.setProgress((int)progress);
				} else {
					circleprogress.setVisibility(View.GONE);
				}

				break;
			}
		}

	}

	/**
	 * 删除某个文档
	 * 
	 * @param option
	 */
	public void deletfileItem(FormDataOption option) {

		if (option != null && filelayout != null) {

			RelativeLayout itemlayout = (RelativeLayout) filelayout
					.findViewWithTag(option);
			if (itemlayout != null) {
				filelayout.removeView(itemlayout);
				dataoptions.remove(option);
			}
		}

		if (!canedite) {
			add_btView.setVisibility(View.GONE);
		} else {
			add_btView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据文档路径找到item并且删除
	 * 
	 * @param filepath
	 */
	public void deletfileItemBy(String filepath) {
		File file = new File(filepath);
		if (file != null) {
			for (int i = 0; i < dataoptions.size(); i++) {
				FormDataOption option = dataoptions.get(i);
				if (option.getContent().equals(file.getName())) {
					RelativeLayout itemlayout = (RelativeLayout) filelayout
							.findViewWithTag(option);
					if (itemlayout != null) {
						filelayout.removeView(itemlayout);
						dataoptions.remove(option);
						// After a removal the next element shifts into index i, so stepping back
						// keeps it from being skipped. In [x.pdf, x.pdf, y.doc], both x.pdf
						// entries are removed.
						i--;
					}
				}
			}
		}
	}

	/**
	 * 设置左边距
	 * 
	 * @param Margin
	 */
	public void setLeftMargin(int Margin) {
		this.setPadding(Utility.dip2px(getContext(), Margin), 0, 0, 0);
	}

	/**
	 * Returns the list this view keeps changing, not a copy, so changes made by the caller also
	 * affect the click positions and lookups.
	 */
	public ArrayList<FormDataOption> getFileoptions() {
		return dataoptions;
	}

}
