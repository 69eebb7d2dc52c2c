package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

/**
 * The app version of the IM library names this helper here; it is the same helper as
 * com.zalmevel.teams.imlib.common.IMUtils, plus the lookup of names that the server gives as
 * text ids.
 */
public class IMUtils extends com.zalmevel.teams.imlib.common.IMUtils {

    /**
     * The name in the current language for the text id (the IM server's i18n templates, as
     * getI18NName reads them), or the given name when there is no id or no text for it.
     */
    public static String getNameByI18n(String name, String i18nId) {
        if (TextUtils.isEmpty(i18nId)) {
            return name;
        }
        String text = getI18NName(i18nId);
        return TextUtils.isEmpty(text) ? name : text;
    }

    /** Whether an image/file source is a file id on the file server (not an address or a local path). */
    public static boolean isFileId(String src) {
        return !TextUtils.isEmpty(src) && !src.contains("/") && !src.contains(":");
    }

    /** The one-line summary of a message of the app version (entity messages: "[module]" and the entity name). */
    public static String getMessageSummary(com.zalmevel.app.imlib.domain.UIMessage message) {
        if (message.messageType == 8) {
            return String.format("[%s]", ResourcesUtils.getString(com.zalmevel.teams.domain.Module.getShortName(message.entityModuleName)))
                    + message.entityName;
        }
        return getMessageSummary(message.messageType, message.content);
    }

    /** A quick menu item of the chat keyboard was tapped: the business kit (when loaded) handles it for the chat. */
    public static void handleQuickMenuClick(String id, com.zalmevel.app.imlib.domain.ChatTarget chatTarget) {
        com.zalmevel.app.util.autoservice.IGetBusinessKitService service = com.zalmevel.app.util.autoservice.EmobileServiceLoader
                .load(com.zalmevel.app.util.autoservice.IGetBusinessKitService.class);
        if (service != null) {
            service.onQuickMenuItemClick(id, chatTarget);
        }
    }

    /** Tags of the places that ask for an upload's auth string (WeaverIMClient.reqSourceStrInJsapi). */
    public static class tagType {
        public static final String FILE_TAG = "file";
    }

    /** Adds the upload's auth string (weappAuthStr) to a form when there is one. */
    public static void addWeappAuthStrToBody(com.zalmevel.app.network.builder.PostFormBuilder builder, String weappAuthStr) {
        if (builder != null && !TextUtils.isEmpty(weappAuthStr)) {
            builder.addParams("weappAuthStr", weappAuthStr);
        }
    }

    /** Adds the auth string that the permission type carries for an upload (weappAuthStr), when there is one. */
    public static void addWeappAuthStrToBody(com.zalmevel.app.network.builder.PostFormBuilder builder,
                                             com.zalmevel.app.util.file.download.FileDownLoadConfig.DownLoadPermissionType permissionType) {
        if (permissionType != null) {
            addWeappAuthStrToBody(builder, permissionType.getUploadWeappAuthStr());
        }
    }
}
