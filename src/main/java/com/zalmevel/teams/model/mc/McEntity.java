package com.zalmevel.teams.model.mc;

import com.zalmevel.teams.model.EmployeeInfo;
import java.io.Serializable;

public class McEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private McEntity.Target target;

    public McEntity.Target getTarget() {
        return target;
    }

    public static class Target implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String content;
        private long createTime;
        private String id;
        private int commentCount;
        private long blogDate;
        private EmployeeInfo creator;
        private EmployeeInfo manager;
        private long startDate;
        private long endDate;
        private boolean allDay;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public long getBlogDate() {
            return blogDate;
        }

        public EmployeeInfo getCreator() {
            return creator;
        }

        public EmployeeInfo getManager() {
            return manager;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public boolean getAllDay() {
            return allDay;
        }
    }
}
