/*
 * Fills a vertical LinearLayout with placeholder views: an optional header inflated from a layout
 * id, then 15 copies of an item layout, each tagged "ADD_VIEW". The three add methods differ only
 * in which header children they show or hide for a blog tab or module. The add methods never clear
 * existing children, so a second call stacks more views below the first set. removeInnerView
 * clears every child and hides the layout.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.model.Module;

public class CustomWaitViewLayoutForListView extends LinearLayout {

	/**
	 * Tag set on every inflated placeholder so they can be told apart from other views.
	 */
	private final String TAG = "ADD_VIEW";
	private Context mContext;

	public CustomWaitViewLayoutForListView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public CustomWaitViewLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * A zero id skips that part. For example, (0, itemId, type) adds only the 15 items.
	 */
	public void addBlogInnerView(int headLayoutId, int itemLayoutId,
			BlogFragment.BlogSelectItem blogType) {
		if (headLayoutId != 0) {
			// Inflating with a null root drops the layout_* attributes of the xml root, so addView
			// gives the header default LinearLayout params.
			View headView = LayoutInflater.from(mContext).inflate(
					headLayoutId, null);	
			
			//在我发布的日志tab，隐藏头部的view02和view003
			if(blogType == BlogFragment.BlogSelectItem.mine){
				headView.findViewById(R.id.view02).setVisibility(View.GONE);
				headView.findViewById(R.id.view003).setVisibility(View.GONE);
			}	
		
			headView.setTag(TAG);
			this.addView(headView);
		}

		if (itemLayoutId != 0) {
			// The count is fixed at 15, so a header plus items yields 16 children.
			for (int i = 0; i < 15; i++) {
				View itemView = LayoutInflater.from(mContext).inflate(
						itemLayoutId, null);
				itemView.setTag(TAG);
				this.addView(itemView);
			}
		}
	}

	/**
	 * add innerView layout
	 * 
	 * @param headLayoutId
	 *            header layout id
	 * @param itemLayoutId
	 *            item layout id
	 */
	public void addInnerView(int headLayoutId, int itemLayoutId) {
		if (headLayoutId != 0) {
			View headView = LayoutInflater.from(mContext).inflate(
					headLayoutId, null);
			headView.setTag(TAG);
			this.addView(headView);
		}

		if (itemLayoutId != 0) {
			for (int i = 0; i < 15; i++) {
				View itemView = LayoutInflater.from(mContext).inflate(
						itemLayoutId, null);
				itemView.setTag(TAG);
				this.addView(itemView);
			}
		}
	}

	/**
	 * For task, left_btn_layout is shown, and for document it is hidden, in each case only if the
	 * header contains it. For contact, the code acts only when the header is contact_search_view.
	 * Any other module leaves the header as inflated.
	 */
	public void addInnerView(int headLayoutId, int itemLayoutId, Module module) {
		if (headLayoutId != 0) {
			View headView = LayoutInflater.from(mContext).inflate(
					headLayoutId, null);
			if (module == Module.task) {
				if (headView.findViewById(R.id.left_btn_layout) != null) {
					headView.findViewById(R.id.left_btn_layout).setVisibility(
							View.VISIBLE);
				}
			} else if (module == Module.document) {
				if (headView.findViewById(R.id.left_btn_layout) != null) {
					headView.findViewById(R.id.left_btn_layout).setVisibility(
							View.GONE);
				}
			} else if (module == Module.contact) {
				if (headLayoutId == R.layout.contact_search_view) {
					TextView edit = (TextView) headView
							.findViewById(R.id.edit_title);
					TextView btnSort = (TextView) headView
							.findViewById(R.id.btn_sort);
					// While the static isOtherModule flag is true, the title and sort views keep
					// their xml visibility.
					if (!CustomerContactsListActivity.isOtherModule)
					{
						edit.setVisibility(View.VISIBLE);
						btnSort.setVisibility(View.VISIBLE);
					}
				}
			}
			headView.setTag(TAG);
			this.addView(headView);
		}

		if (itemLayoutId != 0) {
			for (int i = 0; i < 15; i++) {
				View itemView = LayoutInflater.from(mContext).inflate(
						itemLayoutId, null);
				itemView.setTag(TAG);
				this.addView(itemView);
			}
		}
	}

	/**
	 * This removes untagged children too. No add method sets the view back to VISIBLE, so a caller
	 * reusing it must do that itself.
	 */
	public void removeInnerView() {
		this.removeAllViews();
		this.setVisibility(View.GONE);
	}
}
