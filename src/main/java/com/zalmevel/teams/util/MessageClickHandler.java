/*
 * Turns taps on chat message bubbles and media thumbnails into the matching screen: attachment
 * preview, module detail, web page, location map, chat record, image viewer or video player. Call
 * taps go through a network check: on Wi-Fi the call starts at once, otherwise a confirm dialog is
 * shown first. The last dialog shown is kept in one field so a new prompt or destroy() can dismiss
 * it. After destroy(), the call paths do nothing.
 */
package com.zalmevel.teams.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.VideoPreviewActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.chat.AvCallService;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.utils.MediaFile;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息点击处理器
 */

public class MessageClickHandler {
    private Context mContext;
    /**
     * Members for the next call, set only by launchAvCall(list). A call started from a message tap
     * uses whatever was stored last, which is null until then.
     */
    private ArrayList<User> avCallMemberList;
    private ChatTarget chatTarget;
    /**
     * Set by destroy() and checked only on the call paths, not by the other tap handlers.
     */
    private boolean destroyed;
    /**
     * Holds only the most recent dialog; showing another replaces the reference.
     */
    private Dialog dialog;
    protected User me ;


    public MessageClickHandler(Context context, ChatTarget chatTarget ) {
        this.mContext = context;
        this.chatTarget = chatTarget;
        // The current user is built once from preferences, from the IM cid and the login user id.
        me = new User( SharedPreferencesUtil.getImCid(), SharedPreferencesUtil.getLoginUserId( context ) );
    }

    public void onMessageClick(View bubble, UIMessage message) {
        // Types not listed fall to default and are ignored.
        switch (message.messageType) {
            case 4:
                // Wraps the single file as a one-item list and opens the preview at index 0. The
                // local path is set only when the message has a local file.
                Attachment attachment = new Attachment();
                attachment.setId(message.fileId);
                if (message.file != null) {
                    attachment.setLocapath(message.file.getPath());
                }
                attachment.setName(message.entityName);
                attachment.setType( message.entityType );
                attachment.setSize( message.fileLength );
                ArrayList< Attachment > listFile = new ArrayList<>(  );
                listFile.add( attachment );
                OpenIntentUtilty.goToMultipleAttachPreview( mContext, listFile, 0 );
                Utility.animateActivityInOut( mContext );
                break;
            case 8:
                OpenIntentUtilty.openModuleDetail( Module.fromName( message.entityModuleName ), message.entityId, mContext);
                break;
            case 6:
                // The message content is passed as the page address.
                WebViewActivity.launch(mContext,message.content);
                break;
            case 5:
                // The location screen gets the coordinates, a title, zoom level 16 and the
                // location text.
                Intent intent=new Intent (mContext,AttendanceLocationActivity.class);
                intent.putExtra("LATITUDE", message.latitude );
                intent.putExtra( "LONGITUDE", message.longitude);
                intent.putExtra( "FLG", "SHOWLOCATION" );
                intent.putExtra( "TITLE",mContext.getString( R.string.position_message ));
                intent.putExtra( "EXTRA_MAP_ZOOM_NUM",16);
                intent.putExtra( "LOCATION", message.locationContent);
                intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
                mContext.startActivity(intent);
                Utility.animateActivityInOut( mContext );
                break;
            case 1601:
            case 1602:
                // 1601 为语音通话(1)，1602 为视频通话(0)
                checkNetworkTypeAndCall(message.messageType == 1601 ? 1 : 0);
                break;
            case 17:
                // 打开具体的聊天记录
                WeaverIM.startChatRecordMsg(mContext, message.chatRecordTarget, message.chatRecordId);
                break;
            default:
                break;
        }
    }

