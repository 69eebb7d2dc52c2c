/*
 * Keeps one download's settings in a single shared instance and derives local file paths from
 * them. A caller takes getCleanInstance to reset every field, including the two static ones, fills
 * in the URL, name and folder choice, then asks getAbsulteFilePath, getLoadedTempFilePath or
 * getDirPath where the file goes. The name is resolved in this order: fileName, then a filename,
 * fileName or FileName query parameter; it is URL-decoded, loses any directory part, and falls
 * back to a random UUID. hasLoadedInChat applies the same rules, without the UUID, to check for an
 * existing non-empty file. All callers share this state, so a configuration must be used before
 * the next reset.
 */
package com.zalmevel.app.util.file.download;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.zalmevel.app.util.file.FilePathType;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 文件下载配置，单例
 */
public class FileDownLoadConfig {

    /**下载地址*/
    public String downLoadUrl;
    /** 文件存储路径*/
    public String saveDirPath = FilePathType.FileDownLoadDefaultPath;
    /***文件名*/
    public String fileName;
    /***文件存储具体地址*/
    public String saveFilePath;
    /**如果为true，保存路径为加载后的文件路径 ； 默认false*/
    public boolean isInLoadedFiles;
    /**如果isInLoadedFiles为true，可设置二级文件夹*/
    public static String inLoadedFilesPath = FilePathType.LoadedFilesPathForFileMessage;
    /**
     * Optional subfolder under inLoadedFilesPath; getLoadedFilePath adds it only when non-empty.
     */
    public static String loadedDirId;

    public String method;
    public JSONObject downloadParam;
    public JSONObject downloadHeader;
    /**文件长度，本地*/
    public long fileLength;
    /**文件状态，已下载，未下载, 暂停下载, 加入下载队列，*/
    public int fileStatus = 0;
    /*** 业务端依据的文件唯一id */
    public String fileId;

    public String fileVer;
    public int unzip;
    public int autoOpen;

    /**
     * The nested holder builds INSTANCE on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class InstanceHolder{
        private static final FileDownLoadConfig INSTANCE = new FileDownLoadConfig();
    }

    public static FileDownLoadConfig getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /*** 获取干净的实例， 避免额外参数混入*/
    public static FileDownLoadConfig getCleanInstance(){
        // Returns the same object as getInstance, so resetting wipes whatever a previous caller
        // had set.
        final FileDownLoadConfig instance = getInstance();
        instance.reset();
        return instance;
    };

    private void reset(){
        downLoadUrl = "";
        saveDirPath = FilePathType.FileDownLoadDefaultPath;
        fileName = "";
        saveFilePath = "";
        isInLoadedFiles = false;
        inLoadedFilesPath = FilePathType.LoadedFilesPathForFileMessage;
        loadedDirId = "";
        fileLength = 0L;
        fileStatus = 0;
        fileId = "";
        method = null;
        downloadParam = null;
        downloadHeader = null;
        fileVer = null;
        unzip = 0;
        autoOpen = 0;
    }

