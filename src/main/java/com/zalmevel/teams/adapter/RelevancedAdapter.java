/*
 * Shows relevances attached to an object as swipe-to-delete rows. generateView inflates a row once
 * and attaches a swipe listener that reports drag start and end to IDeleteListener. fillValues
 * binds a position's title and creator and wires the delete button. The caller's list is used as
 * given, so changes to it show once the list is refreshed.
 */
package com.zalmevel.teams.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Relevance;

import java.util.List;

public class RelevancedAdapter extends BaseSwipeAdapter {
	private List<Relevance> mRelevanceList;
	private IDeleteListener mListener;
	/**
	 * The last layout that finished opening; it is not reset when that layout closes.
	 */
	private SwipeLayout openSwipeLayout;
	private boolean isCanEdit = true;

	public interface IDeleteListener {
		void onDelete(Relevance relevance);

		void onMove();

		void onMoveFinish();
	}

	/**
	 * Rejects a null list with IllegalArgumentException. The listener may be null, since every
	 * callback checks it. With isCanEdit false, rows cannot swipe open.
	 */
	public RelevancedAdapter(List<Relevance> data, boolean isCanEdit, IDeleteListener listener) {
		if (data == null) {
			throw new IllegalArgumentException("list cannot be null");
		}
		this.mRelevanceList = data;
		this.isCanEdit = isCanEdit;
		this.mListener = listener;
	}

	public SwipeLayout getOpenSwipeLayout() {
		return openSwipeLayout;
	}

	@Override
	public int getCount() {
		return mRelevanceList.size();
	}

	@Override
	public Relevance getItem(int position) {
		return mRelevanceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_relevance, null);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		swipeLayout.setSwipeEnabled(isCanEdit);
		// onMove fires as a row starts to open or close, and onMoveFinish fires when it ends fully
		// open or closed.
		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

			@Override
			public void onStartOpen(SwipeLayout layout) {
				if (mListener != null) {
					mListener.onMove();
				}
			}

			@Override
			public void onOpen(SwipeLayout layout) {
				openSwipeLayout = layout;
				if (mListener != null) {
					mListener.onMoveFinish();
				}
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
				if (mListener != null) {
					mListener.onMove();
				}
			}

			@Override
			public void onClose(SwipeLayout layout) {
				if (mListener != null) {
					mListener.onMoveFinish();
				}
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset,
					int topOffset) {

			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel,
					float yvel) {

			}
		});
		return v;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));
		TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

		final Relevance relevance = getItem(position);
		String title = relevance.getTargetName();
		if (!TextUtils.isEmpty(title)) {

			tv_title.setText(title);
		} else {
			tv_title.setText("");
		}
		
		// Shows the creator's username, or blank when the relevance has none, so a recycled row
		// drops its old text.
		if(relevance.getTargetCreator()!=null) {
			tv_content.setText(relevance.getTargetCreator().getUsername());
		} else {
			tv_content.setText("");
		}

		tv_delete.setClickable(true);
		// Closes the row with animation before asking the listener to delete. The relevance is
		// captured at bind time, so the callback gets the item this row showed.
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeLayout.toggle(true);
				if (mListener != null) {
					mListener.onDelete(relevance);
				}
			}
		});
	}

}
