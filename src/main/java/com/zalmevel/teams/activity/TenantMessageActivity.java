/*
 * Shows the team invitations and join applications passed in through the launching intent, and
 * lets the user agree to or refuse an invitation or withdraw an application. onCreate fills
 * ApplyInviteAdapter from the "message" extra. Each row's buttons call the activity's
 * IInviteItemClickListener, which removes the row at once, updates the empty-state footer and
 * passes the tenant key to RegisterManager. The activity registers a callback with RegisterManager
 * in onCreate and unregisters it in onDestroy. When an accept succeeds, the callback broadcasts a
 * team-list refresh action.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.logic.BaseRegisterManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.RegisterManager;
import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class TenantMessageActivity extends SwipeBaseActivity {

	private ListView lv;
	private EmptyView emptyView;
	private ApplyInviteAdapter adapter;

	private IInviteItemClickListener listener;
	private EmployeeManage employeeManage;
	
	/**
	 * Registered with RegisterManager while the activity lives. A true accept result sends the
	 * "teamslist.refresh" broadcast, and a false result sends nothing.
	 */
	BaseRegisterManageCallback registerManageCallback = new BaseRegisterManageCallback() {
		@Override
		public void getAcceptSucceed(boolean result) {
			super.getAcceptSucceed(result);
			if(result){
				Intent istent = new Intent("com.zalmevel.teams.teamslist.refresh");
				sendBroadcast(istent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenantmessage);

		setCustomTitle(getString(R.string.title_team_message));
		setHomeAsBackImage();

		lv = (ListView) findViewById(R.id.list);
		emptyView = new EmptyView(mContext);
		emptyView.setDescriptionImage(R.drawable.ic_blank_notice);
		emptyView.setDescriptionText(getString(R.string.no_message));
		emptyView.setVisibility(View.GONE);
		emptyView.setRootBagroud(getResources()
				.getColor(R.color.message_bg));
		// The empty view is added as a list footer rather than as the ListView's empty view, so
		// initFooter shows or hides it by the adapter count. It starts out GONE.
		lv.addFooterView(emptyView);

		employeeManage = EmployeeManage.getInstance(this);
		adapter = new ApplyInviteAdapter(this);
		lv.setAdapter(adapter);
		
		// setList copies these entries into a new list, so removing rows later does not change the
		// list held by the intent.
		@SuppressWarnings("unchecked")
		ArrayList<ApplyInviteStr> data = (ArrayList<ApplyInviteStr>) getIntent().getSerializableExtra("message");
		adapter.setList(data);

		// Must run after setList so the footer matches the loaded count; for example, an empty
		// extra list gives a count of 0 and shows the empty view.
		initFooter();

		// Until this sets the listener, row clicks do nothing, because each click handler returns
		// when listener is null.
		bindEvents();
		
		RegisterManager.getInstance(this).regRegisterManageListener(registerManageCallback);

	}

	/**
	 * Shows the footer whenever no rows remain. It is called after the initial load and after
	 * every removal.
	 */
	void initFooter() {
		if (adapter == null || adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	public void setOnInviteItemClickListener(IInviteItemClickListener listener) {
		this.listener = listener;
	}

	private void bindEvents() {
		setOnInviteItemClickListener(new IInviteItemClickListener() {
			public void onRefuseClick(ApplyInviteStr item) {
				if (item == null) {
					return;
				}
				// The row is removed before the request to RegisterManager, so the list updates at
				// once whatever the outcome.
				adapter.removeItem(item);
				initFooter();
				RegisterManager.getInstance(TenantMessageActivity.this).rejectInvite(
						item.getTenantKey(), SharedPreferencesUtil.getUserName(TenantMessageActivity.this));
			}

			public void onAgreeClick(ApplyInviteStr item) {
				if (item == null) {
					return;
				}
				adapter.removeItem(item);
				initFooter();
				// Accept sends the account of the logged-in user, loaded through EmployeeManage,
				// while refuse sends the stored user name.
				RegisterManager.getInstance(TenantMessageActivity.this).acceptInvite(
						item.getTenantKey(), employeeManage.loadUser(SharedPreferencesUtil.getLoginUserId(TenantMessageActivity.this)).
							getAccount());
			}

			@Override
			public void onCancelJoinClick(ApplyInviteStr item) {
				if (item == null) {
					return;
				}
				adapter.removeItem(item);
				initFooter();
				RegisterManager.getInstance(TenantMessageActivity.this).cancelApply(item.getTenantKey());
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate, so RegisterManager no longer calls back into
		// the destroyed activity.
		RegisterManager.getInstance(this).unRegRegisterManageListener(registerManageCallback);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Row actions; each one receives the ApplyInviteStr that the clicked row was bound to.
	 */
	public interface IInviteItemClickListener {
		void onRefuseClick(ApplyInviteStr item);

		void onAgreeClick(ApplyInviteStr item);
		
		void onCancelJoinClick(ApplyInviteStr item);
	}

	/**
	 * Holds its own copy of the entries; getCount reports 0 and getItem returns null when list is
	 * null.
	 */
	public class ApplyInviteAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ApplyInviteStr> list;

		public ApplyInviteAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			list = new ArrayList<ApplyInviteStr>();
		}
		
		public ArrayList<ApplyInviteStr> getList() {
			return list;
		}

		public void setList(ArrayList<ApplyInviteStr> _list) {
			list = new ArrayList<ApplyInviteStr>();
			list.addAll(_list);
			notifyDataSetChanged();
		}

		public void addItem(ApplyInviteStr invite) {
			if (invite == null) {
				return;
			}

			if (list == null) {
				list = new ArrayList<ApplyInviteStr>();
			}

			// Entries equal to one already present are skipped, but the list is still refreshed.
			if (!list.contains(invite)) {
				list.add(invite);
			}

			notifyDataSetChanged();
		}

		public void removeItem(ApplyInviteStr invite) {
			if (invite == null || list == null || list.size() < 1) {
				return;
			}
			// Matching uses equals through indexOf. An entry that is not in the list leaves the
			// list unchanged and triggers no refresh.
			int index = list.indexOf(invite);
			if (index >= 0 && index < list.size()) {
				list.remove(index);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			if (list == null)
				return 0;
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			if (list == null)
				return null;
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			View view;

			// Rows are recycled: a newly inflated row stores its child views in a ViewHolder tag,
			// and a reused row reads them back.
			if (convertView == null) {
				h = new ViewHolder();
				view = inflater.inflate(R.layout.list_item_register_company,
						null);

				h.content = (TextView) view
						.findViewById(R.id.tv_content);
				h.refuse = (TextView) view
						.findViewById(R.id.tv_refuse);
				h.agree = (TextView) view
						.findViewById(R.id.tv_agree);
				h.cancelJoin = (TextView) view.findViewById(R.id.tv_cancel_join);
				h.inviteLayout = (RelativeLayout) view.findViewById(R.id.rl_invite);
				h.applyLayout = (RelativeLayout) view.findViewById(R.id.rl_apply);

				view.setTag(h);
			} else {
				view = convertView;
				h = (ViewHolder) view.getTag();
			}

			final ApplyInviteStr item = list.get(position);
			
			// Type "apply" shows rl_apply and type "invite" shows rl_invite. Any other type hides
			// both layouts and shows a not-supported message instead of the tenant name.
			if("apply".equals(item.getType())) {
				h.applyLayout.setVisibility(View.VISIBLE);
				h.inviteLayout.setVisibility(View.GONE);
				h.content.setText(String.format(getString(R.string.join_please_wait_approval), item.getTenantName()));
			} else if("invite".equals(item.getType())) {
				h.applyLayout.setVisibility(View.GONE);
				h.inviteLayout.setVisibility(View.VISIBLE);
				h.content.setText(String.format(getString(R.string.invite_you_join), item.getTenantName()));
			} else {
				h.applyLayout.setVisibility(View.GONE);
				h.inviteLayout.setVisibility(View.GONE);
				h.content.setText(R.string.not_support_message);
			}

			// Click listeners are set again on every bind because rows are reused. Each listener
			// captures the current item, so a click acts on the entry the row shows now.
			h.refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener == null) {
						return;
					}
					listener.onRefuseClick(item);
				}
			});

			h.agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener == null) {
						return;
					}
					listener.onAgreeClick(item);
				}
			});
			
			h.cancelJoin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener == null) {
						return;
					}
					listener.onCancelJoinClick(item);
				}
			});

			return view;
		}

		class ViewHolder {
			TextView content;
			TextView refuse;
			TextView agree;
			RelativeLayout inviteLayout;
			RelativeLayout applyLayout;
			TextView cancelJoin;
		}
	}

}
