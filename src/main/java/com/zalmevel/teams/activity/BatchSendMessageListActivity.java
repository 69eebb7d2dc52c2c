/*
 * Previews the SMS messages a batch send will produce and lets the user confirm the send from the
 * action bar. onCreate reads a request cache and a status from the intent, links the two
 * horizontal scroll views, fills a hint with the planned, personal and team counts, registers a
 * callback with CustomerManage and asks for the message list. The callback fills a fixed name
 * column and a scrolling table of number, content and SMS count, giving both adapters the same
 * list. The send menu item checks the remaining counts before calling batchSendMessage, and a
 * "success" reply closes the screen with RESULT_OK.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SyncHorizontalScrollView;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.model.SendMessage;
import com.zalmevel.teams.model.SmsRequestCache;
import com.zalmevel.teams.model.SmsStatus;

import java.util.ArrayList;

public class BatchSendMessageListActivity extends BaseActivity {

    // Intent key: Sms request cache for data
    public static final String EXTRA_SMS_REQUEST_CACHE = "SMS_REQUEST_CACHE";
    /**
     * Intent key for the SmsStatus whose counts both fill the hint and decide whether the send
     * menu item may send.
     */
    public static final String EXTRA_SMS_CACHE_STATUS = "SMS_CACHE_STATUS";
    /**
     * Both fields stay null if the caller left out the extras, and every later use checks for
     * that.
     */
    private SmsRequestCache mSmsRequestCache;
    private SmsStatus mSmsStatus;

    private LinearLayout mLeftTitleContainer;
    private LinearLayout mRightTitleContainerLinearlayout;

    private ListView mLeftListView;
    private ListView mRightListView;

    /**
     * Title row and content scroll views, wired to each other in initialize so horizontal
     * scrolling keeps the headers above their columns.
     */
    private SyncHorizontalScrollView titleHorsv, contentHorsv;

    private TextView mHintInfo;


    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private ArrayList<SendMessage> mSendMessage;

    private CustomerManage mCustomerManage;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_right:
                // Pressing send does nothing when either intent extra was missing.
                if(mSmsStatus!=null && mSmsRequestCache != null) {
                    // The team quota is checked first, so an empty team quota shows its own
                    // message even when the personal remainder would be enough.
                    if (mSmsStatus.getRemainCount() == 0) {
                        showMessage(getResourcesString(R.string.message_no_hava_team_send_message));
                    } else if (mSmsStatus.getPerRemainCount() >= mSmsStatus.getExpecteCount()) {
                        // The dialog is hidden again by onApiFinished or
                        // onBatchSendMessageSuccess.
                        showProgressDialog(true);
                        // Uses the listener's own callback id, the same one used for the list
                        // request.
                        mCustomerManage.batchSendMessage(
                                mCustomerCallbackListener.getCallbackId(),
                                mSmsRequestCache.getContent(),
                                mSmsRequestCache.getTaskDescribe());
                    } else {
                        showMessage(getResourcesString(R.string.message_over_your_message_count));
                    }
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_send_massage_list);

        setHomeAsBackImage();
        setCustomTitle(getResourcesString(R.string.send));

        // Must run before initialize, which reads mSmsStatus for the hint and mSmsRequestCache for
        // the list request.
        getIntentData();
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_right).setTitle(getResourcesString(R.string.send));
        return super.onPrepareOptionsMenu(menu);
    }

    private void getIntentData() {
        mSmsRequestCache = (SmsRequestCache) getIntent().getSerializableExtra(BatchSendMessageListActivity.EXTRA_SMS_REQUEST_CACHE);
        mSmsStatus = (SmsStatus) getIntent().getSerializableExtra(EXTRA_SMS_CACHE_STATUS);
    }

    private void initialize() {

        mLeftListView = (ListView) findViewById(R.id.left_container_listview);
        mRightListView = (ListView) findViewById(R.id.right_container_listview);
        mRightTitleContainerLinearlayout = (LinearLayout) findViewById(R.id.right_title_container);
        mLeftTitleContainer = (LinearLayout) findViewById(R.id.left_title_container);

        titleHorsv = (SyncHorizontalScrollView) findViewById(R.id.title_horsv);
        contentHorsv = (SyncHorizontalScrollView) findViewById(R.id.content_horsv);
        // Each view is given the other, so scrolling either one moves its partner.
        titleHorsv.setScrollView(contentHorsv);
        contentHorsv.setScrollView(titleHorsv);

        mHintInfo=(TextView)findViewById(R.id.tv_hint_info);
        if(mSmsStatus!=null){
            // Builds HTML text with the expected count, the personal remainder and the team
            // remainder each wrapped in a font colour tag; skipped entirely when no status was
            // passed.
            mHintInfo.setText(Html.fromHtml(getResourcesString(R.string.plan_to_send_count) + "<font color=#F44E4E>" +
                            mSmsStatus.getExpecteCount() + "</font>" + getResourcesString(R.string.str_bar) + "   " +
                            getResourcesString(R.string.personal_remind_send_count) + "<font color=#F44E4E>" +
                            mSmsStatus.getPerRemainCount() +
                            "</font>   " +
                            getResourcesString(R.string.team_remind_send_count) + "<font color=#F44E4E>" +
                            mSmsStatus.getRemainCount() + "</font>")
            );
        }

        mCustomerManage = CustomerManage.getInstance(mContext);

        // Registration comes before getMessageList so the reply reaches this listener; onDestroy
        // undoes it.
        mCustomerManage.regCustomerManageListener(mCustomerCallbackListener);

        getMessageList();
    }

    private void getMessageList() {

        // With no cache or no selected ids no request is made and both lists stay empty.
        if(mSmsRequestCache != null && mSmsRequestCache.getSelectIds() != null){

        // Passes 1 and the number of selected ids plus one, e.g. 3 selected ids give 1 and 4.
        mCustomerManage.getSendMessageList(
                mCustomerCallbackListener.getCallbackId(),
                mSmsRequestCache.getContent(),1,mSmsRequestCache.getSelectIds().size()+1);
        }
    }

    /**
     * Handles the list reply, list failure, batch send result and end of each API call for this
     * screen.
     */
    ICustomerManageCallback mCustomerCallbackListener = new BaseCustomerManageCallback() {

        @Override
        public void onGetSendMessageListSuccess(long id, ArrayList<SendMessage> sms) {
            super.onGetSendMessageListSuccess(id, sms);
            // Replies carrying another listener's id are dropped, as in the failure handler.
            if (id != getCallbackId()) {
                return;
            }
            mSendMessage = sms;
            // A null or empty list leaves the headers and rows from any earlier reply unchanged.
            if (sms != null && sms.size() > 0) {

                // Headers are cleared and rebuilt so a repeated reply does not add a second set of
                // columns.
                mRightTitleContainerLinearlayout.removeAllViews();

                // One header cell per string in this array, above rows that RightAdapter always
                // builds with three cells.
                String[] titles = getResources().getStringArray(
                        R.array.send_message);

                for (int i = 0; i < titles.length; i++) {
                    View title = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_work_flow_record_right_item, null);
                    TextView text = (TextView) title
                            .findViewById(R.id.record_right_tab_textview);
                    text.setTextColor(getResources().getColor(
                            R.color.common_text_content));

                    text.setText(titles[i]);
                    mRightTitleContainerLinearlayout.addView(title);
                }
                mLeftTitleContainer.setVisibility(View.VISIBLE);



                // The first reply creates each adapter; later replies swap the list into the
                // existing one and refresh it.
                if (leftAdapter == null) {

                    leftAdapter = new LeftAdapter(sms);
                    mLeftListView.setAdapter(leftAdapter);
                    Utility.calculateBasedOnChildren(mLeftListView);
                } else {
                    leftAdapter.setList(sms);
                    leftAdapter.notifyDataSetChanged();
                    Utility.calculateBasedOnChildren(mLeftListView);
                }

                if (rightAdapter == null) {

                    rightAdapter = new RightAdapter(sms);
                    mRightListView.setAdapter(rightAdapter);
                    Utility.calculateBasedOnChildren(mRightListView);

                } else {
                    rightAdapter.setList(sms);
                    rightAdapter.notifyDataSetChanged();
                    Utility.calculateBasedOnChildren(mRightListView);
                }


            }
        }

        @Override
        public void onGetSendMessageListFail(long callbackId, String errMsg) {
            super.onGetSendMessageListFail(callbackId, errMsg);

            if (callbackId != getCallbackId()) {
                return;
            }
            // Shows the error with a single OK button that leaves this screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            builder.setTitle(R.string.alertTitle).setMessage(errMsg)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    onBackPressed();
                                }
                            });

            AlertDialog alert = builder.show();
            // Not cancelable, so the dialog can only be closed through OK, which also goes back.
            alert.setCancelable(false);
        }

        @Override
        public void onBatchSendMessageSuccess(long callbackId, String info) {
            super.onBatchSendMessageSuccess(callbackId, info);
            // Only the exact string "success" counts; any other info reports a failure and keeps
            // the screen open for another try.
            if(info.equals("success")){
                showMessage(getResources().getString(R.string.send_success));
                showProgressDialog(false);
                // RESULT_OK tells the starting screen that the batch was sent.
                setResult(RESULT_OK);
                finish();
            }else{
                showMessage(getResources().getString(R.string.send_fail));
                showProgressDialog(false);
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Hides the progress dialog after every API call this listener hears about.
            showProgressDialog(false);
        }



    };

    /**
     * Fixed left column showing one name per message; a null list is replaced by an empty one so
     * getCount returns 0.
     */
    private class LeftAdapter extends BaseAdapter {

        ArrayList<SendMessage> sendMessages;

        public LeftAdapter(ArrayList<SendMessage> sendMessages) {
            this.sendMessages = sendMessages;
            if (sendMessages == null) {
                this.sendMessages = new ArrayList<SendMessage>();
            }
        }

        public void setList(ArrayList<SendMessage> sendMessages) {
            this.sendMessages = sendMessages;
            if (sendMessages == null) {
                this.sendMessages = new ArrayList<SendMessage>();
            }
        }

        @Override
        public int getCount() {
            return sendMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return sendMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // New rows get a holder stored as the tag; recycled rows reuse it instead of looking
            // the TextView up again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_work_flow_record_left_item, parent, false);
                convertView.setTag(viewHolder);
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.left_list_view_item);
                viewHolder.textView.setTextColor(getResources().getColor(
                        R.color.black));
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(sendMessages.get(position).getName());

            return convertView;
        }

        class ViewHolder {

            TextView textView;
        }

    }

    /**
     * Scrolling right table; each row holds three cells for number, content and SMS count of the
     * message at that position.
     */
    private class RightAdapter extends BaseAdapter {

        ArrayList<SendMessage> sendMessages;

        public RightAdapter(ArrayList<SendMessage> sendMessages) {
            this.sendMessages = sendMessages;
            if (sendMessages == null) {
                this.sendMessages = new ArrayList<SendMessage>();
            }
        }

        public void setList(ArrayList<SendMessage> sendMessages) {
            this.sendMessages = sendMessages;
            if (sendMessages == null) {
                this.sendMessages = new ArrayList<SendMessage>();
            }
        }

        @Override
        public int getCount() {
            return sendMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return sendMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder;
            if (convertView == null) {
                holder = new ViewHold();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_work_flow_record_right_list_item, null);
                holder.mLinearlayout = (LinearLayout) convertView
                        .findViewById(R.id.record_item_container_linearlayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }
            // Recycled rows still hold the previous position's cells, so they are removed before
            // the three new ones are added.
            holder.mLinearlayout.removeAllViews();
            for (int i = 0; i < 3; i++) {

                View item = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_work_flow_record_right_item, null);
                TextView textView = (TextView) item
                        .findViewById(R.id.record_right_tab_textview);
                textView.setTextColor(mContext.getResources().getColor(
                        R.color.black));

                // A null entry still gets three cells, all left blank.
                if (sendMessages.get(position) != null) {
                    switch (i) {
                        case 0:
                            textView.setText(sendMessages.get(position).getNumber());
                            break;
                        case 1:

                            textView.setText(sendMessages.get(position).getContent());
                            break;
                        case 2:

                            // The count is turned into a String before setText.
                            textView.setText("" + sendMessages.get(position).getSmsCount());
                            break;
                        default:
                            break;
                    }

                }

                holder.mLinearlayout.addView(item);
            }

            return convertView;
        }

        class ViewHold {
            LinearLayout mLinearlayout;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager stops calling into this finished activity.
        mCustomerManage.unRegCustomerManageListener(mCustomerCallbackListener);
    }
}
