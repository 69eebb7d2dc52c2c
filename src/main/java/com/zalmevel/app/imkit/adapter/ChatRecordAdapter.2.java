package com.zalmevel.app.imkit.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    private ChatTarget chatTarget;
    private IGetBusinessKitService mBusinessService;

    /**
     * Binds the file card's preview and save/open buttons, divider, icon, name and size. isSuccess
     * makes the save button read "打开" without checking for a local copy.
     */
    private void renderFileView(BaseViewHolder helper, UIMessage item, boolean isSuccess) {
        TextView tevFilePreview = helper.getView(com.zalmevel.app.imkit.R.id.tev_file_preview);
        View viewLine = helper.getView(com.zalmevel.app.imkit.R.id.view_line);
        TextView tevFileSave = helper.getView(com.zalmevel.app.imkit.R.id.tev_save);
        if (tevFilePreview != null) {
            // Preview is offered only for previewable files that have not been deleted.
            if (item.isCanPreview && !FileStatusClient.getInstance().isFileDeleted(item.fileId)) {
                viewLine.setVisibility(View.VISIBLE);
                tevFilePreview.setVisibility(View.VISIBLE);
                tevFilePreview.setText(LanguageUtil.getTextFromId("52240", "预览"));
                try {
                    // A theme color of 0 leaves the preview text in its default color.
                    if (item.themeColor != 0) {
                        tevFilePreview.setTextColor(item.themeColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tevFilePreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initItemClick(view, helper);
                    }
                });
            } else {
                viewLine.setVisibility(View.GONE);
                tevFilePreview.setVisibility(View.GONE);
            }
            // This runs after the branch above, so the business switches win. When preview is
            // disabled or the file type does not qualify, the preview is hidden even for a
            // previewable file.
            if (mBusinessService != null && (!mBusinessService.isFileInfoPreviewFile() || !isFileTypeMeet(item))) {
                viewLine.setVisibility(View.GONE);
                tevFilePreview.setVisibility(View.GONE);
            }
        }

        if (tevFileSave != null) {
            // With downloads disabled, the button can only appear as "打开", and only when a copy of
            // this file was already downloaded in this chat.
            if (!mBusinessService.isFileInfoDownloadFile()) {
                tevFileSave.setVisibility(View.GONE);
                // 离线文件检测
                String loadedImFilePathByChat = IMUtils.getLoadedImFilePathByChat(chatTarget, item.fileId);
                boolean sizeFile = FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), item.fileId), WeaverIMClient.getParamsFromMsg(item)), item.entityName, loadedImFilePathByChat);
                if (sizeFile) {
                    tevFileSave.setVisibility(View.VISIBLE);
                    tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                    // This sets the flag on the shared message object and never clears it here, so
                    // it stays true on later binds.
                    item.isCanOpenFile = true;
                    tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                } else {
                    tevFileSave.setVisibility(View.GONE);
                }
            } else {
                String limit = mBusinessService.getFileInfoDownloadTypeLimit();
                if (!TextUtils.isEmpty(limit) && !TextUtils.isEmpty(item.entityName)) {
                    String[] limitArray = null;
                    // A comma-separated limit such as "pdf,docx" becomes ["pdf", "docx"]. A single
                    // value "pdf" becomes ["pdf"].
                    if (limit.contains(",")) {
                        limitArray = limit.split(",");
                    } else {
                        limitArray = new String[]{limit};
                    }
                    // When checkSuffix rejects the file name, this behaves like the
                    // download-disabled case: only an already downloaded copy shows an "打开"
                    // button.
                    if (!FileUtils.checkSuffix(item.entityName, limitArray)) {
                        tevFileSave.setVisibility(View.GONE);
                        // 离线文件检测
                        String loadedImFilePathByChat = IMUtils.getLoadedImFilePathByChat(chatTarget, item.fileId);
                        boolean sizeFile = FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), item.fileId), WeaverIMClient.getParamsFromMsg(item)), item.entityName, loadedImFilePathByChat);
                        if (sizeFile) {
                            tevFileSave.setVisibility(View.VISIBLE);
                            tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                            item.isCanOpenFile = true;
                            tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                        } else {
                            tevFileSave.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty limit or an empty file name skips the suffix check and also
                        // lands in this always-visible case.
                        tevFileSave.setVisibility(View.VISIBLE);
                        tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                        if (isSuccess) {
                            tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                        } else {
                            // Any exception while building the download URL or checking for a
                            // local copy falls back to the "保存" label.
                            try {
                                // 离线文件检测
                                String loadedImFilePathByChat = IMUtils.getLoadedImFilePathByChat(chatTarget, item.fileId);
                                boolean sizeFile = FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), item.fileId), WeaverIMClient.getParamsFromMsg(item)), item.entityName, loadedImFilePathByChat);
                                if (sizeFile) {
                                    tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                                } else {
                                    tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                            }
                        }
                    }
                } else {
                    tevFileSave.setVisibility(View.VISIBLE);
                    tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                    if (isSuccess) {
                        tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                    } else {
                        try {
                            // 离线文件检测
                            String loadedImFilePathByChat = IMUtils.getLoadedImFilePathByChat(chatTarget, item.fileId);
                            boolean sizeFile = FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), item.fileId), WeaverIMClient.getParamsFromMsg(item)), item.entityName, loadedImFilePathByChat);
                            if (sizeFile) {
                                tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                            } else {
                                tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                        }
                    }
                }
                // The listener passes the save view itself, so initItemClick can tell it apart
                // from the preview click.
                tevFileSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initItemClick(tevFileSave, helper);
                    }
                });
            }
        }
        // The divider is recomputed from the final button states and overrides every earlier
        // divider setting. It shows if either button ended up visible.
        if (tevFileSave.getVisibility() == View.VISIBLE || tevFilePreview.getVisibility() == View.VISIBLE) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }
        // the icon uri's path carries the drawable resource id after the leading slash
        ImageView etFileIcon = helper.getView(com.zalmevel.app.imkit.R.id.et_file_icon);
        // For example, the path "/123" yields resource id 123. A non-numeric path makes parseInt
        // throw NumberFormatException.
        etFileIcon.setImageDrawable(ContextCompat.getDrawable(mContext,
                        Integer.parseInt(item.entityIcon.getPath().substring(1))));
        TextView etTvFileName = helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_name);
        etTvFileName.setText(item.entityName);
        // For a deleted file, the size slot shows "已删除" in red in place of the formatted length.
        if (FileStatusClient.getInstance().isFileDeleted(item.fileId)) {
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length))
                    .setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_FF4D4F));
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length))
                    .setText(LanguageUtil.getTextFromId("57281", "已删除"));
        } else {
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length))
                    .setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length))
                    .setText(FileUtils.byte2FitMemorySize(item.fileLength));
        }
        View etFileProgress = helper.getView(com.zalmevel.app.imkit.R.id.et_file_progress);
        // This card never shows transfer progress, so the progress view is always hidden on bind.
        etFileProgress.setVisibility(View.GONE);
    }


    /**
     * Sets the read-status label from the file status bits. The third argument asks for read
     * tracking only when the file is previewable or has a save button.
     */
    private void refreshReadStatus(TextView etTvFileStatus, UIMessage item) {
        // status flags: 4 = deleted, 1 = read state tracked, 2 = read
        int statusInt = IMUtils.getFileStatus(item, item.fileId, item != null && (item.isCanPreview || isShowFileSave(item.entityName)));
        if (etTvFileStatus != null) {
            // The deleted bit takes precedence over the read bits. A status of 7 shows "已删除", 3
            // shows "已查阅", 1 shows "未查阅", and 0 or 2 hides the label.
            if ((statusInt & 4) != 0) {
                etTvFileStatus.setVisibility(View.VISIBLE);
                etTvFileStatus.setText(LanguageUtil.getTextFromId("57281", "已删除"));
                // This opaque red matches color_FF4D4F, the color used for the deleted size text.
                etTvFileStatus.setTextColor(0xffff4d4f);
            } else if ((statusInt & 1) != 0) {
                etTvFileStatus.setVisibility(View.VISIBLE);
                if ((statusInt & 2) != 0) {
                    etTvFileStatus.setText(LanguageUtil.getTextFromId("331804", "已查阅"));
                    etTvFileStatus.setTextColor(0xff38d312);
                } else {
                    etTvFileStatus.setText(LanguageUtil.getTextFromId("331805", "未查阅"));
                    etTvFileStatus.setTextColor(0xff919191);
                }
            } else {
                etTvFileStatus.setVisibility(View.GONE);
            }

        }
    }
}
