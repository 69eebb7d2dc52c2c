package com.zalmevel.app.util.utils;

import com.zalmevel.app.util.file.FilePathType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cuts a file into pieces of a given size for chunked upload; the pieces of a file lie in a
 * folder of their own, named name.0, name.1, ...
 */
public class FileCutUtils {

    private static final FileCutUtils INSTANCE = new FileCutUtils();

    public static FileCutUtils getInstance() {
        return INSTANCE;
    }

    private File pieceDir(String path) {
        return new File(FilePathType.LoadedFilesTempPaths + "chunks/" + Integer.toHexString(path.hashCode()));
    }

    /** Writes the pieces of file; the number of pieces written, 0 on failure. */
    public int getSplitFile(File file, long chunkSize) {
        if (file == null || !file.isFile() || chunkSize <= 0) {
            return 0;
        }
        File dir = pieceDir(file.getAbsolutePath());
        File[] old = dir.listFiles();
        if (old != null) {
            for (File piece : old) {
                piece.delete();
            }
        }
        dir.mkdirs();
        byte[] buffer = new byte[8192];
        int index = 0;
        try (FileInputStream in = new FileInputStream(file)) {
            long remaining = file.length();
            do {
                File piece = new File(dir, file.getName() + "." + index);
                try (FileOutputStream out = new FileOutputStream(piece)) {
                    long left = Math.min(chunkSize, remaining);
                    while (left > 0) {
                        int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (read < 0) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        left -= read;
                        remaining -= read;
                    }
                }
                index++;
            } while (remaining > 0);
        } catch (IOException e) {
            return 0;
        }
        return index;
    }

    /** The pieces of the file at path, in order. */
    public List<File> getLittlefilelist(String path) {
        File[] pieces = pieceDir(path).listFiles();
        List<File> list = new ArrayList<>();
        if (pieces == null) {
            return list;
        }
        list.addAll(Arrays.asList(pieces));
        list.sort((a, b) -> Integer.compare(indexOf(a), indexOf(b)));
        return list;
    }

    private static int indexOf(File piece) {
        String name = piece.getName();
        try {
            return Integer.parseInt(name.substring(name.lastIndexOf('.') + 1));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
