/*
 * Handles 给X发消息 and 发消息给X: the recipient text is converted to pinyin, matched against people, and
 * the chosen match opens a chat screen. Matching and selection happen inside parse itself. With
 * one match, the chat opens and the activity finishes before the command is returned; with
 * several, a dialog lets the user choose. The context must be a VoiceCommandActivity because it is
 * cast to one.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.model.CalleeEntity;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SendMessageParser extends CommandParser {

  SendMessageParser(Context context) {
    super(context);
  }

  @Override
  VoiceCommand parse(String originString) {
    List<String> headlines = new ArrayList<String>();

    boolean shouldProcess = false;
    // 例子：给某人发消息，或发消息给某人
    if (Pattern.matches("给(.*)发消息", originString)) {
      shouldProcess = true;
      Matcher mMatcher = Pattern.compile("给(.*)发消息").matcher(originString);
      if (mMatcher.find()) {
        String headline = mMatcher.group(1);
        if (!TextUtils.isEmpty(headline)) {
          headlines.add(headline);
        }
      }
    } else if (Pattern.matches("发消息给(.*)", originString)) {
      shouldProcess = true;
      Matcher mMatcher = Pattern.compile("发消息给(.*)").matcher(originString);
      if (mMatcher.find()) {
        String headline = mMatcher.group(1);
        if (!TextUtils.isEmpty(headline)) {
          headlines.add(headline);
        }
      }
    }

    if (shouldProcess) {
      VoiceCommand mVoiceCommand = new VoiceCommand(originString, 2);
      if (headlines.isEmpty()) {
        mVoiceCommand.setFailure(this.mContext.getString(R.string.voice_command_failure_call_phone));
      } else {
        List<String> messageList = new ArrayList<String>();
        for (String headline : headlines) {
          messageList.add(PinyinUtils.getPingYin(headline));
        }

        List<CalleeEntity> callees =
            CalleeEntity.searchPeopleByPinyin(this.mContext, messageList, false);

        if (callees.isEmpty())
          mVoiceCommand
              .setFailure(this.mContext.getString(R.string.voice_command_search_none_person));
        else {
          // With exactly one match this can open the chat and finish the activity at once; the
          // response below is still set on the command.
          selectContact(mVoiceCommand, callees, ((VoiceCommandActivity) this.mContext));

          mVoiceCommand.setResponse(this.mContext.getString(R.string.entering_wechat_page));
        }

        return mVoiceCommand;
      }
    }

    // Reached when neither form matches or when the recipient text was empty.
    return null;
  }

  private void selectContact(final VoiceCommand command, final List<CalleeEntity> callees,
      final VoiceCommandActivity context) {
    List<String> list = new ArrayList<String>();
    for (CalleeEntity entity : callees) {

      // Only types 1 and 0 get a label, each formatted with the person's name; other types are
      // left out of the choices.
      if (entity.type == 1) {
        list.add(context.getString(R.string.come_from_organize_members, entity.name));
      } else if (entity.type == 0) {
        list.add(context.getString(R.string.come_from_mail_list, entity.name));
      }
    }

    String[] arrs = new String[list.size()];
    arrs = list.toArray(arrs);
    // With more than one label the user must choose. The dialog is not cancelable, so it closes
    // only through an item or the cancel button.
    if (list.size() > 1) {
      new AlertDialog.Builder(context)
          .setTitle(R.string.multiple_result_to_select)
          .setItems(arrs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // The tapped position is used directly as an index into callees.
              final CalleeEntity callee = callees.get(which);
              contactCallee(context, command, callee);
            }
          }).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
              // Cancelling marks the command cancelled and calls notifyAdapter so the activity
              // redraws it.
              command.setCancelled(true);
              context.notifyAdapter();
            }
          }).show();
    } else if (list.size() == 1) {
      CalleeEntity callee = callees.get(0);
      contactCallee(context, command, callee);
    }
  }

  private void contactCallee(VoiceCommandActivity context, VoiceCommand command,
      CalleeEntity entity) {
    // The command is marked finished in both outcomes below.
    command.setFinished(true);
    // An entity without an id cannot be opened, so the failure is set and the activity's adapter
    // refreshed to show it.
    if (TextUtils.isEmpty(entity.id)) {
      command.setFailure(context.getString(R.string.voice_command_search_none_person));
      context.notifyAdapter();
    } else {
      // Launching the chat, applying the transition, then finishing the activity closes the voice
      // screen behind the new chat.
      OpenIntentUtilty.openWechatActivity(context, entity.id, entity.name);
      pendingTransition(context);
      context.finish();
    }

  }

}
