/*
 * Lets the user pick how often the notes widget refreshes, choosing one of four fixed minute
 * values or typing a number into a dialog. The stored interval is read once at creation into both
 * an original and a current value. Each choice unchecks the field for the current value, marks the
 * new one, saves it at once and then updates the current value. When the screen finishes, a
 * broadcast goes out only if the current value differs from the original.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.dialog.InputDialog;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class NotesAppWidgetSettingActivity extends SwipeBaseActivity {
    @BindView(R.id.fv_default) CommonFieldView fvDefault;
    @BindView(R.id.fv_five_min) CommonFieldView fvFiveMin;
    @BindView(R.id.fv_ten_min) CommonFieldView fvTenMin;
    @BindView(R.id.fv_fifteen_min) CommonFieldView fvFifteenMin;
    @BindView(R.id.fv_thirty_min) CommonFieldView fvThirtyMin;
    @BindView(R.id.fv_self_define) CommonFieldView fvSelfDefine;

    private InputDialog.Builder mDialogBuilder;
    /**
     * Interval loaded at start; finish compares it with mRefreshTime to decide whether to
     * broadcast.
     */
    private int mOriginRefreshTime;
    /**
     * Interval currently shown and saved; every handler reads it to know which field to uncheck
     * before marking the new one.
     */
    private int mRefreshTime;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_widget_setting);
        ButterKnife.bind(this);

        setCustomTitle(R.string.appwidget_notes_setting_title);
        setHomeAsBackImage();

        // The builder is set up once here and reused; each tap on the custom field creates a new
        // dialog from it.
        mDialogBuilder = new InputDialog.Builder(mContext);
        mDialogBuilder.setTitle(R.string.appwidget_notes_define_refresh_time)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setSubmitListener(new InputDialog.OnDialogSubmitListener() {
                    @Override public void onDialogSubmit(String content) {
                        int selfRefreshInterval;
                        try {
                            selfRefreshInterval = Integer.valueOf(content);
                        } catch (NumberFormatException e) {
                            // Empty, non-numeric or out-of-int-range text throws here, so the
                            // input is dropped and both the selection and the stored value stay
                            // unchanged.
                            return;
                        }
                        // Uncheck the previous choice first so a previous custom value
                        // does not overwrite the newly entered one.
                        checkRefreshTime(mRefreshTime, false);
                        // A typed value equal to a preset, e.g. 15, checks that preset's field;
                        // any other, e.g. 7, is written into the custom field's text instead.
                        checkRefreshTime(selfRefreshInterval, true);
                        mRefreshTime = selfRefreshInterval;
                        SharedPreferencesUtil.saveNotesAppWidgetRefreshInterval(mContext,
                                mRefreshTime);
                    }
                });
        initSetting();
    }

    public void initSetting() {
        fvDefault.setPermission(false);
        mOriginRefreshTime = SharedPreferencesUtil.getNotesAppWidgetRefreshInterval(mContext);
        mRefreshTime = mOriginRefreshTime;
        // Touches the bound fields, so it must run after ButterKnife.bind.
        checkRefreshTime(mRefreshTime, true);
    }

    /**
     * Maps minutes to a field: 5, 10, 15 and 30 toggle their own field, and any other number sets
     * the custom field's text to the formatted minutes. That branch ignores check, so unchecking a
     * custom value rewrites the same text, and the new value must be applied after it.
     */
    private void checkRefreshTime(int refreshTime, boolean check) {
        switch (refreshTime) {
            case 5:
                fvFiveMin.setChecked(check, true);
                break;
            case 10:
                fvTenMin.setChecked(check, true);
                break;
            case 15:
                fvFifteenMin.setChecked(check, true);
                break;
            case 30:
                fvThirtyMin.setChecked(check, true);
                break;
            default:
                fvSelfDefine.setContent(mResources.getString(R.string.str_minutes, refreshTime));
                break;
        }
    }

    @OnClick(R.id.fv_five_min) void checkFiveMinutes() {
        // Tapping the already active value does nothing, so nothing is saved again. Trace: current
        // 30, tap five: thirty is unchecked, five is checked, 5 is saved and becomes current.
        if (mRefreshTime != 5) {
            checkRefreshTime(mRefreshTime, false);
            checkRefreshTime(5, true);
            SharedPreferencesUtil.saveNotesAppWidgetRefreshInterval(mContext, 5);
            mRefreshTime = 5;
        }
    }

    @OnClick(R.id.fv_ten_min) void checkTenMinutes() {
        if (mRefreshTime != 10) {
            checkRefreshTime(mRefreshTime, false);
            checkRefreshTime(10, true);
            SharedPreferencesUtil.saveNotesAppWidgetRefreshInterval(mContext, 10);
            mRefreshTime = 10;
        }
    }

    @OnClick(R.id.fv_fifteen_min) void checkFifteenMinutes() {
        if (mRefreshTime != 15) {
            checkRefreshTime(mRefreshTime, false);
            checkRefreshTime(15, true);
            SharedPreferencesUtil.saveNotesAppWidgetRefreshInterval(mContext, 15);
            mRefreshTime = 15;
        }
    }

    @OnClick(R.id.fv_thirty_min) void checkThirtyMinutes() {
        if (mRefreshTime != 30) {
            checkRefreshTime(mRefreshTime, false);
            checkRefreshTime(30, true);
            SharedPreferencesUtil.saveNotesAppWidgetRefreshInterval(mContext, 30);
            mRefreshTime = 30;
        }
    }

    @OnClick(R.id.fv_self_define) void defineRefreshTime() {
        mDialogBuilder.create().show();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, home or not, so any menu selection is reported as handled.
        return true;
    }

    @Override public void finish() {
        super.finish();
        // Only the net change counts: going from 5 to 10 and back to 5 sends no broadcast, because
        // the comparison is with the value loaded at start.
        if (mOriginRefreshTime != mRefreshTime) {
            sendBroadcast(new Intent("com.zalmevel.teams.widget.ACTION_SETTING_CHANGED"));
        }
    }
}