    /**
     * 获取下载的文件绝对路径
     */
    public String getAbsulteFilePath(){
        // URL parameters are tried only while no name is known, in the order filename, fileName,
        // FileName.
        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(downLoadUrl, "filename"); //$NON-NLS-1$
        }

        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(downLoadUrl, "fileName"); //$NON-NLS-1$
        }

        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(downLoadUrl, "FileName"); //$NON-NLS-1$
        }

        if(!StringUtils.isEmpty(fileName)){
            try {
                // Decoding runs before stripping so an encoded separator is removed too:
                // "a%2Fb.pdf" becomes "a/b.pdf" and then "b.pdf".
                fileName = URLDecoder.decode(fileName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            fileName = stripDirectories(fileName);
        }

        // The generated name is written back to fileName, so repeated calls return the same path.
        if(StringUtils.isEmpty(fileName)){
            fileName = UUID.randomUUID().toString();
        }

        // Directory and name are joined without adding a separator.
        if(isInLoadedFiles){
           return getLoadedFilePath() + fileName;
        }else {
            return saveDirPath + fileName;
        }

    }

    /**
     * 聊天中文件消息的已经下载判断
     * @param fileName
     * @param url
     * @param dirId
     * @return
     */
    public static boolean hasLoadedInChat(String url, String fileName, String dirId){
        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(url, "filename"); //$NON-NLS-1$
        }

        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(url, "fileName"); //$NON-NLS-1$
        }

        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(url, "FileName"); //$NON-NLS-1$
        }

        if(!StringUtils.isEmpty(fileName)){
            try {
                fileName = URLDecoder.decode(fileName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            fileName = stripDirectories(fileName);
        }
        // A zero-length file at the path counts as not downloaded.
        if (!TextUtils.isEmpty(fileName)) {
            // The path is built from the static inLoadedFilesPath, not from an instance, with
            // separators placed on both sides of dirId.
            File file = new File(inLoadedFilesPath + File.separator + dirId + File.separator + fileName);
            if (file.exists() && file.length() > 0) {
                return true;
            }
        }
        return false;
    }


    public String getLoadedTempFilePath(){
        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(downLoadUrl, "filename"); //$NON-NLS-1$
        }

        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(downLoadUrl, "fileName"); //$NON-NLS-1$
        }

        if(StringUtils.isEmpty(fileName)){
            fileName = getRequestParameterForUrl(downLoadUrl, "FileName"); //$NON-NLS-1$
        }

        if(!StringUtils.isEmpty(fileName)){
            try {
                fileName = URLDecoder.decode(fileName, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            fileName = stripDirectories(fileName);
        }

        if(StringUtils.isEmpty(fileName)){
            fileName = UUID.randomUUID().toString();
        }

        // Temporary paths ignore isInLoadedFiles and saveDirPath, though fileName is resolved the
        // same way.
        return FilePathType.LoadedFilesTempPaths + fileName;
    }

    public String getLoadedTempDirPath(){
        return FilePathType.LoadedFilesTempPaths;
    }


    public String getDirPath(){
        if(isInLoadedFiles){
            return getLoadedFilePath();
        }else {
            return saveDirPath;
        }
    }

    private static String stripDirectories(String name) {
        if (name == null) {
            return null;
        }
        // Keeps the text after the last '/' or '\', e.g. "..\x\a.txt" becomes "a.txt"; with
        // neither present the index is -1 and the whole name is kept.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String result = name.substring(index + 1);
        // A bare "." or ".." becomes empty, which then triggers the UUID fallback in the path
        // getters.
        if (".".equals(result) || "..".equals(result)) {
            return "";
        }
        return result;
    }

    private static String getLoadedFilePath(){

        if(!StringUtils.isEmpty(loadedDirId)){
            return inLoadedFilesPath + File.separator + loadedDirId + File.separator ;
        }
        return inLoadedFilesPath;
    }

    /**
     * 通过url地址获取指定参数的值
     * 此方法应该在url合法时使用
     *
     */
    public static String getRequestParameterForUrl(String url, String fileNameKey) {
        // A null url gives "" and a missing key gives null; both count as empty for the isEmpty
        // checks.
        if (url == null) {
            return "";
        }
        url = url.substring(url.indexOf("?") + 1);

        Map<String, List<String>> map = parseRequestQuerys(url);
        if (map.get(fileNameKey) == null) {
            return null;
        }

        // When a key repeats, the first value wins.
        return map.get(fileNameKey).get(0);
    }

    /**
     * 解析请求url参数。
     *
     */
    public static Map<String, List<String>> parseRequestQuerys(String queryString) {
        Map<String, List<String>> ajaxQueryParams = new HashMap<>();
        try {
            String[] splitedParameters = queryString.split("&");
            for (String parameter : splitedParameters) {
                // The limit of 2 keeps '=' inside a value ("a=b=c" gives key a, value "b=c");
                // pairs without '=' are skipped.
                String[] keyAndValue = parameter.split("=", 2);

                if (keyAndValue != null && keyAndValue.length == 2) {
                    List<String> mutilValues = ajaxQueryParams.get(keyAndValue[0]);
                    if (mutilValues == null) {
                        mutilValues = new ArrayList<>();
                    }
                    mutilValues.add(keyAndValue[1]);

                    ajaxQueryParams.put(keyAndValue[0], mutilValues);
                }
            }
        } catch (Exception e) {
            // A null queryString throws on split and ends here, so the result is an empty map.
            e.printStackTrace();
        }
        return ajaxQueryParams;
    }

    /**
     * Each constant carries a code from "1" to "3"; its other fields have setters, and because
     * enum constants are single shared objects, a value set by one caller is visible to all.
     */
    public enum DownLoadPermissionType {
        /** 无需登陆下载 */
        NO_LOGIN_DOWNLOAD("1"),
        /** 登陆下载 */
        LOGIN_DOWNLOAD("2"),
        /** 权限下载 */
        PERMISSION_DOWNLOAD("3");

        String persmissionType;
        boolean isStaticResource;
        String staticResourceName;
        String uploadWeappAuthStr;

        public String getUploadWeappAuthStr() {
            return uploadWeappAuthStr;
        }

        public void setUploadWeappAuthStr(String uploadWeappAuthStr) {
            this.uploadWeappAuthStr = uploadWeappAuthStr;
        }

        public String getStaticResourceName() {
            return staticResourceName;
        }

        public void setStaticResourceName(String staticResourceName) {
            this.staticResourceName = staticResourceName;
        }

        DownLoadPermissionType(String persmissionType) {
            this.persmissionType = persmissionType;
        }

        public boolean isStaticRes() {
            return isStaticResource;
        }

        public void setStaticRes(boolean staticRes) {
            isStaticResource = staticRes;
        }

        public String getPersmissionType() {
            return persmissionType;
        }
    }
}
