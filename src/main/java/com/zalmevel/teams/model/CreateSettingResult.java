package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class CreateSettingResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CreateSettingResult.SettingItem> menuEntrances;

    public List<CreateSettingResult.SettingItem> getMenuEntrances() {
        return menuEntrances;
    }

    public static class SettingItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String moduleId;
        private int sort;
        private boolean cuttingLine;
        private String name;
        private String url;
        private String module;

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public boolean isCuttingLine() {
            return cuttingLine;
        }

        public void setCuttingLine(boolean cuttingLine) {
            this.cuttingLine = cuttingLine;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }
    }
}
