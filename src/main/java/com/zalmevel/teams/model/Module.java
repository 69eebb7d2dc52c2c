/*
 * Lists the app's feature modules as enum constants, each holding string resources for a title,
 * guide text and short name, an integer imType and two drawable resources. fromName turns an
 * incoming name into a constant, handling two aliases and falling back to unknown, while getName
 * gives back the constant identifier. Static helpers return fixed groupings of modules, pick a
 * FragmentProvider that builds a module's list screen, and choose the label used when a module
 * appears as a related item. The fields are private and have no setters, so each constant's values
 * are fixed once its constructor has run.
 */
package com.zalmevel.teams.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.teams.R;
import com.zalmevel.teams.attendance.MyAttendanceFragment;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.fragment.CustomerContactFragment;
import com.zalmevel.teams.fragment.CustomerFragment;
import com.zalmevel.teams.fragment.DocumentFragment;
import com.zalmevel.teams.fragment.PlacardListFragment;
import com.zalmevel.teams.fragment.ReportFragment;
import com.zalmevel.teams.fragment.ScheduleFragment;
import com.zalmevel.teams.fragment.StatisticsHomePageFragment;
import com.zalmevel.teams.fragment.WebViewFragment;
import com.zalmevel.teams.fragment.WorkTankFragment;
import com.zalmevel.teams.fragment.WorkTargetListFragment;
import com.zalmevel.teams.fragment.WorkflowListFragment;
import com.zalmevel.teams.listener.FragmentProvider;

import java.util.Arrays;
import java.util.List;

/**
 * Most constants use the six-argument constructor, and crmComment and agenda use the one-argument
 * form. imType does not identify a constant: many constants carry 0, and share and teamSharing
 * both carry 118.
 */
