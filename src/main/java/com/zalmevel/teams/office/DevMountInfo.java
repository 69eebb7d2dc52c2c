/*
 * Reads the system vold.fstab file, keeps the lines that start with dev_mount, and turns each
 * line's space-separated tokens into DevInfo records. getInfo and getInfos both re-read the file
 * into the shared cache on every call before using it. getInfo fills and returns one DevInfo kept
 * across calls, so another lookup changes a result already handed out. getInfos builds fresh
 * records and puts the external storage directory first.
 */
package com.zalmevel.teams.office;

import android.os.Environment;

import com.zalmevel.teams.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class DevMountInfo implements IDev {

    public class DevInfo {
        private String label;
        private String mount_point;
        private String path;
        private String sysfs_path;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getMount_point() {
            return mount_point;
        }

        public void setMount_point(String mount_point) {
            this.mount_point = mount_point;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getSysfs_path() {
            return sysfs_path;
        }

        public void setSysfs_path(String sysfs_path) {
            this.sysfs_path = sysfs_path;
        }

    }

    public final String HEAD = "dev_mount";// 每一条数据的头
    public final String LABEL = "<label>";
    public final String MOUNT_POINT = "<mount_point>";
    public final String PATH = "<part>";
    public final String SYSFS_PATH = "<sysfs_path1...>";
    /**
     * Token indexes after a cached line is split on single spaces: for "dev_mount a b c d" the
     * label is a, the path is b, the mount point is c and the sysfs path is d. A line with fewer
     * than five tokens makes this indexing throw.
     */
    private final int NLABEL = 1;
    private final int NPATH = 2;
    private final int NMOUNT_POINT = 3;
    private final int NSYSFS_PATH = 4;

    /**
     * Selectors passed to getInfo. With 1, a cache of one line or none also takes the
     * storage-directory branch, because 1 is compared against the cache size.
     */
    private final int DEV_INTERNAL = 0;
    private final int DEV_EXTERNAL = 1;

    /**
     * Cleared at the start of each read, so it stays empty when the file cannot be opened.
     */
    private ArrayList<String> cache = new ArrayList<String>();// 缓冲每一条数据
    private DevInfo info;
    private static DevMountInfo dev;
    private final File VOLD_FSTAB = new File(Environment.getRootDirectory().getAbsoluteFile()
            + File.separator + "etc" + File.separator + "vold.fstab");// 该文件是系统存储的配置文件

    public DevMountInfo() {
        super();
    }

    public static DevMountInfo getInstance() {
        if (dev == null) {
            dev = new DevMountInfo();
        }
        return dev;
    }

    /**
     * Returns the storage directory if the selector is 0 or at least the cache size and that path
     * exists. Otherwise it loads each cached line into info in turn and stops at the first whose
     * path exists. With no match the last line's values remain, and with an empty cache only the
     * storage path is set.
     */
    private DevInfo getInfo(int device) {
        if (info == null) {
            info = new DevInfo();
        }
        try {
            initVoldFstabToCache();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (device >= cache.size() || device == DEV_INTERNAL) {
            info.setPath(Environment.getExternalStorageDirectory().getPath());
            String path = Environment.getExternalStorageDirectory().getPath();
            if (FileUtils.isFileExists(path)) {
                return info;
            }
        }
        for (String s : cache) {
            String[] sinfo = s.split(" ");
            info.setLabel(sinfo[NLABEL]);
            info.setMount_point(sinfo[NMOUNT_POINT]);
            info.setPath(sinfo[NPATH]);
            info.setSysfs_path(sinfo[NSYSFS_PATH]);
            String path = sinfo[NPATH];
            if (FileUtils.isFileExists(path)) {
                break;
            }
        }
        return info;
    }

    private ArrayList<DevInfo> getInfos() {
        try {
            initVoldFstabToCache();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String sdcardpath = Environment.getExternalStorageDirectory().getPath();
        ArrayList<DevInfo> infos = new ArrayList<DevInfo>();
        DevInfo sdcard = new DevInfo();
        sdcard.setLabel("SDcard");
        sdcard.setPath(sdcardpath);

        infos.add(sdcard);

        for (int i = 0; i < cache.size(); i++) {

            DevInfo info = new DevInfo();
            String[] sinfo = cache.get(i).split(" ");
            info.setLabel(sinfo[NLABEL]);
            info.setMount_point(sinfo[NMOUNT_POINT]);
            info.setPath(sinfo[NPATH]);
            info.setSysfs_path(sinfo[NSYSFS_PATH]);

            // Skips the line whose path equals the storage directory, since that directory is
            // already the first entry, labelled SDcard.
            if (!sdcardpath.equals(info.path)) {
                infos.add(info);
            }
        }

        return infos;
    }

    private void initVoldFstabToCache() throws IOException {
        cache.clear();
        BufferedReader br = new BufferedReader(new FileReader(VOLD_FSTAB));

        String tmp = "";
        while ((tmp = br.readLine()) != null) {
            if (tmp.startsWith(HEAD)) {
                cache.add(tmp);
            }
        }
        br.close();
        cache.trimToSize(); // 优化cache的开销
    }

    @Override
    public DevInfo getInternalInfo() {
        return getInfo(DEV_INTERNAL);
    }

    @Override
    public  DevInfo getExternalInfo() {
        return getInfo(DEV_EXTERNAL);
    }

    // 获取存储路径
    @Override
    public ArrayList<DevInfo> getInternalInfos() {
        return getInfos();
    }

}
