package com.zalmevel.teams.model;

import java.io.Serializable;

public class GuideResources implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class G_Resources implements Serializable {

        private static final long serialVersionUID = 1L;

        private String imageId;
        private String text;

        public String getImageId() {
            return imageId;
        }

        public String getText() {
            return text;
        }
    }
}
