package com.zalmevel.app.imkit.adapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.EnableLinearLayout;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;

public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {

    private final SearchMessageType type;
    private ChatTarget chatTarget;
    private GestureDetector gestureDetector;
    MediaPlayer mediaPlayer;
    private boolean selectionMode;

    private IGetBusinessKitService mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);

    /**
     * Renders a search result item according to the search type: voice, entity or at/reply message.
     */
    private void renderVoiceEntity(ViewHolder helper, UIMessage item) {

        int bubbleColor;
        // A bubbleColor of 0 means none is set. Voice then falls back to the theme bubble colour
        // and other types to white. isLightColor drives the text and icon contrast everywhere
        // below.
        if (item == null || item.bubbleColor == 0) {

            if (type == SearchMessageType.voice) {
                bubbleColor = Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext));
            } else {
                bubbleColor = Color.WHITE;
            }
        } else {
            bubbleColor = item.bubbleColor;
        }
        boolean isLightColor = ColorUtils.isLightColor(bubbleColor);

        // An em value of "1" shows the iv_e9 marker.
        if (item.message != null && "1".equals(item.message.getEm())) {
            helper.setGone(R.ViewIds.iv_e9, true);
        } else {
            helper.setGone(R.ViewIds.iv_e9, false);
        }
        //判断阅后即焚
        helper.setGone(R.ViewIds.ll_burn, "1".equals(item.des));
        // Rows are recycled, so every section is hidden first and each branch shows only its own
        // section. The more icon is shown for every type.
        helper.setGone(R.ViewIds.et_root_voice, false)
                .setGone(R.ViewIds.et_entity_layout, false)
                .setGone(R.ViewIds.et_tv_layout, false)
                .setGone(R.ViewIds.et_rich_txt_layout, false)
                .setGone(R.ViewIds.et_iv_more, true);
        if (type == SearchMessageType.voice) {
            helper.setGone(R.ViewIds.et_root_voice, true);
            var seekBar = (CustomSeekBar) helper.getView(R.ViewIds.seek_bar);
            TextView tv_time = (TextView) helper.getView(R.ViewIds.rc_time);
            ImageView vImg = (ImageView) helper.getView(R.ViewIds.rc_img);
            // A clip that has played to its end is reset, so it shows its full duration with an
            // empty bar.
            if (item.playTime >= item.duration) {
                item.playTime = 0;
            }
            // With no elapsed time the label shows the total duration; otherwise it shows the
            // elapsed time.
            if (item.playTime <= 0) {

                tv_time.setText(getFormatPlayTime(item.duration));
                seekBar.setProgress(0);
            } else {
                tv_time.setText(getFormatPlayTime(item.playTime));
                seekBar.setProgress((int) item.playTime);
            }
            View layoutStartStop = helper.getView(R.ViewIds.layout_start_stop);
            vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);

            var voiceRoundLayout = (RoundRelativeLayout) helper.getView(R.ViewIds.et_voice_content);
            tintBubbleView(item, voiceRoundLayout.getDelegate(), Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext)));
            // Time text is black on light bubbles and white on dark ones.
            int timeTextColorRes = isLightColor ? com.zalmevel.app.network.R.color.black1 : com.zalmevel.app.widget.R.color.white;
            tv_time.setTextColor(mContext.getColor(timeTextColorRes));

            Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
            if (playingUri != null && item.file != null) {
                Uri uri = Uri.parse("file://" + item.file);
                String playingUriId = AudioPlayManager.getInstance().getPlayingUriId();
                // Live position is shown only when both the file URI and the message id match the
                // playing item. Two messages can point at the same file, so the URI alone is not
                // enough.
                if (uri.equals(playingUri) && item.id.equals(playingUriId)) {
                    mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                    if (mediaPlayer != null) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        String formatPlayTime = getFormatPlayTime(currentPosition);
                        seekBar.setProgress(currentPosition);
                        tv_time.setText(formatPlayTime);
                        // Only the row bound to the playing message registers a listener on the
                        // shared manager. The callbacks capture this row's vImg, seekBar and
                        // helper.
                        AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                            @Override
                            public void onStart(Uri uri) {
                                vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                            }

                            @Override
                            public void onStop(Uri uri) {
                                vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }

                            @Override
                            public void onComplete(Uri uri) {
                                stopTimer();

                                MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                                if (mediaPlayer != null) {
                                    mediaPlayer.seekTo(0);
                                    seekBar.setProgress(0);
                                }
                                vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }

                            @Override
                            public void getProgress(MediaPlayer mp, Uri uri) {
                                mediaPlayer = mp;
                                // If the user dragged the bar before playback started, playback
                                // resumes from the dragged position. A progress of 0 plays from
                                // the start.
                                int videoProgress = seekBar.getProgress();
                                if (videoProgress != 0) {
                                    mediaPlayer.seekTo(videoProgress);
                                }

                                // The old timer is stopped before setProgress restarts progress
                                // tracking for mp.
                                stopTimer();
                                setProgress(mp, helper);
                            }

                            @Override
                            public void onPause(Uri uri) {
                                vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }

                            @Override
                            public void onError() {
                                AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                            }
                        });
                        // On rebind, the icon and progress follow the player's real state rather
                        // than the stored playTime.
                        if (mediaPlayer.isPlaying()) {
                            setProgress(mediaPlayer, helper);
                            vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                        } else {
                            vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                        }
                    }

                }
            }
            // Tinting casts the progress drawable to LayerDrawable and calls the business service.
            // Any exception is printed and the default colours stay.
            try {
                if (mBusinessService != null) {
                    int primaryColor = mBusinessService.getColorPrimary(mContext);
                    layoutStartStop.setBackground(getGradientDrawable(primaryColor, isLightColor));
                    // A light bubble gets primary-coloured thumb and progress with a white play
                    // icon. A dark bubble gets white controls and an icon in the bubble colour.
                    seekBar.getThumb().setColorFilter(isLightColor ? primaryColor : Color.WHITE, PorterDuff.Mode.SRC);
                    LayerDrawable layerDrawable = ((LayerDrawable) seekBar.getProgressDrawable());
                    Drawable d0 = layerDrawable.getDrawable(0);
                    Drawable d1 = layerDrawable.getDrawable(1);
                    d1.setColorFilter(isLightColor ? primaryColor : Color.WHITE, PorterDuff.Mode.SRC);
                    // Layer 0 gets a translucent colour, dark on light bubbles and light on dark
                    // ones. Layer 1 gets the main colour.
                    d0.setColorFilter(Color.parseColor(isLightColor ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
                    vImg.setColorFilter(isLightColor ? Color.WHITE : bubbleColor, PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                // Dragging stops playback. Releasing calls playVoice, and its getProgress callback
                // then seeks to the position where the thumb was dropped.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mediaPlayer != null) {
                        AudioPlayManager.getInstance().stopPlay();
                    }
                    vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    playVoice(helper, item);
                }
            });
            int spc = 10;
            TextPaint paint = tv_time.getPaint();
            if (item.duration >= 60 * 1000) {
                spc = 30;
            }

            //根据语音时长改变控件的长度
            int timeWidth = (int) Layout.getDesiredWidth(tv_time.getText().toString() + "0", 0, tv_time.getText().length() + 1, paint) + spc;
            int screenWidth = ScreenUtils.getScreenWidth();
            int leftMargin = DensityUtils.dp2px(130);
            int rightMargin = SizeUtils.dp2px(66);

            int middle = screenWidth - leftMargin - rightMargin - timeWidth;
            int dp2px = DensityUtils.dp2px(30);
            // The max is in milliseconds, matching setProgress with playTime and
            // MediaPlayer.getCurrentPosition().
            seekBar.setMax((int) item.duration);
            // The bar gets 20 px per second of audio. The minimum is 30dp and the maximum is
            // middle minus 11dp. The cap is checked first, so it wins even when middle is below
            // 30dp. Example: on a 1080 px screen at density 3 with timeWidth 100, middle = 1080 -
            // 390 - 198 - 100 = 392. A 30 s clip (600 px) is capped to 392 - 33 = 359. A 5 s clip
            // gets 100 px, and a 2 s clip (40 px) stays at the 90 px minimum.
            int progress = (int) (item.duration * 20 / 1000);
            if (progress > middle) {
                dp2px = middle - DensityUtils.dp2px(11);
            } else if (progress >= dp2px) {
                dp2px = progress;
            }

            seekBar.getLayoutParams().width = dp2px;
            // The bubble must fit the bar, the right margin and the time text, so its width is the
            // sum of all three.
            voiceRoundLayout.getLayoutParams().width = dp2px + rightMargin + timeWidth;

        }
        else if (type == SearchMessageType.entity) {
            helper.setGone(R.ViewIds.et_entity_layout, true);
            TextView tv_content = helper.getView(R.ViewIds.et_tv_message);
            TextView tv_create = helper.getView(R.ViewIds.tv_create);
            TextView tv_title = helper.getView(R.ViewIds.et_tv_title);
            tv_title.setTextColor(ImThemeUtils.getPrimaryColor(mContext));

            ImageView iv_entity_icon = helper.getView(R.ViewIds.et_entity_icon);
            LinearLayout layout_title = helper.getView(R.ViewIds.et_title);
            TextView tv_sub_title = helper.getView(R.ViewIds.et_tv_sub_title);
            TextView tv_entity_content = helper.getView(R.ViewIds.et_tv_entity_content);
            TextView tv_module = helper.getView(R.ViewIds.et_tv_module);
            EnableLinearLayout applicantButtonContainerLayout = helper.getView(R.ViewIds.et_applicant_button_layout);
            RoundTextView tv_start_chat = helper.getView(R.ViewIds.et_tv_start_chat);
            tv_start_chat.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(mContext));
            tv_start_chat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));
            TextView tv_deal_result = helper.getView(R.ViewIds.et_tv_deal_result);

            ImageView iv_more = helper.getView(R.ViewIds.et_iv_more);

            View midLine = helper.getView(R.ViewIds.et_mid_line);

            RelativeLayout btnOperatinoLayout = helper.getView(R.ViewIds.et_operation_layout);
            ImageView ivSysImg = helper.getView(R.ViewIds.sys_img);
            ImageView ivErrorImg = helper.getView(R.ViewIds.error_img);
            FrameLayout frameLayout = helper.getView(R.ViewIds.sys_img_frameLayout);

            setSysMsgImg(item, frameLayout, ivErrorImg, ivSysImg);

            setCreateDatas(item, tv_create);
            // Clears applicant buttons left from a previous binding of this recycled row.
            if (applicantButtonContainerLayout.getChildCount() != 0) {
                applicantButtonContainerLayout.removeAllViews();
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;

            renderTvMessage(item, tv_content);

            // Entity type 105 shows its content without a title row and offers the start-chat
            // button. All other entity types show the title and hide the operation buttons.
            if (item.entityImType == 105L) {

                layout_title.setVisibility(View.GONE);
                tv_entity_content.setVisibility(View.VISIBLE);
                setContent(item, StringUtil.unescapeHtml4(item.content), tv_entity_content, tv_create);
                tv_module.setVisibility(View.GONE);
                iv_entity_icon.setVisibility(View.GONE);
                midLine.setVisibility(View.VISIBLE);
                btnOperatinoLayout.setVisibility(View.VISIBLE);
                tv_start_chat.setVisibility(View.VISIBLE);
                tv_deal_result.setVisibility(View.GONE);

            } else {
                tv_module.setVisibility(View.GONE);
                iv_entity_icon.setVisibility(View.GONE);
                btnOperatinoLayout.setVisibility(View.GONE);
                tv_start_chat.setVisibility(View.GONE);
                midLine.setVisibility(View.GONE);
                tv_deal_result.setVisibility(View.GONE);

                layout_title.setVisibility(View.VISIBLE);
                setTitle(item, tv_title, item.entityName, layout_title);
                tv_sub_title.setText("");
                setContent(item, item.content, tv_entity_content, tv_create);
            }
            // renderModuleInfo always runs for non-105 entities. For type 105 it runs only when
            // showModuleInfo allows it.
            if (showModuleInfo(item)) {
                renderModuleInfo(item, midLine, tv_module, iv_more, btnOperatinoLayout, iv_entity_icon);
            } else if (item.entityImType != 105L) {
                renderModuleInfo(item, midLine, tv_module, iv_more, btnOperatinoLayout, iv_entity_icon);
            }


        } else if (type == SearchMessageType.atOrReplyMe) {
            helper.setGone(R.ViewIds.et_tv_layout, true);
            var tvLayout = (TextMessageLayout) helper.getView(R.ViewIds.et_tv_layout);
            MessageTextView tv_content = helper.getView(R.ViewIds.et_tv_content);

            doubleClickPreview(item);
            // With the auto-link mask at 0, links come only from the spans that RenderUtils
            // builds. In selection mode no movement method is set, so the gesture detector does
            // not intercept text selection.
            tv_content.setAutoLinkMask(0);
            tv_content.setMovementMethod(selectionMode ? null : new GestureDetectorMovementMethod(gestureDetector));
            tintBubbleView(item, tvLayout.getDelegate(), Color.WHITE);

            // Message type 26 renders the rich-text item list into the expandable layout. It is
            // emptied first because the view may hold items from a previous row.
            if (item.messageType == 26) {
                var messageLayout = (TextMessageLayout) helper.getView(R.ViewIds.et_rich_txt_layout);
                tintBubbleView(item, messageLayout.getDelegate(), Color.WHITE);

                helper.setGone(R.ViewIds.et_rich_txt_layout, true);

                final ArrayList<MsgDataValue> datas = item.message.getMsgO().getDt();
                TextView tvExpendText = helper.getView(R.ViewIds.tv_expend);

                ExpandLinearLayout expandLL = helper.getView(R.ViewIds.et_rich_content);
                expandLL.setLight(isLightColor);
                expandLL.removeAllViews();

                RelativeLayout ryExpendLayout = helper.getView(R.ViewIds.rl_expend);
                ImageView ivExpendIcon = helper.getView(R.ViewIds.iv_expand_icon);
                expandLL.bindExpandButton(ryExpendLayout, ivExpendIcon, tvExpendText);


                // View parameters are reset before setMutliViews builds the new item views.
                initShowViewsParams();
                setMutliViews(datas, expandLL, item, isLightColor);

                var replyView = new ReplyView(mContext, helper.getView(R.ViewIds.et_rich_reply_layout), true);
                View dashLine = helper.getView(R.ViewIds.et_rich_reply_divider);
                RenderUtils.renderReplyView(item, chatTarget, helper.getView(R.ViewIds.et_rich_reply_container), replyView, dashLine, true);
                if (item.replyMessage != null) {
                    replyView.setReplyTextViewColor(isLightColor);
                    dashLine.setBackground(ContextCompat.getDrawable(mContext, isLightColor ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_right_white));
                }

            } else if (item.messageType == 10) {
                tv_content.setTextSize(13f);
                tv_content.setTextColor(mContext.getColor(com.zalmevel.app.util.R.color.color_999999));
                tv_content.setText(item.content);
            } else {
                var replyView = new ReplyView(mContext, helper.getView(R.ViewIds.et_reply_layout), true);
                View dashLine = helper.getView(R.ViewIds.et_reply_divider);
                RenderUtils.renderReplyView(item, chatTarget, helper.getView(R.ViewIds.et_reply_container), replyView, dashLine, true);
                if (item.replyMessage != null) {
                    replyView.setReplyTextViewColor(isLightColor);
                    dashLine.setBackground(ContextCompat.getDrawable(mContext, isLightColor ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_right_white));
                }

                tv_content.setTextSize(16f);
                tv_content.setTextColor(mContext.getColor(isLightColor ? R.color.et_message_text_color : com.zalmevel.app.widget.R.color.white));
                // Dark bubbles force white for URLs, emails and phone numbers, and for @ links
                // through the provider below.
                SpannableString spannableString = RenderUtils.renderReadableUrlOrEmailOrPhone(mContext, IMUtils.getMessageSummary(item), isLightColor ? 0 : Color.WHITE);
                tv_content.setText(RenderUtils.renderReadableAtLinkForSearchAt(mContext, true, chatTarget, spannableString, item.atLinkList, new LinkColorProvider() {
                    @Override
                    public int getLinkColor(AtLink atLink) {
                        return isLightColor ? ImThemeUtils.getPrimaryColor(mContext) : Color.WHITE;
                    }
                }, null, item));
            }
            // Clicks are disabled during selection mode, matching the removed movement method.
            tv_content.setClickable(!selectionMode);
        }

        helper.setText(R.ViewIds.et_tv_sender, item.sender.getName())
                .setText(R.ViewIds.et_tv_date_time, DateTimeUtils.getDateTimeDisplay(item.time))
                .addOnClickListener(R.ViewIds.et_avatar, R.ViewIds.et_iv_more);
        ImageView avatarImg = helper.getView(R.ViewIds.et_avatar);
        // Anonymous senders get the fixed anonymous image, and the avatar tag is cleared instead
        // of loading the sender's avatar.
        if (item.anonymous) {
            avatarImg.setTag(R.ViewIds.et_id_tag_avatar, null);
            avatarImg.setImageResource(R.drawable.et_anonymous_avatar);
        } else {
            getAvatarTask(mContext).render(new User(item.sender.getCid(), item.sender.getUid()), avatarImg);
        }
        // Taps on the voice bubble go to the view holder's click handler.
        helper.getView(R.ViewIds.et_voice_content).setOnClickListener(helper);

    }
}
