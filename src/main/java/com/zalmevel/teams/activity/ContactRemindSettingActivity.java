/*
 * Edits one on/off setting on a screen whose meaning is chosen by Intent extras, checked in this
 * order: blog location, comment location, message do-not-disturb, and then either photo saving or
 * contact reminders. The location, photo and reminder modes read and write flags through
 * SharedPreferencesUtil, while do-not-disturb reads and writes a per-record setting through
 * WeaverIMClient. The local modes set the switch before any change listener is attached, so
 * loading a value does not write it back. Do-not-disturb loads asynchronously after its listener
 * already exists, so it uses isFirstSetting to skip that write instead. The two location modes
 * attach their own listener and return early; the other modes share the listener at the end of
 * onCreate.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class ContactRemindSettingActivity extends SwipeBaseActivity {
    /**
     * Supplies the IM type for the do-not-disturb calls; when it is null, those calls are skipped.
     */
    private Module mModule;
    private boolean isFromMessageNotDisturb;
    /**
     * True only from a do-not-disturb load that turns the switch on until the next change event,
     * which the shared listener then ignores.
     */
    private boolean isFirstSetting;
    private boolean isFromLocationSet;
    private boolean isFromBlogLocationSet;
    private boolean isTakePhotoSetting;//是否是拍照保存到本地设置
    /**
     * 模块记录id
     */
    private String EntityId;

    private String mTitle;

    @BindView(R.id.sw_contact_remaind)
    SwitchButton mSwitchButton;

    @BindView(R.id.switch_button_title)
    TextView mSwitchButtonTitle;

    @BindView(R.id.remind_text)
    TextView mRemindText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_remind_setting);

        // Every flag defaults to false, so an Intent with none of them falls through to the last
        // branch.
        mModule = (Module) getIntent().getSerializableExtra("MESSAGE_NOT_DISTURB_MODULE");
        isFromMessageNotDisturb = getIntent().getBooleanExtra("IS_FROM_MESSAGE_NOT_DISTURB",false);
        isFromLocationSet = getIntent().getBooleanExtra("ADD_COMMENT_LOCATION_IS_SHOW",false);
        isFromBlogLocationSet = getIntent().getBooleanExtra("BLOG_LOCATION_IS_SHOW",false);
        EntityId = getIntent().getStringExtra("MESSAGE_NOT_DISTURB_MODULE_ENTITY_ID");
        // Must run after setContentView, so that the three bound fields are filled before the
        // branches below use them.
        ButterKnife.bind(this);
        if(isFromBlogLocationSet){//是否由动态列表中跳过来的，如果是则显示其他文字等
            mTitle = getIntent().getStringExtra("TITLE");
            if(!TextUtils.isEmpty(mTitle)){
                setCustomTitle(mTitle);
            }
            mSwitchButtonTitle.setText(mContext.getResources().getString(R.string.blog_location_setting_title));//设置TextView
            mRemindText.setText(mContext.getResources().getString(R.string.blog_location_setting_text));

            // The switch mirrors the stored flag directly, and the listener below stores isChecked
            // unchanged.
            if(SharedPreferencesUtil.isBlogLocationOpen()){//设置开关按钮，如果当前是开启状态是则设置开关按钮为开启，关闭同理
                mSwitchButton.setChecked(true);
            }else {
                mSwitchButton.setChecked(false);
            }

            mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//开关的监听事件
                    SharedPreferencesUtil.saveBlogLocationOpen(isChecked);
                }
            });
            // Returning here stops the shared listener at the end of onCreate from replacing the
            // one just attached.
            return;
        }else if(isFromLocationSet){//是否由评论列表中跳过来的，如果是则显示其他文字等
            mTitle = getIntent().getStringExtra("TITLE");
            if(!TextUtils.isEmpty(mTitle)){
                setCustomTitle(mTitle);
            }
            mSwitchButtonTitle.setText(mContext.getResources().getString(R.string.add_comment_location_setting_switchbutton_title));//设置TextView
            mRemindText.setText(mContext.getResources().getString(R.string.add_comment_location_setting_text));

            if(SharedPreferencesUtil.isCommentLocationOpen()){//设置开关按钮
                mSwitchButton.setChecked(true);
            }else {
                mSwitchButton.setChecked(false);
            }

            mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//开关监听
                    SharedPreferencesUtil.saveCommentLocationOpen(isChecked);
                }
            });
            // The same early return as in the blog branch.
            return;
        }else if (isFromMessageNotDisturb) {
            setCustomTitle(mContext.getResources().getString(R.string.module_message_not_disturb_title));
            mSwitchButtonTitle.setText(mContext.getResources().getString(R.string.module_message_not_disturb_text));
            mRemindText.setText(mContext.getResources().getString(R.string.module_message_not_disturb));
            // Without both a module and a record id, no query is made and the switch is left as it
            // is; the shared listener then also skips the server call.
            if(mModule!=null && !TextUtils.isEmpty(EntityId)){
                WeaverIMClient.getInstance().getSigTaskSysMsgRemindCfg(0L, mModule.getImType(), EntityId, new ResultCallback<SysMsgRemindCfg>() {
                    @Override
                    public void onSuccess(SysMsgRemindCfg sysMsgRemindCfg) {
                        // Example: a reply code of 0 shows the switch off. Any other code sets
                        // isFirstSetting first and then shows the switch on, so the next change
                        // event, expected from this setChecked(true), is skipped rather than sent
                        // back to the server.
                        if(sysMsgRemindCfg.getCode()==0){
                            mSwitchButton.setChecked(false);
                        }else {
                            isFirstSetting = true;
                            mSwitchButton.setChecked(true);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                    }
                });
            }
        } else {
            setCustomTitle(getString(R.string.contact_remind_setting_title));
            isTakePhotoSetting = getIntent().getBooleanExtra("TAKE_PHOTO_IS_SAVE_TO_PHONE",false);//判断是否是由拍照保存到本地设置中跳转过来
            mTitle = getIntent().getStringExtra("TITLE");
            if(!TextUtils.isEmpty(mTitle)){
                setCustomTitle(mTitle);
            }
            if(isTakePhotoSetting){
                mSwitchButtonTitle.setText(getResources().getString(R.string.take_photo_is_save_title));
                mRemindText.setText(getResources().getString(R.string.take_photo_is_save_remind_text));
                // The key ends with the login user id, so each user has a separate flag. Here an
                // extra argument of true is passed, unlike in the reminder lookup below.
                boolean takePhotoIsSave = SharedPreferencesUtil.getBoolean(mContext,"TAKE_PHOTO_IS_SAVE_TO_PHONE" + SharedPreferencesUtil.getLoginUserId(mContext),true);
                if (takePhotoIsSave) {
                    mSwitchButton.setChecked(true);
                } else {
                    mSwitchButton.setChecked(false);
                }
            }else {
                // The stored value is inverted: true means reminders are off. The switch therefore
                // shows the opposite of the stored value, and the listener stores !isChecked to
                // keep the two in step.
                boolean remindNum = SharedPreferencesUtil.getBoolean(mContext, "EXTRA_CONTACTREMINDNUM" + SharedPreferencesUtil.getLoginUserId(mContext));
                if (remindNum) {
                    mSwitchButton.setChecked(false);
                } else {
                    mSwitchButton.setChecked(true);
                }
            }
        }
        // Only the do-not-disturb, photo-saving and contact-reminder modes reach this listener.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isFromMessageNotDisturb) {
                    // Uses up the one pending skip set by the load callback and sends nothing.
                    if(isFirstSetting){
                        isFirstSetting = false;
                    }else {
                        if(mModule!=null && !TextUtils.isEmpty(EntityId)){
                            // A checked switch sends 1 and an unchecked one sends 0, for this
                            // module's IM type and record id. The switch keeps its new state
                            // whether the call succeeds or fails; only the toast differs.
                            WeaverIMClient.getInstance().setSigTaskSysMsgRemindCfg(0L, mModule.getImType(), EntityId, isChecked?1L:0L, new Callback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(mContext,getResources().getString(R.string.module_message_not_disturb_setting_success),Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    Toast.makeText(mContext,getResources().getString(R.string.module_message_not_disturb_setting_faile),Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } else {
                    if(isTakePhotoSetting){
                        SharedPreferencesUtil.saveData(mContext, "TAKE_PHOTO_IS_SAVE_TO_PHONE" + SharedPreferencesUtil.getLoginUserId(mContext), isChecked);
                    }else {
                        // An inverted save that matches the read above: switching on stores false.
                        SharedPreferencesUtil.saveData(mContext, "EXTRA_CONTACTREMINDNUM" + SharedPreferencesUtil.getLoginUserId(mContext), !isChecked);
                    }
                }
            }
        });
    }

    /**
     * Both menu hooks only defer to the base class and add no items of their own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button acts like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
