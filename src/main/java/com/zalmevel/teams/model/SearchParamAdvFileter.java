package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchParamAdvFileter implements Serializable {

    private static final long serialVersionUID = 1L;

    private TaskForm taskForm;
    private ArrayList<FilterFormData> filterFormDatas;
    private ArrayList<SearchParamAdvFileter.Duedates> duedates;
    private ArrayList<SearchParamAdvFileter.CreateDate> createDates;
    private ArrayList<SearchParamAdvFileter.StartDate> startDates;
    private ArrayList<SearchParamAdvFileter.CommentDate> commentDates;
    private ArrayList<SearchParamAdvFileter.Creator> creators;
    private ArrayList<SearchParamAdvFileter.Managers> managers;
    private ArrayList<SearchParamAdvFileter.SharedPeople> sharedPeople;
    private ArrayList<SearchParamAdvFileter.Name> names;
    private ArrayList<SearchParamAdvFileter.Content> contents;
    private ArrayList<SearchParamAdvFileter.Progress> progresses;
    private ArrayList<SearchParamAdvFileter.Participants> participants;
    private ArrayList<SearchParamAdvFileter.Prioritys> prioritys;
    private ArrayList<SearchParamAdvFileter.Type> types;
    private ArrayList<SearchParamAdvFileter.PersonalTag> personalTags;
    private ArrayList<SearchParamAdvFileter.PublicTag> publicTags;
    private ArrayList<SearchParamAdvFileter.Project> mainlines;
    private ArrayList<SearchParamAdvFileter.ReleOther> releOthers;
    private ArrayList<SearchParamAdvFileter.ParentTask> parentTasks;

    public void setTaskForm(TaskForm taskForm) {
        this.taskForm = taskForm;
    }

    public void setFilterFormDatas(ArrayList<FilterFormData> filterFormDatas) {
        this.filterFormDatas = filterFormDatas;
    }

    public void setDuedates(ArrayList<SearchParamAdvFileter.Duedates> duedates) {
        this.duedates = duedates;
    }

    public void setCreateDates(ArrayList<SearchParamAdvFileter.CreateDate> createDates) {
        this.createDates = createDates;
    }

    public void setStartDates(ArrayList<SearchParamAdvFileter.StartDate> startDates) {
        this.startDates = startDates;
    }

    public void setCommentDates(ArrayList<SearchParamAdvFileter.CommentDate> commentDates) {
        this.commentDates = commentDates;
    }

    public void setCreators(ArrayList<SearchParamAdvFileter.Creator> creators) {
        this.creators = creators;
    }

    public void setManagers(ArrayList<SearchParamAdvFileter.Managers> managers) {
        this.managers = managers;
    }

    public void setSharedPeople(ArrayList<SearchParamAdvFileter.SharedPeople> sharedPeople) {
        this.sharedPeople = sharedPeople;
    }

    public void setNames(ArrayList<SearchParamAdvFileter.Name> names) {
        this.names = names;
    }

    public void setContents(ArrayList<SearchParamAdvFileter.Content> contents) {
        this.contents = contents;
    }

    public void setProgresses(ArrayList<SearchParamAdvFileter.Progress> progresses) {
        this.progresses = progresses;
    }

    public void setParticipants(ArrayList<SearchParamAdvFileter.Participants> participants) {
        this.participants = participants;
    }

    public void setPrioritys(ArrayList<SearchParamAdvFileter.Prioritys> prioritys) {
        this.prioritys = prioritys;
    }

    public void setTypes(ArrayList<SearchParamAdvFileter.Type> types) {
        this.types = types;
    }

    public void setPersonalTags(ArrayList<SearchParamAdvFileter.PersonalTag> personalTags) {
        this.personalTags = personalTags;
    }

    public void setPublicTags(ArrayList<SearchParamAdvFileter.PublicTag> publicTags) {
        this.publicTags = publicTags;
    }

    public void setMainlines(ArrayList<SearchParamAdvFileter.Project> mainlines) {
        this.mainlines = mainlines;
    }

    public void setReleOthers(ArrayList<SearchParamAdvFileter.ReleOther> releOthers) {
        this.releOthers = releOthers;
    }

    public void setParentTasks(ArrayList<SearchParamAdvFileter.ParentTask> parentTasks) {
        this.parentTasks = parentTasks;
    }

    public class CommentDate implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        private String endContent;

        public void setContent(String content) {
            this.content = content;
        }

        public void setEndContent(String endContent) {
            this.endContent = endContent;
        }
    }

    public class Content implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        private String term;

        public void setContent(String content) {
            this.content = content;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class CreateDate implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        private String endContent;

        public void setContent(String content) {
            this.content = content;
        }

        public void setEndContent(String endContent) {
            this.endContent = endContent;
        }
    }

    public class Creator implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class Duedates implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        private String endContent;

        public void setContent(String content) {
            this.content = content;
        }

        public void setEndContent(String endContent) {
            this.endContent = endContent;
        }
    }

    public class Managers implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class Name implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        private String term;

        public void setContent(String content) {
            this.content = content;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class ParentTask implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class Participants implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class PersonalTag implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class Prioritys implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class Progress implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        private String term;

        public void setContent(String content) {
            this.content = content;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class Project implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class PublicTag implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class ReleOther implements Serializable {

        private static final long serialVersionUID = 1L;

        private String componentKey;
        private ArrayList<String> ids;
        private String term;

        public void setComponentKey(String componentKey) {
            this.componentKey = componentKey;
        }

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class SharedPeople implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }

    public class StartDate implements Serializable {

        private static final long serialVersionUID = 1L;

        private String content;
        private String endContent;

        public void setContent(String content) {
            this.content = content;
        }

        public void setEndContent(String endContent) {
            this.endContent = endContent;
        }
    }

    public class Type implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<String> ids;
        private String term;

        public void setIds(ArrayList<String> ids) {
            this.ids = ids;
        }

        public void setTerm(String term) {
            this.term = term;
        }
    }
}
