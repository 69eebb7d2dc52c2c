/*
 * Lets a user search for teams by keyword, hides the ones they already belong to, and apply to
 * join one with a remark. Arguments are read in onCreate, the view is inflated once and reused,
 * and onViewCreated runs init and then bandEvents a single time. A search goes from the keyboard's
 * search action through searchTenant to RegisterManager.getTenants, and the results come back
 * through mCallback, which filters them into the adapter. Tapping a row button opens an
 * InputDialog whose submit calls applyCompany, and getSaveApplySuccess then returns a result to
 * the host activity and finishes it.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.RegisterActivity;
import com.zalmevel.teams.activity.RegisterCompanyEditActivity;
import com.zalmevel.teams.adapter.RegisterAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.dialog.InputDialog;
import com.zalmevel.teams.logic.BaseRegisterManageCallback;
import com.zalmevel.teams.logic.RegisterManager;
import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.model.Tenant;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Acts as the cancel button's click listener and also as the adapter's row-button listener, so
 * both kinds of taps arrive at this class.
 */
public class SearchTenantFragment extends BaseFragment implements View.OnClickListener, RegisterAdapter.onClickItemButtonListener {
	private static final String TAG = "SearchTenantFragment";
	private EditText searchTenant_ed;
	private ListView companyListview;
	private TextView textView_Empty;
    private ImageButton mClearButton;
	/**
	 * The one list handed to the adapter; every result path clears and refills it instead of
	 * passing a new list.
	 */
	ArrayList<TenantInfo> tenantsTemp = new ArrayList<TenantInfo>();

	private RegisterAdapter mAdapter;
	private Button searchCancle_bt;
	private RegisterManager registerManager;

