package net.londatiga.android;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A popup menu of action items shown next to a view; a tap on an item tells the listener its
 * position and action id and closes the popup. One item can be marked as selected.
 */
public class QuickAction extends PopupWindow {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final ListView mListView;
	private final ActionItemAdapter mAdapter;
	private OnActionItemClickListener mListener;
	private final int mOrientation;

	public QuickAction(Context context, int orientation) {
		super(context);
		mOrientation = orientation;
		mAdapter = new ActionItemAdapter(context);
		mListView = new ListView(context);
		mListView.setAdapter(mAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setBackgroundColor(0xFFFFFFFF);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, position, mAdapter.getItem(position).getActionId());
				}
				dismiss();
			}
		});
		setContentView(mListView);
		setWidth((int) (180 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void addActionItem(ActionItem item) {
		mAdapter.addItem(item);
		mAdapter.notifyDataSetChanged();
	}

	public ActionItem getActionItem(int index) {
		return mAdapter.getItem(index);
	}

	public void setSelected(int position) {
		mListView.setItemChecked(position, true);
	}

	public void clearSelected() {
		mListView.clearChoices();
		mAdapter.notifyDataSetChanged();
	}

	public void show(View anchor) {
		show(anchor, 0);
	}

	/** Shows the popup under the anchor, moved right by xOffset. */
	public void show(View anchor, int xOffset) {
		if (mOrientation == VERTICAL) {
			showAsDropDown(anchor, xOffset, 0, Gravity.END);
		} else {
			showAsDropDown(anchor, xOffset, 0);
		}
	}
}
