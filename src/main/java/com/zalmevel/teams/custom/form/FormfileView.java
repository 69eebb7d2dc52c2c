/*
 * Renders a form field for file attachments, with a title, a required marker, an optional
 * description over a dotted line, an add button, a vertical list of file rows, a bottom divider
 * and a lock icon, all built in code and placed with RelativeLayout rules. The expected call order
 * is setViewfield, to set the title and the single-file flag, then setVaules or addFileItems to
 * build rows. After that come updateFileItem calls for upload state and the delete methods for
 * removals. Each row carries its FormDataOption as its tag, so the dataoptions list and the rows
 * are kept in step through findViewWithTag. Clicks are forwarded to one onClickfileItemListener,
 * and the add button's visibility is recomputed from isSingle, the option count and canedite.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.circleprogress.DonutProgress;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormFileComponent;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FormfileView extends RelativeLayout {

	private Context mContext = null;
	private TextView titleView;
	private TextView requiredView;
	private TextView descriptionView;
	private TextView add_btView;
	private DividingLineView dottedLineView;
	private LinearLayout filelayout;
	private View bottomLineView;
	RelativeLayout.LayoutParams filelayoutViewParams, titleViewParams,
			requiredViewParams, descriptionViewParams,
			dottedLineViewLayoutParams, add_btViewParams, bottomLineViewParams,editImageViewParams;
	private ImageView editImageView;
	/**
	 * Starts true. addFileItems reads it to decide each row's delete button, and the add-button
	 * checks read it too.
	 */
	private boolean canedite = true;
	/**
	 * Stays null until setOnClickfileItemListener is called; every click handler checks it, so
	 * clicks before then do nothing.
	 */
	private onClickfileItemListener listenre = null;
	/**
	 * False until setViewfield copies it from the component; the add-button checks read it, so set
	 * it before adding files.
	 */
	private boolean isSingle;
	/**
	 * Holds every option that addFileItems has rendered, in insertion order. The same object is
	 * each row's tag, and the delete methods use it to find the row to remove.
	 */
	private ArrayList<FormDataOption> dataoptions = new ArrayList<FormDataOption>();

	public FormfileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FormfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FormfileView(Context context) {
		super(context);
		init();
	}

	/**
	 * Every child is created and given its id before initRelativePosition runs, because the
	 * RIGHT_OF, BELOW and ALIGN rules take those ids. Calling it earlier would read ids that are
	 * not set yet.
	 */
	private void init() {
		mContext = getContext();
		intTitleView();
		initRequiredView();
		initDescriptionView();
		initDottedLineView();
		initAddbtView();
		initbottomLine();
		initFileLayoutView();
		initeditImageView();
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

	private void intTitleView() {
		titleView = new TextView(mContext);
		titleView.setId(R.id.form_edittext_title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// The 44dp minimum height sets the height of the first row; the required marker and the
		// description align their top to it.
		titleView.setMinHeight(Utility.dip2px(mContext, 44));
		titleView.setTextColor(getResources().getColor(
				R.color.custom_view_label_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	private void initRequiredView() {
		requiredView = new TextView(mContext);
		requiredView.setId(R.id.form_edittext_required);
		requiredView.setText("*");
		requiredView.setTextColor(Color.RED);
		requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		requiredView.setGravity(Gravity.CENTER);
	}

	private void initDescriptionView() {
		descriptionView = new TextView(mContext);
		descriptionView.setId(R.id.form_edittext_description);
		descriptionView.setText("控件描述");
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		descriptionView.setGravity(Gravity.CENTER_VERTICAL);
		descriptionView.setPadding(0, 5, 0, 5);
	}

	private void initAddbtView() {

		add_btView = new TextView(mContext);
		add_btView.setId(R.id.form_fileview_id);
		add_btView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		add_btView.setText("点击添加文件");
		add_btView.setGravity(Gravity.CENTER_VERTICAL);
		add_btView.setTextColor(getResources().getColor(
				R.color.custom_view_text_color));
		// Puts the add icon to the right of the text, because the third of the four drawable slots
		// is the right one.
		add_btView
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(
								R.drawable.ic_fromfileview_add), null);
		add_btView.setCompoundDrawablePadding(Utility.dip2px(mContext, 2));
		int dip5 = Utility.dip2px(mContext, 5);
		add_btView.setPadding(dip5, dip5, dip5, dip5);
		add_btView.setBackgroundResource(R.drawable.formfile_corners_bg);
		add_btView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listenre != null) {
					listenre.onclickAddlistener();
				}
			}
		});
	}

	private void initFileLayoutView() {
		filelayout = new LinearLayout(mContext);
		filelayout.setOrientation(LinearLayout.VERTICAL);
		filelayout.setGravity(Gravity.CENTER_VERTICAL);
		filelayout.setId(R.id.form_fileview_filelayout);
	}

	private void initbottomLine() {
		bottomLineView = new View(mContext);
		bottomLineView.setId(R.id.form_view_bottomline);
		bottomLineView.setBackgroundResource(R.color.list_divider);
	}

	private void initDottedLineView() {
		dottedLineView = new DividingLineView(mContext);
		dottedLineView.setId(R.id.form_edittext_dottedview);
		dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void initeditImageView() {
		editImageView = new ImageView(mContext);
		editImageView.setId(R.id.form_editiamgeview);
		editImageView.setVisibility(View.GONE);
		editImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The icon is only shown when editing is off (see setCanEditAble), so this message
				// is the only thing a tap does.
				Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT)
						.show();
			}
		});
		editImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_edit_permissions_normal));
	}

	/**
	 * Title is a fixed 60dp wide at the left, and the marker sits to its right. The description,
	 * add button and file list all hang right of the marker, so they share one left edge.
	 * Vertically the order is description, dotted line, add button, then file list, with the
	 * divider pinned to the parent bottom and the lock icon centred at the right.
	 */
	private void initRelativePosition() {
		titleViewParams = new RelativeLayout.LayoutParams(Utility.dip2px(
				mContext, 60),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleViewParams);
		requiredViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		requiredViewParams.addRule(RIGHT_OF, titleView.getId());
		requiredViewParams.addRule(ALIGN_TOP, titleView.getId());
		requiredViewParams.addRule(ALIGN_BOTTOM, titleView.getId());
		// These 10s are raw pixels, unlike the margins below, which go through dip2px.
		requiredViewParams.leftMargin = 10;
		requiredViewParams.rightMargin = 10;
		requiredView.setLayoutParams(requiredViewParams);
		descriptionViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		descriptionViewParams.addRule(RIGHT_OF, requiredView.getId());
		descriptionViewParams.addRule(ALIGN_TOP, titleView.getId());
		descriptionView.setLayoutParams(descriptionViewParams);
		// Height is 20 raw pixels and width fills the parent. It is anchored under the description
		// and shares its left edge.
		dottedLineViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,20);
		dottedLineViewLayoutParams.addRule(BELOW, descriptionView.getId());
		dottedLineViewLayoutParams.addRule(ALIGN_LEFT,
				descriptionView.getId());
		dottedLineView.setLayoutParams(dottedLineViewLayoutParams);
		add_btViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		add_btViewParams.addRule(RIGHT_OF, requiredView.getId());
		add_btViewParams.addRule(BELOW, dottedLineView.getId());
		add_btViewParams.topMargin = Utility.dip2px(mContext, 5);
		add_btViewParams.bottomMargin = Utility.dip2px(mContext, 5);
		add_btView.setLayoutParams(add_btViewParams);
		bottomLineViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		bottomLineViewParams.addRule(ALIGN_PARENT_BOTTOM);
		bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
		bottomLineViewParams.bottomMargin = Utility.dip2px(mContext, 5);
		bottomLineView.setLayoutParams(bottomLineViewParams);
		filelayoutViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		filelayoutViewParams.addRule(BELOW, add_btView.getId());
		filelayoutViewParams.addRule(RIGHT_OF, requiredView.getId());
		filelayoutViewParams.rightMargin = Utility.dip2px(mContext, 10);
		filelayout.setLayoutParams(filelayoutViewParams);
		filelayout.setPadding(0, 0, 0, Utility.dip2px(mContext, 5));
		editImageViewParams =  new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editImageViewParams.addRule(ALIGN_PARENT_RIGHT);
		editImageViewParams.addRule(CENTER_VERTICAL);
		editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
		editImageView.setLayoutParams(editImageViewParams);
	}

	/**
	 * 设置是否可编辑
	 * 
	 * @param isAble
	 */
	public void setCanEditAble(boolean isAble) {
		// Only the add button and the lock icon are switched here. The lock icon shows only when
		// editing is off, and a single-file field that holds a file keeps the add button hidden.
		canedite = isAble;
		if (isAble) {
			if (add_btView != null) {
				editImageView.setVisibility(View.GONE);
				add_btView.setVisibility((isSingle && dataoptions.size() > 0) ? View.GONE : VISIBLE);
			}
		} else {
			if (add_btView != null) {
				editImageView.setVisibility(View.VISIBLE);
				add_btView.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 设置控件属性
	 */
	public void setViewfield(FormFileComponent filecomponent) {
		// A null component leaves titles, visibility and isSingle unchanged.
		if (filecomponent != null) {
			titleView.setText(filecomponent.getTitle());
			// Description and dotted line are shown or hidden together, so an empty description
			// leaves no stray separator.
			if (!TextUtils.isEmpty(filecomponent.getDescribe())) {
				descriptionView.setText(filecomponent.getDescribe());
				descriptionView.setVisibility(VISIBLE);
				dottedLineView.setVisibility(VISIBLE);
			} else {
				descriptionView.setVisibility(GONE);
				dottedLineView.setVisibility(GONE);
			}
			if (filecomponent.isRequired()) {
				requiredView.setVisibility(VISIBLE);
			} else {
				requiredView.setVisibility(GONE);
			}
			isSingle = filecomponent.isSingle();
		}
	}

	/**
	 * 监听接口
	 * 
	 * @param listenre
	 */
	public void setOnClickfileItemListener(onClickfileItemListener listenre) {
		// A null argument is ignored, so once set, a listener cannot be cleared through this
		// method.
		if (listenre != null) {
			this.listenre = listenre;
		}
	}

	public static interface onClickfileItemListener {
		/**
		 * 点击文件
		 * 
		 * @param postion
		 * @param mDataoptions
		 */
		void onclickfileListener(int postion,
				ArrayList<FormDataOption> mDataoptions);

		/**
		 * 点击添加
		 */
		void onclickAddlistener();

		/**
		 * 点击删除事件
		 * 
		 * @param option
		 */
		void onclickfileDeleteListener(FormDataOption option);
	}

	/**
	 * 设置控件右边值
	 * 
	 * @param formDataDetail
	 */
	public void setVaules(FormDataDetail formDataDetail) {

		// Appends rows to any already present and does not clear them, so calling it twice renders
		// the options twice.
		if (formDataDetail != null && formDataDetail.getDataOptions() != null) {
			ArrayList<FormDataOption> dataoptions = formDataDetail
					.getDataOptions();
			addFileItems(dataoptions);
			// Reads the field list, which now includes the new options. Example: isSingle true and
			// one option gives size 1, so the button is hidden; zero options with editing allowed
			// shows it.
			if ((isSingle && this.dataoptions.size() > 0) || !canedite)
				add_btView.setVisibility(View.GONE);
			else
				add_btView.setVisibility(View.VISIBLE);
		}
	}

	public void addFileItems(ArrayList<FormDataOption> options) {
		for (final FormDataOption option : options) {
			dataoptions.add(option);
			// Rows are inflated without a parent and get their layout params when added to
			// filelayout below.
			RelativeLayout itemlayout = (RelativeLayout) LayoutInflater.from(
					mContext).inflate(R.layout.form_fileitemlayout, null);
			itemlayout.setTag(option);
			TextView name_tv = (TextView) itemlayout.findViewById(R.id.item_name);
			name_tv.setText(option.getContent());
			name_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listenre != null) {
						// Position is looked up at click time, so it reflects rows deleted since
						// the row was built.
						int position = dataoptions.indexOf(option);
						
						listenre.onclickfileListener(position, dataoptions);
					}
				}
			});
			ImageView deleteimg_bt = (ImageView) itemlayout
					.findViewById(R.id.delete_bt);
			deleteimg_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listenre != null) {
						// Only notifies the listener; the row stays until the caller invokes
						// deletfileItem.
						listenre.onclickfileDeleteListener(option);
					}
				}
			});
			ProgressBar bar = (ProgressBar) itemlayout
					.findViewById(R.id.progressbar);
			DonutProgress circleprogress = (DonutProgress) itemlayout.findViewById(R.id.circleprogress);
			circleprogress.setStatus(0);
			circleprogress.setShowProgress(false);
			circleprogress.setProgress(0);
			// A row whose option has no optionId shows the progress circle, and updateFileItem
			// hides it once it sets an optionId.
			if(TextUtils.isEmpty(option.getOptionId())){
				circleprogress.setVisibility(VISIBLE);
			}else{
				circleprogress.setVisibility(GONE);
			}
			// The delete button's visibility is set once when the row is built; later calls to
			// setCanEditAble do not touch existing rows.
			if (canedite)
				deleteimg_bt.setVisibility(View.VISIBLE);
			else
				deleteimg_bt.setVisibility(View.GONE);
			View bottomLine = itemlayout.findViewById(R.id.bottomline);
			// indexOf compares with equals and finds the first match in this batch. That row is
			// inserted first, so it ends up lowest of the batch, and its bottom line is hidden.
			if(options.indexOf(option) == 0)
				bottomLine.setVisibility(View.GONE);
			
			// Inserting at index 0 stacks each new row on top. Options [a, b, c] appear as c, b,
			// a, and earlier batches sit below later ones.
			filelayout.addView(itemlayout, 0);
		}
	}

	public void updateFileItem(FormDataOption formDataOption) {
		for (FormDataOption foption : dataoptions) {
			// Matches by getId, copies the new optionId and type, and marks the row done by hiding
			// its circle. Only the first match is updated because of the break.
			if (foption.getId().equals(formDataOption.getId())) {
				foption.setOptionId(formDataOption.getOptionId());
				foption.setType(formDataOption.getType());
				View itemlayout = filelayout.findViewWithTag(foption);
				ProgressBar bar = (ProgressBar) itemlayout
						.findViewById(R.id.progressbar);
				DonutProgress circleprogress = (DonutProgress) itemlayout.findViewById(R.id.circleprogress);
				circleprogress.setStatus(-1);
				circleprogress.setVisibility(GONE);
				break;
			}

		}
	}

	/**
	 * 上传控件数据更新进度
	 * 
	 * @param formDataOption
	 */
	public void updateFileItem(FormDataOption formDataOption,int bytesWritten, int totalSize) {
		for (FormDataOption foption : dataoptions) {
			// Options with an empty id are skipped, so they never take progress updates.
			if (!TextUtils.isEmpty(foption.getId())
					&& foption.getId().equals(formDataOption.getId())) {
				foption.setOptionId(formDataOption.getOptionId());
				DonutProgress circleprogress = (DonutProgress) this.filelayout.findViewWithTag(foption).findViewById(R.id.circleprogress);
				circleprogress.setStatus(-1);
				circleprogress.setShowProgress(true);
				// Example: 512 of 2048 bytes gives 0.25 × 100 = 25.0, which formats to "25" and is
				// set as 25. 333 of 1000 gives 33.3, shown as 33. Locale.US keeps the formatted
				// text in a form Double.parseDouble accepts.
				if (bytesWritten < totalSize) {
					circleprogress.setVisibility(VISIBLE);
					NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
					numberFormat.setMaximumFractionDigits(0);
					String result = numberFormat
							.format((float) bytesWritten / totalSize * 100);
					circleprogress.setProgress((int) Double.parseDouble(result));
				} else {
					// When bytesWritten reaches totalSize the circle is hidden, but this overload
					// leaves the type unchanged.
					circleprogress.setVisibility(GONE);
				}
				break;
			}

		}
	}

	/**
	 * 删除fileItem
	 */
	public void deletfileItem(FormDataOption option) {
		if (option != null) {
			if (filelayout != null) {
				// The option is removed from the list only when its row is found, so the list and
				// the rows stay in step.
				RelativeLayout itemlayout = (RelativeLayout) filelayout
						.findViewWithTag(option);
				if (itemlayout != null) {
					filelayout.removeView(itemlayout);
					dataoptions.remove(option);
				}
			}
		}
		// This runs even for a null option, so the add button's visibility is recomputed on every
		// call. The single-file rule and the edit permission are applied here.
		if ((isSingle && dataoptions.size() > 0) || !canedite) {
			add_btView.setVisibility(View.GONE);
		} else {
			add_btView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param filepath
	 */
	public void deletfileItemBy(String filepath) {
		// Matches options whose content equals the file's last path segment. Every match is
		// removed, and i-- keeps the loop from skipping the element that slides into the freed
		// index.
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
						i--;
					}
				}
			}

		}
		// Applies the same add-button rule as deletfileItem, after all matches are gone.
		if ((isSingle && dataoptions.size() > 0) || !canedite) {
			add_btView.setVisibility(View.GONE);
		} else {
			add_btView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置控件位置
	 * 
	 * @param Margin
	 *            单位dp
	 */
	public void setLeftMargin(int Margin) {
		// Converts the dp value to pixels and applies it as left padding on the whole field, with
		// the other sides set to zero.
		setPadding(Utility.dip2px(getContext(), Margin), 0, 0, 0);
	}

	/**
	 * 获得文件选项
	 */
	public ArrayList<FormDataOption> getFileoptions() {
		// Returns the live list itself, so changing it changes the view's state without adding or
		// removing any rows.
		return dataoptions;
	}
}
