/*
 * Lets the user merge several selected customers by picking, field by field, which customer's
 * value to keep. onCreate builds a fixed list of system fields headed by an "all" row, registers a
 * callback with CustomerManage and asks whether the selected ids can be merged. On success it
 * requests the customers' merge details and field permissions. Those replies append each
 * customer's form fields to the list and pass the customers and permissions to the adapter. Field
 * taps record a choice of customer for each field id in mSelectedMap, and the merge menu item
 * sends that map with the selected ids. A successful merge returns RESULT_OK.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CustomerMergeAdapter;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.CrmFormField;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerMergeActivity extends SwipeBaseActivity implements CustomerMergeAdapter.IFieldItemListener {

  /**
   * Intent extra key shared by launch and initIntent.
   */
  private static final String SELECTED_CUSTOMER_ID = "SELECTED_CUSTOMER_ID";

  /**
   * Rows shown by the adapter: the fixed system fields first, then each merge customer's form
   * fields as details arrive.
   */
  private final ArrayList<CrmFormField> mFieldList = new ArrayList<>();

  private ArrayList<String> mSelectedIdList;
  /**
   * Maps a field id to the customer chosen for that field.
   */
  private HashMap<String, Customer> mSelectedMap;

  private ObservableRecyclerView mRvField;
  private CustomerMergeAdapter mAdapter;

  private CustomerManage mCustomerManage;

  /**
   * Started for a result so the caller learns of a successful merge through RESULT_OK.
   */
  public static void launch(Activity activity, ArrayList<String> selectedIdList, int requestCode) {
    Intent intent = new Intent(activity, CustomerMergeActivity.class);
    intent.putStringArrayListExtra(SELECTED_CUSTOMER_ID, selectedIdList);
    activity.startActivityForResult(intent, requestCode);
    activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_customer_merge_layout);
    setCustomTitle(R.string.customer_merge);

    // The order matters: initIntent supplies the ids that initData sends, and initView creates the
    // RecyclerView that notifyData attaches the adapter to.
    initIntent();
    initView();
    initData();
  }

  private void initIntent() {
    if (getIntent() != null) {
      mSelectedIdList = getIntent().getStringArrayListExtra(SELECTED_CUSTOMER_ID);
    }
  }

  private void initView() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(ThemeUtils.getActionBackIcon());
    }

    mRvField = (ObservableRecyclerView) findViewById(R.id.rv_field);
    mRvField.setLayoutManager(new LinearLayoutManager(this));
    ((SimpleItemAnimator) mRvField.getItemAnimator()).setSupportsChangeAnimations(false);
  }

  private void initData() {
    dealSystemField();
    mSelectedMap = new HashMap<>();

    mCustomerManage = CustomerManage.getInstance(this);
    // Registered before the first request so that its reply reaches this callback.
    mCustomerManage.regCustomerManageListener(mCustomerManageCallback);

    // With no ids, nothing is requested and only the system fields are shown.
    if (mSelectedIdList != null && mSelectedIdList.size() > 0) {
      mCustomerManage.canMergeCustomers(mCustomerManageCallback.getCallbackId(), TextUtils.join(",", mSelectedIdList));
    }

    // Shows the system fields at once, before any reply.
    notifyData();
  }

  private void notifyData() {
    if (mAdapter == null) {
      mAdapter = new CustomerMergeAdapter(mFieldList, this);
      mRvField.setAdapter(mAdapter);
    } else {
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 处理系统字段
   *
   */
  private void dealSystemField() {
    // The first row, of type "all", applies one customer to every field through
    // onFieldAllSelectedClickListener. Each system field passes the same key for both of its key
    // arguments.
    mFieldList.add(new CrmFormField(getString(R.string.message_whole_select), "all", "all"));
    //系统字段
    mFieldList.add(new CrmFormField(getString(R.string.sort_name), "name", "name"));
    mFieldList.add(new CrmFormField(getString(R.string.str_customer_manager), "manager", "manager"));
    mFieldList.add(new CrmFormField(getString(R.string.str_status), "status", "status"));
    mFieldList.add(new CrmFormField(getString(R.string.str_fax), "fax", "fax"));
    mFieldList.add(new CrmFormField(getString(R.string.str_email), "email", "email"));
    mFieldList.add(new CrmFormField(getString(R.string.str_post_code), "zipCode", "zipCode"));
    mFieldList.add(new CrmFormField(getString(R.string.str_phone), "telphone", "telphone"));
    mFieldList.add(new CrmFormField(getString(R.string.str_internet), "site", "site"));
    mFieldList.add(new CrmFormField(getString(R.string.str_address), "address", "address"));
    mFieldList.add(new CrmFormField(getString(R.string.str_type), "type", "type"));
    mFieldList.add(new CrmFormField(getString(R.string.str_business), "industry", "industry"));
    mFieldList.add(new CrmFormField(getString(R.string.str_area), "region", "region"));
    mFieldList.add(new CrmFormField(getString(R.string.note), "description", "description"));
    mFieldList.add(new CrmFormField(getString(R.string.str_contact_detail_avatar), "headImg", "headImg"));
  }

  private final BaseCustomerManageCallback mCustomerManageCallback = new BaseCustomerManageCallback() {
    @Override
    public void onReturnMergeCustomersDetail(long callbackId, ArrayList<Customer> mergeCustomers) {
      // The manager is a shared instance, so each handler drops replies whose callback id is not
      // this callback's own.
      if (callbackId != getCallbackId()) return;
      if (mergeCustomers != null) {
        for (Customer customer : mergeCustomers) {
          if (customer != null && customer.getCrmFormFields() != null) {
            // Customers or field lists that are null are skipped. The remaining fields are
            // appended in customer order after the system fields.
            mFieldList.addAll(customer.getCrmFormFields());
          }
        }

        if (mAdapter != null) {
          mAdapter.setMergeCustomers(mergeCustomers);
        }
        notifyData();
      }
    }

    @Override
    public void onCanMergeCustomersSuccess(long callbackId) {
      if (callbackId != getCallbackId()) return;
      // Once the check passes, the details and the field permissions are fetched with the same ids
      // and callback id. They arrive as separate replies.
      if (mSelectedIdList != null && mSelectedIdList.size() > 0) {
        mCustomerManage.getMergeCustomersDetail(mCustomerManageCallback.getCallbackId(), TextUtils.join(",", mSelectedIdList));
        mCustomerManage.getEntitiesFieldPermissions(mCustomerManageCallback.getCallbackId(), com.zalmevel.teams.model.Module.customer, "", TextUtils.join(",", mSelectedIdList), true, false);
      }
    }

    @Override
    public void onCanMergeCustomersFailure(long callbackId, String msg) {
      if (callbackId != getCallbackId()) return;
      Toast.makeText(CustomerMergeActivity.this, msg, Toast.LENGTH_SHORT).show();
      // The screen closes two seconds after the toast, with the reverse slide animation.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          finish();
          overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
        }
      }, 2000);
    }

    @Override
    public void onReturnMultiPermissionMap(long callbackId, HashMap<String, ArrayList<CrmSettingPermissionVo>> permissionMap) {
      if (callbackId != getCallbackId()) return;
      // The permissions are applied only if the adapter already exists.
      if (mAdapter != null) {
        mAdapter.setFieldPermission(permissionMap);
        notifyData();
      }
    }

    @Override
    public void onMergeCustomerSuccess(long callbackId) {
      if (callbackId != getCallbackId()) return;
      // The empty intent carries nothing but RESULT_OK back to the caller of launch.
      setResult(Activity.RESULT_OK, new Intent());
      finish();
    }
  };

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_customer_merge, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    if (i == android.R.id.home) {
      onBackPressed();
    } else if (i == R.id.menu_merge) {
      // Sends whatever choices mSelectedMap holds, which is empty if no field was tapped.
      mCustomerManage.mergeCustomers(mCustomerManageCallback.getCallbackId(), mSelectedIdList, mSelectedMap);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mCustomerManage != null) {
      mCustomerManage.unRegCustomerManageListener(mCustomerManageCallback);
    }
  }

  @Override
  public void onFieldItemClickListener(CrmFormField currentField) {
    if (currentField != null) {
      // Keyed by field id, so choosing another customer for the same field overwrites the earlier
      // choice.
      mSelectedMap.put(currentField.getId(), currentField.getCustomer());
    }
  }

  @Override
  public void onFieldAllSelectedClickListener(CrmFormField currentField) {
    // Only the "all" row acts here. Every field, the "all" row included, gets the chosen customer
    // both on the row and in mSelectedMap, and then the list is redrawn.
    if (currentField != null && "all".equals(currentField.getType())) {
      for (CrmFormField field : mFieldList) {
        field.setCustomer(currentField.getCustomer());
        mSelectedMap.put(field.getId(), currentField.getCustomer());
      }
      notifyData();
    }
  }
}
