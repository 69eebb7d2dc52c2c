/*
 * Defines the eight entries of the home message center, each bundling a numeric type code, an
 * icon, a title, a subtitle and a click handler that opens the matching screen. A static map is
 * built once at class load from COLLECTION, and fromMcType uses it to turn a code back into its
 * entry. isDisabled checks the current disabled-module list on each call. needCount marks the
 * entries that carry a count.
 */
package com.zalmevel.teams.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.CheckUnFinishedThingsActivity;
import com.zalmevel.teams.activity.SubordnateEffectActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.fragment.ScheduleMessageListFragment;
import com.zalmevel.teams.fragment.TaskMessageListFragment;
import com.zalmevel.teams.fragment.WorkflowListFragment;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.teamshare.TeamShareActivity;
import com.zalmevel.teams.workdynamic.WorkDynamicActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public enum HomeMessageModule implements Serializable {

    /**
     * Both activity-launching handlers take the context from the clicked view and apply the slide
     * transition only when that context is an Activity, since overridePendingTransition exists
     * only there.
     */
    TeamShare(26, R.drawable.ic_msg_center_teamshare, R.string.team_share, R.string.share_job_or_refer_to_info, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            context.startActivity(new Intent(context, TeamShareActivity.class));
            if (context instanceof Activity)
                ((Activity) context).overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
        }
    }),
    TeamWorkProcess(27, R.drawable.ic_msg_center_workdynamic, R.string.team_work_dynamic, R.string.understand_team_work_any_time, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            context.startActivity(new Intent(context, WorkDynamicActivity.class));
            if (context instanceof Activity)
                ((Activity) context).overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
        }
    }),
    /**
     * TodayTask, TodayAgenda and WillDoWorkFlow open AppContainerActivity with a FragmentProvider,
     * so the list fragment is built through the provider's newFragment rather than passed in
     * ready-made.
     */
    TodayTask(7, R.drawable.ic_msg_center_todaytask, R.string.today_task, R.string.today_has_task_to_handle, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppContainerActivity.launch(v.getContext(), new TodayTaskFragmentProvider());
        }
    }),
    TodayAgenda(9, R.drawable.ic_msg_center_todayschedule, R.string.today_schedule, R.string.today_has_schedule_to_handle, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppContainerActivity.launch(v.getContext(), new TodayAgendaFragmentProvider());
        }
    }),
    WillDoWorkFlow(10, R.drawable.ic_msg_center_todoflow, R.string.work_flow_need_do, R.string.today_has_approval_to_handle, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppContainerActivity.launch(v.getContext(), new WillDoWorkFlowFragmentProvider());
        }
    }),
    SubWorkResult(16, R.drawable.ic_msg_center_superiors, R.string.subordinate_yesterday_work_effect, R.string.subordinate_yesterday_work_effect_count, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SubordnateEffectActivity.launch(v.getContext());
        }
    }),
    /**
     * UnfinishedEntity and DelayEntity open the same activity and differ only in the boolean
     * passed: false here, true for DelayEntity.
     */
    UnfinishedEntity(24, R.drawable.ic_msg_center_unfinishedentity, R.string.str_attention_no_complete, R.string.quick_handle_task_mainline_work_flow, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckUnFinishedThingsActivity.launch(v.getContext(), false);
        }
    }),
    DelayEntity(25, R.drawable.ic_msg_center_delayentity, R.string.delay_matter, R.string.task_and_mainline_will_delay, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckUnFinishedThingsActivity.launch(v.getContext(), true);
        }
    });

    /**
     * Lists all eight constants in declaration order; Arrays.asList gives a fixed-size list, so
     * add or remove throws while set still works.
     */
    public static List<HomeMessageModule> COLLECTION = Arrays.asList(
            TeamShare
            , TeamWorkProcess
            , TodayTask
            , TodayAgenda
            , WillDoWorkFlow
            , SubWorkResult
            , UnfinishedEntity
            , DelayEntity);
    /**
     * Keyed by mcType and filled once in the static block below. It must stay declared above that
     * block, because static initializers run top to bottom and the block reads both this map and
     * COLLECTION.
     */
    private static SparseArrayCompat<HomeMessageModule> MODULE_MAP = new SparseArrayCompat<>();


    static {
        // Keys arrive as 26, 27, 7, 9 and so on; SparseArrayCompat.append falls back to a sorted
        // insert when a key is not larger than the last one, so lookups still work. A repeated
        // mcType would replace the earlier entry, and later changes to COLLECTION are not
        // reflected here.
        for (HomeMessageModule module : COLLECTION) {
            MODULE_MAP.append(module.mcType, module);
        }
    }

    @DrawableRes
    public final int icon;
    /**
     * Numeric type code that serves as the lookup key for fromMcType.
     */
    public final int mcType;
    @StringRes
    public final int title;
    @StringRes
    public final int subTitle;
    public final View.OnClickListener listener;

    HomeMessageModule(int mcType, @DrawableRes int icon, @StringRes int title, @StringRes int subTitle, View.OnClickListener listener) {
        this.mcType = mcType;
        this.icon = icon;
        this.title = title;
        this.subTitle = subTitle;
        this.listener = listener;
    }

    /**
     * Returns null for a code that none of the eight entries has, e.g. fromMcType(8);
     * fromMcType(7) gives TodayTask.
     */
    public static HomeMessageModule fromMcType(int mcType) {
        return MODULE_MAP.get(mcType);
    }

    /**
     * True only for WillDoWorkFlow, TodayAgenda, TodayTask and SubWorkResult; every other entry,
     * and null, gives false.
     */
    public static boolean needCount(HomeMessageModule module) {
        return module == WillDoWorkFlow
                || module == TodayAgenda
                || module == TodayTask
                || module == SubWorkResult;
    }

    /**
     * Re-reads the disabled list on every call, so the result follows the current settings.
     * Example: with only task disabled, TodayTask is disabled but DelayEntity is not, because
     * DelayEntity also needs mainline disabled.
     */
    public boolean isDisabled() {
        List<Module> disabledModuleList = Utility.getDisabledModuleList();
        switch (this) {
            case TeamShare:
                return disabledModuleList.contains(Module.teamSharing);
            case TeamWorkProcess:
                return disabledModuleList.contains(Module.workTrends);
            case TodayTask:
                return disabledModuleList.contains(Module.task);
            case TodayAgenda:
                return disabledModuleList.contains(Module.calendar);
            case WillDoWorkFlow:
                return disabledModuleList.contains(Module.workflow);
            // Disabled only when all four of task, workflow, mainline and formdatareport are
            // disabled; if any one of them stays enabled, this entry stays enabled.
            case UnfinishedEntity:
                return disabledModuleList.contains(Module.task)
                        && disabledModuleList.contains(Module.workflow)
                        && disabledModuleList.contains(Module.mainline)
                        && disabledModuleList.contains(Module.formdatareport);
            case DelayEntity:
                return disabledModuleList.contains(Module.task)
                        && disabledModuleList.contains(Module.mainline);
            // SubWorkResult is tied to no module and is never disabled.
            case SubWorkResult:
            default:
                return false;
        }
    }

    /**
     * As static nested classes, the providers hold no reference to an enum constant, and each one
     * leaves fragment creation to the list fragment's own factory method.
     */
    private static class TodayTaskFragmentProvider implements FragmentProvider {
        @Override
        public Fragment newFragment() {
            return TaskMessageListFragment.newInstance();
        }
    }

    private static class TodayAgendaFragmentProvider implements FragmentProvider {
        @Override
        public Fragment newFragment() {
            return ScheduleMessageListFragment.getInstance();
        }
    }

    private static class WillDoWorkFlowFragmentProvider implements FragmentProvider {
        @Override
        public Fragment newFragment() {
            return WorkflowListFragment.newInstance(null, false, true);
        }
    }

}
