package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvancedSearchOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    /**
     * One option (id and name) for each user, in list order; null users are skipped.
     */
    public static List<AdvancedSearchOption> transformEmployeeInfo(List<EmployeeInfo> users) {
        List<AdvancedSearchOption> options = new ArrayList<AdvancedSearchOption>();
        if (users != null) {
            for (EmployeeInfo user : users) {
                if (user != null) {
                    AdvancedSearchOption option = new AdvancedSearchOption();
                    option.setId(user.getId());
                    option.setName(user.getName());
                    options.add(option);
                }
            }
        }
        return options;
    }

    /**
     * One option (id and name) for each folder, in list order; null folders are skipped.
     */
    public static List<AdvancedSearchOption> transformFolderList(List<Folder> folders) {
        List<AdvancedSearchOption> options = new ArrayList<AdvancedSearchOption>();
        if (folders != null) {
            for (Folder folder : folders) {
                if (folder != null) {
                    AdvancedSearchOption option = new AdvancedSearchOption();
                    option.setId(folder.getId());
                    option.setName(folder.getName());
                    options.add(option);
                }
            }
        }
        return options;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
