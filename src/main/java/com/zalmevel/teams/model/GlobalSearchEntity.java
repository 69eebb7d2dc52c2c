/*
 * Turns a SearchResult into the sections of a global search result view, one GlobalSearchEntity
 * per module that has hits. transformSearchResult first adds the record sections of 16 modules
 * through transformDomain, then the comment sections of 14 modules through transformComment, so
 * the output follows that fixed call order. Each helper returns either nothing or one section. A
 * section gets a title built from the module's short name and the server total, at most three
 * items converted by GlobalSearchResultItem, and a "more" hint when the total exceeds three. The
 * Context is only used to resolve string resources.
 */
package com.zalmevel.teams.model;

import android.content.Context;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 搜索结果视图实体
 */
public class GlobalSearchEntity {
    /**
     * Section header shown above the items, built from the module name and totalCount; for a
     * record section with 7 hits it reads like "Name(7)".
     */
    public String title;
    /**
     * Set to true only when totalCount is above three, together with checkMoreHint.
     */
    public boolean showMore = false;
    //更多提示
    public String checkMoreHint;
    /**
     * At most three converted rows, because longer hit lists are cut before conversion.
     */
    public List<GlobalSearchResultItem> itemList;

    /**
     * The total reported by the server for this module, not the size of itemList, so it can be
     * larger than the number of rows shown.
     */
    public int totalCount;
    //是否是意见数据
    public boolean isComment;
    /**
     * Module these hits belong to; isComment tells a record section from a comment section of the
     * same module.
     */
    public Module module;

    /**
     * Returns an empty list, not null, when searchResult is null, and skips any module whose part
     * is null or has no hits, so callers can bind the result directly.
     */
    public static List<GlobalSearchEntity> transformSearchResult(Context context, SearchResult searchResult) {
        List<GlobalSearchEntity> resultList = new ArrayList<>();
        if (searchResult == null) {
            return resultList;
        }
        //模块数据加入
        resultList.addAll(transformDomain(context, searchResult.getEmployee(), Module.user));
        resultList.addAll(transformDomain(context, searchResult.getTask(), Module.task));
        resultList.addAll(transformDomain(context, searchResult.getDocument(), Module.document));
        resultList.addAll(transformDomain(context, searchResult.getCalendar(), Module.calendar));
        resultList.addAll(transformDomain(context, searchResult.getMainline(), Module.mainline));
        resultList.addAll(transformDomain(context, searchResult.getWorkflow(), Module.workflow));
        resultList.addAll(transformDomain(context, searchResult.getCustomer(), Module.customer));
        resultList.addAll(transformDomain(context, searchResult.getContact(), Module.contact));
        resultList.addAll(transformDomain(context, searchResult.getSaleChance(), Module.saleChance));
        resultList.addAll(transformDomain(context, searchResult.getProduction(), Module.production));
        resultList.addAll(transformDomain(context, searchResult.getContract(), Module.contract));
        resultList.addAll(transformDomain(context, searchResult.getClue(), Module.clue));
        resultList.addAll(transformDomain(context, searchResult.getCompetitor(), Module.competitor));
        resultList.addAll(transformDomain(context, searchResult.getMarketactivity(), Module.marketActivity));
        resultList.addAll(transformDomain(context, searchResult.getEmail(), Module.email));
        resultList.addAll(transformDomain(context, searchResult.getTag(), Module.tag));
        //意见数据加入
        resultList.addAll(transformComment(context, searchResult.getEmployeeComment(), Module.user));
        resultList.addAll(transformComment(context, searchResult.getTaskComment(), Module.task));
        resultList.addAll(transformComment(context, searchResult.getDocumentComment(), Module.document));
        resultList.addAll(transformComment(context, searchResult.getCalendarComment(), Module.calendar));
        resultList.addAll(transformComment(context, searchResult.getMainlineComment(), Module.mainline));
        resultList.addAll(transformComment(context, searchResult.getWorkflowComment(), Module.workflow));
        resultList.addAll(transformComment(context, searchResult.getCustomerComment(), Module.customer));
        resultList.addAll(transformComment(context, searchResult.getContactComment(), Module.contact));
        resultList.addAll(transformComment(context, searchResult.getSaleChanceComment(), Module.saleChance));
        resultList.addAll(transformComment(context, searchResult.getProductionComment(), Module.production));
        resultList.addAll(transformComment(context, searchResult.getContractComment(), Module.contract));
        resultList.addAll(transformComment(context, searchResult.getClueComment(), Module.clue));
        resultList.addAll(transformComment(context, searchResult.getCompetitorComment(), Module.competitor));
        resultList.addAll(transformComment(context, searchResult.getMarketactivityComment(), Module.marketActivity));
        return resultList;
    }

