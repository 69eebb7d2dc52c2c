/*
 * Lists recycle-bin workflow items in swipeable rows built on BaseSwipeAdapter. generateView
 * creates each row once and forwards swipe events to the listener, and fillValues binds an item
 * into it for each position. Selection is held in selectMap, keyed by item id. setSelect and
 * selectall toggle it, and getselectData reads it back. dataMap records each item as it is bound.
 * removeItems drops ids from the list and from both maps. onDestroy clears all three collections
 * and sets them to null.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Recycleflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 回收站列表适配器
 */
public class RecyclebinAdapter extends BaseSwipeAdapter {
	private ArrayList<Recycleflow> recycleflows;
	private Context mContext;
	/**
	 * An id is selected exactly when it is present here. Checkbox state is rebuilt from this map
	 * on each bind, so selection survives row recycling.
	 */
	private Map<String, Recycleflow> selectMap = new HashMap<String, Recycleflow>();
	/**
	 * This flag flips on every selectall call, independently of any per-item setSelect calls.
	 */
	private boolean selectall = false;
	/**
	 * Filled lazily in fillValues, so it holds only items that have been bound at least once.
	 * removeItems uses it to decide which selection entries to drop.
	 */
	private Map<String, Recycleflow> dataMap = new HashMap<String, Recycleflow>();
	private ClickSwipeItemlistem itemListener;

	public RecyclebinAdapter(Context context, ArrayList<Recycleflow> data) {
		mContext = context;
		recycleflows = data;
	}

	public void setSwipeitemLienter(ClickSwipeItemlistem listener) {
		this.itemListener = listener;
	}

