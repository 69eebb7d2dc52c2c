package com.zalmevel.teams.model;

import java.io.File;
import java.io.Serializable;

public class ScanFileVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mFileName;
    private String absolutePath;

    public File getFile() {
        return absolutePath == null ? null : new File(absolutePath);
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
