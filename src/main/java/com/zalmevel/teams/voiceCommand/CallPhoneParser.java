/*
 * Turns the spoken phrasings "给…打电话" and "打电话给…" into a phone call. parse extracts the callee
 * name, converts it to pinyin and searches contacts, returning null when neither phrasing matches
 * so other parsers can try the text. On a match it returns a type 0 command and continues through
 * selectContact, selectPhoneNumber and contactNumber. Each selection step shows a non-cancelable
 * list dialog when there are several choices and skips it when there is exactly one. Choosing
 * cancel marks the command cancelled and refreshes the activity's list. mContext must be a
 * VoiceCommandActivity, since parse casts it.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.CalleeEntity;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 拨打电话命令解析器
 *
 */
class CallPhoneParser extends CommandParser {

    /**
     * Passed on to CalleeEntity.searchPeopleByPinyin with the pinyin names.
     */
    private boolean searchSystemContacts;

    /**
     * 构造函数
     */
    CallPhoneParser(Context context, boolean searchSystemContacts) {
        super(context);
        this.searchSystemContacts = searchSystemContacts;
    }

    @Override
    public VoiceCommand parse(String content) {

        List<String> calleeList = new ArrayList<>();
        boolean matchFound = false;

        // Pattern.matches needs the whole text to match, and the group takes everything in
        // between; "给张三打电话" yields "张三". "给打电话" matches with an empty group, so no name is added
        // and the failure below is set.
        if (Pattern.matches("给(.*)打电话", content)) {
            matchFound = true;
            Pattern pattern = Pattern.compile("给(.*)打电话");
            Matcher matcher = pattern.matcher(content);
            if (matcher.find() && !TextUtils.isEmpty(matcher.group(1))) {
                calleeList.add(matcher.group(1));
            }
        } else if (Pattern.matches("打电话给(.*)", content)) {
            matchFound = true;
            Pattern pattern = Pattern.compile("打电话给(.*)");
            Matcher matcher = pattern.matcher(content);
            if (matcher.find() && !TextUtils.isEmpty(matcher.group(1))) {
                calleeList.add(matcher.group(1));
            }
        }

        VoiceCommand command = null;

        if (matchFound) {

            command = new VoiceCommand(content, 0);

            // A matched phrasing with an empty name gives the call-phone failure text instead of a
            // search.
            if (calleeList.isEmpty()) {
                command.setFailure(mContext.getString(R.string.voice_command_failure_call_phone));
            } else {

                List<String> pinyinList = new ArrayList<>();

                // The list holds at most one name here; each name is searched by its pinyin.
                for(String name : calleeList) {
                    pinyinList.add(PinyinUtils.getPingYin(name));
                }

                List<CalleeEntity> students = CalleeEntity.searchPeopleByPinyin(mContext, pinyinList,
                        searchSystemContacts);

                if (students.isEmpty()) {
                    command.setFailure(mContext.getString(R.string.voice_command_search_none_person));
                } else {
                    selectContact(command, students, (VoiceCommandActivity) mContext);
                }

                // Set on both branches, after a failure too, and before the user has picked from
                // any dialog, since selectContact returns as soon as a dialog is shown.
                command.setResponse(mContext.getString(R.string.entering_phone_page));
            }
        }

        return command;
    }

    private void selectContact(final VoiceCommand command,
                               final List<CalleeEntity> calleeList,
                               final VoiceCommandActivity context) {

        List<String> nameList = new ArrayList<>();

        for (CalleeEntity calleeEntity : calleeList) {
            // The dialog index i is used directly on calleeList, so it relies on nameList holding
            // one label per callee in the same order. Type 1 is labelled as an organisation member
            // and type 0 as a contact-list entry.
            if (calleeEntity.type == 1) {
                nameList.add(context.getString(R.string.come_from_organize_members, calleeEntity.name));
            } else if (calleeEntity.type == 0) {
                nameList.add(context.getString(R.string.come_from_mail_list, calleeEntity.name));
            }
        }

        String[] items = nameList.toArray(new String[nameList.size()]);

        // With no labels at all, neither branch runs and the command gets no further result here.
        if (nameList.size() > 1) {
            // Create an AlertDialog Builder.
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);

            localBuilder.setTitle(R.string.multiple_result_to_select).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CalleeEntity calleeEntity = calleeList.get(i);
                    selectPhoneNumber(command, context, calleeEntity);
                }

            }).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    paramDialogInterface.cancel();
                    command.setCancelled(true);
                    context.notifyAdapter();
                }
            }).show();
        } else if (nameList.size() == 1) {
            CalleeEntity calleeEntity = calleeList.get(0);
            selectPhoneNumber(command, context, calleeEntity);
        }
    }

    private void selectPhoneNumber(final VoiceCommand command, final VoiceCommandActivity context,
                                   CalleeEntity calleeEntity) {

        // Mobile numbers come first and telephone numbers after, so the dialog lists them in that
        // order; a null list is skipped.
        final List<String> numberList = new ArrayList<>();

        if (calleeEntity.mobileList != null) {
            numberList.addAll(calleeEntity.mobileList);
        }

        if (calleeEntity.telephoneList != null) {
            numberList.addAll(calleeEntity.telephoneList);
        }

        String[] items = numberList.toArray(new String[numberList.size()]);

        if (numberList.size() > 1) {
            // Create an AlertDialog Builder.
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);

            localBuilder.setTitle(R.string.multiple_result_to_select).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String number = numberList.get(i);
                    contactNumber(context, command, number);
                }

            }).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    paramDialogInterface.cancel();
                    command.setCancelled(true);
                    context.notifyAdapter();
                }
            }).show();
        } else if (numberList.size() == 1) {
            String number = numberList.get(0);
            contactNumber(context, command, number);
        } else {
            command.setFailure(context.getString(R.string.voice_command_search_none_number));
            context.notifyAdapter();
        }
    }

    private void contactNumber(VoiceCommandActivity context, VoiceCommand command, String number) {

        // The command is marked finished before the number is checked, so an invalid number leaves
        // it both finished and failed.
        command.setFinished(true);

        if (Utility.isPhoneNumberValid(number)) {
            OpenIntentUtilty.makePhoneCall(context, number);
        } else {
            command.setFailure(context.getString(R.string.voice_command_invalid_number));
            context.notifyAdapter();
        }
    }
}