	@Override
	public int getCount() {
		// Returns 0 after onDestroy has set the list to null.
		return recycleflows != null ? recycleflows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return recycleflows != null ? recycleflows.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.recycleflow_item, null);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// Action buttons are revealed by dragging from the right edge.
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {// 滑动回调函数
					@Override
					public void onStartOpen(SwipeLayout layout) {
						if (itemListener != null) {
							itemListener.onSwipeStartOpen();
						}
					}

					@Override
					public void onStartClose(SwipeLayout layout) {
						if (itemListener != null) {
							itemListener.onSwipeStartClose();
						}
					}

					@Override
					public void onOpen(SwipeLayout layout) {

					}

					@Override
					public void onClose(SwipeLayout layout) {

					}

					@Override
					public void onUpdate(SwipeLayout layout, int leftOffset,
										 int topOffset) {
						if (itemListener != null) {
							itemListener.onSwipeUpdate();
						}
					}

					@Override
					public void onHandRelease(SwipeLayout layout,
											  float xvel, float yvel) {
						if (itemListener != null) {
							itemListener.onHandlerRelease();
						}
					}
				});

		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// An empty or null list binds nothing and leaves the row as generated.
		if (recycleflows == null || recycleflows.size() == 0)
			return;
		final Recycleflow recycleflow = recycleflows
				.get(position);
		// Only the first bind of an id stores it, so later binds do not replace the stored object.
		if (recycleflow != null && dataMap.get(recycleflow.getId()) == null) {
			dataMap.put(recycleflow.getId(), recycleflow);
		}
		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(getSwipeLayoutResourceId(position));

		TextView flowName = (TextView) convertView.findViewById(R.id.flowname);
		TextView deleterView = (TextView) convertView.findViewById(R.id.deleter);
		TextView deleteTimeView = (TextView) convertView
				.findViewById(R.id.deletetime);
		final CustomCheckBox checkBox = (CustomCheckBox) convertView
				.findViewById(R.id.checkbox);
		// The box cannot be clicked directly. Its state comes only from selectMap, which callers
		// change through setSelect or selectall.
		checkBox.setClickable(false);
		checkBox.setVisibility(View.VISIBLE);

		ImageView reduction = (ImageView) convertView
				.findViewById(R.id.reduction);
		ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
		// The delete button is shown only to users with workflow module authority or admins.
		// Restore is always shown.
		if (Utility.hasModuleAuthority(mContext, Module.workflow)||Utility.isAdmin(mContext)) {
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.GONE);
		}
		if (recycleflow != null) {
			flowName.setText(recycleflow.getName());
			if (recycleflow.getDeleteUser() != null) {
				deleterView.setText(mContext
						.getString(R.string.person_of_delete) +
						recycleflow.getDeleteUser().getUsername());
			} else {
				// With no deleting user, only the label is shown.
				deleterView.setText("" +
						mContext.getString(R.string.person_of_delete));
			}

			// A delete time of 0 is treated as absent, so only the label is shown.
			if (recycleflow.getDeleteTime() != 0) {
				deleteTimeView.setText(mContext
						.getString(R.string.date_of_delete)
						+ Utility.getDateTimeYYYYMMDDHHMMSSDisplay(recycleflow
								.getDeleteTime()));
			} else {
				deleteTimeView.setText("" +
						mContext.getString(R.string.date_of_delete));
			}

			// These two checks call setChecked only when the box disagrees with selectMap, so a
			// recycled row ends up matching its own item.
			if (selectMap.get(recycleflow.getId()) == null
					&& checkBox.isChecked()) {
				checkBox.setChecked(false, true);
			}
			if ((selectMap.get(recycleflow.getId()) != null && !checkBox
					.isChecked()))
				checkBox.setChecked(true, true);
			reduction.setClickable(true);
			reduction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (recycleflow != null && itemListener != null) {
						// The row is toggled shut before the listener is told which id to restore.
						swipeLayout.toggle();
						itemListener.onclickReducationListener(recycleflow.getId());
					}
				}
			});
			delete.setClickable(true);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						// The row closes, then the listener receives the id to delete.
						swipeLayout.toggle();
						itemListener.onclickdeleteListener(recycleflow.getId());
					}
				}
			});
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * Does nothing if the list or moveData is null or empty. For example, moveData ["a"] removes
	 * item a from the list. If a was bound earlier, its dataMap entry is also removed, along with
	 * any selection.
	 */
	public void removeItems(ArrayList<String> moveData) {
		if (recycleflows != null && recycleflows.size() > 0 && moveData != null
				&& moveData.size() > 0) {
			// Removing through the iterator lets entries be deleted during the loop without a
			// ConcurrentModificationException.
			Iterator<Recycleflow> iter = recycleflows.iterator();
			while (iter.hasNext()) {
				Recycleflow item = iter.next();
				if (item != null && !TextUtils.isEmpty(item.getId())
						&& moveData.contains(item.getId())) {
					iter.remove();
				}
			}
			for (String id : moveData) {
				Recycleflow recycleflow11 = dataMap.get(id);
				if (recycleflow11 != null) {
					dataMap.remove(id);
					// Selection is cleared only for ids found in dataMap, that is, items that have
					// been bound.
					if (selectMap.get(id) != null) {
						selectMap.remove(id);
					}
				}
			}
			notifyDataSetChanged();
		}

	}

	public interface ClickSwipeItemlistem {
		void onclickReducationListener(String id);

		void onclickdeleteListener(String id);

		void onSwipeStartOpen();

		void onSwipeStartClose();

		void onSwipeUpdate();

		void onHandlerRelease();
	}

	/**
	 * The first call selects every item in the list. The next call clears all selection, including
	 * items toggled one by one.
	 */
	public void selectall() {
		if (selectall) {
			selectMap.clear();
			selectall = false;
		} else {
			selectall = true;
			for (Recycleflow m : recycleflows) {
				selectMap.put(m.getId(), m);
			}
		}
		notifyDataSetChanged();
	}

	public void setSelect(Recycleflow recycleflow11) {
		// Flips one item, keyed by its id, then redraws so the checkboxes follow.
		if (selectMap.get(recycleflow11.getId()) == null) {
			selectMap.put(recycleflow11.getId(), recycleflow11);
		} else {
			selectMap.remove(recycleflow11.getId());
		}
		notifyDataSetChanged();
	}

	public ArrayList<String> getselectData() {
		ArrayList<String> select = new ArrayList<String>();
		// The ids come back in HashMap order, not in list order.
		for (Map.Entry<String, Recycleflow> m : selectMap.entrySet()) {
			select.add(m.getKey());
		}
		return select;
	}

	/**
	 * Afterwards the collections are null. Only getCount, getItem and fillValues check for a null
	 * list.
	 */
	public void onDestroy() {
		selectMap.clear();
		selectMap = null;
		dataMap.clear();
		dataMap = null;
		recycleflows.clear();
		recycleflows = null;
	}

}
