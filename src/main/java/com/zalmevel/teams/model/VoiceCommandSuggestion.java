/*
 * Supplies the fixed set of voice-command hints as resource ids: a title, a detail text, an icon
 * and an optional example string. Instances come only from getVoiceCommandSuggestionList, because
 * the constructor is private, and no field changes after construction. Callers turn the ids into
 * text and images through Android resources. An example value of -1 means the hint has none.
 */
package com.zalmevel.teams.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceCommandSuggestion {
    @StringRes
    private int title;
    @StringRes
    private int content;
    @DrawableRes
    private int icon;
    /**
     * The constructor always overwrites this -1 default with its own argument; callers pass -1 for
     * hints without an example.
     */
    @StringRes
    private int example = -1;

    /**
     * Builds a new list of eight new objects on each call, so changing one returned list does not
     * affect later calls. The list keeps the order in which items are added, and only create,
     * check and schedule carry an example id.
     */
    public static List<VoiceCommandSuggestion> getVoiceCommandSuggestionList() {
        List<VoiceCommandSuggestion> list = new ArrayList<>();
        VoiceCommandSuggestion call = new VoiceCommandSuggestion(R.string.voice_command_suggest_call,
                R.string.voice_command_suggest_call_detail, R.drawable.voice_command_phone, -1);
        VoiceCommandSuggestion createMsg = new VoiceCommandSuggestion(R.string.voice_command_suggest_create_msg,
                R.string.voice_command_suggest_create_msg_detail, R.drawable.voice_command_msg, -1);
        VoiceCommandSuggestion createWechat = new VoiceCommandSuggestion(R.string.voice_command_suggest_create_wechat,
                R.string.voice_command_suggest_create_wechat_detail, R.drawable.voice_command_wechat, -1);
        VoiceCommandSuggestion createAttend = new VoiceCommandSuggestion(R.string.voice_command_suggest_attend,
                R.string.voice_command_suggest_attend_detail, R.drawable.voice_command_attend, -1);
        VoiceCommandSuggestion create = new VoiceCommandSuggestion(R.string.voice_command_suggest_create,
                R.string.voice_command_suggest_create_detail, R.drawable.voice_command_create,
                        R.string.voice_command_create_example);
        VoiceCommandSuggestion check = new VoiceCommandSuggestion(R.string.voice_command_suggest_check,
                R.string.voice_command_suggest_check_detail, R.drawable.voice_command_check,
                R.string.voice_command_check_example);
        VoiceCommandSuggestion schedule = new VoiceCommandSuggestion(R.string.voice_command_suggest_schedule,
                R.string.voice_command_suggest_schedule_detail, R.drawable.voice_command_schdule,
                R.string.voice_command_schedule_example);
        VoiceCommandSuggestion notes = new VoiceCommandSuggestion(R.string.voice_command_suggest_notes,
                R.string.voice_command_suggest_notes_detail, R.drawable.voice_command_notes, -1);
        list.add(call);
        list.add(createMsg);
        list.add(createWechat);
        list.add(createAttend);
        list.add(create);
        list.add(check);
        list.add(schedule);
        list.add(notes);
        return list;
    }

    /**
     * Stores the ids as given, with no check. Code that reads getExample must test for -1 before
     * resolving it as a resource.
     */
    private VoiceCommandSuggestion(@StringRes int title, @StringRes int content,
                                   @DrawableRes int icon, @StringRes int example) {
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.example = example;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    @StringRes
    public int getContent() {
        return content;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    @StringRes
    public int getExample() {
        return example;
    }
}