public enum Module {
    hr(R.string.app_hr_title, R.string.empty, R.string.app_hr_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    /**
     * Same title, content and short name as hr but with imType 128, so the displayed text alone
     * cannot tell hr and hruserinfo apart.
     */
    hruserinfo(R.string.app_hr_title, R.string.empty, R.string.app_hr_shortname, 128, R.drawable.shape_white, R.drawable.shape_white),
    tag(R.string.app_tag_title, R.string.empty, R.string.app_tag_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    placard(R.string.app_placard_title, R.string.app_placard_content, R.string.app_placard_shortname, 124, R.drawable.ic_applist_placard, R.drawable.ic_applist_net_placard),
    /**
     * Uses meeting_room for all three text slots and reuses placard's list drawable, with its own
     * grid drawable.
     */
    room(R.string.meeting_room, R.string.meeting_room, R.string.meeting_room, 150, R.drawable.ic_applist_placard, R.drawable.ic_applist_room),
    task(R.string.app_task_title, R.string.app_task_content, R.string.app_task_shortname, 111, R.drawable.ic_applist_tank, R.drawable.ic_applist_net_tank),
    workflow(R.string.app_workflow_title, R.string.app_workflow_content, R.string.app_workflow_shortname, 114, R.drawable.ic_applist_workflow, R.drawable.ic_applist_net_workflow),
    /**
     * Uses the same string for all three text slots, with shape_white for both drawables and
     * imType 0.
     */
    workflowStat(R.string.work_flow_form_statistics, R.string.work_flow_form_statistics, R.string.work_flow_form_statistics, 0, R.drawable.shape_white, R.drawable.shape_white),
    mainline(R.string.app_target_title, R.string.app_target_content, R.string.app_target_shortname, 112, R.drawable.ic_applist_worktarget, R.drawable.ic_applist_net_target),
    /**
     * Shares both drawables with mainline. Its title matches the string getRelevanceTitle returns
     * for it.
     */
    belongMainline(R.string.belong_to_mainline, R.string.belong_to_mainline, R.string.belong_to_mainline, 0, R.drawable.ic_applist_worktarget, R.drawable.ic_applist_net_target),
    kpiFlow(R.string.relate_kpi, R.string.relate_kpi, R.string.relate_kpi, 0, R.drawable.shape_white, R.drawable.shape_white),
    document(R.string.app_document_title, R.string.app_document_content, R.string.app_document_shortname, 113, R.drawable.ic_applist_document, R.drawable.ic_applist_net_document),
    customer(R.string.app_customer_title, R.string.app_customer_content, R.string.app_customer_shortname, 115, R.drawable.ic_applist_customer, R.drawable.ic_applist_net_customer),
    blog(R.string.app_blog_title, R.string.app_blog_content, R.string.app_blog_shortname, 126, R.drawable.ic_applist_blog, R.drawable.ic_applist_net_blog),
    calendar(R.string.app_calendar_title, R.string.app_calendar_content, R.string.app_calendar_shortname, 116, R.drawable.ic_applist_calendar, R.drawable.ic_applist_net_scheduale),
    workreport(R.string.app_workreport_title, R.string.app_workreport_content, R.string.app_workreport_shortname, 117, R.drawable.ic_applist_report, R.drawable.ic_applist_net_report),
    statisticalReport(R.string.app_statistical_title, R.string.app_statistical_content, R.string.app_statistical_shortname, 0, R.drawable.ic_applist_reportfrom, R.drawable.ic_applist_net_reportfrom),
    form(R.string.app_form_title, R.string.app_form_content, R.string.app_form_shortname, 0, R.drawable.ic_applist_biaogeforms, R.drawable.ic_applist_net_biaogeforms),
    contact(R.string.app_contact_title, R.string.app_contact_content, R.string.app_contact_shortname, 131, R.drawable.ic_applist_contact, R.drawable.ic_applist_net_contact),
    contactRemind(R.string.app_contact_remind_title, R.string.app_contact_remind_title, R.string.app_contact_remind_shortname, 129, R.drawable.shape_white, R.drawable.shape_white),
    saleChance(R.string.app_salechance_title, R.string.app_salechance_content, R.string.app_salechance_shortname, 119, R.drawable.ic_applist_opportunity, R.drawable.ic_applist_net_opportunity),
    production(R.string.app_product_title, R.string.app_product_content, R.string.app_product_shortname, 120, R.drawable.ic_applist_library, R.drawable.ic_applist_net_productlibrary),
    competitor(R.string.app_competitor_title, R.string.app_competitor_content, R.string.app_competitor_shortname, 122, R.drawable.ic_applist_competitor, R.drawable.ic_applist_net_competitor),
    attend(R.string.app_attend_title, R.string.app_attend_content, R.string.app_attend_shortname, 137, R.drawable.ic_applist_attendace, R.drawable.ic_applist_net_attendance),
    clue(R.string.app_clue_title, R.string.app_clue_content, R.string.app_clue_shortname, 123, R.drawable.ic_applist_clue, R.drawable.ic_applist_net_clue),
    contract(R.string.app_contract_title, R.string.app_contract_content, R.string.app_contract_shortname, 125, R.drawable.ic_applist_contract, R.drawable.ic_applist_net_contract),

    /**
     * From here on most constants reuse the title resource as contentRes and use shape_white for
     * both drawables. email is the exception on both counts.
     */
    feedback(R.string.app_feedback_title, R.string.app_feedback_title, R.string.app_feedback_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    wechat(R.string.app_wechat_title, R.string.app_wechat_title, R.string.app_wechat_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    user(R.string.app_user_title, R.string.app_user_title, R.string.app_user_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    department(R.string.app_department_title, R.string.app_department_title, R.string.app_department_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    group(R.string.app_group_title, R.string.app_group_title, R.string.app_group_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    all(R.string.app_all_title, R.string.app_all_title, R.string.app_all_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    attachment(R.string.app_attachment_title, R.string.app_attachment_title, R.string.app_attachment_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    share(R.string.app_share_title, R.string.app_share_title, R.string.app_share_shortname, 118, R.drawable.shape_white, R.drawable.shape_white),
    /**
     * Differs from share only in its title; the short name and imType 118 are the same.
     */
    teamSharing(R.string.app_team_share_title, R.string.app_team_share_title, R.string.app_share_shortname, 118, R.drawable.shape_white, R.drawable.shape_white),
    workTrends(R.string.team_work_dynamic, R.string.team_work_dynamic, R.string.work_dynamic, 0, R.drawable.shape_white, R.drawable.shape_white),
    dataSource(R.string.app_datasource_title, R.string.app_datasource_title, R.string.app_datasource_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    biaoge(R.string.app_biaoge, R.string.app_biaoge, R.string.app_biaoge, 0, R.drawable.shape_white, R.drawable.shape_white),
    email(R.string.app_mail, R.string.app_mail_content, R.string.app_mail_shortname, 0, R.drawable.ic_applist_mail, R.drawable.ic_applist_net_mail),
    tmsnotice(R.string.app_tmsnotice_title, R.string.app_tmsnotice_title, R.string.app_tmsnotice_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),
    formdatareport(R.string.app_formdatareport_title, R.string.app_formdatareport_title, R.string.app_formdatareport_shortname, 121, R.drawable.shape_white, R.drawable.shape_white),
    crmSummary(R.string.app_crm_summary_title, R.string.app_crm_summary_title, R.string.app_crm_summary_shortname, 0, R.drawable.shape_white, R.drawable.shape_white),

    //crm营销计划评论模块
    crmComment(R.string.app_crm_Comment),

    /**
     * Built with the one-argument constructor, like crmComment, so contentRes, shortNameRes,
     * imType and both drawables keep the int default of 0 and their getters return 0 for it.
     */
    agenda(R.string.rele_schedule),

    /**
     * Has no list case of its own in this enum's switch bodies; getModuleListFragment hands back
     * the provider held by CommonModule.xiao_e for it.
     */
    voiceOffice(R.string.app_speaker_title, R.string.app_speaker_content, R.string.app_speaker_shortname, 0, R.drawable.ic_applist_speaker, R.drawable.ic_applist_net_voice),

    /**
     * 营销活动
     */
    @SerializedName("marketactivity")
    marketActivity(R.string.app_market_activity_title, R.string.app_market_activity_content, R.string.app_market_activity_shortname, 130, R.drawable.ic_applist_market_activity, R.drawable.ic_applist_net_market_activity),

    /**
     * 定价表
     */
    price(R.string.app_price_title, R.string.app_price_title, R.string.app_price_title, 141, R.drawable.shape_white, R.drawable.shape_white),

    /**
     * 财务订单
     */
    orderform(R.string.app_order_title, R.string.app_order_title, R.string.app_order_title, 140, R.drawable.shape_white, R.drawable.shape_white),

    /**
     * 资金价格
     */
    capital(R.string.app_capital_title, R.string.app_capital_title, R.string.app_capital_title, 142, R.drawable.shape_white, R.drawable.shape_white),


    /**
     * The fallback that fromName returns for empty or unrecognised names. getModuleListFragment
     * returns null for it, and getRelevanceTitle gives rele_unknow.
     */
    unknown(R.string.app_unknown, R.string.app_unknown, R.string.app_unknown, 0, R.drawable.shape_white, R.drawable.shape_white);


    //应用的标题，抬头用的
    @StringRes
    private int displayName;
    //应用的引导语
    @StringRes
    private int contentRes;
    //应用的短标题，列表用的
    @StringRes
    private int shortNameRes;
    /**
     * Returned by getListDrawable. It is 0 for the constants built with the one-argument
     * constructor.
     */
    @DrawableRes
    private int listDrawable;
    /**
     * Returned by getGridDrawable. It pairs with listDrawable, and many constants set both to
     * shape_white.
     */
    @DrawableRes
    private int gridDrawable;
    /**
     * Plain integer code exposed by getImType. It is 0 for many constants, including every
     * constant built with the one-argument constructor.
     */
    private int imType;

    /**
     * Sets only the title, so every other field stays 0.
     */
    Module(@StringRes int displayName) {
        this.displayName = displayName;
    }

    /**
     * The argument order puts imType before the two drawables, while the fields declare it after
     * them. All are ints, so only the resource annotations help catch swapped arguments.
     */
    Module(@StringRes int displayName, @StringRes int contentRes, @StringRes int shortNameRes, int imType, @DrawableRes int listDrawable, @DrawableRes int gridDrawable) {
        this.displayName = displayName;
        this.contentRes = contentRes;
        this.shortNameRes = shortNameRes;
        this.imType = imType;
        this.listDrawable = listDrawable;
        this.gridDrawable = gridDrawable;
    }

    /**
     * Maps a name to a constant. For example, "task" gives task, "Task" gives unknown because
     * valueOf is case-sensitive, and "marketActivity" and "marketactivity" both give
     * marketActivity.
     */
    public static Module fromName(String name) {
        // Checked before valueOf, which would reject this spelling. It is the lowercase form that
        // the @SerializedName annotation on marketActivity uses for Gson.
        if ("marketactivity".equals(name)) {
            return marketActivity;
        }
        // An alias that valueOf cannot resolve, because no constant has this name.
        // workflow.getName() still returns "workflow", not this alias.
        if ("flowform".equals(name)) {
            return workflow;
        }
        // Catches both null and "". The equals checks above are called on literals, so a null name
        // reaches this line without error.
        if (TextUtils.isEmpty(name)) {
            return unknown;
        }
        // valueOf throws IllegalArgumentException for names that match no constant. Any exception
        // here yields unknown rather than reaching the caller.
        try {
            return Module.valueOf(name);
        } catch (Exception e) {
            return unknown;
        }
    }

    /**
     * Set by both constructors, unlike the other resource fields.
     */
    @StringRes
    public int getDisplayName() {
        return displayName;
    }

    /**
     * Returns 0 for crmComment and agenda.
     */
    @StringRes
    public int getContentRes() {
        return contentRes;
    }

    @StringRes
    public int getShortNameRes() {
        return shortNameRes;
    }

    @DrawableRes
    public int getListDrawable() {
        return listDrawable;
    }

    @DrawableRes
    public int getGridDrawable() {
        return gridDrawable;
    }

    /**
     * Returns the raw code with no lookup. For example, share and teamSharing both return 118.
     */
    public int getImType() {
        return imType;
    }

    /**
     * Returns the Java identifier, for example "marketActivity" rather than its serialized
     * lowercase form. fromName maps that identifier back to the same constant.
     */
    public String getName() {
        return name();
    }

    /**
     * 第一次用来拉取未读数的module
     */
    public static List<Module> getUnreadModuleList() {
        // Arrays.asList gives a fixed-size list built fresh on each call. Elements can be
        // replaced, but add or remove throws UnsupportedOperationException.
        List<Module> moduleList = Arrays.asList(task, document, customer, workflow, mainline);
        return moduleList;
    }

    /**
     * 工作台已完成
     */
    public static List<Module> getCompeletModuleList() {
        // The only grouping here that includes formdatareport.
        List<Module> moduleList = Arrays.asList(task, workflow, mainline, formdatareport);
        return moduleList;
    }

    /**
     * 我关注的
     */
    public static List<Module> getFollowModuleList() {
        // The widest grouping here. It extends the five-module set with the CRM-related modules
        // clue, saleChance, contract, production and competitor.
        List<Module> moduleList = Arrays.asList(task, document, customer, workflow, mainline, clue, saleChance, contract, production, competitor);
        return moduleList;
    }

    /**
     * 工作反馈的
     */
    public static List<Module> getFeedbackModuleList() {
        // Same five modules as getUnreadModuleList, but it is a separate list, so replacing an
        // element in one does not change the other.
        List<Module> moduleList = Arrays.asList(task, document, customer, workflow, mainline);
        return moduleList;
    }

    /**
     * 所有提醒我的
     */
    public static List<Module> getAtmeModuleList() {
        // Again the same five modules in the same order, returned as a new list per call.
        List<Module> moduleList = Arrays.asList(task, document, customer, workflow, mainline);
        return moduleList;
    }

    /**
     * 未完成请求
     */
    public static List<Module> getUnFinishModuleList() {
        // The smallest grouping here, with just task and mainline.
        List<Module> moduleList = Arrays.asList(task, mainline);
        return moduleList;
    }


    /**
     * Returns a provider for the module's list screen, or null for any module without a case, such
     * as hr or unknown. Passing a null module throws NullPointerException, because switching on an
     * enum calls ordinal().
     */
    public static FragmentProvider getModuleListFragment(final Module module) {
        switch (module) {
            case workreport:
                // Each provider creates a new fragment on every newFragment call, so a caller can
                // keep the provider and ask it again.
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new ReportFragment();
                    }
                };
            case blog:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new BlogFragment();
                    }
                };

            case task:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new WorkTankFragment();
                    }
                };
            case calendar:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new ScheduleFragment();
                    }
                };

            case mainline:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new WorkTargetListFragment();
                    }
                };
            case document:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new DocumentFragment();
                    }
                };
            case workflow:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new WorkflowListFragment();
                    }
                };

            case customer:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new CustomerFragment();
                    }
                };
            // Has the same body as the email group below but is listed as its own case. Both pass
            // the module into WebViewFragment.
            case saleChance:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        // Captures the parameter, which must be final to be used inside the
                        // anonymous class. For saleChance this passes saleChance.
                        return WebViewFragment.newInstance(module);
                    }
                };
            case contact:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new CustomerContactFragment();
                    }
                };
            case placard:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new PlacardListFragment();
                    }
                };
            // These seven modules fall through to one WebViewFragment provider, each passing its
            // own constant.
            case email:
            case form:
            case production:
            case contract:
            case clue:
            case competitor:
            case marketActivity:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return WebViewFragment.newInstance(module);
                    }
                };
            case attend:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        // Passes true into MyAttendanceFragment.newInstance.
                        return MyAttendanceFragment.newInstance(true);
                    }
                };
            case statisticalReport:
                return new FragmentProvider() {
                    @Override
                    public Fragment newFragment() {
                        return new StatisticsHomePageFragment();
                    }
                };
            // Returns an existing provider stored on CommonModule.xiao_e rather than a new one, so
            // every caller for voiceOffice gets the same provider instance.
            case voiceOffice:
                return CommonModule.xiao_e.fragment;

        }
        // Reached for every module not listed above. Callers must check for null before calling
        // newFragment.
        return null;
    }



    /**
     * 关联模块的文字显示
     */
    @StringRes
    public static int getRelevanceTitle(Module module) {
        // Gives the label for a module shown as a related item. A null module throws
        // NullPointerException, just as in getModuleListFragment.
        switch (module) {
            case calendar:
                //日程
                return R.string.rele_schedule;

            case workreport:
                //工作报告
                return R.string.rele_workreport;

            case task:
                //任务
                return R.string.rele_task;
            // workflow maps to rele_approve rather than a workflow-named string.
            case workflow:
                return R.string.rele_approve;

            case document:
                //文档
                return R.string.rele_doc;

            case contact:
                //联系人
                return R.string.rele_contact;
            case customer:
                //客户
                return R.string.rele_customer;
            case saleChance:
                //销售
                return R.string.rele_saleChagne;
            case mainline:
                //项目，目标
                return R.string.rele_project;
            case production:
                //产品
                return R.string.rele_production;
            case contract:
                return R.string.rele_contract;
            case clue:
                return R.string.rele_clue;
            case competitor:
                return R.string.rele_competitor;
            case email:
                return R.string.relate_email;
            case marketActivity:
                return R.string.rele_market_activity;
            // belongMainline and kpiFlow return the same strings as their own display names.
            case belongMainline:
                return R.string.belong_to_mainline;
            case kpiFlow:
                return R.string.relate_kpi;
            case formdatareport:
                return R.string.rele_data;
            case biaoge:
                return R.string.rele_biaoge;
            case orderform:
                return R.string.relate_order_form;
        }
        // Fallback for modules without a case, for example hr, room or unknown.
        return R.string.rele_unknow;
    }
}
