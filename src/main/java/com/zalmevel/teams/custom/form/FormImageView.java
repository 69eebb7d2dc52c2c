/*
 * Shows one image field of a form: a title, an optional red asterisk, an optional description with
 * a dotted line, a grid of image rows and, in read-only mode, an edit-permission icon. Images are
 * kept in dataoptions as FormDataOption entries. The list is padded with an 'addimageview' entry,
 * only when editable, and with 'empty' entries. The entries are shown four per row, each row a
 * FormImageitem inside imageLayout whose child views are tagged with option ids. The row of an
 * option is worked out from its position in dataoptions, so list order and row layout must stay in
 * step. setCanEditAble should be called before setformImageVauls, because the add slot is decided
 * when rows are built.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.FormImageitem;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormImageComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FormImageView extends RelativeLayout {
	private Context mContext;
	private TextView titleView;
	private TextView requiredView;
	private TextView descriptionView;
	private LinearLayout imageLayout;
	private boolean isSingle;
	private DividingLineView dottedLineView;
	private View bottomLineView;
	/**
	 * Maps each option id to its option for every entry placed in a row, filled by
	 * setAddformImageVauls; Addimage uses it to turn the String tags of the last row's views back
	 * into options. Placeholders share the keys 'empty' and 'addimageview', so later ones
	 * overwrite earlier ones.
	 */
	private Map<String, FormDataOption> datamap = new HashMap<String, FormDataOption>();
	private ImageView editImageView;
	/**
	 * Read when rows are built and when images are added: true appends the add slot, false leaves
	 * it out.
	 */
	private boolean canedite = true;
	/**
	 * Options in display order, including the placeholder entries appended by setAddformImageVauls
	 * and Addimage; entry i belongs to row i / 4.
	 */
	private ArrayList<FormDataOption> dataoptions = new ArrayList<FormDataOption>();
	RelativeLayout.LayoutParams titleViewParams;
	RelativeLayout.LayoutParams requiredViewParams;
	RelativeLayout.LayoutParams descriptionViewParams;
	RelativeLayout.LayoutParams dottedLineViewLayoutParams;
	RelativeLayout.LayoutParams bottomLineViewParams;
	RelativeLayout.LayoutParams filelayoutViewParams;
	RelativeLayout.LayoutParams editImageViewParams;
	private FormImageitem.OnclickformImageItemListener formItemlistener;
	/**
	 * Single shared sentinel for the add slot; it goes into the option lists and is also the tag
	 * of the last row, which is how Addimage finds that row.
	 */
	private FormDataOption addOption;

	public FormImageView(Context context) {
		super(context);
		init();
	}

	public FormImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FormImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every child is created before initRelativePosition, because its rules refer to the
	 * children's ids.
	 */
	private void init() {
		mContext = getContext();
		intTitleView();
		initRequiredView();
		initDescriptionView();
		initDottedLineView();
		initbottomLine();
		initFileLayoutView();
		initeditImageView();
		initRelativePosition();
		addView(titleView);
		addView(requiredView);
		addView(descriptionView);
		addView(dottedLineView);
		addView(bottomLineView);
		addView(imageLayout);
		addView(editImageView);
		addOption = new FormDataOption();
		addOption.setOptionId("addimageview");
	}

	private void intTitleView() {
		titleView = new TextView(mContext);
		titleView.setId(R.id.form_edittext_title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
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

	private void initFileLayoutView() {
		imageLayout = new LinearLayout(mContext);
		imageLayout.setOrientation(LinearLayout.VERTICAL);
		imageLayout.setGravity(Gravity.CENTER_VERTICAL);
		imageLayout.setId(R.id.form_fileview_filelayout);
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
		editImageView.setVisibility(GONE);
		// Tapping the icon only shows a short toast saying the field cannot be edited.
		editImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT).show();

			}
		});
		editImageView.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.ic_edit_permissions_normal));
	}

	/**
	 * The title is a fixed 60dp column on the left. The asterisk, description and image rows start
	 * to its right, the dotted line sits under the description, the divider is pinned to the
	 * bottom and the edit icon is centred on the right. The rows start with a 50dp right margin
	 * that keeps them clear of that icon.
	 */
	private void initRelativePosition() {
		titleViewParams = new RelativeLayout.LayoutParams(
				Utility.dip2px(mContext, 60),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleViewParams.addRule(ALIGN_PARENT_LEFT);
		titleView.setLayoutParams(titleViewParams);
		requiredViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		requiredViewParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
		requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,
				titleView.getId());
		requiredViewParams.leftMargin = 10;
		requiredViewParams.rightMargin = 10;
		requiredView.setLayoutParams(requiredViewParams);

		descriptionViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		descriptionViewParams.addRule(RelativeLayout.RIGHT_OF,
				requiredView.getId());
		descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP,
				titleView.getId());

		descriptionView.setLayoutParams(descriptionViewParams);

		// The height of 20 is in raw pixels, unlike the dip2px values around it.
		dottedLineViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 20);
		dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,
				descriptionView.getId());
		dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				descriptionView.getId());
		dottedLineView.setLayoutParams(dottedLineViewLayoutParams);
		bottomLineViewParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		bottomLineViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
		bottomLineViewParams.bottomMargin = Utility.dip2px(mContext, 5);
		bottomLineView.setLayoutParams(bottomLineViewParams);
		filelayoutViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		filelayoutViewParams.addRule(RelativeLayout.BELOW,
				dottedLineView.getId());
		filelayoutViewParams.addRule(RelativeLayout.RIGHT_OF,
				requiredView.getId());
		filelayoutViewParams.rightMargin = Utility.dip2px(mContext, 50);
		imageLayout.setLayoutParams(filelayoutViewParams);
		imageLayout.setPadding(0, 0, 0, Utility.dip2px(mContext, 5));
		editImageViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
		editImageView.setLayoutParams(editImageViewParams);
	}

	/**
	 * Editable drops the rows' right margin to 0 and hides the icon; read-only restores the 50dp
	 * margin and shows it. Only the flag is stored, so rows already built keep their add slot or
	 * lack of one.
	 */
	public void setCanEditAble(boolean isAble) {
		canedite = isAble;
		if (isAble) {
			filelayoutViewParams.rightMargin = Utility.dip2px(mContext, 0);
			imageLayout.setLayoutParams(filelayoutViewParams);
			editImageView.setVisibility(GONE);
		} else {
			filelayoutViewParams.rightMargin = Utility.dip2px(mContext, 50);
			imageLayout.setLayoutParams(filelayoutViewParams);
			editImageView.setVisibility(VISIBLE);

		}

	}

	/**
	 * A null component leaves the view unchanged. The description and its dotted line are shown or
	 * hidden together, and isSingle is only stored here.
	 */
	public void setViewfield(FormImageComponent filecomponent) {
		if (filecomponent != null) {
			titleView.setText(filecomponent.getTitle());
			if (!TextUtils.isEmpty(filecomponent.getDescribe())) {
				descriptionView.setText(filecomponent.getDescribe());
				descriptionView.setVisibility(View.VISIBLE);
				dottedLineView.setVisibility(VISIBLE);
			} else {
				descriptionView.setVisibility(View.GONE);
				dottedLineView.setVisibility(GONE);
			}
			if (filecomponent.isRequired()) {
				requiredView.setVisibility(View.VISIBLE);
			} else {
				requiredView.setVisibility(View.GONE);
			}
			isSingle = filecomponent.isSingle();
		}
	}

	/**
	 * Clears the waiting flag on each incoming option, appends the options to dataoptions and
	 * builds rows from dataoptions itself. The placeholders appended while building therefore end
	 * up in dataoptions. Old rows are not removed, so each call adds rows below any already
	 * present.
	 */
	public void setformImageVauls(ArrayList<FormDataOption> options) {
		if (options != null && options.size() > 0)
			for (FormDataOption option : options) {
				option.setIswaititng(false);
			}
		if (options != null)
			dataoptions.addAll(options);
		setAddformImageVauls(dataoptions);
	}

	/**
	 * Pads the list and adds one FormImageitem per row. size is taken after the add slot but
	 * before padding, and padding adds 4 - size % 4 'empty' entries. With 5 entries it adds 3,
	 * giving 8 entries and 2 rows. With 4 it adds 4, giving 8 entries but rowNum 1, so only the
	 * first row is built and the extra empties stay in the list. With no entries, rowNum is 0 and
	 * no row is built.
	 */
	private void setAddformImageVauls(ArrayList<FormDataOption> options) {

		if (canedite) {
			options.add(addOption);
		}
		int size = options.size();
		for (int i = 0; i < (4 - (size % 4)); i++) {
			FormDataOption emptyoption = new FormDataOption();
			emptyoption.setOptionId("empty");
			options.add(emptyoption);
		}
		int rowNum = size % 4 == 0 ? size / 4 : size / 4 + 1;
		for (int i = 0; i < rowNum; i++) {

			FormImageitem formImageitem = new FormImageitem(mContext);
			formImageitem.setcanEdit(canedite);
			if ((i * 4) < options.size()) {
				FormDataOption option = options.get(i * 4);
				formImageitem.setView(option);
				datamap.put(option.getOptionId(), option);
			}
			if ((i * 4 + 1) < options.size()) {
				FormDataOption option = options.get(i * 4 + 1);
				formImageitem.setView(option);
				datamap.put(option.getOptionId(), option);
			}
			if ((i * 4 + 2) < options.size()) {
				FormDataOption option = options.get(i * 4 + 2);
				formImageitem.setView(option);
				datamap.put(option.getOptionId(), option);
			}
			if ((i * 4 + 3) < options.size()) {
				FormDataOption option = options.get(i * 4 + 3);
				formImageitem.setView(option);
				datamap.put(option.getOptionId(), option);
			}

			formImageitem.setItemListener(formItemlistener);
			// Only the last row carries the addOption tag; Addimage and removeImageView rely on it
			// to find the row that holds the add slot.
			if (i == rowNum - 1) {
				formImageitem.setTag(addOption);
			}

			imageLayout.addView(formImageitem);
		}

	}

	/**
	 * Strips the placeholders from dataoptions, skipping entries with a null id, and appends the
	 * new options. It then re-adds the add slot and the padding, so dataoptions again covers the
	 * full grid.
	 */
	public void Addimage(ArrayList<FormDataOption> options) {
		ArrayList<FormDataOption> emptlists = new ArrayList<FormDataOption>();
		for (int j = 0; j < dataoptions.size(); j++) {
			FormDataOption empoption = dataoptions.get(j);

			if (empoption != null ? empoption.getOptionId() == null : false)
				continue;
			if (empoption != null ? (empoption.getOptionId().equals("empty") || empoption
					.getOptionId().equals("addimageview")) : false) {
				emptlists.add(empoption);
			}
		}
		for (FormDataOption empty : emptlists) {
			dataoptions.remove(empty);
		}
		dataoptions.addAll(options);
		if (canedite) {
			dataoptions.add(addOption);
		}

		int size = dataoptions.size();
		for (int i = 0; i < (4 - (size % 4)); i++) {
			FormDataOption emptyoption = new FormDataOption();
			emptyoption.setOptionId("empty");
			dataoptions.add(emptyoption);
		}
		// Only the last row is rebuilt: its real images are read back from their String tags, the
		// row is removed, and setAddformImageVauls builds new rows from the caller's list. Each
		// recovered option is inserted at index 0, so old images a, b end up as b, a ahead of the
		// new ones. That call also appends the add slot and padding to the caller's list. If no
		// row carries the tag, dataoptions changes but no view does.
		FormImageitem formImageitem = (FormImageitem) imageLayout
				.findViewWithTag(addOption);
		if (formImageitem != null) {
			ArrayList<String> ids = new ArrayList<String>();
			for (int i = 0; i < formImageitem.getChildCount(); i++) {
				View childview = formImageitem.getChildAt(i);
				if (childview == null || childview.getTag() == null)
					continue;
				String optionid = (String) childview.getTag();
				if (childview != null && !optionid.equals("empty")
						&& !optionid.equals("addimageview")) {
					ids.add(optionid);
				}
			}

			imageLayout.removeView(formImageitem);
			for (String id : ids) {
				FormDataOption option = datamap.get(id);
				if (option != null)
					options.add(0, option);
			}
			setAddformImageVauls(options);
		}
	}

	/**
	 * Removes one image and shifts later images back by one slot. The row comes from the option's
	 * position: index 5 becomes position 6, and ceil(6 / 4) = 2, so the second row, child 1. An
	 * option not found in dataoptions returns before anything changes.
	 */
	public void removeImageView(FormDataOption option) {

		int index = -1;
		for (FormDataOption fdo : dataoptions) {
			if (option.getOptionId().equals(fdo.getOptionId())) {
				index = dataoptions.indexOf(fdo);
				break;
			}
		}
		if (index == -1)
			return;
		index = index + 1;
		int parentIndex = 0;
		int imagelayoutChildCount = imageLayout.getChildCount();
		if (index % 4 == 0) {
			parentIndex = index / 4;
		} else {
			parentIndex = index / 4 + 1;
		}
		FormImageitem parentView = (FormImageitem) imageLayout.getChildAt(parentIndex - 1);
		if (parentView != null) {
			for (int j = 0; j < parentView.getChildCount(); j++) {
				View view = parentView.getChildAt(j);
				if (view != null) {
					String id = (String) view.getTag();
					// A view matches if its tag equals either the option id or the option's local
					// path.
					if (option.getOptionId().equals(id)
							|| id.equals(option.getLocalpath())) {
						parentView.removeView(view);
						break;
					}
				}
			}
		}
		// Walks from the changed row onward, and any row with fewer than four children takes the
		// first child of the next row. If that child is an 'empty' placeholder, the next row is
		// dropped and this row gets an empty slot plus the addOption tag, becoming the last row. A
		// row that was last by the count taken before the loop is simply padded and tagged.
		for (int i = parentIndex - 1; i < imageLayout.getChildCount(); i++) {
			FormImageitem replaceIem = (FormImageitem) imageLayout.getChildAt(i);
			if (replaceIem == null || replaceIem.getChildCount() >= 4)
				continue;
			if (i < imagelayoutChildCount - 1) {
				FormImageitem nextParentView = (FormImageitem) imageLayout.getChildAt(i + 1);
				View nextchildview = nextParentView.getChildAt(0);
				if (nextchildview != null) {
					String id = (String) nextchildview.getTag();
					if (id != null) {
						if (id.equals("empty")) {
							imageLayout.removeView(nextParentView);
							FormDataOption emptyoption = new FormDataOption();
							emptyoption.setOptionId("empty");
							replaceIem.setView(emptyoption);
							replaceIem.setTag(addOption);
						} else {
							nextParentView.removeView(nextchildview);
							replaceIem.addView(nextchildview);
						}
					}
				}
			} else {
				FormDataOption emptyoption = new FormDataOption();
				emptyoption.setOptionId("empty");
				replaceIem.setView(emptyoption);
				replaceIem.setTag(addOption);
			}

		}
		// The entry with the same id is removed only after the views are shifted, so the index
		// used above still pointed at it.
		FormDataOption deleteoption = new FormDataOption();
		for (FormDataOption fdo : dataoptions) {
			if (option.getOptionId().equals(fdo.getOptionId())) {
				deleteoption = fdo;
				break;
			}
		}
		dataoptions.remove(deleteoption);

	}

	/**
	 * Finds the entry whose id equals formDataOption.getId() and swaps in the given id and type.
	 * It then hides the cover and progress bar of the view still tagged with the old id, using the
	 * same row arithmetic as removeImageView. With no match, index becomes 0 and parentIndex 0,
	 * and getChildAt(-1) returns null, so no view changes.
	 */
	public void updateItem(FormDataOption formDataOption) {
		String locaid = formDataOption.getId();
		int index = -1;
		for (FormDataOption fdo : dataoptions) {
			if (fdo.getOptionId() == null)
				continue;
			if (fdo.getOptionId().equals(locaid)) {
				index = dataoptions.indexOf(fdo);
				fdo.setOptionId(formDataOption.getOptionId());
				fdo.setType(formDataOption.getType());
				break;
			}
		}
		index = index + 1;
		int parentIndex = 0;
		if (index % 4 == 0) {
			parentIndex = index / 4;
		} else {
			parentIndex = index / 4 + 1;
		}
		FormImageitem parentView = (FormImageitem) imageLayout.getChildAt(parentIndex - 1);
		if (parentView != null) {
			View view = parentView.findViewWithTag(locaid);
			if (view != null) {
				View coverView = view.findViewById(R.id.cover);
				ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
				if (coverView != null) {
					coverView.setVisibility(GONE);
				}
				if (progressBar != null)
					progressBar.setVisibility(GONE);
			}
		}
	}

	/**
	 * Marks the entry as no longer waiting, then in its row hides the cover and shows the progress
	 * bar. updateItem hides both of these. A missing id leads to getChildAt(-1), which returns
	 * null, so nothing is shown.
	 */
	public void updateStart(String locaid) {
		int index = -1;
		for (FormDataOption fdo : dataoptions) {
			if (fdo.getOptionId() == null)
				continue;
			if (fdo.getOptionId().equals(locaid)) {
				index = dataoptions.indexOf(fdo);
				fdo.setIswaititng(false);
				break;
			}
		}
		index = index + 1;
		int parentIndex = 0;
		if (index % 4 == 0) {
			parentIndex = index / 4;
		} else {
			parentIndex = index / 4 + 1;
		}
		FormImageitem parentView = (FormImageitem) imageLayout.getChildAt(parentIndex - 1);
		if (parentView != null) {
			View view = parentView.findViewWithTag(locaid);
			if (view != null) {
				View coverView = view.findViewById(R.id.cover);
				if (coverView != null) {
					coverView.setVisibility(GONE);
				}
				ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
				if (progressBar != null) {
					progressBar.setVisibility(VISIBLE);
				}
			}
		}

	}

	/**
	 * Margin is in dp and becomes the left padding; the other three sides are reset to 0.
	 */
	public void setLeftMargin(int Margin) {
		setPadding(Utility.dip2px(getContext(), Margin), 0, 0, 0);
	}

	/**
	 * Only rows built after this call get the listener, because it is handed to each FormImageitem
	 * as the row is created.
	 */
	public void setimageItemListener(
			FormImageitem.OnclickformImageItemListener formItemlistener) {
		this.formItemlistener = formItemlistener;
	}

	/**
	 * Returns only the real images in display order, leaving out placeholders and entries without
	 * an id; the list is new but holds the same option objects.
	 */
	public ArrayList<FormDataOption> getImageOptions() {
		ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
		for (FormDataOption fdo : dataoptions) {
			if (fdo.getOptionId() == null
					|| fdo.getOptionId().equals("empty")
					|| fdo.getOptionId().equals("addimageview")) {
				continue;
			}
			formDataOptions.add(fdo);

		}
		return formDataOptions;
	}

}
