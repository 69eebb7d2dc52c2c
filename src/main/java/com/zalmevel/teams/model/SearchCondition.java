/*
 * Describes one field a user can filter on: id, display name, raw type string, an optional choice
 * list, and whether it is fixed or custom. resolveSearchType turns the raw type string into a
 * SearchEquationType, which SearchEquation.transformSearchParam uses to decide how values are
 * encoded. getDocumentFixedConditions builds the preset list for documents, taking users from
 * EmployeeManage and folders from DocumentManage.
 */
package com.zalmevel.teams.model;

import android.content.Context;
import android.content.res.Resources;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchCondition implements Serializable {

    private static final long serialVersionUID = 1689888718152432297L;
    /**
     * Values for conditionType: SearchEquation.transformSearchParam puts FLAG_FIXED rows in the
     * conditions list and FLAG_CUSTOM rows in the custom list.
     */
    public static final int FLAG_FIXED = 0;
    public static final int FLAG_CUSTOM = 1;
    private String id;
    private String name;
    private String type;
    private List<AdvancedSearchOption> options;
    /**
     * A new condition counts as fixed unless setConditionType changes it; options stay null unless
     * set.
     */
    private int conditionType = FLAG_FIXED;

    public SearchCondition(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<AdvancedSearchOption> getOptions() {
        return options;
    }

    public void setOptions(List<AdvancedSearchOption> options) {
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Matches case-insensitively and returns the first group that fits, e.g. "checkbox" or
     * "Select" give multiSelect and "folder" gives radio. A null or unlisted string fails every
     * test, since equalsIgnoreCase(null) is false, and yields unknown.
     */
    public static SearchEquationType resolveSearchType(String source) {
        if ("date".equalsIgnoreCase(source) || "DateComponent".equalsIgnoreCase(source)) {
            return SearchEquationType.date;
        }
        if ("array".equalsIgnoreCase(source) || "RadioBox".equalsIgnoreCase(source) || "CheckBox".equalsIgnoreCase(source)||"Select".equalsIgnoreCase(source)) {
            return SearchEquationType.multiSelect;
        }
        if ("folder".equalsIgnoreCase(source)) {
            return SearchEquationType.radio;
        }
        if ("string".equalsIgnoreCase(source) || "Text".equalsIgnoreCase(source)||"TextArea".equalsIgnoreCase(source)) {
            return SearchEquationType.string;
        }
        if ("NumberComponent".equalsIgnoreCase(source)) {
            return SearchEquationType.number;
        }
        if ("Money".equalsIgnoreCase(source)) {
            return SearchEquationType.money;
        }
        if ("Phone".equalsIgnoreCase(source)||"Mobile".equalsIgnoreCase(source)) {
            return SearchEquationType.phone;
        }
        if ("Email".equalsIgnoreCase(source)) {
            return SearchEquationType.email;
        }
        return SearchEquationType.unknown;
    }

    /**
     * Returns five conditions in this order: author and creator (type array, with user options),
     * create_time and last_update_time (type date, no options), and folder (type folder, with
     * folder options). Each is marked FLAG_FIXED, and display names come from the given context's
     * string resources, so they follow its locale.
     */
    public static List<SearchCondition> getDocumentFixedConditions(Context context) {
        Resources res = context.getResources();
        List<SearchCondition> conditions = new ArrayList<>();
        SearchCondition contractor;
        SearchCondition creator;
        SearchCondition creationTime;
        SearchCondition updateTime;
        SearchCondition folder;
        // One option list is built once and handed to both author and creator, so a change made to
        // the list through one condition shows in the other.
        List<AdvancedSearchOption> mOwnerOptions = AdvancedSearchOption.transformEmployeeInfo(EmployeeManage.getInstance(context).loadAllUsers());
        contractor = new SearchCondition("author", res.getString(R.string.manager), "array");
        contractor.setOptions(mOwnerOptions);
        contractor.setConditionType(FLAG_FIXED);
        conditions.add(contractor);
        creator = new SearchCondition("creator", res.getString(R.string.creator), "array");
        creator.setOptions(mOwnerOptions);
        creator.setConditionType(FLAG_FIXED);
        conditions.add(creator);

        creationTime = new SearchCondition("create_time", res.getString(R.string.creator_time), "date");
        creationTime.setConditionType(FLAG_FIXED);
        conditions.add(creationTime);

        updateTime = new SearchCondition("last_update_time", res.getString(R.string.update_time), "date");
        updateTime.setConditionType(FLAG_FIXED);
        conditions.add(updateTime);

        folder = new SearchCondition("folder", res.getString(R.string.folder), "folder");
        // The returned list is changed in place: two extra folders are inserted at its front.
        List<Folder> folderList = DocumentManage.getInstance(context).getAllFolder();
        Folder folder1 = new Folder();
        folder1.setName(context.getResources().getString(R.string.public_folder));
        folder1.setDeleted(false);
        folder1.setId("10001");
        // Inserting at index 0 and then at index 1 puts the two built-in folders first and second,
        // ahead of every loaded folder, each with a fixed string id.
        folderList.add(0, folder1);
        Folder folder2 = new Folder();
        folder2.setName(context.getResources().getString(R.string.wechat_folder));
        folder2.setId("10002");
        folder2.setDeleted(false);
        folderList.add(1, folder2);
        List<AdvancedSearchOption> folders = AdvancedSearchOption.transformFolderList(folderList);
        folder.setOptions(folders);
        folder.setConditionType(FLAG_FIXED);
        conditions.add(folder);
        return conditions;
    }
}
