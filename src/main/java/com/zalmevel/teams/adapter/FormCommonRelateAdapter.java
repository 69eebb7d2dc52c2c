/*
 * Shows up to five related form options through BaseQuickAdapter. Each row has its text, a divider
 * and an optional delete icon whose taps go to ClickDeleteImpl. Text styling comes from the
 * disabled state and from the optional color and size strings. While binding rows, the adapter
 * also collects each option's id into mIds, which getIds returns.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.form.FormDataOption;

import java.util.ArrayList;
import java.util.List;

public class FormCommonRelateAdapter extends
		BaseQuickAdapter<FormDataOption, BaseViewHolder> {
	private List<FormDataOption> mList;
	private boolean isShowDeleteIcon = true;
	private ClickDeleteImpl mClickDeleteImpl;
	private Context mContext;
	private boolean isDisable;
	/**
	 * Holds the ids of options bound so far, without duplicates; this adapter only ever adds to
	 * it.
	 */
	private ArrayList<String> mIds = new ArrayList<String>();
	private String mInfoColor;
	private String mInfoSize;

	public FormCommonRelateAdapter(Context pContext,
			List<FormDataOption> pData, boolean pIsShowDeleteIcon) {
		super(R.layout.form_common_relate_item, pData);
		mContext = pContext;
		mList = pData;
		isShowDeleteIcon = pIsShowDeleteIcon;
	}

	/**
	 * Disabling also hides the delete icon; enabling again leaves the icon setting as it was.
	 */
	public void setDisable(boolean pIsDisable) {
		isDisable = pIsDisable;
		if (isDisable) {
			isShowDeleteIcon = !isDisable;
		}
	}

	public void setInfoColor(String color) {
		mInfoColor = color;
	}

	public void setInfoSize(String size) {
		mInfoSize = size;
	}

	/**
	 * Caps the rows at five; for example, seven options show positions 0 to 4.
	 */
	@Override
	public int getItemCount() {
		if (mList == null) {
			return 0;
		}
		if (mList.size() >= 5) {
			return 5;
		}
		return mList.size();
	}

	public List<FormDataOption> getList() {
		return mList;
	}

	public void setList(List<FormDataOption> pList) {
		mList = pList;
	}

	public void isShowDeleteicon(boolean pIsShowDeleteicon) {
		isShowDeleteIcon = pIsShowDeleteicon;
	}

	public ArrayList<String> getIds() {
		return mIds;
	}

	@Override
	protected void convert(BaseViewHolder helper, final FormDataOption item) {
		final TextView mTextView = helper.getView(R.id.form_item_name);
		final View mlineView = helper.getView(R.id.form_item_line);
		final ImageView mDeleteIcon = helper.getView(R.id.form_delete_icon);
		mDeleteIcon.setColorFilter(ContextCompat.getColor(mContext,R.color.common_text_content), PorterDuff.Mode.SRC_IN);
		if (isShowDeleteIcon) {
			mDeleteIcon.setVisibility(View.VISIBLE);
		} else {
			mDeleteIcon.setVisibility(View.GONE);
		}

		if (isDisable) {
			mTextView.setTextColor(mContext.getResources().getColor(
					R.color.custom_view_value_disable_color));
			mTextView.setTextSize(14);
		}
		
		if (!mIds.contains(item.getOptionId())) {
			mIds.add(item.getOptionId());
		}

		if (item != null && !TextUtils.isEmpty(item.getContent())) {
			mTextView.setText(item.getContent());
		} else {
			mTextView.setText("");
		}

		// Runs after the disabled styling, so a given color or size overrides it. Color.parseColor
		// and Float.parseFloat throw on bad strings; the catch lets binding continue, and an
		// already applied color stays if the size fails.
		try {
			if (!TextUtils.isEmpty(mInfoColor)) {
				mTextView.setTextColor(Color.parseColor(mInfoColor));
			}
			if (!TextUtils.isEmpty(mInfoSize)) {
				mTextView.setTextSize(Float.parseFloat(mInfoSize));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Compares against the full list size, not the capped count: with seven options the last
		// index is 6, so all five shown rows keep their divider.
		if (helper.getLayoutPosition() == mList.size() - 1) {
			mlineView.setVisibility(View.GONE);
		} else {
			mlineView.setVisibility(View.VISIBLE);
		}

		// Set on every bind so the listener passes this row's own item.
		mDeleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickDeleteImpl != null) {
					mClickDeleteImpl.clickDeleteIcon(item);
				}
			}
		});

	}

	public void setClickDeleteImpl(ClickDeleteImpl pClickDeleteImpl) {
		mClickDeleteImpl = pClickDeleteImpl;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface ClickDeleteImpl {
		void clickDeleteIcon(FormDataOption item);
	}

}
