/*
 * Converts raw search hits into flat row items for the global search list. transformDomainList
 * maps module records and chooses the user to show. For the user module it looks the record id up
 * in a static employee list that queryUserById loads on first use and keeps afterwards. For other
 * modules it takes the first non-null of author, app employee, creator and manager.
 * transformCommentList maps comment hits, carrying the commentor, text, target record,
 * attachments, images and location. Bad time or coordinate text is caught per item, so one
 * malformed hit does not stop the rest of the list.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 搜索结果item 详情
 */
public class GlobalSearchResultItem {
    public String id;
    public String title;
    public boolean finished;
    public String content;
    /**
     * User shown on the row; for the user module it is the matching employee from the cached list,
     * or null when no id matches.
     */
    public EmployeeInfo displayUser;
    /**
     * Formatted creation or add time; it stays null for a record whose time failed to parse, and
     * is "" for a comment whose time failed to parse.
     */
    public String dataTime;
    public Module module;
    /**
     * Only transformCommentList sets this; record rows keep the default false.
     */
    public boolean isComment;
    //所属模块id
    public String targetId;
    public String targetName;
    public List<Relevance> relevanceList;
    public List<Attachment> attachmentList;
    public List<ChatImage> chatImageList;
    /**
     * Latitude and longitude are both 0 when either value fails to parse.
     */
    public double latitude;
    public double longitude;
    public String address;
    /**
     * Shared by all calls and loaded once on the first user-module lookup; nothing here reloads it
     * afterwards.
     */
    private static List<EmployeeInfo> allUserList;

    public static List<GlobalSearchResultItem> transformDomainList(Module module, List<SearchDomainEntity> list) {
        List<GlobalSearchResultItem> resultList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (SearchDomainEntity domainEntity : list) {
                GlobalSearchResultItem item = new GlobalSearchResultItem();
                item.module = module;

                // User hits are people themselves, so the row shows the employee found by the
                // hit's id instead of an author field.
                if (module == Module.user) {
                    item.displayUser = queryUserById(domainEntity.getId());
                } else {
                    // Fallback chain: the author is used if present, else the app employee, else
                    // the creator, else the manager; the result is null only if all four are null.
                    EmployeeInfo displayUser = domainEntity.getAuthor();
                    displayUser = displayUser == null ? domainEntity.getAppEmployee() : displayUser;
                    displayUser = displayUser == null ? domainEntity.getCreator() : displayUser;
                    displayUser = displayUser == null ? domainEntity.getManager() : displayUser;
                    item.displayUser = displayUser;
                }
                item.id = domainEntity.getId();
                item.title = domainEntity.getName();
                // User rows get no content line; other rows show the chosen user's name, or ""
                // when none was found.
                if (module != Module.user) {
                    item.content = item.displayUser == null ? "" : item.displayUser.getName();
                }
                // Long.valueOf throws on null or non-numeric text; the error is logged and
                // dataTime stays null instead of dropping the row.
                try {
                    item.dataTime = Utility.getDateDisplay(Long.valueOf(domainEntity.getCreateTime()));
                } catch (Exception exception) {
                    LogUtil.e("GlobalSearch", "CreateTime error: " + domainEntity.getCreateTime());
                }
                // The finished flag is only copied for tasks and stays false for every other
                // module.
                if (module == Module.task) {
                    item.finished = domainEntity.isFinished();
                }
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Maps comment hits one to one, keeping list order. The title is the commentor's name and
     * stays null when there is no commentor.
     */
    public static List<GlobalSearchResultItem> transformCommentList(Module module, List<SearchResultComment> list) {
        List<GlobalSearchResultItem> resultList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (SearchResultComment searchResultComment : list) {
                GlobalSearchResultItem item = new GlobalSearchResultItem();
                item.id = searchResultComment.getId();
                item.module = module;
                item.displayUser = searchResultComment.getCommentor();
                if (item.displayUser != null) {
                    item.title = item.displayUser.getName();
                }
                item.isComment = true;
                item.content = searchResultComment.getContent();
                // A null or non-numeric add time leaves an empty date string rather than failing
                // the whole list.
                try {
                    item.dataTime = Utility.getDateDisplay(Long.valueOf(searchResultComment.getAddTime()));
                } catch (Exception e) {
                    item.dataTime = "";
                    e.printStackTrace();
                }
                item.targetId = searchResultComment.getTargetId();
                item.targetName = searchResultComment.getTargetName();
                item.relevanceList = searchResultComment.getRelevanceList();
                item.attachmentList = searchResultComment.getAttachments();
                item.chatImageList = searchResultComment.getImageFiles();

                // Double.valueOf throws on null or non-numeric text; both coordinates are then
                // reset to 0 together, even if only one was bad.
                try {
                    item.latitude = Double.valueOf(searchResultComment.getLatitude());
                    item.longitude = Double.valueOf(searchResultComment.getLongitude());
                } catch (Exception e) {
                    item.latitude = 0;
                    item.longitude = 0;
                    LogUtil.e("GlobalSearch", "latitude/longitude error: " + searchResultComment.getLatitude() + " | " + searchResultComment.getLongitude());
                }
                // The literal text "null" from the data is treated as no address, leaving address
                // null.
                if (!"null".equals(searchResultComment.getAddress())) {
                    item.address = searchResultComment.getAddress();
                }
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Linear scan of the cached employee list by id, returning null when nothing matches. id must
     * be non-null because equals is called on it.
     */
    private static EmployeeInfo queryUserById(String id) {
        if (allUserList == null) {
            allUserList = EmployeeManage.getInstance(ETeamsApplication.getInstance()).loadAllUsers(true);
        }
        for (EmployeeInfo employeeInfo : allUserList) {
            if (id.equals(employeeInfo.getId())) {
                return employeeInfo;
            }
        }
        return null;
    }
}
