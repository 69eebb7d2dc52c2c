/*
 * Feeds a swipe-enabled list of BusinessVo rows, each showing the item name with its customer name
 * in smaller grey text, the manager's name and avatar, a creation date and a status stripe.
 * Dragging a row from the right reveals a menu of delete, follow, share and one more action.
 * generateView inflates a row and fixes its drag edge, and fillValues rebinds it for a position.
 * Every menu tap and swipe event goes to the one BusinessDeleteImpl given through
 * setBusinessDeleteImpl, and does nothing while none is set. The isRecycle flag, changed by
 * setRecycleFlag, swaps the menu labels and visibility for recycle-mode rows.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

public class BusinessAdapter extends BaseSwipeAdapter
{
	/**
	 * Backing rows, held as passed in; getList hands out this same list and removeBusiness changes
	 * it in place, so edits by either side appear after notifyDataSetChanged.
	 */
	private List<BusinessVo> mList;
	private Context mContext;
	private WatchingManage mWatchingManage;
	private EmployeeManage mEmployeeManage;
	/**
	 * Signed-in user id, read once at construction and used to pick the follow or cancel-follow
	 * label.
	 */
	private String mLoginUserId;
	private LayoutInflater mInflater;
	/**
	 * Single receiver for all menu clicks and swipe events; may stay null, in which case those
	 * events are dropped.
	 */
	private BusinessDeleteImpl mBusinessDeleteImpl;
	/**
	 * Read by fillValues for labels and read again at click time by the follow, share and tvWeixin
	 * listeners, which pass its current value on.
	 */
	private boolean isRecycle = false;

	/**
	 * Keeps the given list itself rather than a copy, and resolves the manager singletons,
	 * inflater and login user id once from the context.
	 */
	public BusinessAdapter(Context c, List<BusinessVo> map)
	{
		mWatchingManage = WatchingManage.getInstance(c);
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(c);
		this.mList = map;
		this.mContext = c;
		mInflater = LayoutInflater.from(this.mContext);
		this.mEmployeeManage = EmployeeManage.getInstance(mContext);
	}

	@Override
	public int getSwipeLayoutResourceId(int position)
	{
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent)
	{
		// Inflated with no parent, so the root's layout params are not applied until the list
		// attaches the view.
		View v = mInflater.inflate(R.layout.business_list_item, null);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		// Menu opens by dragging from the right edge.
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		return v;
	}

	/**
	 * Removes the row whose id equals businessVoId and refreshes the list; a null or empty id
	 * removes nothing but still triggers notifyDataSetChanged.
	 */
	public void removeBusiness(String businessVoId)
	{
		if (mList != null && mList.size() > 0)
		{
			for (int i = 0; i < mList.size(); i++)
			{
				if (!TextUtils.isEmpty(businessVoId) && businessVoId.equals(mList.get(i).getId()))
				{
					mList.remove(i);
				}
			}
		}
		notifyDataSetChanged();
	}

	public List<BusinessVo> getList()
	{
		return mList;
	}

	@Override
	public void fillValues(final int position, final View itemView)
	{
		FrescoView ivHead = (FrescoView) itemView.findViewById(R.id.iv_user);
		TextView tvManagerHead = (TextView) itemView.findViewById(R.id.tv_manager);
		TextView tvName = (TextView) itemView.findViewById(R.id.tv_title);

		TextView tvPublishDate = (TextView) itemView.findViewById(R.id.tv_date);

		ImageView readedState = (ImageView) itemView.findViewById(R.id.status_flag);

		TextView tvDelete = (TextView) itemView.findViewById(R.id.delete);
		TextView tvFollow = (TextView) itemView.findViewById(R.id.right3);
		TextView tvShared = (TextView) itemView.findViewById(R.id.right2);
		TextView tvWeixin = (TextView) itemView.findViewById(R.id.right1);
		ImageView statusImageView = (ImageView) itemView.findViewById(R.id.status_flag);

		// The same lookup as generateView, so this is the swipe layout configured there.
		SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(position));

		// Row views are reused, so the tag under R.id.delete marks a layout that already has its
		// listener; without the check each rebind would add another listener and every swipe
		// callback would fire several times.
		if (swipeLayout.getTag(R.id.delete) == null)
		{
		swipeLayout.setTag(R.id.delete, Boolean.TRUE);
		// onClose and onOpen are left empty; start-open, start-close, update and hand-release
		// events are forwarded with no arguments.
		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener()
		{
			@Override
			public void onClose(SwipeLayout layout)
			{
			}

			@Override
			public void onStartOpen(SwipeLayout layout)
			{
				if (mBusinessDeleteImpl != null)
				{
					mBusinessDeleteImpl.onSwipeStartOpen();
				}
			}

			@Override
			public void onStartClose(SwipeLayout layout)
			{
				if (mBusinessDeleteImpl != null)
				{
					mBusinessDeleteImpl.onSwipeStartClose();
				}
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset)
			{
				if (mBusinessDeleteImpl != null)
				{
					mBusinessDeleteImpl.onSwipeUpdate();
				}
			}

			@Override
			public void onOpen(SwipeLayout layout)
			{
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel)
			{
				if (mBusinessDeleteImpl != null)
				{
					mBusinessDeleteImpl.onHandlerRelease();
				}
			}
		});
		}

		// Colors and default labels are reset on every bind because a reused view may still carry
		// the other mode's labels or visibility.
		tvFollow.setBackgroundResource(R.color.swipe_menu_color_2);
		tvShared.setBackgroundResource(R.color.swipe_menu_color_3);
		tvWeixin.setBackgroundResource(R.color.swipe_menu_color_4);
		tvFollow.setText(mContext.getResources().getString(R.string.nav_follow));
	
		tvShared.setText(mContext.getResources().getString(R.string.share_seletor));
		tvWeixin.setText(mContext.getResources().getString(R.string.nav_wechat));
		final BusinessVo businessVo = mList.get(position);

		// Recycle mode hides the tvWeixin action, relabels follow with R.string.reduction, and
		// shows the remove-completely action only when Utility.isAdmin is true.
		if (isRecycle)
		{
			tvWeixin.setVisibility(View.GONE);
			tvFollow.setText(R.string.reduction);
			tvShared.setVisibility(Utility.isAdmin(mContext) ? View.VISIBLE
					: View.GONE);
			tvShared.setText(R.string.remove_completely);
		} else
		{
			tvWeixin.setVisibility(View.VISIBLE);
			tvShared.setVisibility(View.VISIBLE);
			tvShared.setText(mContext.getResources().getString(R.string.share_seletor));
			// Label depends on whether the login user follows this item's id under the saleChance
			// module.
			if (mWatchingManage.isFollowedByUser(mLoginUserId,
					businessVo.getId(), com.zalmevel.teams.model.Module.saleChance))
			{
				tvFollow.setText(mContext
						.getResources().getString(R.string.nav_follow_cancel));
			} else
			{
				tvFollow.setText(mContext.getResources().getString(R.string.nav_follow));
			}
		}

		// Listeners are replaced on each bind so they capture this row's businessVo and position
		// rather than those of the row the view last showed.
		tvDelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mBusinessDeleteImpl != null)
				{
					mBusinessDeleteImpl.onDeleteMenuClick(businessVo, position);
				}
			}
		});

		tvFollow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mBusinessDeleteImpl != null)
				{
					mBusinessDeleteImpl.onFollowMenuClick(businessVo, v, itemView, isRecycle);
				}

			}
		});
		tvShared.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mBusinessDeleteImpl != null)
				{
					mBusinessDeleteImpl.onSharedMenuClick(businessVo, v, itemView, isRecycle);
				}
			}
		});
		tvWeixin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mBusinessDeleteImpl != null)
				{
					mBusinessDeleteImpl.onWeixinMenuClick(businessVo, v, itemView, isRecycle);
				}
			}
		});
		
        // With a customer name the title becomes name(customer), and everything from the end of
        // the name on, parentheses included, is drawn at 14dp in grey; for name "Deal" and
        // customer "Shop" the title "Deal(Shop)" has both spans over indexes 4 to 10.
        if(businessVo.getCustomer()!=null && !TextUtils.isEmpty(businessVo.getCustomer().getName())){
        	String title = businessVo.getName() + "("
    				+ businessVo.getCustomer().getName() + ")";
    		SpannableString bSS = new SpannableString(title);
            bSS.setSpan(
    				new AbsoluteSizeSpan(14, true),businessVo.getName().length(), title.length(),
    				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            bSS.setSpan(
            		new ForegroundColorSpan(Color.parseColor("#FF999999")),
            		businessVo.getName().length(), title.length(),
    				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvName.setText(bSS);
        } else {
        	tvName.setText(businessVo.getName());
        }
		
		// A new comment takes precedence over unread; each sets its own stripe color, and with
		// neither the stripe is hidden.
		if (businessVo != null && businessVo.isNewConment())
		{
			statusImageView.setVisibility(View.VISIBLE);
			statusImageView.setBackgroundColor(mContext.getResources().getColor(R.color.common_newresponse_status));
		} else if (businessVo != null && businessVo.isUnread())
		{
			statusImageView.setVisibility(View.VISIBLE);
			statusImageView
					.setBackgroundColor(mContext.getResources().getColor(R.color.common_unread_status));
		} else
		{
			statusImageView.setVisibility(View.GONE);
		}
		// Without a manager id the name and avatar are cleared so a reused row does not keep the
		// previous manager's.
		if (businessVo.getManager() != null
				&& businessVo.getManager().getId() != null)
		{
			tvManagerHead.setText(businessVo.getManager().getName());
			FrescoView.displayUserAvatarP3(ivHead, businessVo.getManager());
		} else
		{
			tvManagerHead.setText("");
			ivHead.setImageURI((Uri) null);
		}

		// If the date fails to format, the error is logged and the date text is cleared.
		try
		{
			tvPublishDate.setText(Utility.getMonthDayDisplay(businessVo.getCreateTime()));
		} catch (Exception e)
		{
			e.printStackTrace();
			tvPublishDate.setText("");
		}
	}

	/**
	 * Sets the mode; with changed false the new mode shows only on rows bound later, with true
	 * every visible row is rebound at once.
	 */
	public void setRecycleFlag(boolean isRecycle, boolean changed)
	{
		this.isRecycle = isRecycle;
		if (changed)
		{
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	/**
	 * Row menu and swipe callbacks; delete gets the item and its position, while follow, share and
	 * tvWeixin also get the tapped view, the whole row view and the recycle flag at click time.
	 */
	public interface BusinessDeleteImpl
	{
		public void onWeixinMenuClick(BusinessVo machChanceVo, View v, View item, boolean isRecycle);

		public void onFollowMenuClick(BusinessVo machChanceVo, View v, View item, boolean isRecycle);

		public void onSharedMenuClick(BusinessVo businessVo, View v, View item, boolean isRecycle);

		public void onDeleteMenuClick(BusinessVo businessVo, int position);

		public void onSwipeStartOpen();

		public void onSwipeUpdate();

		public void onSwipeStartClose();

		public void onHandlerRelease();
	}

	public void setBusinessDeleteImpl(BusinessDeleteImpl businessDeleteImpl)
	{
		this.mBusinessDeleteImpl = businessDeleteImpl;
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids shift when rows are removed.
		return position;
	}
}
