/*
 * Read-only contact list that filters by name as the user types. onCreate reads the contact list
 * from the Intent, binds the views, and builds an adapter that starts with the full list. It then
 * wires the handlers: a row tap opens the contact's details, and the search row swaps its label
 * for an editable box. Each text change rebuilds searchList from mContacts and hands the adapter
 * either that list or the full list. dispatchTouchEvent hides the keyboard and closes the box when
 * a press lands outside the focused text field.
 */
package com.zalmevel.teams.customer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.adapter.CustomerContactAdapter;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.model.Contact;

import java.util.ArrayList;

public class ContactsOnlyReadActivity extends BaseActivity {
  public static final String EXTRA_SHOW_CONTACTS= "SHOW_CONTACTS";

  @BindView(R.id.lv_users)
  BounceListView mListView;
  @BindView(R.id.loadingview)
  ClipLoadingView progressView;
  @BindView(R.id.list_empty_view)
  EmptyView mEmptyView;
  @BindView(R.id.rl_search)
  RelativeLayout mSearchView;
  @BindView(R.id.et_searchbox)
  EditText mEtSearchBox;
  @BindView(R.id.tv_search)
  TextView searchTextView;

  private CustomerContactAdapter mCustomerAdapter;
  private ArrayList<Contact> mContacts;
  private ArrayList<Contact> searchList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHomeAsBackImage();
    setCustomTitle(getResourcesString(R.string.app_contact_title));

    setContentView(R.layout.fragment_members_list);
    // Must precede initialize, which decides from mContacts whether the adapter starts full or
    // empty.
    getIntentData();
    initialize();
    bindEvent();
  }

  private void getIntentData() {
    // The result is null when the extra is missing; the search filter and adapter setup both check
    // for that.
    mContacts = (ArrayList<Contact>) getIntent().getSerializableExtra(EXTRA_SHOW_CONTACTS);
  }

  private void initialize() {
    // Binding has to come after setContentView in onCreate, because the bound views are looked up
    // in the inflated layout.
    ButterKnife.bind(this);
    searchList = new ArrayList<>();
    progressView.setVisibility(View.GONE);
    mEmptyView.setDescriptionText(R.string.empty_default);
    mEmptyView.setDescriptionImage(R.drawable.ic_watch_empty);
    mListView.setEmptyView(mEmptyView);
    // A null or empty Intent list gives the adapter a fresh empty list, so the list view shows the
    // empty view.
    if (mContacts != null && mContacts.size() > 0) {
      mCustomerAdapter = new CustomerContactAdapter(mContacts);
    } else {
      mCustomerAdapter = new CustomerContactAdapter(new ArrayList<Contact>());
    }
    mCustomerAdapter.setNoUseListener(true);
    mListView.setAdapter(mCustomerAdapter);
  }

  private void bindEvent() {
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Contact mContact = (Contact) adapterView.getItemAtPosition(position);
        if (mContact != null) {
          ContactsDetailActivity.launch(ContactsOnlyReadActivity.this, mContact.getId(),
              mContact.getCustomer(), false, "");
          overridePendingTransition(R.anim.animation_right_in,
              R.anim.animation_left_out);
        }
      }
    });

    mSearchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mEtSearchBox.setVisibility(View.VISIBLE);
        searchTextView.setVisibility(View.GONE);
        mEtSearchBox.setFocusableInTouchMode(true);
        mEtSearchBox.requestFocus();
        showKeyboard(mEtSearchBox);
      }
    });

    //监听输入法的"搜索"按钮
    mEtSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, not only search, closes the box. Returning false lets the default
        // handling still run.
        hideKeyboard(mEtSearchBox);
        mEtSearchBox.setVisibility(View.GONE);
        searchTextView.setVisibility(View.VISIBLE);
        return false;
      }
    });

    mEtSearchBox.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        String number = editable.toString();
        searchList.clear();
        if (mContacts != null) {
          for(Contact contact : mContacts){
            // Case-sensitive substring match: the query "Li" keeps "Li Wei" but not "lily".
            if(contact.getName().indexOf(number) != -1){
              searchList.add(contact);
            }
          }
        }
        // An empty query restores the original list object instead of the filtered copy.
        if(number.equals("")){
          mCustomerAdapter.setContactList(mContacts);
        } else {
          mCustomerAdapter.setContactList(searchList);
        }
        mCustomerAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() == android.R.id.home){
      onBackPressed();
    }
    // Home triggers back navigation and still reaches the superclass handler.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Runs for every event and assumes the list's direct parent is a CSwipeRefreshLayout.
    // Disallowing interception keeps the parent from taking the gesture away from the list.
    CSwipeRefreshLayout parent = (CSwipeRefreshLayout) mListView.getParent();
    parent.requestDisallowInterceptTouchEvent(true);

    // The keyboard check only happens on the press, not on moves or release.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();     //获取Activity上当前获得焦点的View。
      if (isShouldHideInput(v, ev)) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // After hiding the keyboard, the search row goes back to showing its label.
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          mEtSearchBox.setVisibility(View.GONE);
          searchTextView.setVisibility(View.VISIBLE);
        }
      }
      return super.dispatchTouchEvent(ev);
    }
    // 必不可少，否则所有的组件都不会有TouchEvent了
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  /**
   * 判断点击的是否是输入框，确定是否需要隐藏输入法
   */
  public boolean isShouldHideInput(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = {0, 0};
      //获取输入框当前的location位置
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      if (event.getX() > left && event.getX() < right
          && event.getY() > top && event.getY() < bottom) {
        // 点击的是输入框区域。     
        return false;
      } else {
        return true;
      }
    }
    //若焦点不是EditText则忽略
    return false;
  }

}
