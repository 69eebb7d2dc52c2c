/*
 * Builds a bottom action bar: a one-pixel divider above a row of equally weighted icon buttons,
 * plus a popup sheet opened by a trailing "more" button. setActionItem splits the caller's items:
 * when they exceed COLUMN_MAX_COUNT, the first COLUMN_MAX_COUNT - 1 become bar buttons and the
 * rest become entries in the popup's operator row; otherwise all go into the bar and the more
 * button is kept only to reach the popup's fixed share row. Each bar button and operator entry
 * carries its menuId as its view id, which is how the setMenu* methods find it later. Operator
 * entries and grid cells report their menuId through OnActionItemClickListener, bar buttons route
 * the same callback through ClickProxy, and the four share entries go to the share listener.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.util.ClickProxy;

import java.util.ArrayList;

/**
 * The view is its own vertical container; the public setters only change child views that init
 * builds once, so they can be called any time after construction.
 */
public class BottomMenu extends LinearLayout {
	ArrayList<BottomMenuItem> menuItems;
	/**
	 * Bar capacity counting the more button when items overflow; read by setActionItem and by the
	 * adapter's icon choice, but the grid's column count is taken from it only once, in init.
	 */
	int COLUMN_MAX_COUNT = 5;
	LinearLayout mMenuLayout;
	Button moreButton;
	private LayoutInflater mInflater;
	private OnActionItemClickListener mItemClickListener;
	private onShareToActionItemClickListener onShareToActionItemClickListener;
	private View lineView;
	private GridView gViewMoreMenu;
	private MenuItemAdapter simpleAdapter;
	/**
	 * Created once in init and reused for every opening; setActionItem refills its operator row on
	 * each call.
	 */
	private SelectPicPopUpWindow menuWindow;

	/**
	 * Playing this on the popup content closes the window, since its end listener does the
	 * dismiss; cancel, outside taps and menuDimissForBackPress all go this way.
	 */
	Animation animationOut;

	/**
	 * All three constructors run the same init, so a menu inflated from XML and one built in code
	 * get the same children.
	 */
	public BottomMenu(Context context) {
		super(context);
		init();
	}

	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BottomMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Builds every child view exactly once; calling it again would add a second divider, bar and
	 * grid under the first.
	 */
	public void init() {

		LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuItems = new ArrayList<BottomMenuItem>();
		mMenuLayout = new LinearLayout(getContext());
		this.setOrientation(LinearLayout.VERTICAL);
		mMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
		lineView = new View(getContext());
		// Height is 1 raw pixel, not dp, so the divider stays one pixel thick at any density.
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

		lineView.setBackgroundResource(R.color.list_divider);
		// Inflated with no parent, so it gets its weighted layout params only when setActionItem
		// adds it to the bar.
		moreButton = (Button) mInflater.inflate(R.layout.gridview_menu_item, null);
		moreButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.nav_moer_selector), null,