	/**
	 * Only the IME search action starts a search and consumes the event; other actions return
	 * false so the default handling still runs.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchTenant();
				return true;
			}
			return false;
		}
	};
    /**
     * account and password default to empty strings and are later returned to the caller in the
     * result intent or the apply info.
     */
    private String account = "";
    private String password = "";
    /**
     * Stays null when the two-argument factory is used, in which case search results are shown
     * without filtering.
     */
    private ArrayList<Tenant> mJoinTenants;
	public static SearchTenantFragment newInstance(String account,
												   String password) {
		SearchTenantFragment fragment = new SearchTenantFragment();
		Bundle args = new Bundle();
		args.putString("account", account);
		args.putString("password", password);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same as the other factory, but also stores the already-joined teams under "EXTRA_TENANT_ID"
	 * for filtering results.
	 */
	public static SearchTenantFragment newInstance(String account,
												   String password, ArrayList<Tenant> tenants) {
		SearchTenantFragment fragment = new SearchTenantFragment();
		Bundle args = new Bundle();
		args.putString("account", account);
		args.putString("password", password);
		args.putSerializable("EXTRA_TENANT_ID",tenants);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument falls back to "" for strings and to null for the joined-team list.
		account = (getArguments() != null && getArguments().getString("account") != null) ? getArguments()
				.getString("account") : "";
		password = (getArguments() != null && getArguments().getString(
				"password") != null) ? getArguments().getString("password")
				: "";
		mJoinTenants = (getArguments() != null && getArguments().getSerializable("EXTRA_TENANT_ID") != null) ? (ArrayList<Tenant>)getArguments()
				.get("EXTRA_TENANT_ID") : null;

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// On a later view creation the existing view is detached from its old parent and returned,
		// so the search text and list survive.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			  return contentView;
		} else {
			contentView = inflater.inflate(R.layout.searchtenant_fragment,
					null);
		}

		return contentView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// isContentViewLoaded keeps init and bandEvents from running again on the reused view,
		// which would register the callback and listeners twice.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			init();
			// Must follow init because it uses the views and the adapter that init creates.
			bandEvents();
		}
	}

	private void init() {
		setCustomTitle(getString(R.string.join_team));
		registerManager = RegisterManager.getInstance(mContext);
		// Registers mCallback so search and apply results reach this fragment; onDestroy
		// unregisters it.
		registerManager.regRegisterManageListener(mCallback);

		searchTenant_ed = (EditText) contentView
				.findViewById(R.id.et_search);
		searchCancle_bt = (Button)contentView
				.findViewById(R.id.ib_search_cancel);

        mClearButton = (ImageButton) contentView.findViewById(R.id.ib_clear);
        mClearButton.setVisibility(View.GONE);

		companyListview = (ListView) contentView
				.findViewById(R.id.content_list);
		textView_Empty = (TextView) contentView
				.findViewById(R.id.tv_list_empty);
		textView_Empty.setText(R.string.please_input_key_search_join_team);
		// The prompt text shows while the adapter is empty; the callback later swaps this text for
		// not-found or already-joined messages.
		companyListview.setEmptyView(textView_Empty);
		mAdapter = new RegisterAdapter(getActivity());
		companyListview.setAdapter(mAdapter);
	}
	private void bandEvents(){
		searchTenant_ed.setOnEditorActionListener(editorActionListener);
		searchCancle_bt.setOnClickListener(this);

		mAdapter.setListener(this);

        mClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchTenant_ed.setText("");
                mClearButton.setVisibility(View.GONE);
                showKeyboard(searchTenant_ed);
            }
        });
        searchTenant_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "a" shows the clear button and deleting it hides it again.
                if (s != null && s.length() >= 1) {
                    mClearButton.setVisibility(View.VISIBLE);
                } else {
                    mClearButton.setVisibility(View.GONE);
                }
            }
        });
	}

	private void searchTenant() {
		String tenantkey = searchTenant_ed.getText().toString();
		// getText().toString() does not return null, so the check rests on the trim: "   " trims
		// to length 0, shows the dialog and sends no request.
		if(tenantkey != null && tenantkey.trim().length()<1){
			AlertDialog. Builder localBuilder = new AlertDialog.Builder(mContext);
			localBuilder.setTitle(getString(R.string.feedbacktitle));
			localBuilder. setMessage(R.string.search_company_or_orgnazation_name);
			localBuilder. setPositiveButton(getString(R.string.ok),new
					DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			localBuilder .create().show();
			return;
		}
		// The progress dialog is hidden again in getSearchTenantsSuccessed or onApiFinished.
		showProgressDialog(true);
		// The search is sent with the id stored in preferences under "KEY_LOGIN_PRIMARYID".
		registerManager.getTenants(tenantkey, SharedPreferencesUtil.getString(mContext, "KEY_LOGIN_PRIMARYID"));
		hideKeyboard(searchTenant_ed);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		registerManager.unRegRegisterManageListener(mCallback);
	}

	BaseRegisterManageCallback mCallback = new BaseRegisterManageCallback() {

		@Override
		public void getSaveApplyFaile(long callbackId, String Message) {
			super.getSaveApplyFaile(callbackId, Message);
			// Failures carrying another callback's id are ignored, so only applies sent with this
			// callback's id show a toast.
			if(callbackId != this.getCallbackId())
				return;
			if(!TextUtils.isEmpty(Message)) {
				Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public ArrayList<TenantInfo> getSearchTenantsSuccessed(ArrayList<TenantInfo> tenantInfos) {
			if(tenantInfos == null) LogUtil.i(TAG,"返回值为空");
			else LogUtil.i(TAG,"返回值不为空");
			if((tenantInfos != null && tenantInfos.size() >= 1)){
				// drop the teams the user has already joined
				ArrayList<TenantInfo> needRemovedTenantInfos = new ArrayList<>();
				// Matches by tenant key: with joined teams [A, B] and results [A, C], A is removed
				// and only C is shown; the contains check keeps a result from being added twice.
				if(mJoinTenants != null && tenantInfos != null){
					for (Tenant ti : mJoinTenants) {
						for (TenantInfo tt : tenantInfos) {
							if(ti.getTenantKey().equals(tt.getTenantKey())){
								if(!needRemovedTenantInfos.contains(tt)) {
									needRemovedTenantInfos.add(tt);
								}
							}
						}
					}
				}
				// removeAll modifies the list passed in, so the filtered list is also what gets
				// returned below.
				tenantInfos.removeAll(needRemovedTenantInfos);
				if(tenantInfos.size() != 0) {
					tenantsTemp.clear();

					tenantsTemp.addAll(tenantInfos);

					mAdapter.setList(tenantsTemp);
				}else{
					tenantsTemp.clear();
					tenantsTemp.addAll(tenantInfos);
					mAdapter.setList(tenantsTemp);
					// When every result was filtered out, the empty view tells the user they have
					// already joined those teams.
					if (needRemovedTenantInfos.size() != 0){
						textView_Empty.setText(R.string.you_had_join_the_team);
					}else {
						textView_Empty.setText(R.string.please_input_key_search_join_team);
					}
				}
			}else{
				// A null or empty result clears the adapter's list so the empty view shows the
				// not-found text.
				tenantsTemp.clear();
				mAdapter.setList(tenantsTemp);
				mAdapter.notifyDataSetChanged();
				textView_Empty.setText(R.string.no_register_this_company_please_modify_key_or_reture);
			}
			showProgressDialog(false);
			// Returns the filtered list to the base callback.
			return super.getSearchTenantsSuccessed(tenantInfos);
		}
		@Override
		public void onApiFinished() {
			// Clearing isDataLoading here lets the user submit another apply once the call has
			// ended.
			showProgressDialog(false);
			isDataLoading = false;
			super.onApiFinished();
		}
		@Override
		public void getSaveApplySuccess(boolean result, String join_url,ApplyInviteStr info){
			if(result){
				// A join URL means the join completed directly: the first
				// RegisterCompanyEditActivity on the ScreenManager stack is popped (matched by
				// simple class name), and the account and password go back to the caller with
				// RESULT_OK.
				if(join_url != null){
					ScreenManager screenManager = ScreenManager.getScreenManager();
					if(screenManager.getStackSize() > 0){
						for (Activity act : screenManager.getActivityStack()) {
							if(act != null && RegisterCompanyEditActivity.class.getSimpleName().equals(act.getClass().getSimpleName())){
								screenManager.popActivity(act);
								break;
							}
						}
					}
					Intent intent = new Intent();
					intent.putExtra("EXTRA_REGISTER_EMAIL", account);
					intent.putExtra("EXTRA_REGISTER_PASSCODE", password);
					getActivity().setResult(Activity.RESULT_OK,intent);
					getActivity().finish();
				}else{
					// Without a join URL the apply waits for admin approval; the info, if any, is
					// tagged with the account and the type "apply" and returned under "OBJECT".
					showMessage(R.string.apply_send_success_please_wait_admin_agree);
					Intent intent = new Intent();
					if(info != null) {
						info.setAccount(account);
						info.setType("apply");
						intent.putExtra("OBJECT", info);
					}
					getActivity().setResult(Activity.RESULT_OK,intent);
					getActivity().finish();
				}
			}else{
				showMessage(R.string.apply_send_fail);
			}
		}
		@Override
		public void getResult(String result){
			// Only these two localized messages clear the list and replace the empty-view text;
			// any other result string is ignored.
			if(result.equals(getString(R.string.no_similar_company_register))
					|| result.equals(getString(R.string.had_join_team))){
				tenantsTemp.clear();
				mAdapter.setList(tenantsTemp);
				textView_Empty.setText(result);
			}
		}

		@Override
		public void getSearchTenantsFailure(String Message) {
			super.getSearchTenantsFailure(Message);
			showMessage(Message);
		}

	};
	/**
	 * On each touch-down while attached, hides the soft keyboard when Utility.isShouldHideInput
	 * returns true for the focused view and the event.
	 */
	private RegisterActivity.ISearchDispatchTouchEventListener mListener = new RegisterActivity.ISearchDispatchTouchEventListener(){
		@Override
		public void onSearchDispatchTouchEvent(MotionEvent ev){
			if (ev.getAction() == MotionEvent.ACTION_DOWN && getActivity() != null) {
				View v = getActivity().getCurrentFocus();
				if (Utility.isShouldHideInput(v, ev)&& searchTenant_ed != null) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							v.getWindowToken(), 0);
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers only when the host is a RegisterActivity; under any other host no touches
		// reach mListener.
		if(getActivity() != null && getActivity() instanceof RegisterActivity){
			((RegisterActivity)getActivity()).regSearchDispatchTouchEventListener(mListener);
		}
	}
	/**
	 * Set when an apply is submitted and cleared in onApiFinished, so repeated submits are dropped
	 * while a request is pending.
	 */
	private boolean isDataLoading = false;
	private InputDialog.Builder mDialogBuilder;
	@Override
	public void OnclickButton(final TenantInfo tenantInfo) {
		// A new builder is made on each tap, and the final tenantInfo is captured for the submit
		// listener.
		mDialogBuilder = new InputDialog.Builder(mContext);

		mDialogBuilder
				.setTitle(R.string.join_company_remark_int)
				.setInputType(InputType.TYPE_CLASS_TEXT)
				.setSubmitListener(new InputDialog.OnDialogSubmitListener() {
					// apply to join the company with the entered remark
					@Override
					public void onDialogSubmit(String Comments) {
						if(!isDataLoading){
							String tenantKey = tenantInfo.getTenantKey();
							isDataLoading = true;
							// Passes mCallback's id so that getSaveApplyFaile's id check accepts
							// this request's failure.
							registerManager.applyCompany(tenantKey, Comments, mCallback.getCallbackId());
						}
					}
				});
		mDialogBuilder.create().show();

	}

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Clearing the text also hides the clear button through the text watcher; the result list
        // is left as it is.
        if (i == R.id.ib_search_cancel) {
            searchTenant_ed.setText("");
            hideKeyboard(searchTenant_ed);
        }
    }
}
