package com.zalmevel.teams.imkit.keyboard;

import com.lordedor.keybroad.common.util.ParseDataUtils;

import java.util.ArrayList;

import sj.keyboard.data.EmoticonEntity;

/**
 * The emoticons of the chat keyboard: the table of com.lordedor.keybroad.DefEteamsEmoticons
 * (":name:" token to drawable id), looked up by token and listed for the emoticon pages.
 */
public class DefEteamsEmoticons extends com.lordedor.keybroad.DefEteamsEmoticons {

    /**
     * The drawable id of the token, or 0 when it is no known emoticon.
     */
    public static int getEmotion(String token) {
        Integer resId = sQqEmoticonHashMap.get(token);
        return resId == null ? 0 : resId;
    }

    public static ArrayList<EmoticonEntity> getEmoticonEntityList() {
        return ParseDataUtils.ParseEteamsData(sQqEmoticonHashMap);
    }
}
