package com.zalmevel.teams.model;

import java.io.Serializable;

public class CustomerFormField implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String manager;
    private String webUrl;
    private String options;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class OptionsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String fieldId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFieldId() {
            return fieldId;
        }
    }
}
