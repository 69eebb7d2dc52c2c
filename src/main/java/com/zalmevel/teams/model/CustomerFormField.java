package com.zalmevel.teams.model;

import java.io.Serializable;

public class CustomerFormField implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class OptionsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
