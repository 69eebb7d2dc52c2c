package com.zalmevel.teams.utils;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.User;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话免打扰设置工具类
 */

public class DoNotDisturbUtils {

    public static final String TAG = "DoNotDisturbUtils";

    /**
     * Per-session reminder flags, where true means remind. ConcurrentHashMap rejects null keys and
     * values, so callers must not pass null.
     */
    private static final ConcurrentHashMap<ChatTarget, Boolean> remindSetting = new ConcurrentHashMap<>();
    /**
     * Global quiet period; null means none is set.
     */
    private static TimeRange timeRangeSetting;


    /**
     * 缓存各会话的免打扰设置及全局免打扰时间段
     */
    public static void cacheDisturbSetting(List<DisturbSession> disturbSessions) {
        // Replaces the whole cache. Sessions missing from the list fall back to reminding, and a
        // null or empty list clears everything.
        remindSetting.clear();
        timeRangeSetting = null;
        if (disturbSessions == null || disturbSessions.isEmpty()) {
            return;
        }
        for (DisturbSession disturbSession : disturbSessions) {
            // Reminder value 0 means remind; any other value mutes the session.
            boolean remind = disturbSession.getReminder() == 0;
            switch (disturbSession.getSession_type()) {
                case 4:
                                ChatTarget chatTarget1;
                                if (disturbSession.getType() == 0L) {
                                    chatTarget1 = ChatTarget.getSystemTarget(disturbSession.getGroup());
                                } else {
                                    chatTarget1 = ChatTarget.getSystemType(disturbSession.getGroup(), disturbSession.getType());
                                }

                                remindSetting.put(chatTarget1, remind);
                                break;
                case 1:
                                User user = disturbSession.getUser();
                                ChatTarget chatTarget =
                                        ChatTarget.getSingleMsgTarget(user.getCid(),
                                                user.getUid());
                                remindSetting.put(chatTarget, remind);
                                break;
                case 2:
                                remindSetting.put(
                                        ChatTarget.getGroupMsgTarget(
                                                disturbSession.getGroup_id()), remind);
                                break;
                                case 7:
                                remindSetting.put(ChatTarget
                                        .getGroupMsgTarget(1,
                                                disturbSession.getGroup_id()), remind);
                                break;
                case 100:
                                // Only reminder 1 switches the quiet period on. Other values skip
                                // to the next entry and leave it as it was.
                                if (disturbSession.getReminder() != 1) continue;
                                // Times are encoded as HHMM, e.g. 2230 gives 22:30 and 830 gives
                                // 08:30.
                                TimePoint timeStart = new TimePoint((int) disturbSession.getStart_time() / 100, (int) disturbSession.getStart_time() % 100);
                                TimePoint timeEnd = new TimePoint((int) disturbSession.getEnd_time() / 100, (int) disturbSession.getEnd_time() % 100);
                                timeRangeSetting = new TimeRange(timeStart, timeEnd);
                                break;
                // Type 9 (secret single chats in the app.imlib version) has no counterpart here: the
                // teams ChatTarget/ConversationType have no secret chat, so such entries are skipped.
                default:
                                break;
            }
        }
    }


    /**
     * 设置会话免打扰 （remindSetting.put）
     *
     * @param remind true 正常提醒，false 免打扰
     */
    public static void modifyDisturbSetting(ChatTarget chatTarget, boolean remind) {
        if (chatTarget != null) {
            remindSetting.put(chatTarget, remind);
        }

    }

    /**
     * 设置免打扰（时间段）
     *
     * @param disturbType 0 取消免打扰， 1 设置免打扰
     */
    public static void modifyDisturbTimeSetting(int startHour, int startMinute, int endHour, int endMinute, int disturbType) {
        if (disturbType == 1) {
            TimePoint timeStart = new TimePoint(startHour, startMinute);
            TimePoint timeEnd = new TimePoint(endHour, endMinute);
            timeRangeSetting = new TimeRange(timeStart, timeEnd);
        } else if (disturbType == 0) {
            timeRangeSetting = null;
        }
    }

    /**
     * 获取免打扰设置
     *
     * @return true 提醒， false 不提醒
     */
    public static boolean getDoNotDisturbSetting(ChatTarget chatTarget) {
        // The global quiet period takes precedence. Inside it nothing reminds, whatever the
        // per-session settings say.
        boolean isDisturb = isCurrentTimeDisturb();
        if (isDisturb) { // 当前时间不在全局免打扰时间范围内
            if (chatTarget == null) {
                return true;
            }
            Boolean setting = remindSetting.get(chatTarget);
            // A session with no stored entry reminds by default.
            boolean remind = setting == null || Boolean.TRUE.equals(setting);
            if (!remind) {
                WLog.d(TAG, "------> getDoNotDisturbSetting 此会话设置了免打扰，不提醒");
            }
            return remind;
        }
        WLog.d(TAG, "------> getDoNotDisturbSetting 在全局免打扰设置时间范围内，不提醒");
        return false;
    }

    /**
     * Returns true when reminders are allowed, that is when no quiet period is set or the current
     * minute lies outside it.
     */
    private static boolean isCurrentTimeDisturb() {
        TimeRange timeRange = timeRangeSetting;
        if (timeRange != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            TimePoint currentTime = new TimePoint(hour, minute);
            // Same-day range, e.g. 08:00–22:00: reminders happen only before 08:00 or after 22:00.
            // Both boundary minutes count as quiet.
            if (timeRange.innerRange) {
                return currentTime.compareTo(timeRange.start) < 0 || currentTime.compareTo(timeRange.end) > 0;
            } else {
                // Overnight range, e.g. 22:00–07:00: reminders happen only from 07:01 to 21:59.
                return currentTime.compareTo(timeRange.start) < 0 && currentTime.compareTo(timeRange.end) > 0;
            }
        }
        return true;
    }


    public static class TimePoint implements Comparable<TimePoint> {
        public final int hour;
        public final int minute;

        public TimePoint(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }


        @Override
        public int compareTo(TimePoint o) {
            if (hour < o.hour) {
                return -1;
            } else if (hour == o.hour) {
                // Only the sign of the result is meaningful.
                return minute - o.minute;
            } else {
                return 1;
            }
        }
    }

    public static class TimeRange {
        public final TimePoint start;
        public final TimePoint end;
        // true 结束时间不早于开始时间，时间段不跨天
        public final boolean innerRange;

        public TimeRange(TimePoint start, TimePoint end) {
            this.start = start;
            this.end = end;
            // Equal start and end count as a same-day range, so the quiet period is that single
            // minute.
            innerRange = end.compareTo(start) >= 0;
        }
    }
}
