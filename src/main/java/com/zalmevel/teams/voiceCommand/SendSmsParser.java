/*
 * Recognises spoken requests to send a text message and drives the user from the spoken name to an
 * SMS screen. parse checks two phrasings, converts the captured recipient phrase with PinyinUtils
 * and searches contacts with it. It then hands the matches to selectContact, then
 * selectPhoneNumber, then contactNumber. The last two steps may run later from dialog clicks,
 * after parse has returned. Those later steps report back only by changing the same VoiceCommand
 * object and calling notifyAdapter on the activity.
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

class SendSmsParser extends CommandParser {

    /**
     * Forwarded unchanged as the third argument of CalleeEntity.searchPeopleByPinyin; fixed at
     * construction.
     */
    private boolean searchSystemContacts;

    SendSmsParser(Context context, boolean searchSystemContacts) {
        super(context);
        this.searchSystemContacts = searchSystemContacts;
    }

    @Override
    VoiceCommand parse(String command) {
        // Separates "not an SMS command" (null is returned so another parser can try) from "SMS
        // command without a recipient" (a failure result is returned).
        boolean findKeywords = false;
        List<String> groups = new ArrayList<>();

        // Pattern.matches requires the whole command to fit, and a fresh matcher then extracts
        // group 1; the greedy group in this form runs up to the last occurrence of the trailing
        // keyword. A command made only of the keywords still matches, but its group 1 is empty, so
        // groups stays empty.
        if (Pattern.matches("给(.*)发短信", command)) {
            findKeywords = true;
            Pattern p = Pattern.compile("给(.*)发短信");
            Matcher m = p.matcher(command);
            if (m.find()) {
                if (!TextUtils.isEmpty(m.group(1))) {
                    groups.add(m.group(1));
                }
            }
        } else if (Pattern.matches("发短信给(.*)", command)) {
            findKeywords = true;
            Pattern p = Pattern.compile("发短信给(.*)");
            Matcher m = p.matcher(command);
            if (m.find()) {
                if (!TextUtils.isEmpty(m.group(1))) {
                    groups.add(m.group(1));
                }
            }
        }

        if (findKeywords) {
            // Type 1 marks the result as this parser's command kind for callers.
            VoiceCommand voiceCommand = new VoiceCommand(command, 1);
            // Nothing was captured between or after the keywords, so no contact search is made.
            if (groups.isEmpty()) {
                voiceCommand.setFailure(mContext.getString(R.string.voice_command_failure_call_phone));
            } else {
                List<String> searchLogs = new ArrayList<>();

                // The search receives these converted strings, not the raw captured words.
                for (String arg : groups) {
                    searchLogs.add(PinyinUtils.getPingYin(arg));
                }

                List<CalleeEntity> calleeList = CalleeEntity.searchPeopleByPinyin(mContext, searchLogs, searchSystemContacts);

                if(calleeList.isEmpty()) {
                    voiceCommand.setFailure(mContext.getString(R.string.voice_command_search_none_person));
                }
                else
                {
                    // The cast requires mContext to be a VoiceCommandActivity, otherwise a
                    // ClassCastException is thrown; the dialogs shown from here outlive this call.
                    selectContact(voiceCommand, calleeList, (VoiceCommandActivity) mContext);
                }

                // Set whenever a recipient phrase was captured, even when the search found nobody,
                // and before any dialog choice is made.
                voiceCommand.setResponse(mContext.getString(R.string.entering_message_page));
            }
            return voiceCommand;
        }
        return null;
    }

    /**
     * Builds one label per callee of type 1 or type 0 and skips other types. With more than one
     * label it shows a dialog whose tapped index is looked up in calleeList; with exactly one it
     * goes straight to number selection; with no labels it does nothing.
     */
    private void selectContact(final VoiceCommand voiceCommand, final List<CalleeEntity> calleeList, final VoiceCommandActivity context)
    {
        List<String> names = new ArrayList<>();

        for(CalleeEntity calleeEntity : calleeList)
        {
            if(calleeEntity.type == 1)
                names.add(context.getString(R.string.come_from_organize_members, calleeEntity.name));
            else if(calleeEntity.type == 0)
                names.add(context.getString(R.string.come_from_mail_list, calleeEntity.name));
        }

        final String[] nameArray = names.toArray(new String[names.size()]);

        if(names.size() > 1) {
            // Not cancelable, so the dialog ends only through an item tap or the Cancel button,
            // and both paths update voiceCommand.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.multiple_result_to_select)
                    .setItems(nameArray, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final CalleeEntity selectedCallee = calleeList.get(which);
                            selectPhoneNumber(voiceCommand, context, selectedCallee);
                        }
                    })
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Flagging the command cancelled and refreshing the activity's adapter
                            // is the only way the result reaches the screen once parse has already
                            // returned.
                            voiceCommand.setCancelled(true);
                            context.notifyAdapter();
                        }
                    })
                    .show();
        }
        else if(names.size() == 1)
        {
            selectPhoneNumber(voiceCommand, context, calleeList.get(0));
        }
    }

    /**
     * Collects mobile numbers first and then telephone numbers, skipping a null list. With two
     * mobiles and one telephone the dialog has three rows and tapping index 2 picks the telephone.
     * A single number is used without a dialog, and no number at all gives a failure.
     */
    private void selectPhoneNumber(final VoiceCommand voiceCommand, final VoiceCommandActivity context, final CalleeEntity callee)
    {
        final List<String> numberList = new ArrayList<>();

        if(callee.mobileList != null)
            numberList.addAll(callee.mobileList);

        if(callee.telephoneList != null)
            numberList.addAll(callee.telephoneList);

        final String[] phoneNumbers = numberList.toArray(new String[numberList.size()]);

        if(numberList.size() > 1) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.multiple_result_to_select)
                    .setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String selectedPhoneNumber = numberList.get(which);
                            contactNumber(context, voiceCommand, selectedPhoneNumber);
                        }
                    })
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            voiceCommand.setCancelled(true);
                            context.notifyAdapter();
                        }
                    })
                    .show();
        }
        else if(numberList.size() == 1)
        {
            String selectedPhoneNumber = numberList.get(0);
            contactNumber(context, voiceCommand, selectedPhoneNumber);
        }
        else
        {
            // The adapter is refreshed explicitly because this can run after parse has returned.
            voiceCommand.setFailure(context.getString(R.string.voice_command_search_none_number));
            context.notifyAdapter();
        }
    }


    /**
     * Marks the command finished before the number check, so an invalid number still ends
     * finished, with a failure message. A number that passes the check is passed to
     * OpenIntentUtilty.sendShortMsg.
     */
    private void contactNumber(VoiceCommandActivity context, VoiceCommand voiceCommand, String phoneNumber)
    {
        voiceCommand.setFinished(true);

        if(Utility.isPhoneNumberValid(phoneNumber)) {
            OpenIntentUtilty.sendShortMsg(context, phoneNumber);
        }
        else
        {
            voiceCommand.setFailure(context.getString(R.string.voice_command_invalid_number));
            context.notifyAdapter();
        }
    }
}
