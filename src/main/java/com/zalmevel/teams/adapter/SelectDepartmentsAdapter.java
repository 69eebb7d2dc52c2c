/*
 * Shows Node rows held by the TreeListViewAdapter base, each with an expand icon, a name and, when
 * isAdd is set, a checkbox whose state is kept here by node id. checkItem records checks according
 * to the choice mode and remembers the last node, so getConvertView passes showAnim only for that
 * row, and only once. filter narrows mNodes by a case-insensitive name match against a snapshot in
 * mAllNodes, which the notifyDataSetChanged override refreshes. Rows whose ids are disabled are
 * greyed, and clicks on them show a toast instead of reaching the listener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.Node;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentsAdapter extends TreeListViewAdapter {

	/**
	 * Choice modes for checkItem: NONE ignores every call, SINGLE keeps at most one entry, and
	 * MULTIPLE keeps them all.
	 */
	public static final int CHOICE_MODE_NONE = 0;
	public static final int CHOICE_MODE_SINGLE = 1;
	public static final int CHOICE_MODE_MULTIPLE = 2;
	/**
	 * When true, rows show the checkbox and hide the right arrow; when false, it is the reverse,
	 * and no check state is drawn.
	 */
	private boolean isAdd;
	@Retention(RetentionPolicy.SOURCE)
	public @interface ChoiceMode{}
	private @ChoiceMode int mChoiceMode;
	/**
	 * Check state per node id; an id missing here is drawn unchecked.
	 */
	private LongSparseArray<Boolean> checkStatus = new LongSparseArray<>();
	/**
	 * Reset to null by the first bind of that node.
	 */
	private Node lastCheckedNode = null;
	private OnDepartmentClickListener mListener;
	/**
	 * Unfiltered node list that filter searches; refilled from mNodes on each
	 * notifyDataSetChanged.
	 */
	private List<Node> mAllNodes = new ArrayList<>();
	/**
	 * Compared as strings against String.valueOf(node.getId()).
	 */
	private List<String> mDisabledIds = new ArrayList<>();

	public SelectDepartmentsAdapter(List<Department> list, boolean isAdd, @ChoiceMode int mode) {
		super(list, 9);
		this.isAdd = isAdd;
		mChoiceMode = mode;
	}

	public SelectDepartmentsAdapter(List<Department> list, boolean isAdd) {
		this(list, isAdd, CHOICE_MODE_NONE);
	}

	public void setOnCheckListener(OnDepartmentClickListener l) {
		mListener = l;
	}

	public void checkItem(Node node, boolean check) {
		if (mChoiceMode == CHOICE_MODE_SINGLE)
			checkStatus.clear();
		else if (mChoiceMode == CHOICE_MODE_NONE)
			return;
		// LongSparseArray.append stores the value for the id and replaces any earlier value for
		// the same id.
		checkStatus.append(node.getId(), check);
		lastCheckedNode = node;
	}

	public void setDisabledDepartments(List<String> disabledDepartments) {
		// A null list keeps the current disabled ids.
		if (disabledDepartments == null)
			return;
		mDisabledIds.clear();
		mDisabledIds.addAll(disabledDepartments);
	}

	public void filter(CharSequence constraint) {
		// The first call snapshots the full node list, and later calls filter from that snapshot,
		// so shortening the text brings rows back. Example: "SAL" becomes "sal" and keeps "East
		// Sales"; empty text keeps every named node, and nameless nodes are dropped.
		if (mAllNodes.isEmpty())
			mAllNodes.addAll(mNodes);
		mNodes.clear();
		String filterString = constraint.toString().toLowerCase();
		if (!mAllNodes.isEmpty()) {
			for (Node node :
					mAllNodes) {
				String name = node.getName();
				if (TextUtils.isEmpty(name))
					continue;
				name = name.toLowerCase();
				if (name.contains(filterString))
					mNodes.add(node);
			}
		}
		// Calls the base refresh directly, because the override here would copy the filtered
		// mNodes into mAllNodes and lose the full list.
		super.notifyDataSetChanged();
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_group, parent, false);
			holder = new ViewHolder(convertView);
			// Visibility is set only at inflation, which works because isAdd is assigned only in
			// the constructor.
			if (isAdd)
				holder.ivRight.setVisibility(View.GONE);
			else
				holder.cbSelector.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The top divider view is hidden only on the first row.
		if (position == 0)
			holder.vTop.setVisibility(View.GONE);
		else
			holder.vTop.setVisibility(View.VISIBLE);

		if (isAdd) {
			// set check status
			boolean showAnim = node == lastCheckedNode;
			boolean check = checkStatus.get(node.getId(), false);
			holder.cbSelector.setChecked(check, showAnim);
			if (showAnim)
				lastCheckedNode = null;
		}
		// set department name
		holder.tvGroupName.setText(node.getName());
		if (mDisabledIds.contains(String.valueOf(node.getId())))
			holder.tvGroupName.setTextColor(context.getResources().getColor(R.color.common_text_content_hint));
		else
			holder.tvGroupName.setTextColor(context.getResources().getColor(R.color.common_text_title));


		// set expand or collapse
		if (node.getIcon() == -1)
			holder.ivExpand.setVisibility(View.INVISIBLE);
		else{
			holder.ivExpand.setVisibility(View.VISIBLE);
			holder.ivExpand.setImageResource(node.getIcon());
			holder.ivExpand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					expandOrCollapse(position);
				}
			});
		}


		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled ids show a toast and never reach the listener.
				if (mListener != null 
						&& canCheck(context, String.valueOf(node.getId())))
					mListener.onItemClick(node);
			}
		});

		holder.flCb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null 
						&& canCheck(context, String.valueOf(node.getId())))
					mListener.onCheck(node, holder.cbSelector.isChecked());
			}
		});

		return convertView;
	}

	private boolean canCheck(Context context, String id){
		boolean canCheck = !mDisabledIds.contains(id);
		if(!canCheck){
			Toast.makeText(context, R.string.message_limit_department_check, Toast.LENGTH_SHORT).show();
		}	
		return canCheck;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Takes a new snapshot after every refresh, so a later filter searches whatever mNodes
		// held at this call.
		mAllNodes.clear();
		mAllNodes.addAll(mNodes);
	}

	public interface OnDepartmentClickListener {
		void onItemClick(Node node);
		void onCheck(Node node, boolean checked);
	}

	public static class ViewHolder {
		View vTop;
		ImageView ivExpand;
		TextView tvGroupName;
		View flCb;
		CustomCheckBox cbSelector;
		ImageView ivRight;

		ViewHolder(View view) {
			ivExpand = (ImageView) view.findViewById(R.id.iv_expand);
			tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
			flCb = view.findViewById(R.id.fl_cb);
			cbSelector = (CustomCheckBox) view.findViewById(R.id.cb_select);
			cbSelector.setClickable(false);
			ivRight = (ImageView) view.findViewById(R.id.iv_right);
			vTop = view.findViewById(R.id.v_top);
		}
	}
}