    /**
     * Builds at most one record section, returned as a list so the caller can addAll it without a
     * null check. The module name is resolved before resultItem is checked, so context and module
     * must be non-null even when there are no hits.
     */
    private static List<GlobalSearchEntity> transformDomain(Context context, ResultItem resultItem, Module module) {
        List<GlobalSearchEntity> resultList = new ArrayList<>();
        //获取模块名称
        String moduleName = context.getString(module.getShortNameRes());
        if (resultItem != null) {
            List<SearchDomainEntity> list = resultItem.getResult();
            if (list != null && !list.isEmpty()) {
                GlobalSearchEntity moduleData = new GlobalSearchEntity();
                // Uses the server total rather than list.size() for both the title and the
                // more-than-three decision.
                moduleData.totalCount = resultItem.getTotal();
                //设置标题
                moduleData.title = moduleName + "(" + moduleData.totalCount + ")";
                //条目数大于3需显示查看更多，数据也需截取
                if (moduleData.totalCount > 3) {
                    // Example: total 7 with seven entries gives showMore true, a hint formatted
                    // with the module name, and only the first three entries kept.
                    moduleData.showMore = true;
                    list = list.subList(0, 3);
                    moduleData.checkMoreHint = context.getString(R.string.global_search_result_more_hint, moduleName);
                }
                // Conversion runs on the trimmed list, so only the rows that will be shown are
                // built, including any user lookups.
                moduleData.itemList = GlobalSearchResultItem.transformDomainList(module, list);
                moduleData.isComment = false;
                moduleData.module = module;
                resultList.add(moduleData);
            }
        }
        return resultList;
    }

    /**
     * Same shape as transformDomain, but for comment hits: the title comes from a formatted string
     * resource taking the module name and the total, and the section is marked isComment.
     */
    private static List<GlobalSearchEntity> transformComment(Context context, ResultItemComment resultitem, Module module) {
        List<GlobalSearchEntity> resultList = new ArrayList<>();
        //获取模块名称
        String moduleName = context.getString(module.getShortNameRes());
        if (resultitem != null) {
            List<SearchResultComment> list = resultitem.getResult();
            if (list != null && !list.isEmpty()) {
                GlobalSearchEntity moduleData = new GlobalSearchEntity();
                // Total of matching comments from the server; it drives the title and the cut to
                // three rows.
                moduleData.totalCount = resultitem.getTotal();
                //设置标题
                moduleData.title = context.getString(R.string.global_search_result_feedback_title, moduleName, moduleData.totalCount);
                //条目数大于3需显示查看更多，数据也需截取
                if (moduleData.totalCount > 3) {
                    moduleData.showMore = true;
                    list = list.subList(0, 3);
                    moduleData.checkMoreHint = context.getString(R.string.global_search_result_more_feedback_hint, moduleName);
                }
                moduleData.itemList = GlobalSearchResultItem.transformCommentList(module, list);
                // Lets the view tell this comment section apart from the record section of the
                // same module.
                moduleData.isComment = true;
                moduleData.module = module;
                resultList.add(moduleData);
            }
        }
        return resultList;
    }

}