    public void launchAvCall(ArrayList<User> avCallMemberList){

        if (checkDestroyed()) return;

        this.avCallMemberList = avCallMemberList;
        // Items are listed video then audio, so which is 0 for video and 1 for audio, the same
        // codes launchAvCall(int) takes. Picking audio gives 1 and starts an audio chat.
        dialog = new MaterialDialog.Builder(mContext)
                .items(mContext.getString(R.string.video_chat), mContext.getString(R.string.audio_chat))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        dialog.dismiss();
                        // The picker is dismissed before the network check, which may open its own
                        // dialog.
                        checkNetworkTypeAndCall(which);
                    }
                })
                .show();
    }

    private void checkNetworkTypeAndCall(final int callType) {

        if (checkDestroyed()) return;

        // Only a Wi-Fi result skips the warning; any other result of getNetworkType asks the user
        // to confirm first.
        if (NetworkUtils.getNetworkType(mContext) == NetworkUtils.NetworkType.NETWORK_WIFI) {
            launchAvCall( callType );
        } else {
            dialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.video_chat_warning)
                    .negativeText(R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            launchAvCall( callType );
                        }
                    })
                    .show();
        }
    }

    /**
     * Dismisses any dialog still showing before returning the flag, so each new prompt first
     * closes the previous one, even when not destroyed.
     */
    private boolean checkDestroyed (){
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        return destroyed;
    }

    private void launchAvCall(int callType) {
        // 0 starts a video chat; every other value starts an audio chat.
        if (callType == 0) {
            AvCallService.launchVideoChat(mContext, chatTarget,me, avCallMemberList,"YOUR_AV_APP_ID", "");
        }else{
            AvCallService.launchAudioChat(mContext, chatTarget, me,avCallMemberList, "YOUR_AV_APP_ID", "");
        }
    }

    public void onVideoClick(View container, UIMessage message) {
        Intent intent = new Intent(mContext, VideoPreviewActivity.class);
        // A local file takes precedence over the remote file id; with neither, nothing is
        // launched.
        if (message.file != null) {
            intent.putExtra("EXTRA_VEDIO_PATH", message.file.getPath());
        } else if (!TextUtils.isEmpty(message.fileId)) {
            intent.putExtra("EXTRA_ATTACHMENT_VIDEO_ID", message.fileId);
        } else {
            return;
        }

        mContext.startActivity(intent);
        Utility.animateActivityInOut( mContext );
    }

    public void onImageClick(final View rootView, final View thumbView, List<Uri> imageUrls, int pos) {
        PhotoviewPopupWindow photoviewPopupWindow = new PhotoviewPopupWindow(Utility.getActivity(mContext));

        ArrayList<Attachment> attachmentList = new ArrayList<>();

        // One attachment is built per URI, in order, so pos picks the same image in the built
        // list.
        for (Uri imageFile:imageUrls) {
            Attachment attachment = new Attachment();
            if ("file".equals(imageFile.getScheme())) {
                attachment.setLocapath(imageFile.getPath());
                attachment.setName(imageFile.getLastPathSegment());
            } else {
                // 远程图片以路径最后一段同时作为 id 和各尺寸地址
                String urlKey = imageFile.getLastPathSegment();
                // The name is set to the same segment as well; for a path ending in p42, every
                // field set here is p42.
                attachment.setBigUrl(urlKey);
                attachment.setImageUrl(urlKey);
                attachment.setSmallUrl(urlKey);
                attachment.setId(urlKey);
                attachment.setName(urlKey);
            }
            attachmentList.add(attachment);
        }

        // The zoom animation starts from the thumbnail view, with its parent passed as the
        // container.
        photoviewPopupWindow.zoomImageFromThumb(rootView, (View) thumbView.getParent(), thumbView, pos,
                attachmentList, true);
    }

    public void onQuickMediaClick(View rootView, String filePath, View thumbView) {
        // Any path not recognized as an image is opened as a video.
        if (MediaFile.isImageFileType(filePath)) {
            // 单张图片,直接展示
            PhotoviewPopupWindow photoviewPopupWindow = new PhotoviewPopupWindow(Utility.getActivity(mContext));

            ArrayList<Attachment> attachmentList = new ArrayList<>();
            Attachment attachment = new Attachment();
            attachment.setLocapath(filePath);
            attachmentList.add(attachment);

            photoviewPopupWindow.zoomImageFromThumb(rootView, (View) thumbView.getParent(), thumbView, 0,
                    attachmentList, true);
        } else {
            // 视频打开预览页播放
            Intent intent = new Intent(mContext, VideoPreviewActivity.class);
            intent.putExtra("EXTRA_VEDIO_PATH", filePath);
            mContext.startActivity(intent);
            Utility.animateActivityInOut( mContext );
        }
    }

    /**
     * This only blocks later call prompts; the other tap handlers still run after it.
     */
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.destroyed = true;
    }
}
