/*
 * Activity shown after registration that lists the pending applications and invitations for the
 * account passed in the intent, and lets the user create a company, join one, or accept, reject or
 * cancel a listed entry. On creation it registers a callback with the RegisterManager singleton
 * and requests the list; the callback fills ApplyInviteAdapter, and each row's buttons reach the
 * manager through IInviteItemClickListener after the row is removed locally. Accepting an invite,
 * a successful create result and a successful skip all save the credentials, broadcast a login
 * action limited to this app's package, and finish. isDataLoading is set when a skip request
 * starts and cleared by the callback, and while it is set the three buttons ignore taps.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.dialog.InputDialog;
import com.zalmevel.teams.logic.BaseRegisterManageCallback;
import com.zalmevel.teams.logic.RegisterManager;
import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Description: 注册页
 */
public class RegisterCompanyEditActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell the two RegisterActivity launches apart in onActivityResult; only
	 * the join code is acted on under RESULT_OK.
	 */
	private static final int REQUEST_CODE_CREATE_COMPANY = 1;
	private static final int REQUEST_CODE_JOIN_COMPANY = 2;
	/**
	 * Custom result code that RegisterActivity returns when a company is created; it is checked
	 * separately from RESULT_OK, so it must differ from RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public final static int RESULT_CREATE_SUCCESED = 6;
	private ListView mListView;
	private TextView textView_CreateCompany;      //创建公司
	private TextView textView_Experience;         //立即体验
	private TextView textView_JoinCompany;        //加入其他公司
	private TextView emptyTextView;
	private RegisterManager registerManager;      //注册管理类
	/**
	 * Credentials read from the intent extras in initialize; either is null if the extra was
	 * absent.
	 */
	private String password;
	private String account;
	private ApplyInviteAdapter adapter;
	/**
	 * Set once in bindEvents; each row button checks it for null, so taps before it is set do
	 * nothing.
	 */
	private IInviteItemClickListener listener;    //设置listview item的点击事件

	/**
	 * True while a skipTenant request is in flight; both registerDirecExperienceSucceed and
	 * onApiFinished reset it.
	 */
	private boolean isDataLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_company_edit);
		setActionBarBottomLineVisible(false);
		initialize();
		bindEvents();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialize, so the manager's callbacks stop reaching this
		// activity once it is destroyed.
		registerManager.unRegRegisterManageListener(baseRegisterManageCallback);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initialize() {
		// 初始化
		setHomeAsBackImage();
		registerManager = RegisterManager.getInstance(this);
		// Registered before the request at the end of this method, so the list result reaches
		// baseRegisterManageCallback.
		registerManager.regRegisterManageListener(baseRegisterManageCallback);  //添加监听事件
		account = getIntent().getStringExtra("EXTRA_REGISTER_ACCOUNT");
		password = getIntent().getStringExtra("EXTRA_REGISTER_PASSCODE");

		// 初始化界面控件
		mListView = (ListView) findViewById(R.id.list);
		textView_CreateCompany = (TextView) findViewById(R.id.tv_create_company);
		textView_Experience = (TextView) findViewById(R.id.tv_immediate_experience);
		textView_Experience.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);   //添加下划线
		textView_Experience.setVisibility(View.GONE);                         //立即体验设置为隐藏
		textView_JoinCompany = (TextView) findViewById(R.id.tv_join_company);
		emptyTextView = (TextView) findViewById(R.id.tv_text);

		//为控件赋值
		if (!TextUtils.isEmpty(account)) {
			// The account is formatted into the label and the three spans cover its first
			// occurrence; for account "ab@c" at index 6 the span covers characters 6 to 10.
			String lable = String.format(getString(R.string.title_page_alert_join_team), account);
			SpannableStringBuilder builder = new SpannableStringBuilder(lable);
			builder.setSpan(new StyleSpan(Typeface.BOLD), lable.indexOf(account),
					lable.indexOf(account) + account.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 加粗
			builder.setSpan(
					new AbsoluteSizeSpan(Utility.sp2px(
							RegisterCompanyEditActivity.this, 16.0F)), lable.indexOf(account),
					lable.indexOf(account) + account.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_151515)), lable.indexOf(account),
					lable.indexOf(account) + account.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			emptyTextView.setText(builder);
		}
		// The adapter starts empty; entries arrive later through getApplyInviteResult, which calls
		// setList.
		adapter = new ApplyInviteAdapter(this);
		mListView.setAdapter(adapter);
		// With no account no request is sent, so the list stays empty and the visibility set in
		// the layout is kept.
		if (!TextUtils.isEmpty(account)) {
			registerManager.getApplyAndInviteCompany(account);
		}
	}

	private void bindEvents() {
		textView_JoinCompany.setOnClickListener(this);
		textView_CreateCompany.setOnClickListener(this);
		textView_Experience.setOnClickListener(this);

		// Each handler drops the row from the adapter before calling the manager, so the row
		// disappears whatever the request's outcome; null items are ignored.
		setOnInviteItemClickListener(new IInviteItemClickListener() {
			@Override
			public void onRefuseClick(ApplyInviteStr invite) {   //拒绝
				if (invite == null) {
					return;
				}
				adapter.removeItem(invite);
				registerManager.rejectInvite(invite.getTenantKey(), invite.getAccount());
			}

			@Override
			public void onAgreeClick(ApplyInviteStr invite) {     //同意
				if (invite == null) {
					return;
				}
				adapter.removeItem(invite);

				// On success the manager calls getAcceptSucceed, which logs in and closes this
				// screen.
				registerManager.acceptInvite(invite.getTenantKey(), invite.getAccount());
			}

			@Override
			public void onCancelJoinClick(ApplyInviteStr apply) {   //取消加入
				if (apply == null) {
					return;
				}
				adapter.removeItem(apply);
				registerManager.cancelApply(apply.getTenantKey());
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow behaves like back, and the item still reaches the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_create_company:
			// Taps are ignored while a skip request is pending.
			if (isDataLoading) {   //判断当前有没有加载请求
				return;
			}
			// Create and join both open RegisterActivity and differ only in the boolean extra and
			// the request code; this screen's credentials are forwarded.
			Intent intent_create_company = new Intent(RegisterCompanyEditActivity.this, RegisterActivity.class);
			intent_create_company.putExtra("EXTRA_IS_CREATE_COMMPANY", true);
			intent_create_company.putExtra("EXTRA_REGISTER_ACCOUNT", account);     //登陆的账号
			intent_create_company.putExtra("EXTRA_REGISTER_PASSCODE", password);   //登陆的密码
			startActivityForResult(intent_create_company, REQUEST_CODE_CREATE_COMPANY);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.tv_join_company:
			if (isDataLoading) {
				return;
			}
			Intent intent_join_company = new Intent(RegisterCompanyEditActivity.this, RegisterActivity.class);
			intent_join_company.putExtra("EXTRA_IS_CREATE_COMMPANY", false);
			intent_join_company.putExtra("EXTRA_REGISTER_ACCOUNT", account);
			intent_join_company.putExtra("EXTRA_REGISTER_PASSCODE", password);
			startActivityForResult(intent_join_company, REQUEST_CODE_JOIN_COMPANY);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.tv_immediate_experience:
			if (isDataLoading) {
				return;
			}
			//不对电话号码进行弹框处理
			if (TextUtils.isEmpty(account) || Utility.isMobilePhone86(account)) {
				showProgressDialog(true);
				isDataLoading = true;
				registerManager.skipTenant(account, "");
			} else {
				new InputDialog.Builder(mContext)
				.setTitle(R.string.please_input_team_info)
				.setContentHint(R.string.contact_phone_must)
				.setErrorMsg(R.string.error_phone_num_input)
				.setInputType(InputType.TYPE_CLASS_PHONE)
				.setValidator(new InputDialog.Validator() {
					@Override
					public boolean onValidate(String value) {
						return Utility.isMobilePhone86(value);
					}
				}).setSubmitListener(new InputDialog.OnDialogSubmitListener() {
					@Override
					public void onDialogSubmit(String value) {
						// The progress dialog and loading flag are set only on submit, after the
						// validator has accepted the value.
						showProgressDialog(true);
						isDataLoading = true;
						registerManager.skipTenant(account, value);
					}
				}).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Under RESULT_OK only the join request is handled: the serialized ApplyInviteStr returned
		// under "OBJECT" is appended to the list.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_JOIN_COMPANY) {   //加入公司
				if (null != data) {
					ApplyInviteStr invite = (ApplyInviteStr) data
							.getSerializableExtra("OBJECT");
					// addItem ignores null and entries already present by equals; the scroll then
					// goes to the last index, for example position 2 when there are 3 items.
					adapter.addItem(invite);              //添加到集合里面，并实时更新
					if (invite!=null) {
						mListView.smoothScrollToPosition(adapter.getCount() - 1);
					}
				}
			}
		} else if (resultCode == RESULT_CREATE_SUCCESED) {  //创建公司
			Intent intent_result = new Intent("com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_LOGIN");
			String email;
			String passcode;
			if(data == null){    //data为空直接传参account、password
				email = account;
				passcode = password;
			}else{               //data不为空去接收Email、Passcode
				email = data.getStringExtra("EXTRA_REGISTER_EMAIL");
				passcode = data.getStringExtra("EXTRA_REGISTER_PASSCODE");
			}
			// setPackage limits the broadcast to receivers in this app.
			intent_result.setPackage(getPackageName());
			intent_result.putExtra("EXTRA_REGISTER_EMAIL", email);
			intent_result.putExtra("EXTRA_REGISTER_PASSCODE", passcode);
			// Same save, broadcast and finish sequence as in getAcceptSucceed and
			// registerDirecExperienceSucceed.
			SharedPreferencesUtil.savePassword(RegisterCompanyEditActivity.this, passcode);
			SharedPreferencesUtil.saveLoginAccount(RegisterCompanyEditActivity.this, email);
			sendBroadcast(intent_result);
			finish();
		}
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setOnInviteItemClickListener(IInviteItemClickListener listener) {
		this.listener = listener;
	}

	public interface IInviteItemClickListener {
		void onRefuseClick(ApplyInviteStr invite);
		void onAgreeClick(ApplyInviteStr invite);
		void onCancelJoinClick(ApplyInviteStr apply);
	}

	//判读Listview是否有数据
	private void judgeListViewVisible(ArrayList<ApplyInviteStr> list) {
		// Null and empty lists both hide the list and show the text view that carries the account
		// label.
		if (list == null || list.size() == 0) {
			mListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		}
	}
	/**
	 * Keeps its own list, created in the constructor, so the null checks in the methods below
	 * guard a state the constructor already avoids.
	 */
	class ApplyInviteAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<ApplyInviteStr> list;

		public ApplyInviteAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.list = new ArrayList<ApplyInviteStr>();
		}
		public void setList(ArrayList<ApplyInviteStr> unConfirm) {
			// Copies the entries into a fresh list, so later changes to the caller's list do not
			// affect the adapter; visibility is judged from the argument before the view is
			// refreshed.
			this.list= new ArrayList<ApplyInviteStr>();
			this.list.addAll(unConfirm);
			judgeListViewVisible(unConfirm);
			notifyDataSetChanged();
		}
		public void addItem(ApplyInviteStr invite) {
			if (invite == null) {
				return;
			}
			if (list == null) {
				list = new ArrayList<ApplyInviteStr>();
			}
			// The contains check relies on ApplyInviteStr equality, so an equal entry is not added
			// twice.
			if (!list.contains(invite)) {
				list.add(invite);
			}
			judgeListViewVisible(list);
			notifyDataSetChanged();
		}
		public void removeItem(ApplyInviteStr invite) {
			if (invite == null || list == null || list.size() < 1) {
				return;
			}
			// indexOf also uses equality, so the first equal entry is removed; an entry not found
			// leaves the list unchanged.
			int index = list.indexOf(invite);
			if (index < 0 || index >= list.size()) {
				return;
			}
			list.remove(index);
			judgeListViewVisible(list);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if (list == null) {
				return 0;
			}
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			if (list == null) {
				return null;
			}
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids shift after a removal.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views cached in the tag; recycled rows reuse the
			// holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_register_company_new, null);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.refuse = (TextView) convertView.findViewById(R.id.tv_refuse);
				holder.agree = (TextView) convertView.findViewById(R.id.tv_agree);
				holder.cancelJoin = (TextView) convertView.findViewById(R.id.tv_cancel_join);
				holder.inviteLayout = (RelativeLayout)convertView.findViewById(R.id.rl_invite);
				holder.applyLayout = (RelativeLayout)convertView.findViewById(R.id.rl_apply);
				holder.examine = (TextView)convertView.findViewById(R.id.examine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ApplyInviteStr item = list.get(position);
			// The type decides which button group shows: "apply" shows the cancel group and the
			// examine label, "invite" shows the refuse and agree group.
			if ("apply".equals(item.getType())) {       //类型是加入
				holder.applyLayout.setVisibility(View.VISIBLE);
				holder.inviteLayout.setVisibility(View.GONE);
				holder.examine.setVisibility(View.VISIBLE);
				SpannableStringBuilder builder1 = dealSpannableString(String.format(getResourcesString(R.string.you_have_been_join), item.getTenantName()),item.getTenantName());
				holder.content.setText(builder1);
			} else if ("invite".equals(item.getType())) {     //类型是邀请
				holder.applyLayout.setVisibility(View.GONE);
				holder.inviteLayout.setVisibility(View.VISIBLE);
				holder.examine.setVisibility(View.GONE);
				SpannableStringBuilder builder = dealSpannableString(String.format(getResourcesString(R.string.invite_you_join), item.getTenantName()),item.getTenantName());
				holder.content.setText(builder);
			}
			// Listeners are rebound on every call, so the captured item matches the current
			// position even on recycled rows.
			holder.refuse.setOnClickListener(new View.OnClickListener() {    //拒绝
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRefuseClick(item);
					}
				}
			});
			holder.agree.setOnClickListener(new View.OnClickListener() {     //同意
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAgreeClick(item);
					}
				}
			});
			holder.cancelJoin.setOnClickListener(new View.OnClickListener() {   //取消加入
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCancelJoinClick(item);
					}
				}
			});
			return convertView;
		}
		/**
		 * 调整字体样式
		 */
		private SpannableStringBuilder dealSpannableString(String text,String target){
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			builder.setSpan(new StyleSpan(Typeface.BOLD),
					text.indexOf(target), text.indexOf(target)
							+ target.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 加粗
			builder.setSpan(
					new AbsoluteSizeSpan(Utility.sp2px(mContext, 16.0F)), text.indexOf(target), text
							.indexOf(target)
							+ target.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_151515)), text.indexOf(target),
					text.indexOf(target) + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return builder;
		}
		class ViewHolder {
			TextView refuse;
			TextView agree;
			TextView cancelJoin;
			TextView content;
			RelativeLayout inviteLayout;
			RelativeLayout applyLayout;
			TextView examine;
		}
	}
	BaseRegisterManageCallback baseRegisterManageCallback = new BaseRegisterManageCallback() {
		@Override
		public void getApplyInviteResult(ArrayList<ApplyInviteStr> list) {
			super.getApplyInviteResult(list);
			// Replaces the whole list with the server result and updates the list and empty-text
			// visibility.
			adapter.setList(list);
		}

		// The accept argument is not checked; any call logs in with this screen's own account and
		// password and finishes.
		@Override
		public void getAcceptSucceed(boolean accept) {
			super.getAcceptSucceed(accept);
			Intent intent = new Intent("com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_LOGIN");
			intent.setPackage(RegisterCompanyEditActivity.this.getPackageName());
			intent.putExtra("EXTRA_REGISTER_EMAIL", account);
			intent.putExtra("EXTRA_REGISTER_PASSCODE", password);
			SharedPreferencesUtil.savePassword(RegisterCompanyEditActivity.this, password);
			SharedPreferencesUtil.saveLoginAccount(RegisterCompanyEditActivity.this, account);
			sendBroadcast(intent);
			finish();
		}

		// Only delegates to the superclass; the row was already removed when the button was
		// tapped.
		@Override
		public void getRejectInviteSuccess(boolean success) {
			super.getRejectInviteSuccess(success);
		}

		@Override
		public void getCancleApplySuccess(boolean success) {
			super.getCancleApplySuccess(success);
		}

		// On success the broadcast uses the email from this call but the password held by this
		// screen, and the passcode parameter is not read; on failure an error is shown and the
		// screen stays. The loading flag is reset in both cases.
		@Override
		public void registerDirecExperienceSucceed(boolean sucessed,
				String email, String passcode) {
			super.registerDirecExperienceSucceed(sucessed, email, passcode);
			if (sucessed) {     //请求成功
				/** 登陆广播 */
				Intent mIntent = new Intent("com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_LOGIN");
				mIntent.setPackage(RegisterCompanyEditActivity.this.getPackageName());
				mIntent.putExtra("EXTRA_REGISTER_EMAIL", email);
				mIntent.putExtra("EXTRA_REGISTER_PASSCODE", password);
				SharedPreferencesUtil.savePassword(RegisterCompanyEditActivity.this, password);
				SharedPreferencesUtil.saveLoginAccount(RegisterCompanyEditActivity.this, email);
				sendBroadcast(mIntent);
				finish();
			} else {
				showMessage(R.string.request_error);
			}
			isDataLoading = false;
		}
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			isDataLoading = false;
		}
	};

}
