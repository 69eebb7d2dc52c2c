/*
 * Base for the voice phrase parsers: each subclass's parse turns recognized text into a
 * VoiceCommand or returns null, using the context and disabled-module list captured here and the
 * shared fade transition.
 */
package com.zalmevel.teams.voiceCommand;

import android.app.Activity;
import android.content.Context;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Module;

import java.util.List;

abstract class CommandParser {
    protected List<Module> mDisabledModuleList;
    protected Context mContext;

    CommandParser(Context context) {
        mContext = context;
        // Captured once per parser instance; the create parsers check it to attach a failure
        // message instead of a response.
        mDisabledModuleList = Utility.getDisabledModuleList();
    }

    abstract VoiceCommand parse(String vstr);

    protected void pendingTransition(Activity activity) {
        // Android applies this to the most recent startActivity or finish, so commands call it
        // right after opening a page.
        activity.overridePendingTransition(R.anim.animation_alpha_in,
                R.anim.animation_alpha_out);
    }
}