				null);
		moreButton.setText(R.string.menu_more);

		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogleMore();
			}
		});

		gViewMoreMenu = new GridView(getContext());
		gViewMoreMenu.setBackgroundResource(R.color.common_title_bottom_background);
		gViewMoreMenu.setNumColumns(COLUMN_MAX_COUNT);
		simpleAdapter = new MenuItemAdapter(getContext());
		gViewMoreMenu.setAdapter(simpleAdapter);
		// Looks the item up through the adapter and passes its menuId, not the grid position, to
		// the listener.
		gViewMoreMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				BottomMenuItem item = (BottomMenuItem) parent.getItemAtPosition(position);
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(BottomMenu.this, v, item.getMenuId());
				}
			}

		});

		// The click listener given here is empty; popup entries get their own listeners in
		// getCustomView.
		menuWindow = new SelectPicPopUpWindow(getContext(), new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Child order is divider, bar, then grid, so the grid would open below the bar if made
		// visible.
		this.addView(lineView, line_params);
		this.addView(mMenuLayout, fill);

		lineView = new View(getContext());
		lineView.setBackgroundResource(R.color.list_divider);
		this.addView(gViewMoreMenu, fill);
		gViewMoreMenu.setVisibility(View.GONE);

		animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.popupwindow_exit);
		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (menuWindow != null) {
					// Posting defers the dismiss to a later message-loop pass instead of removing
					// the window inside the animation callback itself.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							menuWindow.dismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * 打开更多
	 */
	public void toogleMore() {
		// Anchored to this view's window at bottom centre with no offset, so the sheet rises from
		// the screen bottom regardless of where the bar sits.
		menuWindow.showAtLocation(BottomMenu.this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popupwindow_enter);
		// Content and background are forced visible before their enter animations, and fresh
		// animations are loaded on every call.
		menuWindow.getContentLayout().setVisibility(View.VISIBLE);
		menuWindow.getContentLayout().startAnimation(enterAnimation);

		Animation enterBackgroundAnimation = AnimationUtils
				.loadAnimation(getContext(), R.anim.popupwindow_background_enter);
		menuWindow.getBackgroundView().setVisibility(View.VISIBLE);
		menuWindow.getBackgroundView().startAnimation(enterBackgroundAnimation);

	}

	/**
	 * 设置主菜单Title
	 * 
	 * @param menuId
	 * @param menuText
	 */
	public void setMenuText(int menuId, String menuText) {
		// Ids that are not found in the bar fall through to the adapter and the popup. An unknown
		// id is ignored there.
		if (this.mMenuLayout.findViewById(menuId) != null) {
			Button btnMenu = (Button) this.mMenuLayout.findViewById(menuId);
			btnMenu.setText(menuText);
		} else {
			// Both stores are updated because an overflowed item lives in the adapter and in the
			// popup's operator row; the popup entry's text is the second child of its
			// LinearLayout.
			simpleAdapter.replaceItemText(menuId, menuText);
			menuWindow.replaceOperatorText(menuId, menuText);
		}

	}

	public void setOperatorTitle(String operTitle) {
		if (menuWindow != null)
			menuWindow.setOperatorTitle(operTitle);
	}

	@Deprecated
	public boolean menuDimissForBackPress() {
		// Returns true only while the popup shows, so the caller knows the back press was
		// consumed; the dismiss itself waits for the exit animation to end.
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.getContentLayout().startAnimation(animationOut);
			return true;
		}
		return false;
	}

	/**
	 * 设置主菜单Title
	 * 
	 * @param menuId
	 * @param menuText
	 */
	public void setMenuText(int menuId, int menuText) {
		// Resolves the string resource and reuses the String overload, so the same bar-then-popup
		// lookup applies.
		setMenuText(menuId, getResources().getString(menuText));
	}

	/**
	 * 设置菜单点击效果
	 * 
	 * @param menuId
	 * @param enable
	 */
	public void setMenuEnable(int menuId, boolean enable) {
		// Only bar buttons are affected; ids that live in the popup or grid are silently ignored.
		if (this.mMenuLayout.findViewById(menuId) != null) {
			Button btnMenu = (Button) this.mMenuLayout.findViewById(menuId);
			btnMenu.setEnabled(enable);
		}
	}

	/**
	 * 设置主菜单按钮Icon
	 * 
	 * @param menuId
	 * @param menuIcon
	 */
	public void setMenuIcon(int menuId, int menuIcon) {
		// Passes -1 as the alpha, which reaches only the adapter's replaceItemIcon.
		setMenuIcon(menuId, menuIcon, -1);
	}

	/**
	 * 设置主菜单按钮Icon
	 * 
	 * @param menuId
	 * @param menuText
	 * @param menuAlpha
	 */
	public void setMenuIcon(int menuId, int menuText, int menuAlpha) {
		// Despite its name, menuText holds a drawable resource id here; bar buttons take it as
		// their top drawable.
		Button btnMenu;
		if (this.mMenuLayout.findViewById(menuId) != null) {
			btnMenu = (Button) this.mMenuLayout.findViewById(menuId);
			btnMenu.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(menuText), null, null);
		} else {
			// The popup entry's icon is the first child of its LinearLayout, so only that
			// ImageView changes.
			simpleAdapter.replaceItemIcon(menuId, menuText, menuAlpha);
			menuWindow.replaceOperatorIcon(menuId, menuText);
		}
	}

	/**
	 * 是否需要分享到操作
	 * 
	 * @param bNeedSharesOperator
	 */
	public void setIsNeedSharesOperator(boolean bNeedSharesOperator) {
		// Read only inside setActionItem, so it must be set before the items are passed in to take
		// effect.
		this.isNeedSharesOperator = bNeedSharesOperator;
	}

	/**
	 * Defaults to true, which keeps the more button even when every item fits in the bar.
	 */
	private boolean isNeedSharesOperator = true;

	/**
	 * 设置底部可容纳的Action数
	 * 
	 * @param maxCount
	 */
	public void setMaxCount(int maxCount) {
		// Takes effect at the next setActionItem; that method starts its overflow loop at maxCount
		// - 1, so a value of 0 would read index -1.
		COLUMN_MAX_COUNT = maxCount;
	}

	/**
	 * 设置菜单Item
	 * 
	 * @param aMenuItems
	 */
	public void setActionItem(ArrayList<BottomMenuItem> aMenuItems) {
		// Clears earlier bar buttons and adapter items so repeated calls replace rather than
		// append; a null list throws at size().
		mMenuLayout.removeAllViews();
		simpleAdapter.clear();
		simpleAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// With the default 5 and 7 items, items 0 to 3 become bar buttons, the more button takes
		// the fifth slot and items 4, 5 and 6 go to the popup.
		if (aMenuItems.size() > COLUMN_MAX_COUNT) {
			for (int i = 0; i < COLUMN_MAX_COUNT - 1; i++) {
				BottomMenuItem item = aMenuItems.get(i);
				addActionView(item);
			}
			// removeAllViews above has already detached the button, so this check mainly stops
			// adding a view that still has a parent, which Android rejects.
			if (moreButton.getParent() == null)
				// 添加更多按钮
				mMenuLayout.addView(moreButton, params);
			// The argument equals the overflow count, which here is at least two, so the operator
			// section is shown.
			setOperatorLayoutVisiable(aMenuItems.size() - COLUMN_MAX_COUNT + 1 > 0);

			// Only the first overflow item passes isFirst, which wipes the operator row left by a
			// previous call before new entries are added.
			for (int i = COLUMN_MAX_COUNT - 1; i < aMenuItems.size(); i++) {
				BottomMenuItem item = aMenuItems.get(i);
				addMoreItem(i == COLUMN_MAX_COUNT - 1, item);
			}
			// The share row is hidden here but never shown again by this class once hidden.
			if (!isNeedSharesOperator) {
				setSharedLayoutVisiable(false);
			}
		} else {
			// Everything fits, so the whole list becomes bar buttons; an empty list leaves the bar
			// with at most the more button.
			for (int i = 0; i < aMenuItems.size(); i++) {
				BottomMenuItem item = aMenuItems.get(i);
				addActionView(item);
			}

			// The more button then only opens the share row, so the operator section is hidden;
			// without sharing, no more button appears at all.
			if (isNeedSharesOperator) {
				if (moreButton.getParent() == null)
					// 添加更多按钮
					mMenuLayout.addView(moreButton, params);
				setOperatorLayoutVisiable(false);
			}
		}

	}

	/**
	 * Builds one bar button with weight 1, so the buttons split the bar width equally.
	 */
	private void addActionView(BottomMenuItem item) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		CharSequence title = item.getTitle();
		int icon = item.getIcon();

		Button temp = (Button) mInflater.inflate(R.layout.gridview_menu_item, null);
		temp.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(icon), null, null);
		if (title != null)
			temp.setText(title);

		final int actionId = item.getMenuId();
		// The menuId doubles as tag and view id; findViewById in the setters depends on it, and
		// with duplicate ids only the first match is updated.
		temp.setTag(actionId);
		temp.setId(actionId);
		// actionId is captured as a final local, so the callback reports this button's id even
		// after its tag or text changes.
		temp.setOnClickListener(new ClickProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(BottomMenu.this, v, actionId);
			}
		}));

		this.mMenuLayout.addView(temp, params);

	}

	/**
	 * Forwards to the popup, which builds an operator entry for the item.
	 */
	private void addMoreItem(boolean isFirst, BottomMenuItem item) {
		if (menuWindow != null)
			menuWindow.addOperatorMenus(isFirst, item);
	}

	private void setOperatorLayoutVisiable(boolean bShow) {
		if (menuWindow != null)
			menuWindow.setOperatorHsVisiable(bShow);
	}

	private void setSharedLayoutVisiable(boolean bShow) {
		if (menuWindow != null)
			menuWindow.setSharedHsVisiable(bShow);
	}

	/**
	 * 设置菜单点击事件
	 * 
	 * @param listener
	 */
	public void setItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Backs the hidden grid; positions below COLUMN_MAX_COUNT - 1 get the normal icon, the rest
	 * get the large icon.
	 */
	class MenuItemAdapter extends BaseAdapter {
		String sTag = MenuItemAdapter.class.getSimpleName();
		private ArrayList<BottomMenuItem> mObjects = new ArrayList<BottomMenuItem>();
		private Context mContext;

		public MenuItemAdapter(Context context) {
			this.mContext = context;
		}

		public MenuItemAdapter(Context context, ArrayList<BottomMenuItem> aObjects) {
			this(context);
			// Keeps the caller's list itself, so clear() and the replace methods change that list
			// too.
			this.mObjects = aObjects;

		}

		@Override
		public int getCount() {

			return mObjects.size();
		}

		@Override
		public BottomMenuItem getItem(int position) {

			return mObjects.get(position);
		}

		@Override
		public long getItemId(int i) {

			// The item id is just the position.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			final BottomMenuItem menuItem = getItem(i);
			UserViewHolder mHostVH;
			// A new cell is inflated only when no recycled view is offered; recycled cells carry
			// their holder in the tag.
			if (view == null) {
				mHostVH = new UserViewHolder();
				final LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.gridview_menu_item, null);
				mHostVH.icon = (Button) view;
				view.setTag(mHostVH);
			} else {
				mHostVH = (UserViewHolder) view.getTag();
			}

			if (menuItem != null) {
				CharSequence title = menuItem.getTitle();
				// Example with the default 5: positions 0 to 3 use getIcon, position 4 onward uses
				// getLargeIcon, falling back to getIcon when it is 0 or negative.
				if (i < COLUMN_MAX_COUNT - 1) {
					int icon = menuItem.getIcon();
					mHostVH.icon.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(icon), null, null);

				} else {
					int largeIcon = menuItem.getLargeIcon();
					int wayIcon = largeIcon > 0 ? largeIcon : menuItem.getIcon();
					mHostVH.icon.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(wayIcon), null, null);
				}

				if (title != null)
					mHostVH.icon.setText(title);


				// The listener is rebound on every bind, so a recycled cell always reports the
				// menuId of the item now shown in it.
				mHostVH.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mItemClickListener != null)
							mItemClickListener.onItemClick(BottomMenu.this, v, menuItem.getMenuId());

					}
				});
			}

			return view;
		}

		public void addItem(BottomMenuItem menuItem) {
			if (menuItem != null)
				mObjects.add(menuItem);
		}

		public void removeItem(BottomMenuItem menuItem) {
			mObjects.remove(menuItem);
		}

		/**
		 * Changes the title of the first item with this id; an unknown id changes nothing but
		 * still refreshes the grid.
		 */
		public void replaceItemText(int menuId, String menuText) {
			for (BottomMenuItem menuItem : mObjects) {
				if (menuItem.getMenuId() == menuId) {
					int index = mObjects.indexOf(menuItem);
					mObjects.remove(menuItem);
					menuItem.setTitle(menuText);
					mObjects.add(index, menuItem);
					// Breaking right after the list is modified keeps the for-each iterator from
					// throwing ConcurrentModificationException.
					break;
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Same search as replaceItemText; menuText is the new icon resource and menuAlpha is not
		 * used in this method.
		 */
		public void replaceItemIcon(int menuId, int menuText, int menuAlpha) {
			for (BottomMenuItem menuItem : mObjects) {
				if (menuItem.getMenuId() == menuId) {
					int index = mObjects.indexOf(menuItem);
					mObjects.remove(menuItem);
					menuItem.setIcon(menuText);
					mObjects.add(index, menuItem);
					break;
				}
			}
			notifyDataSetChanged();
		}

		public class UserViewHolder {
			Button icon;
		}

		/**
		 * Also refreshes the grid, so no stale cells remain when setActionItem repopulates.
		 */
		public void clear() {
			mObjects.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Receives the menuId from grid cells, popup operator entries and, through ClickProxy, bar
	 * buttons.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(BottomMenu bottomMenu, View view, int menuId);

	}

	public void setShareItemClickListerner(onShareToActionItemClickListener onActionItemClickListener) {
		this.onShareToActionItemClickListener = onActionItemClickListener;

	}

	/**
	 * One callback per share target; each receives the clicked entry view and its fixed R.id share
	 * id.
	 */
	public interface onShareToActionItemClickListener {
		void onWechatShareClick(View v, int menuId);

		void onQQShareClick(View v, int menuId);

		void onEteamsShareClick(View v, int menuId);

		void onSmsShareClick(View v, int menuId);
	}

	/**
	 * none marks popup operator entries, whose clicks go to the normal item listener instead of
	 * the share listener.
	 */
	public enum Share_To_Type {
		wechat, qq, eteams, sms, none
	}

	/**
	 * Bottom sheet with an operator row for overflowed items, a fixed share row and a cancel
	 * label; it reads the outer class's listeners and exit animation directly.
	 */
	private class SelectPicPopUpWindow extends PopupWindow {
		/**
		 * Field initialisers run in declaration order before the constructor body, so menuView
		 * must stay first for the findViewById lookups below.
		 */
		private View menuView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.bottom_menu_pop_layout, null);
		private TextView textView_Cancel = (TextView) menuView.findViewById(R.id.tv_cancel);
		private TextView textView_Operator = (TextView) menuView.findViewById(R.id.tv_operator);
		private TextView textView_Share_to = (TextView) menuView.findViewById(R.id.tv_share_to);

		private LinearLayout ll_Operator = (LinearLayout) menuView.findViewById(R.id.ll_operator);
		private LinearLayout ll_Share_To = (LinearLayout) menuView.findViewById(R.id.ll_share_to);
		private HorizontalScrollView hs_Operator = (HorizontalScrollView) menuView.findViewById(R.id.hs_operator);
		private HorizontalScrollView hs_Shared = (HorizontalScrollView) menuView.findViewById(R.id.hs_share_to);

		private View line_mid = menuView.findViewById(R.id.line_mid);

		public SelectPicPopUpWindow(Context context, OnClickListener itemsOnClick) {
			super(context);
			setContentView(menuView);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			// Focusable with a fully transparent background, so the window draws nothing of its
			// own and only the inflated layout is visible.
			setFocusable(true);

			ColorDrawable dw = new ColorDrawable(0);
			setBackgroundDrawable(dw);

			menuView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// pop_layout's top is the boundary: an ACTION_UP above it is treated as a tap
					// outside the sheet and starts the exit animation.
					int height = menuView.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							getContentLayout().startAnimation(animationOut);
						}
					}
					// Returning true consumes every touch on the root view, so the down and move
					// events never reach anything below.
					return true;
				}
			});
			textView_Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getContentLayout().startAnimation(animationOut);
				}
			});

			initShareToViews();
		}

		public View getBackgroundView() {
			return menuView.findViewById(R.id.view_background);
		}

		/**
		 * A null item still clears the row when isFirst is true, then adds nothing.
		 */
		public void addOperatorMenus(boolean isFirst, final BottomMenuItem bottomMenuItem) {
			if (isFirst)
				ll_Operator.removeAllViews();

			if (bottomMenuItem == null)
				return;
			int iconRes = 0;
			if (bottomMenuItem.getLargeIcon() <= 0)
				iconRes = bottomMenuItem.getIcon();
			else
				iconRes = bottomMenuItem.getLargeIcon();
			// Unlike addActionView, a null title throws here because toString is called on it.
			ll_Operator.addView(getCustomView(bottomMenuItem.getMenuId(), iconRes,
					bottomMenuItem.getTitle().toString(), Share_To_Type.none));
		}

		private void replaceOperatorText(int menuId, String menuText) {
			// Searches only the operator row, so share entries, which use fixed ids, never match.
			View item = ll_Operator.findViewById(menuId);
			if (item != null)
				((TextView) ((LinearLayout) item).getChildAt(1)).setText(menuText);
		}

		private void replaceOperatorIcon(int menuId, int iconRes) {
			View item = ll_Operator.findViewById(menuId);
			if (item != null)
				((ImageView) ((LinearLayout) item).getChildAt(0))
						.setImageDrawable(ContextCompat.getDrawable(getContext(), iconRes));
		}

		/**
		 * Title, scroll row and middle divider are toggled together so no orphaned heading or line
		 * is left.
		 */
		public void setOperatorHsVisiable(boolean bEnable) {
			if (bEnable) {
				textView_Operator.setVisibility(View.VISIBLE);
				hs_Operator.setVisibility(View.VISIBLE);
				line_mid.setVisibility(View.VISIBLE);
			} else {
				textView_Operator.setVisibility(View.GONE);
				hs_Operator.setVisibility(View.GONE);
				line_mid.setVisibility(View.GONE);
			}
		}

		public void setSharedHsVisiable(boolean bEnable) {
			if (bEnable) {
				textView_Share_to.setVisibility(View.VISIBLE);
				hs_Shared.setVisibility(View.VISIBLE);
			} else {
				textView_Share_to.setVisibility(View.GONE);
				hs_Shared.setVisibility(View.GONE);
			}
		}

		/**
		 * Looked up on each call rather than cached; the animations and visibility changes all
		 * target this layout.
		 */
		public LinearLayout getContentLayout() {
			return (LinearLayout) menuView.findViewById(R.id.pop_layout);
		}

		public void setOperatorTitle(String sTitle) {
			textView_Operator.setText(sTitle);
		}

		private void initShareToViews() {
			// Cleared first so a repeated call still yields exactly four share entries.
			ll_Share_To.removeAllViews();
			ll_Share_To.addView(getCustomView(R.id.nav_bottom_share_to_wechat, R.drawable.selector_nav_share_to_wechat,
					getResources().getString(R.string.weixin_friend), Share_To_Type.wechat));

			ll_Share_To.addView(getCustomView(R.id.nav_bottom_share_to_qq, R.drawable.selector_share_to_qq,
					getResources().getString(R.string.qq_friend), Share_To_Type.qq));

			ll_Share_To.addView(getCustomView(R.id.nav_bottom_share_to_eteams, R.drawable.selector_nav_share_to_eteams,
					getResources().getString(R.string.my_workmate), Share_To_Type.eteams));

			ll_Share_To
					.addView(getCustomView(R.id.nav_bottom_share_to_sms, R.drawable.selector_nav_share_to_sms,
							getResources().getString(R.string.phone_message), Share_To_Type.sms));

		}

		/**
		 * Builds a 75 dp wide vertical cell with the image as child 0 and the title as child 1;
		 * the replace methods rely on that order.
		 */
		private LinearLayout getCustomView(final int id, int iconRes, String itemTitle, final Share_To_Type type) {
			int itemSize75 = Utility.dip2px(getContext(), 75);
			int itemSize10 = Utility.dip2px(getContext(), 10);
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setId(id);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize75, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(params);

			ImageView icon = new ImageView(getContext());
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemSize75 - itemSize10 * 2);
			icon.setLayoutParams(imageParams);
			// Margins set after setLayoutParams still apply because the view keeps this same
			// params object until layout runs.
			imageParams.setMargins(itemSize10, 0, itemSize10, 0);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconRes));

			TextView title = new TextView(getContext());

			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// longer titles get narrower side margins
			if (itemTitle != null && itemTitle.length() >= 5) {
				// This leaves about 73 dp of text width for titles of five or more characters,
				// against 55 dp for shorter ones, all on one line.
				textParams.setMargins(Utility.dip2px(getContext(), 1), Utility.dip2px(getContext(), 12),
						Utility.dip2px(getContext(), 1), Utility.dip2px(getContext(), 12));
			} else {
				textParams.setMargins(itemSize10, Utility.dip2px(getContext(), 12), itemSize10,
						Utility.dip2px(getContext(), 12));
			}
			title.setLayoutParams(textParams);
			title.setText(itemTitle);
			title.setSingleLine();
			title.setGravity(Gravity.CENTER);
			// The dimension is already in pixels, so the PX unit stops it being scaled a second
			// time.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.common_text_size_24));
			title.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_title));

			linearLayout.addView(icon);
			linearLayout.addView(title);

			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Entry clicks close the sheet at once, skipping the exit animation used by
					// cancel and outside taps.
					if (menuWindow != null && menuWindow.isShowing())
						menuWindow.dismiss();

					switch (type) {
					case wechat:
						if (onShareToActionItemClickListener != null)
							onShareToActionItemClickListener.onWechatShareClick(v, id);
						break;
					case sms:
						if (onShareToActionItemClickListener != null)
							onShareToActionItemClickListener.onSmsShareClick(v, id);
						break;
					case qq:
						if (onShareToActionItemClickListener != null)
							onShareToActionItemClickListener.onQQShareClick(v, id);
						break;
					case eteams:
						if (onShareToActionItemClickListener != null)
							onShareToActionItemClickListener.onEteamsShareClick(v, id);
						break;
					// Operator entries carry type none and report their menuId to the normal item
					// listener.
					default:
						if (mItemClickListener != null)
							mItemClickListener.onItemClick(BottomMenu.this, v, id);
						break;
					}
				}
			});
			return linearLayout;
		}
	}

}
