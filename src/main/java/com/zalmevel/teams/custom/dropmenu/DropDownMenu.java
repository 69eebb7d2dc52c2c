/*
 * Shows a vertical list of ActionMenuItem rows inside a RecyclerView, with its height capped at
 * half the screen height left after the action bar. Rows come from an Android Menu or a ready list
 * through setMenu. The selected position and badge count live in fields that the adapter reads on
 * every bind, so each setter calls notifyDataSetChanged to redraw. A row click toggles the
 * attached DropDownLayout when one is set, marks that row selected and passes the row's id and
 * title to the registered listener.
 */
package com.zalmevel.teams.custom.dropmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends RelativeLayout {
	private RecyclerView recyclerView;
	private ActionMenuAdapter mActionMenuAdapter;

	private List<ActionMenuItem> mMenuItemList = new ArrayList<>();
	/**
	 * -1 means no row is selected, because no adapter position equals it.
	 */
	private int mSelectedPosition = -1;
	private IOnActionMenuItemClickListener mOnActionMenuItemClickListener;
	private DropDownLayout mDropDownLayout;
	/**
	 * Pixel cap for the view's height, computed once in init and applied in onMeasure.
	 */
	private int maxHeight;
	/**
	 * Badge count shown on one row; zero hides the badge.
	 */
	private int mNumber;

	public DropDownMenu(Context context) {
		super(context);
		init(context);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropDownMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public void setOnActionMenuItemClickListener(IOnActionMenuItemClickListener listener) {
		mOnActionMenuItemClickListener = listener;
	}

	public void setDropDownLayout(DropDownLayout dropDownLayout) {
		mDropDownLayout = dropDownLayout;
	}

	private void init(Context context) {
		inflate(context, R.layout.view_drop_down_menu, this);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(mActionMenuAdapter = new ActionMenuAdapter());

		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		// Example: a 1920 px screen with a 168 px action bar gives (1920 - 168) / 2 = 876 px. If
		// the theme does not resolve actionBarSize, the action bar counts as 0 and the cap is half
		// the screen.
		maxHeight = (Resources.getSystem().getDisplayMetrics().heightPixels - actionBarHeight) / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the parent's height spec completely, so the view may be at most maxHeight tall
		// whatever the parent offers.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMenu(Menu menu) {
		mMenuItemList.clear();
		// The current list is cleared and refilled rather than replaced, so the adapter keeps
		// reading the same list object.
		mMenuItemList.addAll(ActionMenuItem.transformMenu(menu));
		mActionMenuAdapter.notifyDataSetChanged();
	}

	public void setMenu(List<ActionMenuItem> list) {
		mMenuItemList.clear();
		mMenuItemList.addAll(list);
		mActionMenuAdapter.notifyDataSetChanged();
	}

	public void setSelected(int position) {
		mSelectedPosition = position;
		mActionMenuAdapter.notifyDataSetChanged();
	}

	public void setShowNumber(int number) {
		mNumber = number;
		mActionMenuAdapter.notifyDataSetChanged();
	}

	public void setSelected(ActionMenuItem item) {
		// indexOf returns -1 for an item that is not in the list, so selecting such an item clears
		// the selection.
		setSelected(mMenuItemList.indexOf(item));
	}

	public void clearSelected() {
		mSelectedPosition = -1;
		mActionMenuAdapter.notifyDataSetChanged();
	}

	public ActionMenuItem getDropDownMenuItem(int position) {
		return mMenuItemList.get(position);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		View bottomLine;
		BadgeView badgeView;

		ViewHolder(View itemView) {
			super(itemView);
			ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			bottomLine = itemView.findViewById(R.id.bottom_line);
			badgeView = (BadgeView) itemView.findViewById(R.id.point_v);
		}
	}

	private class ActionMenuAdapter extends RecyclerView.Adapter<ViewHolder> {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			return new ViewHolder(layoutInflater.inflate(R.layout.view_drop_down_menu_item, parent, false));
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			ActionMenuItem item = mMenuItemList.get(position);
			// Indents the title by one space per level. For example, level 2 turns "Tasks" into "
			// Tasks".
			StringBuilder prefix = new StringBuilder();
			if (item.level != 0) {
				for (int i = 0; i < item.level; i++) {
					prefix.append(" ");
				}
			}
			holder.tvTitle.setText(prefix.append(item.menuTitle));
			// The selected state is set on every bind, so recycled views do not keep a highlight
			// from an earlier row.
			holder.itemView.setSelected(mSelectedPosition == position);
			holder.itemView.setOnClickListener(new OnActionMenuItemClickListener(item, position));
			// The badge appears only when the count is nonzero and the row's id string equals the
			// resource id of menu_get_task_upcoming. Every other row hides it explicitly, so
			// recycled views do not keep a stale badge.
			if (mNumber != 0 && !TextUtils.isEmpty(item.menuId)
					&& item.menuId.equals(String.valueOf(R.id.menu_get_task_upcoming))) {
				holder.badgeView.setVisibility(View.VISIBLE);
				holder.badgeView.setText(String.valueOf(mNumber));
			} else {
				holder.badgeView.setVisibility(View.GONE);
			}
			MarginLayoutParams params = (MarginLayoutParams) holder.bottomLine.getLayoutParams();
			// The last row's divider runs full width. The other rows inset it 10 dp from the left.
			if (position == getItemCount() - 1) {
				params.leftMargin = 0;
			} else {
				params.leftMargin = Utility.dip2px(getContext(), 10);
			}
			holder.bottomLine.setLayoutParams(params);
		}

		@Override
		public int getItemCount() {
			return mMenuItemList.size();
		}
	}

	private class OnActionMenuItemClickListener implements View.OnClickListener {
		private ActionMenuItem item;
		private int position;

		OnActionMenuItemClickListener(ActionMenuItem item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The layout is toggled before the selection changes, and the listener is called last,
			// after the list has been told to redraw.
			if (mDropDownLayout != null) {
				mDropDownLayout.toggle();
			}
			mSelectedPosition = position;
			mActionMenuAdapter.notifyDataSetChanged();
			if (mOnActionMenuItemClickListener != null) {
				mOnActionMenuItemClickListener.onDropDownMenuItemClick(String.valueOf(item.menuId), item.menuTitle);
			}
		}
	}

	public interface IOnActionMenuItemClickListener {
		void onDropDownMenuItemClick(String menuId, String menuTitle);
	}

	public static class ActionMenuItem implements Comparable<ActionMenuItem> {
		public String menuId;
		public String menuTitle;
		public int level = 0;

		public ActionMenuItem() {
		}

		public ActionMenuItem(int menuId, String menuTitle) {
			this.menuId = String.valueOf(menuId);
			this.menuTitle = menuTitle;
		}

		public ActionMenuItem(String menuId, String menuTitle) {
			this.menuId = menuId;
			this.menuTitle = menuTitle;
		}

		public static List<ActionMenuItem> transformMenu(Menu menu) {
			List<ActionMenuItem> actionMenuItemList = new ArrayList<>();
			// Runs from the last menu item to the first, so the list comes out in reverse menu
			// order. Hidden items are skipped.
			for (int i = menu.size() - 1; i >= 0; i--) {
				MenuItem item = menu.getItem(i);
				if (item.isVisible()) {
					actionMenuItemList.add(new ActionMenuItem(String.valueOf(item.getItemId()),
							item.getTitle().toString()));
				}
			}
			return actionMenuItemList;
		}

		public int order;
		public String type;
		public boolean status;

		public int getOrder() {
			return order;
		}

		public void setOrder(int order) {
			this.order = order;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}

		@Override
		public int compareTo(@NonNull ActionMenuItem another) {
			return this.order - another.order;
		}
	}
}
