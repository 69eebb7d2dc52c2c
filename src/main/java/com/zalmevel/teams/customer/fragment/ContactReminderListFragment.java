/*
 * Shows one tab of a customer's or sales opportunity's contact reminders: scheduled, overdue or
 * done, chosen by the position argument. getContactRemindList either asks the shared
 * ContactRemindManage over the network, with results coming back through contactRemindCallback, or
 * reads the local store on a worker thread and hands back to the UI thread through myHandler. Both
 * paths fill the three status lists, point showContactReminds at the one for this tab, and call
 * initContactRemindList. That method updates the tab titles in ContactReminderListActivity,
 * broadcasts the pending count and refreshes the adapter. Row swipe menus finish or delete a
 * reminder, and each success triggers a fresh load.
 */
package com.zalmevel.teams.customer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactRemaindDetailActivity;
import com.zalmevel.teams.activity.ContactRemindActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.customer.ContactReminderListActivity;
import com.zalmevel.teams.customer.adapter.ContactReminderAdapter;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.logic.BaseContactremindManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Task;

import java.util.ArrayList;

/**
 * Must be hosted by a ContactReminderListActivity, because initContactRemindList casts
 * getActivity() to that type to set the tab titles.
 */
public class ContactReminderListFragment extends BaseFragment implements
		AbsListView.OnScrollListener
{
	private CSwipeRefreshLayout mPullRefreshLayout_contactremind;
	private ClipLoadingView loadingview;
	private ListView mListView;
	private TextView footView2;
	private ContactReminderAdapter contactReminderAdapter;
	private ContactRemindManage contactRemindManage;
	private static final String ARG_POSITION = "position";
	/**
	 * Tab index from the arguments: 0 selects the scheduled list, 1 the overdue list and 2 the
	 * done list; it is also passed to the detail screen.
	 */
	private int mPosition;
	/**
	 * Message code the worker thread sends to myHandler when an offline load has filled the lists.
	 */
	private final int FINISHLOADCONTACTREMINDFROMLOCAL = 0X6E;
	private String mTargetId = "";
	private String mTargetSubId = "";
	private Module mModule;
	/**
	 * Guard against overlapping loads: set just before a request or worker thread starts, and
	 * cleared by the handler, onApiError or onApiFinished.
	 */
	private boolean isDataLoading = false;
	private boolean isHasMore = true;

	/**
	 * The three status lists are replaced on each load, not edited in place; their sizes feed the
	 * tab titles and the broadcast count.
	 */
	private ArrayList<ContactRemind> scheduledContactReminds = new ArrayList<ContactRemind>();
	private ArrayList<ContactRemind> overtimeContactReminds = new ArrayList<ContactRemind>();
	private ArrayList<ContactRemind> doneContactReminds = new ArrayList<ContactRemind>();
	/**
	 * Always refers to one of the three status lists, or to the empty initial list, and is the
	 * list handed to the adapter.
	 */
	private ArrayList<ContactRemind> showContactReminds = new ArrayList<ContactRemind>();

	/**
	 * Runs on the thread whose looper was current when the fragment was constructed, which lets
	 * the offline worker hand its result back for the view updates.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case FINISHLOADCONTACTREMINDFROMLOCAL:
			{
				// The refresh indicator is cleared and the list rebuilt before the guard is
				// reopened, so a new load cannot start mid-update. A load that ends after the
				// fragment left its activity is dropped.
				if (!isAdded())
					break;
				loadingview.setVisibility(View.GONE);
				mPullRefreshLayout_contactremind.setRefreshing(false);
				initContactRemindList(true);
				isDataLoading = false;
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Builds a fragment without a customer; onCreate reads these argument keys back, so a fragment
	 * made any other way has no arguments to read.
	 */
	public static Fragment newInstance(int position, String targetId,
			String targetSubId, Module mModule)
	{
		ContactReminderListFragment fragment = new ContactReminderListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putString("EXTRA_SUB_TARGET_ID", targetId);
		args.putString("EXTRA_CUSTOMER_SUB_TARGET_ID", targetSubId);
		args.putSerializable("MODULE", mModule);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Optional customer from the second factory, forwarded to ContactRemindActivity when a pending
	 * reminder is finished.
	 */
	private Customer conCustomer;

	/**
	 * Same as the first factory but also stores a customer under EXTRA_CUSTOMER, which onCreate
	 * loads into conCustomer.
	 */
	public static Fragment newInstance(int position, String targetId,
			String targetSubId, Module mModule, Customer customer)
	{
		ContactReminderListFragment fragment = new ContactReminderListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putString("EXTRA_SUB_TARGET_ID", targetId);
		args.putString("EXTRA_CUSTOMER_SUB_TARGET_ID", targetSubId);
		args.putSerializable("MODULE", mModule);
		args.putSerializable("EXTRA_CUSTOMER", customer);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced with no null check, so the fragment has to be created
		// through one of the newInstance methods.
		mPosition = getArguments().getInt(ARG_POSITION);
		mTargetId = getArguments().getString("EXTRA_SUB_TARGET_ID");
		mTargetSubId = getArguments().getString(
				"EXTRA_CUSTOMER_SUB_TARGET_ID");
		mModule = (Module) getArguments().getSerializable(
				"MODULE");
		conCustomer = (Customer) getArguments().getSerializable(
				"EXTRA_CUSTOMER");
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept and reused; it must be detached from its previous parent
		// first, because a view can have only one parent.
		if (contentView != null)
		{
			if (contentView.getParent() != null)
			{
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_contactreminderlist, null);
		// The refresh receiver is registered only on first inflation, so a reused view does not
		// register it a second time; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_contact_list");
		getActivity().registerReceiver(mRefreshReceiver, intentFilter);
		return contentView;
	}
	
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any refresh_contact_list broadcast reloads the list, subject to the isDataLoading
			// guard in getContactRemindList.
			getContactRemindList();	
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) contentView
				.findViewById(R.id.lv_list_contactremind);
		loadingview = (ClipLoadingView) contentView.findViewById(R.id.loadingview);
		loadingview.setVisibility(View.VISIBLE);
		mPullRefreshLayout_contactremind = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout_contactremind);
		// The manager is a shared instance; registering the callback here is paired with
		// unregistering it in onDestroy.
		contactRemindManage = ContactRemindManage.getInstance(mContext);
		contactRemindManage.regStreamManageListener(contactRemindCallback);
		mPullRefreshLayout_contactremind.setColorSchemeResources(
				Constants.colorRes[0], Constants.colorRes[1],
				Constants.colorRes[2], Constants.colorRes[3]);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3)
			{
				// A tap while a swipe menu is open only closes the menu and does not open the
				// detail screen.
				if (closeOpenItems())
					return;
				ContactRemind contactRemind = (ContactRemind) adapter
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("EXTRA_CONTACT_OBJECT", contactRemind);
				intent.putExtra("EXTRA_CONTACT_CUSTOMER_ID", mTargetId);
				intent.setClass(mContext, ContactRemaindDetailActivity.class);
				intent.putExtra("EXTRA_CONTACT_POSITOIN", mPosition);
				startActivity(intent);
				getActivity()
						.overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
			}
		});
		contactReminderAdapter = new ContactReminderAdapter(showContactReminds,
				getActivity());
		// The adapter is bound to the current showContactReminds; later loads swap the list in
		// through setList.
		contactReminderAdapter.setNeedSix(false);
		contactReminderAdapter.setContactRemindAdapterCallback(contactRemindAdapterCallback);
		mListView.setAdapter(contactReminderAdapter);
		// Starts the first load, online or offline, right after the adapter is attached.
		getContactRemindList();
		mListView.setOnScrollListener(this);
		mPullRefreshLayout_contactremind.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Hides any empty-list message while the pull-to-refresh reload is running.
				footView2.setVisibility(View.GONE);
				getContactRemindList();
			}
		});
		footView2 = (TextView) contentView.findViewById(R.id.tv_text);
		footView2.setVisibility(View.GONE);
		footView2.setText("");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		contactRemindManage.unRegStreamManageListener(contactRemindCallback);
		if (loadingview != null)
			loadingview.stop();
		getActivity().unregisterReceiver(mRefreshReceiver);
	}

	BaseContactremindManageCallback contactRemindCallback = new BaseContactremindManageCallback()
	{
		
		// The manager is shared, so results are applied only when the callback id matches this
		// fragment's own callback.
		public void getContactRemindByCustomerIdOrContactIdSuccess(final long callbackId,
				ArrayList<ContactRemind> scheduledContactRemindss,
				ArrayList<ContactRemind> overtimeContactRemindss,
				ArrayList<ContactRemind> doneContactRemindss) {
			if (callbackId == contactRemindCallback.getCallbackId())
			{
				scheduledContactReminds = scheduledContactRemindss;
				overtimeContactReminds = overtimeContactRemindss;
				doneContactReminds = doneContactRemindss;

				// Same tab-to-list mapping as the offline path: 0 scheduled, 1 overdue, 2 done.
				if (mPosition == 0)
				{
					showContactReminds = scheduledContactReminds;
				} else if (mPosition == 1)
				{
					showContactReminds = overtimeContactReminds;
				} else if (mPosition == 2)
				{
					showContactReminds = doneContactReminds;
				}
				initContactRemindList(false);
			}
		};

		// On error, the guard and both progress indicators are reset but the lists are left
		// unchanged, so the last shown data stays on screen.
		public void onApiError(int errorCode, ActionMessage actionMessage)
		{
			isDataLoading = false;
			loadingview.setVisibility(View.GONE);
			mPullRefreshLayout_contactremind.setRefreshing(false);
		};

		public void onApiFinished()
		{
			isDataLoading = false;
			loadingview.setVisibility(View.GONE);
			mPullRefreshLayout_contactremind.setRefreshing(false);
		};
		
		// Create, finish and delete successes all reload the whole list, which rebuilds the counts
		// and tab titles.
		public void createContactRemindSuccess(final long callbackId, ContactRemind contactRemind, boolean isLocal) 
		{          
			getContactRemindList();
		};
		public void finishContactRemindSuccess(final long callbackId, ContactRemind contactRemind, boolean isLocal) 
		{
			getContactRemindList();
		};
		
		public void doDeleteContactRemindSuccess(final long callbackId, ContactRemind contactRemind) 
		{
			getContactRemindList();
		};
	};
	
	ContactReminderAdapter.ContactRemindAdapterCallback contactRemindAdapterCallback = new ContactReminderAdapter.ContactRemindAdapterCallback(){

		@Override
		public void onFinishMenuClick(final ContactRemind contactRemind,
				View view, View id) {
			closeOpenItems();
			// Status 0 is treated as not yet done: the reminder opens in ContactRemindActivity in
			// ondone mode, keyed by its id and the target id.
			if (contactRemind.getStatus() == 0)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, ContactRemindActivity.class);
				if(conCustomer != null){
					Bundle bundle = new Bundle();
					bundle.putSerializable("EXTRA_CUSTOMER", conCustomer);				
					intent.putExtras(bundle);			
				}
				intent.putExtra("TITLE", contactRemind.getRemindName());
				intent.putExtra(
						"CONTACTREMINDTYPEDO",
						ContactRemindActivity.ContactRemindTypeDo.ondone
								.name());
				intent.putExtra("TASK_ID",
						contactRemind.getId());
				intent.putExtra("EXTRA_SUB_TARGET_ID",
						mTargetId);
				startActivity(intent);
				getActivity()
						.overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
			} else
			{
				// Any other status asks for confirmation. On OK, the status is set back to 0, the
				// reminder is saved locally and sent through finishContactRemind, and
				// finishContactRemindSuccess then triggers a reload.
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				builder.setTitle(R.string.alertTitle)
						.setMessage(R.string.message_contact_remind_incomplete)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{
										contactRemind.setStatus(0);
										contactRemindManage.insertContactRemind(contactRemind);
										contactRemindManage
												.finishContactRemind(
														contactRemindCallback
																.getCallbackId(),
														contactRemind);
										loadingview.setVisibility(View.VISIBLE);
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{
									}
								});
				builder.show();
			}
		
		}

		@Override
		public void onDeleteMenuClick(final ContactRemind contactRemind, View convertView,
				View id) {
			closeOpenItems();
			// Deletion runs only after confirmation, and the loading view stays up until the
			// manager reports back.
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.alertTitle)
					.setMessage(
							getString(R.string.message_delete_contactremind))
					.setPositiveButton(getString(R.string.delete),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									contactRemindManage
											.doDeleteContactRemind(
													contactRemindCallback
															.getCallbackId(),
													contactRemind);
									loadingview.setVisibility(View.VISIBLE);
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
								}
							});
			builder.show();
		
		}

		// Pull-to-refresh is disabled while a row swipe opens, updates or closes, so the vertical
		// pull does not compete with the horizontal swipe. It is enabled again only when the
		// handle is released.
		@Override
		public void onSwipeStartOpen() {
			mPullRefreshLayout_contactremind.setEnabled(false);
		
		}

		@Override
		public void onHandlerRelease() {
			mPullRefreshLayout_contactremind.setEnabled(true);
		}

		@Override
		public void onSwipeUpdate() {
			mPullRefreshLayout_contactremind.setEnabled(false);
		}

		@Override
		public void onSwipeStartClose() {
			mPullRefreshLayout_contactremind.setEnabled(false);
		}
		
	};

	/**
	 * Sends the number of reminders not yet done, scheduled plus overdue, to other screens; for
	 * example, 2 scheduled and 3 overdue send 5.
	 */
	private void sendBroadCast()
	{
		Intent in = new Intent(
				"com.zalmevel.teams.ACTION_REFRESH_CUSTOMER_CONTACTREMINDERLIST");
		in.putExtra("EXTRA_CONTACTREMINDNUM",
				scheduledContactReminds.size() + overtimeContactReminds.size());
		mContext.sendBroadcast(in);
	}

	/**
	 * Loads reminders for mTargetId, and also for mTargetSubId when that is set. Without a target
	 * id, it hides the loader and returns without loading.
	 */
	private void getContactRemindList()
	{
		if (isDataLoading)
		{
			return;
		}
		// Open swipe menus are closed first, because the rows they belong to are about to be
		// replaced.
		closeOpenItems();
		loadingview.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(mTargetId))
		{
			isDataLoading = false;
			loadingview.setVisibility(View.GONE);
			return;
		}
		isDataLoading = true;
		Customer customerItemTemp = null;
		// For non-saleChance modules, the customer and contact are loaded from local storage to
		// build the network request; a missing customer sends a null manager.
		if (!TextUtils.isEmpty(mTargetId))
		{
			customerItemTemp = CustomerManage.getInstance(mContext)
					.loadCustomer(mTargetId);
		}
		Contact contact = null;
		if (!TextUtils.isEmpty(mTargetSubId))
		{
			contact = CustomerManage.getInstance(mContext).loadContact(
					mTargetSubId);
		}
		final Customer customerItem = customerItemTemp;
		if (Utility.isNetworkConnected(mContext))
		{
			// saleChance requests go by module and ids only; every other module goes by the
			// customer's manager, the customer and the contact.
			if (mModule == Module.saleChance)
			{
				contactRemindManage.getContactRemindList(
						contactRemindCallback.getCallbackId(), mModule,
						mTargetSubId, mTargetId);
			} else
			{
				contactRemindManage
						.getContactRemindList(
								contactRemindCallback.getCallbackId(),
								customerItem != null ? customerItem
										.getManager() : null, customerItem,
								contact);
			}
		} else
		{
			// Offline: load from the local store and sort by status and contact time
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					ArrayList<ContactRemind> conReminds = null;
					if (mModule == Module.saleChance)
					{
						conReminds = contactRemindManage
								.loadAllContactRemindsByModule("", mTargetId,
										mModule);
					} else
					{
						conReminds = contactRemindManage
								.loadAllContactReminds("", mTargetId,
										mTargetSubId);
					}

					// New lists, so the list the adapter shows is not changed off the UI thread.
					scheduledContactReminds = new ArrayList<ContactRemind>();
					overtimeContactReminds = new ArrayList<ContactRemind>();
					doneContactReminds = new ArrayList<ContactRemind>();

					// Status 1 goes to done. Among the others, a contact time of 0 counts as
					// scheduled, a time before today's start counts as overdue, and any later time
					// counts as scheduled. For example, a reminder timed yesterday afternoon and
					// not done lands in the overdue list.
					for (ContactRemind cr : conReminds)
					{
						if (cr.getStatus() == 1)
						{
							doneContactReminds.add(cr);
						} else
						{
							long todayStartTime = Utility
									.getDayStartTime(Task.TaskType.today);
							if (cr.getContactTime() == 0l)
							{
								scheduledContactReminds.add(cr);
							} else
							{
								if (cr.getContactTime() < todayStartTime)
								{
									overtimeContactReminds.add(cr);
								} else
								{
									scheduledContactReminds.add(cr);
								}
							}
						}
					}

					if (mPosition == 0)
					{
						showContactReminds = scheduledContactReminds;
					} else if (mPosition == 1)
					{
						showContactReminds = overtimeContactReminds;
					} else if (mPosition == 2)
					{
						showContactReminds = doneContactReminds;
					}
					// The lists are filled on this worker thread, but the views are only touched
					// after the handler receives this message on its own thread.
					myHandler
							.sendEmptyMessage(FINISHLOADCONTACTREMINDFROMLOCAL);
				}
			}).start();
		}
	}

	/**
	 * Called from both load paths. It refreshes the three tab titles with their counts, for
	 * example a title followed by "(3)", broadcasts the pending count, rebinds the adapter and
	 * shows or hides the empty message.
	 */
	public void initContactRemindList(boolean isClear)
	{
		((ContactReminderListActivity) getActivity())
				.setSlidingTabStripTitles(new String[] {
						getString(R.string.task_finish_type_doing)
								+ "("
								+ scheduledContactReminds.size()
								+ ")",
						getString(R.string.has_delay_2)
								+ "("
								+ overtimeContactReminds.size()
								+ ")",
						getString(R.string.str_done) + "("
								+ doneContactReminds.size() + ")", });
		sendBroadCast();

		contactReminderAdapter.setList(showContactReminds);
		contactReminderAdapter.notifyDataSetChanged();
		loadingview.setVisibility(View.GONE);
		// When the shown list is empty, the message names this tab's state; the generic text is
		// used only for a position other than 0 to 2.
		if (showContactReminds == null || showContactReminds.size() == 0)
		{
			String text = getString(R.string.no_close_data);
			if (mPosition == 0)
			{
				text = getString(R.string.no_doing_remind);
			} else if (mPosition == 1)
			{
				text = getString(R.string.no_remind_delay);
			} else if (mPosition == 2)
			{
				text = getString(R.string.no_remind_finish);
			}
			footView2.setText(text);
			footView2.setBackgroundResource(android.R.color.transparent);
			footView2.setVisibility(View.VISIBLE);
		} else
		{
			footView2.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when it actually closed at least one swiped-open row, which lets callers
	 * treat that tap as consumed.
	 */
	public boolean closeOpenItems()
	{
		if (contactReminderAdapter != null
				&& contactReminderAdapter.getOpenItems() != null
				&& contactReminderAdapter.getOpenItems().size() > 0)
		{
			// A single -1 entry means no item is open
			if (contactReminderAdapter.getOpenItems().size() == 1
					&& contactReminderAdapter.getOpenItems().get(0) == -1)
			{
				return false;
			}
			// Each recorded open position is closed through the adapter.
			ArrayList<Integer> openItems = contactReminderAdapter.getOpenItems();
			for (Integer pos : openItems)
			{
				contactReminderAdapter.closeItem(pos);
			}
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
	}

}
