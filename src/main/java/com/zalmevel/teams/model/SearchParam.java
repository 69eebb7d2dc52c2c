package com.zalmevel.teams.model;

import com.zalmevel.teams.common.Constants;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private SearchParam.SearchParamFilter filte = new SearchParamFilter();
    private SearchParam.Order order = new Order();
    private Module module;
    private String userId;
    private String pageNo;
    private String pageSize;
    private Constants.LoadDataType filterLoadDataType;
    private boolean noPageCount;
    private boolean getByPage;
    private ArrayList<String> filterMainlines;
    private ArrayList<String> filterManagers;
    private ArrayList<String> filterCreators;
    private ArrayList<String> filterTags;
    private String filterTaskGtDate;
    private String filterTaskLtDate;
    private String filterTaskStatus;
    private Constants.CommentType filterCommentType;
    private ArrayList<String> filterPrimarys;
    private SearchParam.SearchParamFilter filter;
    private ArrayList<String> userIds;
    private String date;
    private boolean loadCount;
    private String flowFilter;
    private Folder folder;
    private String filterSearchType;
    private List<SearchParam.Condition> conditions;
    private String filterKeyWords;
    private String filterStatus;
    private boolean classfication;
    private boolean isClassfication;
    private ArrayList<String> filterFlowTypes;
    private String id;
    private String groupId;
    private TargetFilter mainlineFilter;
    private String viewType;
    private String filterReadType;
    private List<SearchParam.Condition> customConditions;

    public void newOrder() {
        order = new Order();
    }

    public void setOrderProperty(String property) {
        if (order == null) {
            newOrder();
        }
        order.setProperty(property);
    }

    public void setOrderDirection(String direction) {
        if (order == null) {
            newOrder();
        }
        order.setDirection(direction);
    }

    public SearchParam.SearchParamFilter getFilte() {
        return filte;
    }

    public SearchParam.Order getOrder() {
        return order;
    }

    public void setOrder(SearchParam.Order order) {
        this.order = order;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public void setFilterLoadDataType(Constants.LoadDataType filterLoadDataType) {
        this.filterLoadDataType = filterLoadDataType;
        filte.type = filterLoadDataType;
    }

    public void setNoPageCount(boolean noPageCount) {
        this.noPageCount = noPageCount;
    }

    public void setGetByPage(boolean getByPage) {
        this.getByPage = getByPage;
    }

    public void setFilterMainlines(ArrayList<String> filterMainlines) {
        this.filterMainlines = filterMainlines;
        filte.mainlines = filterMainlines == null ? null : String.join(",", filterMainlines);
    }

    public void setFilterManagers(ArrayList<String> filterManagers) {
        this.filterManagers = filterManagers;
        filte.managers = filterManagers == null ? null : String.join(",", filterManagers);
    }

    public void setFilterCreators(ArrayList<String> filterCreators) {
        this.filterCreators = filterCreators;
        filte.creators = filterCreators == null ? null : String.join(",", filterCreators);
    }

    public void setFilterTags(ArrayList<String> filterTags) {
        this.filterTags = filterTags;
        filte.tags = filterTags == null ? null : String.join(",", filterTags);
    }

    public void setFilterTaskGtDate(String filterTaskGtDate) {
        this.filterTaskGtDate = filterTaskGtDate;
        filte.taskGtDate = filterTaskGtDate;
    }

    public void setFilterTaskLtDate(String filterTaskLtDate) {
        this.filterTaskLtDate = filterTaskLtDate;
        filte.taskLtDate = filterTaskLtDate;
    }

    public void setFilterTaskStatus(String filterTaskStatus) {
        this.filterTaskStatus = filterTaskStatus;
    }

    public void setFilterCommentType(Constants.CommentType filterCommentType) {
        this.filterCommentType = filterCommentType;
        filte.commentType = filterCommentType == null ? null : filterCommentType.name();
    }

    public void setFilterPrimarys(ArrayList<String> filterPrimarys) {
        this.filterPrimarys = filterPrimarys;
        filte.primarys = filterPrimarys == null ? null : String.join(",", filterPrimarys);
    }

    public void setFilter(SearchParam.SearchParamFilter filter) {
        this.filter = filter;
    }

    public ArrayList<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLoadCount(boolean loadCount) {
        this.loadCount = loadCount;
    }

    public void setFlowFilter(String flowFilter) {
        this.flowFilter = flowFilter;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public void setFilterSearchType(String filterSearchType) {
        this.filterSearchType = filterSearchType;
    }

    public List<SearchParam.Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<SearchParam.Condition> conditions) {
        this.conditions = conditions;
    }

    public void setFilterKeyWords(String filterKeyWords) {
        this.filterKeyWords = filterKeyWords;
        filte.keywords = filterKeyWords;
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    public boolean isClassfication() {
        return isClassfication;
    }

    public void setIsClassfication(boolean isClassfication) {
        this.isClassfication = isClassfication;
    }

    public void setFilterFlowTypes(ArrayList<String> filterFlowTypes) {
        this.filterFlowTypes = filterFlowTypes;
        filte.flowTypes = filterFlowTypes == null ? null : String.join(",", filterFlowTypes);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMainlineFilter(TargetFilter mainlineFilter) {
        this.mainlineFilter = mainlineFilter;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public void setFilterReadType(String filterReadType) {
        this.filterReadType = filterReadType;
    }

    public void setCustomConditions(List<SearchParam.Condition> customConditions) {
        this.customConditions = customConditions;
    }

    public static class Condition implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String type;
        private String operate;
        private String value;
        private String startNumber;
        private String endNumber;

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setOperate(String operate) {
            this.operate = operate;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setStartNumber(String startNumber) {
            this.startNumber = startNumber;
        }

        public void setEndNumber(String endNumber) {
            this.endNumber = endNumber;
        }
    }

    public static class Order implements Serializable {

        private static final long serialVersionUID = 1L;

        private String property;
        private String direction;

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }
    }

    public class SearchParamFilter implements Serializable {

        private static final long serialVersionUID = 1L;

        private String direction;
        private String property;
        private String keywords;
        private SearchParamAdvFileter advFilter;
        private Constants.LoadDataType type;
        private String flowFilter;
        private String taskGtDate;
        private String taskLtDate;
        private String creators;
        private String managers;
        private String primarys;
        private String tags;
        private boolean querySub;
        private boolean queryNoParent;
        private ArrayList<String> docType;
        private String commentType;
        private String mainlines;
        private String flowTypes;

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public void setAdvFilter(SearchParamAdvFileter advFilter) {
            this.advFilter = advFilter;
        }

        public Constants.LoadDataType getType() {
            return type;
        }

        public void setType(Constants.LoadDataType type) {
            this.type = type;
        }

        public String getFlowFilter() {
            return flowFilter;
        }

        public void setFlowFilter(String flowFilter) {
            this.flowFilter = flowFilter;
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

        public String getCreators() {
            return creators;
        }

        public void setCreators(String creators) {
            this.creators = creators;
        }

        public String getManagers() {
            return managers;
        }

        public void setManagers(String managers) {
            this.managers = managers;
        }

        public String getPrimarys() {
            return primarys;
        }

        public void setPrimarys(String primarys) {
            this.primarys = primarys;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setQuerySub(boolean querySub) {
            this.querySub = querySub;
        }

        public void setQueryNoParent(boolean queryNoParent) {
            this.queryNoParent = queryNoParent;
        }

        public void setDocType(ArrayList<String> docType) {
            this.docType = docType;
        }

        public String getCommentType() {
            return commentType;
        }

        public String getMainlines() {
            return mainlines;
        }

        public String getFlowTypes() {
            return flowTypes;
        }
    }
}
