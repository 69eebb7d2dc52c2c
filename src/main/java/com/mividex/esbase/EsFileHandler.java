package com.mividex.esbase;

import java.io.File;

/**
 * The file that the SDK log is written to.
 */
public class EsFileHandler {
    private final File file;

    public EsFileHandler(File file) {
        this.file = file;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public EsFileHandler(String path) {
        this(new File(path));
    }
}
