/*
 * Parameters for a CRM search request: paging, sort field and direction, a delete status, a raw
 * filterParams string and a nested filter object holding id lists, time bounds, keywords and type
 * values. The setFilter* methods on the entity create the nested filter on first use and then
 * write one field into it, so criteria can be set in any order without building the filter first.
 * Sort field and direction are kept as plain strings; the OrderBy and OrderWay enums supply names
 * and label resources. Everything is Serializable, so an instance can be passed in an Intent or
 * Bundle.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * CRM搜索参数
 */
public class CrmSearchParamEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = 8819914231952523961L;

    private String pageNo;
    /**
     * Page size is a string starting as "1000", the result of String.valueOf(1000); pageNo starts
     * null until set.
     */
    private String pageSize = String.valueOf(1000);

    private CrmSearchParamFilter filter;
    /**
     * A separate string kept next to filter; nothing in this class combines the two.
     */
    private String filterParams;

    /**
     * Sort choices, each carrying a string resource for its label; the orderBy field below stores
     * a plain string, not one of these constants.
     */
    public enum OrderBy {

        //默认：优先级从高到低顺序：
        // 1. 若有反馈：反馈时间降序
        // 2. 若始终无反馈：最后更新时间降序
        Default(R.string.sort_default),
        name(R.string.customer_name),
        last_comment_time(R.string.sort_feedbacktime),
        last_update_time(R.string.sort_updatetime),
        create_time(R.string.sort_createtime),
        manager(R.string.str_customer_manager);

        /**
         * Resource id of the label, filled from the constructor parameter called name and read
         * through getDisplayName.
         */
        @StringRes
        private int displayName;

        OrderBy(@StringRes int name) {
            this.displayName = name;
        }

        @StringRes
        public int getDisplayName() {
            return this.displayName;
        }

    }

    /**
     * Sort directions; their name() values "desc" and "asc" are the strings orderWay holds.
     */
    public enum OrderWay {
        desc, asc
    }

    /**
     * Because these are strings, any value can be set; they start as "default" and "desc".
     */
    private String orderBy = "default";
    private String orderWay = OrderWay.desc.name();

    /**
     * Stays null until setDeleteStatus is called.
     */
    private String deleteStatus = null;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public CrmSearchParamFilter getFilter() {
        return filter;
    }

    public void setFilter(CrmSearchParamFilter filter) {
        this.filter = filter;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrderWay() {
        return orderWay;
    }

    public void setOrderWay(String orderWay) {
        this.orderWay = orderWay;
    }

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(String deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    /**
     * Like every setFilter* method below, this creates the filter on the first call and then
     * overwrites a single field in it; the list is stored as passed, not copied. Calling
     * setFilter(null) afterwards discards every value set this way.
     */
    public void setFilterCreators(ArrayList<String> creators) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setCreators(creators);
    }

    public void setFilterParticipants(ArrayList<String> participants) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setParticipants(participants);
    }

    public void setFilterTags(ArrayList<String> tags) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setTags(tags);
    }

    public void setFilterPrimarys(ArrayList<String> primarys) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setPrimarys(primarys);
    }

    public void setFilterMainlines(ArrayList<String> mainlines) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setMainlines(mainlines);
    }

    /**
     * The Constants.CommentType value is stored unchanged in the filter.
     */
    public void setFilterCommentType(Constants.CommentType commentType) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setCommentType(commentType);
    }

    public void setFilterCorrelateType(String correlateType) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setCorrelateType(correlateType);
    }

    public void setFilterFormIds(ArrayList<String> formIds) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setFormIds(formIds);
    }

    public void setFilterFlowFilter(String flowFilter) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setFlowFilter(flowFilter);
    }

    /**
     * Writes the filter's field named type.
     */
    public void setFilterLoadDataType(Constants.LoadDataType type) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setType(type);
    }

    /**
     * The filter keeps searchTime as a primitive long, so until this is called it reads 0 rather
     * than null.
     */
    public void setFilterSearchTime(long searchTime) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setSearchTime(searchTime);
    }

    public void setFilterSearchType(String searchType) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setSearchType(searchType);
    }

    public void setFilterKeyWords(String keywords) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setKeywords(keywords);
    }

    public void setFilterStatus(String status) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setStatus(status);
    }

    public void setFilterTargetId(String targetId) {
        if (this.filter == null) {
            this.filter = new CrmSearchParamFilter();
        }
        this.filter.setTargetId(targetId);
    }

    /**
     * Raw string returned exactly as set; it does not reflect the nested filter.
     */
    public String getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
    }

    /**
     * A non-static inner class: each instance holds a hidden reference to its enclosing entity, so
     * it can only be created through an entity instance, as the setters do, and serializing it
     * also writes that entity.
     */
    public class CrmSearchParamFilter implements Serializable {

        private static final long serialVersionUID = -2479357768854339504L;

        //支持多个主参与人(customer|campaign|information)
        private ArrayList<String> primarys;

        private ArrayList<String> creators;
        private ArrayList<String> participants;
        /**
         * No setter on the outer entity covers the comment-time or task-date bounds; callers set
         * them on getFilter(), which returns null until some setFilter* call or setFilter has
         * created the filter.
         */
        private String gtCommentTime;
        private String ltCommentTime;
        private ArrayList<String> tags;
        private ArrayList<String> mainlines;
        private Constants.CommentType commentType;

        private String taskGtDate;
        private String taskLtDate;

        private String status;

        private ArrayList<String> formIds;
        private String correlateType;

        /**
         * Primitive, so it defaults to 0 and cannot be null, unlike the other filter fields.
         */
        private long searchTime;
        private String targetId;

        private Constants.LoadDataType type;

        private String keywords;

        private String flowFilter;

        private String searchType;

        public ArrayList<String> getPrimarys() {
            return primarys;
        }

        public void setPrimarys(ArrayList<String> primarys) {
            this.primarys = primarys;
        }

        public ArrayList<String> getCreators() {
            return creators;
        }

        public void setCreators(ArrayList<String> creators) {
            this.creators = creators;
        }

        public ArrayList<String> getParticipants() {
            return participants;
        }

        public void setParticipants(ArrayList<String> participants) {
            this.participants = participants;
        }

        public String getLtCommentTime() {
            return ltCommentTime;
        }

        public void setLtCommentTime(String ltCommentTime) {
            this.ltCommentTime = ltCommentTime;
        }

        public String getGtCommentTime() {
            return gtCommentTime;
        }

        public void setGtCommentTime(String gtCommentTime) {
            this.gtCommentTime = gtCommentTime;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public ArrayList<String> getMainlines() {
            return mainlines;
        }

        public void setMainlines(ArrayList<String> mainlines) {
            this.mainlines = mainlines;
        }

        public Constants.CommentType getCommentType() {
            return commentType;
        }

        public void setCommentType(Constants.CommentType commentType) {
            this.commentType = commentType;
        }

        public Constants.LoadDataType getType() {
            return type;
        }

        public void setType(Constants.LoadDataType type) {
            this.type = type;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTaskGtDate() {
            return taskGtDate;
        }

        public void setTaskGtDate(String taskGtDate) {
            this.taskGtDate = taskGtDate;
        }

        public String getTaskLtDate() {
            return taskLtDate;
        }

        public void setTaskLtDate(String taskLtDate) {
            this.taskLtDate = taskLtDate;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public long getSearchTime() {
            return searchTime;
        }

        public void setSearchTime(long searchTime) {
            this.searchTime = searchTime;
        }

        public String getSearchType() {
            return searchType;
        }

        public void setSearchType(String searchType) {
            this.searchType = searchType;
        }

        public ArrayList<String> getFormIds() {
            return formIds;
        }

        public void setFormIds(ArrayList<String> formIds) {
            this.formIds = formIds;
        }

        public String getFlowFilter() {
            return flowFilter;
        }

        public void setFlowFilter(String flowFilter) {
            this.flowFilter = flowFilter;
        }

        public String getCorrelateType() {
            return correlateType;
        }

        public void setCorrelateType(String correlateType) {
            this.correlateType = correlateType;
        }
    }

}
