package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.adapter.TxtImgAdapter;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imkit.widget.chat.MessageViewType;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgMedia;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.network.glide.GlideRequest;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.HeaderImageView;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Fragment that lists messages found by search. Each row can be opened in its conversation or
 * selected when select mode is on.
 */
public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {
  private Activity activity;
  private IGetBusinessKitService mBusinessService;
  private ChatTarget chatTarget;
  private List<UIMessage> searchMsgData = new ArrayList<>();
  private String isSelectMsg;
  private MessageClickHandler messageClickHandler;
  private GestureDetector gestureDetector;
  /**
   * 语音播放控件
   */
  private MediaPlayer mediaPlayer;
  /**
   * Width given to rich-message bubbles that show ding views.
   */
  private int maxWidth = 0;
  /**
   * Width spec used when measuring chat record title and detail to size the divider.
   */
  private int wrapContentSpec;
  /**
   * Adapter over searchMsgData. It renders every message type into one shared row layout by
   * showing one content section and hiding the others.
   */
  class MessageAdapter extends BaseAdapter {
    private boolean openSelectMode;
    /**
     * Selected messages are keyed by adapter position, so the map stays valid only while the list
     * order is unchanged.
     */
    private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder vh;
      if (convertView == null) {
        vh = new ViewHolder();
        convertView = View.inflate(activity, com.zalmevel.app.businesskit.R.layout.search_only_item, null);
        vh.et_robot = (RoundTextImgLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_robots);
        vh.select_check = (CustomCheckBox) convertView.findViewById(com.zalmevel.app.businesskit.R.id.select_check);
        vh.itemView = (RelativeLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.itemView);
        vh.chatIcon = (HeaderImageView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.async_icon);
        vh.iv_e9 = (ImageView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.iv_e9);
        vh.title = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_sender);
        vh.contextLabel = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_context_label);
        vh.messageTip = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.tv_content);
        vh.tv_time = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_time);
        vh.et_tv_groupshare_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_groupshare_title);
        vh.et_tv_groupshare_title2 = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_groupshare_title2);
        vh.et_groupshare_type = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_groupshare_type);
        vh.ll_user_layout = (LinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.ll_user_layout);
        vh.tv_user_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_user_name);
        vh.tv_user_postion = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_user_postion);
        vh.et_image = (HeaderImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_image);
        vh.et_tv_sender = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_sender);
        vh.et_ding_layout = (TextMessageLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_ding_layout);
        vh.et_img_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_img_layout);
        vh.et_expression_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_expression_layout);
        vh.et_tv_content = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_content);
        vh.et_video_play = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_video_play);
        vh.et_location_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_location_content);
        vh.et_file_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_file_content);
        vh.et_voice_content = (RoundRelativeLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_voice_content);
        vh.et_root_voice = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_root_voice);
        vh.et_chat_record_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_chat_record_content);
        vh.et_txt_img_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_layout);
        vh.et_entity_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_entity_content);
        vh.et_group_share = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_group_share);
        vh.et_exp_content = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_exp_content);
        vh.et_img_content = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_img_content);
        vh.et_tv_location_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_location_title);
        vh.et_tv_location_detail = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_location_detail);
        vh.et_location_img = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_location_img);
        vh.tev_file_preview = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tev_file_preview);
        vh.tevFileSave = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tev_save);
        vh.etTvFileStatus = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_file_status);
        vh.file_content_click = convertView.findViewById(com.zalmevel.app.imkit.R.id.file_content_click);
        vh.view_line = convertView.findViewById(com.zalmevel.app.businesskit.R.id.view_line);
        vh.et_file_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_file_icon);
        vh.et_tv_file_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_file_name);
        vh.et_tv_file_length = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_file_length);
        vh.et_file_progress = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_file_progress);
        vh.rc_time = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.rc_time);
        vh.playStates = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.rc_img);
        vh.layoutPlayAndPause = (RelativeLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.layout_start_stop);
        vh.seek_bar = (CustomSeekBar) convertView.findViewById(com.zalmevel.app.imkit.R.id.seek_bar);
        // The seek bar tag carries the adapter position. It is set again on reuse so it always
        // matches the message being bound.
        vh.seek_bar.setTag(position);
        vh.et_chat_record_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_record_title);
        vh.et_chat_record_detail = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_record_detail);
        vh.forward_chat_history_text = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.forward_chat_history_text);
        vh.et_chat_record_divider = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_record_divider);
        vh.et_txt_img_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_title);
        vh.et_txt_img_subtitle = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_subtitle);
        vh.et_txt_img_content = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_content);
        vh.et_txt_img_check_detail = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_check_detail);
        vh.et_txt_img = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img);
        vh.et_txt_img_list = (RecyclerView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_list);
        vh.et_check_folded = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_check_folded);
        vh.et_tv_left_pages = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_left_pages);
        vh.et_entity_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_entity_icon);
        vh.et_tv_entity_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_entity_name);
        vh.et_tv_entity_type = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_entity_type);
        vh.et_group_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_group_icon);
        vh.et_content_detail = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_content_detail);
        vh.ding_tv_content = (MessageTextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_tv_content);
        vh.message_ding_bottom_text = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.message_ding_bottom_text);
        vh.ding_receive_text = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_receive_text);
        vh.ding_not_receive_text = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_not_receive_text);
        vh.ding_receive_people_value = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_receive_people_value);
        vh.ding_not_receive_people_value = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_not_receive_people_value);
        vh.ding_receive_people_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_receive_people_icon);
        vh.ding_not_receive_people_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_not_receive_people_icon);
        vh.progressWheel = (ProgressWheel) convertView.findViewById(com.zalmevel.app.util.R.id.progressWheel);
        vh.ding_right_layout = (LinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_right_layout);
        vh.ding_confirm_tv = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_confirm_tv);
        vh.ding_right = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_right);
        vh.ding_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_icon);
        vh.et_notice_content = (RoundLinearLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_notice_content);
        vh.et_notice_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_notice_icon);
        vh.tv_notice_tip = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_notice_tip);
        vh.tv_notice_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_notice_name);
        vh.ll_notice_extra = (LinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.ll_notice_extra);
        vh.et_tv_layout = (TextMessageLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_layout);
        vh.iv_topic_icon = (ImageView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.iv_topic_icon);
        vh.ll_topic_detail = (LinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.ll_topic_detail);
        vh.tv_topic_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_topic_title);
        vh.topic_count = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.topic_count);
        vh.status_title_tv = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.status_title_tv);
        vh.discuss_people_count_title_tv = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.discuss_people_count_title_tv);
        vh.status_tv = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.status_tv);
        vh.et_rich_txt_layout = (TextMessageLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_rich_txt_layout);
        vh.et_rich_content = (ExpandLinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_rich_content);
        vh.bottom_space = convertView.findViewById(com.zalmevel.app.businesskit.R.id.bottom_space);
        vh.rl_expend = (RelativeLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.rl_expend);
        vh.iv_expand_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.iv_expand_icon);
        vh.tv_expend = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_expend);
        vh.et_group_solitaire_content = (RoundLinearLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_group_solitaire_content);
        vh.et_chat_solitaire_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_solitaire_name);
        vh.et_chat_initiator_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_initiator_name);
        vh.et_chat_initiator_first = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_initiator_first);
        vh.et_chat_initiator_second = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_initiator_second);
        vh.et_chat_initiator_third = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_initiator_third);
        vh.group_solitaire_icon_tv = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.group_solitaire_icon_tv);
        vh.gs_line1 = convertView.findViewById(com.zalmevel.app.imkit.R.id.gs_line1);
        vh.gs_line2 = convertView.findViewById(com.zalmevel.app.imkit.R.id.gs_line2);
        vh.replyContainer = (FrameLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_reply_container);
        vh.replyDivider = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_reply_divider);
        vh.replyLayout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_reply_layout);
        vh.replyView = new ReplyView(mContext, vh.replyLayout, true);
        vh.rich_replyContainer = (FrameLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_rich_reply_container);
        vh.rich_replyDivider = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_rich_reply_divider);
        vh.rich_replyLayout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_rich_reply_layout);
        vh.rich_replyView = new ReplyView(mContext, vh.rich_replyLayout, true);
        vh.rich_bottom_layout = (RelativeLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.rl_bottom_layout);
        vh.asset_icon = (RoundedImageView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.asset_icon);
        vh.message_asset_bottom_text = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.message_asset_bottom_text);
        vh.et_link_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_link_content);
        vh.et_link_title_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_title_layout);
        vh.et_link_img = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_img);
        vh.et_link_title_tv = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_title_tv);
        vh.et_link_desc_tv = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_desc_tv);
        vh.et_link_divide = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_divide);
        vh.et_link_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_layout);
        vh.et_link_tv = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_tv);
        vh.et_link_copy_img = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_copy_img);
        vh.et_loading_divide = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_loading_divide);
        vh.et_loading_tv = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_loading_tv);
        vh.et_audio_layout = (RoundLinearLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_audio_layout);
        vh.ivIcon = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_av_call_iv_icon);
        vh.tvMsg = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_av_call_tv_msg);
        vh.tvRecall = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_av_call_tv_recall);
        vh.ll_burn = (LinearLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.ll_burn);
        vh.et_burn_layout = (TextMessageLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_burn_layout);
        vh.iv_burn_msg_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.iv_burn_msg_icon);
        vh.tv_burn_msg_tip = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_burn_msg_tip);
        convertView.setTag(vh);
      } else {
        vh = (ViewHolder) convertView.getTag();
        // This refresh keeps the recycled row's seek bar tag pointing at the current position
        // rather than the position the row was inflated for.
        vh.seek_bar.setTag(position);
      }
      final ViewHolder holder = vh;
      final int index = position;
      final UIMessage dataBean = searchMsgData.get(index);

      holder.contextLabel.setVisibility(View.VISIBLE);
      holder.contextLabel.setText(LanguageUtil.getTextFromId("106144", "查看上下文"));
      holder.contextLabel.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
      holder.contextLabel.setClickable(false);
      holder.contextLabel.setFocusable(false);
      // A null sender throws here; the catch lets the rest of the row bind.
      try {
        UserInfo sender = dataBean.sender;
        holder.title.setText(sender.getName());
        String time = TimeUtils.millis2String(dataBean.time);
        holder.tv_time.setText(time);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The checkbox appears only in select mode and only for selectable messages. Its state comes
      // from whether this position is in the selected map.
      if (openSelectMode && ConversationFragment.isMessageSelectable(dataBean, 0)) {
        holder.select_check.setVisibility(View.VISIBLE);
        holder.select_check.setChecked(selectedMap.get(index) != null);
      } else {
        holder.select_check.setVisibility(View.GONE);
      }
      // 渲染选择态
      renderSelectMode(holder, dataBean, index);
      boolean isIMg = dataBean.messageType == 2;
      boolean isVideo = dataBean.messageType == 7;
      boolean isFile = dataBean.messageType == 4;
      boolean isLocation = dataBean.messageType == 5;
      boolean isVoice = dataBean.messageType == 3;
      boolean isText = dataBean.messageType == 1;
      boolean isChatRecord = dataBean.messageType == 17;
      boolean isTxtImg = dataBean.messageType == 6;
      boolean isEntity = dataBean.messageType == 8;
      boolean isGroupShare = dataBean.messageType == 20;
      boolean isExpression = dataBean.messageType == 21;
      boolean isDng = dataBean.messageType == 19;
      boolean isRichMessage = dataBean.messageType == 26;
      boolean isGroupSolitaire = dataBean.messageType == 24;
      boolean isAvCall = dataBean.messageType == 16 || dataBean.messageType == 18;
      boolean isBrunMessage = dataBean.messageType == 27 && "1".equals(dataBean.des);
      //添加数据库 存储的数据
      WeaverIMClient.addSourceDataToUiMessage(dataBean, chatTarget);
      // A bubble color of 0 counts as light. Light bubbles get dark text and primary-colored
      // controls, and dark bubbles get white ones throughout this row.
      boolean bubbleColorIsLight = dataBean == null || dataBean.bubbleColor == 0 || ColorUtils.isLightColor(dataBean.bubbleColor);
      // Every click handler in the row first asks filterSelectMsg and stops when it returns true.
      // Outside select mode a row click jumps to this message in its conversation; in select mode
      // it goes to the whole-message handler.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (filterSelectMsg(dataBean)) {
            return;
          }
          if (!openSelectMode) {
            AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, dataBean.id);
          } else {
            onWholeMessageViewClick(v, dataBean);
          }
        }
      });

      if (dataBean.message != null
          && "1".equals(dataBean.message.getEm())) {//是否是E9消息
        holder.iv_e9.setVisibility(View.VISIBLE);
      } else {
        holder.iv_e9.setVisibility(View.GONE);
      }

      // 阅后即焚消息：自己发送的按实际类型展示，其他人发送的显示遮罩
      boolean showBurnCover = false;
      // A burn-after-reading message sent by the login user is re-rendered into its real content
      // and shown by its real type. Any other sender only gets the cover with a tap-to-view tip.
      if (isBrunMessage) {
        holder.ll_burn.setVisibility(View.VISIBLE);
        if (dataBean.sender != null && dataBean.sender.isLoginUser()) {
          try {
            // The real content is taken from the first element of the message data list. If the
            // list is empty or missing, the exception is caught and the type checks below still
            // run on the unchanged message.
            new MessageMapper().renderMessageToUIMessageInBurn(dataBean, dataBean.message.getMsgO(), dataBean.message.getMsgO().getDt().get(0));
          } catch (Exception e) {
            e.printStackTrace();
          }
          // These checks only ever turn a flag on. Voice is tested first, then image, rich, video,
          // and text is the fallback.
          if (MessageViewType.isBurnVoiceMessage(dataBean)) {
            isVoice = true;
          } else if (MessageViewType.isBurnImageMessage(dataBean)) {
            isIMg = true;
          } else if (MessageViewType.isBurnRichMessage(dataBean)) {
            isRichMessage = true;
          } else if (MessageViewType.isBurnVideoMessage(dataBean)) {
            isVideo = true;
          } else {
            isText = true;
          }
        } else {
          showBurnCover = true;
        }
      } else {
        holder.ll_burn.setVisibility(View.GONE);
      }

      holder.et_robot.setVisibility(View.GONE);
      //如果是图片和视频，就显示图片/视频的布局
      if (isIMg || isVideo) {
        holder.et_img_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_img_layout.setVisibility(View.GONE);
      }
      if (isExpression) {
        holder.et_expression_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_expression_layout.setVisibility(View.GONE);
      }
      if (showBurnCover) {
        holder.et_burn_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_burn_layout.setVisibility(View.GONE);
      }
      if (isAvCall) {
        holder.et_audio_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_audio_layout.setVisibility(View.GONE);
      }
      // The text bubble is shown by default for every type not listed here. That includes
      // expression, notice, call, group solitaire and burn cover, and each of those branches hides
      // it again below. The order of this default and the branch matters.
      if (!isIMg && !isVideo && !isFile && !isLocation && !isVoice && !isChatRecord && !isTxtImg
          && !isEntity && !isGroupShare && !isRichMessage) {
        holder.et_tv_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_tv_layout.setVisibility(View.GONE);
      }

      //如果是视频的布局,就显示视频的布局
      if (isVideo) {
        holder.et_video_play.setVisibility(View.VISIBLE);
      } else {
        holder.et_video_play.setVisibility(View.GONE);
      }
      //如果是位置分享的布局，就显示位置分享的布局
      if (isLocation) {
        holder.et_location_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_location_content.setVisibility(View.GONE);
      }

      if (isFile) {//文件
        holder.et_file_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_file_content.setVisibility(View.GONE);
      }

      if (isVoice) {//语音
        holder.et_root_voice.setVisibility(View.VISIBLE);
      } else {
        holder.et_root_voice.setVisibility(View.GONE);
      }
      if (isChatRecord) {//聊天记录
        holder.et_chat_record_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_chat_record_content.setVisibility(View.GONE);
      }
      if (isTxtImg) {
        holder.et_txt_img_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_txt_img_layout.setVisibility(View.GONE);
      }
      if (isEntity) {
        holder.et_entity_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_entity_content.setVisibility(View.GONE);
      }
      if (isGroupShare) {
        holder.et_group_share.setVisibility(View.VISIBLE);
      } else {
        holder.et_group_share.setVisibility(View.GONE);
      }
      if (isDng) {
        holder.et_notice_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_notice_content.setVisibility(View.GONE);
      }

      // Rich bubbles with ding views take the fixed maxWidth; the rest wrap their content.
      if (isRichMessage) {
        holder.et_rich_txt_layout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = holder.et_rich_txt_layout.getLayoutParams();
        if (IMUtils.isShowDingMsgViews(dataBean)) {
          lp.width = maxWidth;
          holder.et_rich_txt_layout.setLayoutParams(lp);
        } else {
          //横向自适应
          lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          holder.et_rich_txt_layout.setLayoutParams(lp);
        }
      } else {
        holder.et_rich_txt_layout.setVisibility(View.GONE);
      }

      if (isGroupSolitaire) {
        holder.et_group_solitaire_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_group_solitaire_content.setVisibility(View.GONE);
      }

      // The link card is hidden by default; only the link branch of plain messages shows it again.
      holder.et_link_content.setVisibility(View.GONE);

      final TextMessageLayout dingLayout = holder.et_ding_layout;
      // Text size, text color and bubble background are reset before branching, because a recycled
      // row may still carry a previous message's tint.
      holder.et_tv_content.setTextSize(16);
      holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
      RoundViewDelegate delegate = holder.et_tv_layout.getDelegate();
      delegate.setBackgroundColor(Color.WHITE);
      UIMessage consumedMessage = dataBean;
      if (isAvCall) {
        dingLayout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(dataBean.content)) {
          holder.tvMsg.setVisibility(View.GONE);
        } else {
          holder.tvMsg.setVisibility(View.VISIBLE);
          holder.tvMsg.setText(dataBean.content);
        }
        // Type 16 shows the audio call icon; the other call type shows the video icon.
        holder.ivIcon.setImageResource(dataBean.messageType == 16 ? com.zalmevel.app.imkit.R.drawable.et_ic_audio_chat_msg : com.zalmevel.app.imkit.R.drawable.et_ic_video_chat_msg);
        holder.tvRecall.setVisibility(dataBean.needRecall ? View.VISIBLE : View.GONE);
        holder.tvRecall.setTextColor(themeUtils.getColorPrimary());
        // The recall text depends on whether the login user placed the call.
        holder.tvRecall.setText(dataBean.sender.isLoginUser() ? com.zalmevel.app.imkit.R.string.et_click_to_recall : com.zalmevel.app.imkit.R.string.et_click_to_call_back);
        holder.tvRecall.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (filterSelectMsg(dataBean)) {
              return;
            }
            new MessageClickHandler(activity, chatTarget).onMessageClick(v, dataBean, chatTarget);
          }
        });
      } else if (isDng) {
        dingLayout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        // A notice whose group differs from the current chat target gets label 107391 instead of
        // 41560. A null chat target uses 41560.
        if (chatTarget != null && !Objects.equals(chatTarget.getGroupId(), dataBean.n_groupId)) {
          holder.tv_notice_tip.setText(LanguageUtil.getTextFromId("107391", "群聊的公告"));
        } else {
          holder.tv_notice_tip.setText(LanguageUtil.getTextFromId("41560", "群公告"));
        }
        holder.tv_notice_tip.setTextColor(themeUtils.getColorPrimary());
        holder.et_notice_icon.setColorFilter(themeUtils.getColorPrimary());

        // Extras are added as new child views, so the container is emptied first or a recycled row
        // would pile up old attachments.
        holder.ll_notice_extra.removeAllViews();
        List<Aus> n_aus = dataBean.n_aus;
        // At-links are only rendered clickable when the notice names users. Otherwise the plain
        // content is set and the movement method is left untouched.
        if (n_aus != null && !n_aus.isEmpty()) {
          holder.tv_notice_name.setMovementMethod(LinkMovementMethod.getInstance());
          SpannableString origin = new SpannableString(dataBean.content);
          SpannableString ss = RenderUtils.renderReadableAtLink(mContext,
              null,
              origin,
              dataBean.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink atLink) {
                  return ImThemeUtils.getPrimaryColor(mContext);
                }
              }, null, dataBean);
          holder.tv_notice_name.setText(ss);
        } else {
          holder.tv_notice_name.setText(dataBean.content);
        }

        // Related items are walked twice, images first and then other attachments. Images
        // therefore always sit above files regardless of list order.
        List<RelatedItem> n_related = dataBean.n_related;
        if (n_related != null && !n_related.isEmpty()) {
          for (int i = 0; i < n_related.size(); i++) {
            RelatedItem item = n_related.get(i);
            if (IMUtils.isNoticeMsgImg(item.getExt())) {
              FrameLayout frameLayout = new FrameLayout(mContext);
              ImageView imageView = new ImageView(mContext);
              int height = item.getH();
              int width = item.getW();
              // The 10 px vertical padding separates stacked images. The 100×100 box is both the
              // fallback size and the size of the deleted-file placeholder.
              int padding = 10;
              imageView.setPadding(0, padding, 0, padding);
              int borderW = 100;
              int borderH = 100;
              imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (filterSelectMsg(dataBean)) {
                    return;
                  }
                  if (isItemNoPermissionImg(dataBean, item.getSrc())) {
                    return;
                  }
                  // A click builds a stand-alone image message (type 2) from the attachment so the
                  // shared click handler opens it like a normal image. The item's sysid wins over
                  // the message's weaOaId.
                  UIMessage uiMessage = new UIMessage();
                  uiMessage.messageType = 2;
                  uiMessage.fileId = item.getSrc();
                  uiMessage.fileLength = Long.parseLong(item.getS());
                  uiMessage.sourceStr = dataBean.sourceStr;
                  uiMessage.third = dataBean.third;
                  if (!TextUtils.isEmpty(item.getSysid())) {
                    uiMessage.weaOaId = item.getSysid();
                  } else {
                    uiMessage.weaOaId = dataBean.weaOaId;
                  }
                  onMessageClick(v, uiMessage);
                }
              });
              frameLayout.addView(imageView, new FrameLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT));
              View noPermissionImageView = inflateNoPermissionOverlay(frameLayout);

              // A missing dimension falls back to 100 independently. For example, w = 0 and h =
              // 300 loads at 100×300, and the same size feeds the row layout params.
              if (height == 0) {
                height = borderH;
              }
              if (width == 0) {
                width = borderW;
              }
              String key = item.getSrc();
              noPermissionImageView.setVisibility(isItemNoPermissionImg(dataBean, key) ? View.VISIBLE : View.GONE);
              if (FileStatusClient.getInstance().isFileDeleted(item.getSrc())) {
                GlideApp.with((Context) mContext).load(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit).override(borderW, borderW).into(imageView);
              } else if (!isItemNoPermissionImg(dataBean, key)) {
                // Request params come from the parent message. A non-empty sysid on the item
                // replaces the weaOaId entry.
                HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(dataBean);
                if (!TextUtils.isEmpty(item.getSysid())) {
                  params.put("weaOaId", item.getSysid());
                }
                GlideApp.with((Context) mContext).load(NewAPIConst.getPhotoUrl(item.getSrc(),
                    params)).override(width, height).error(com.zalmevel.app.imkit.R.drawable.et_ic_failure_image).addListener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // When access is denied, true is returned so the overlay is shown over a blank
                    // view instead of the failure image.
                    boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                    markItemNoPermissionImg(dataBean, key, noPermission);
                    noPermissionImageView.setVisibility(noPermission ? View.VISIBLE : View.GONE);
                    return noPermission;
                  }

                  @Override
                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A successful load clears any earlier no-permission mark for this key.
                    markItemNoPermissionImg(dataBean, key, false);
                    noPermissionImageView.setVisibility(View.GONE);
                    return false;
                  }
                }).into(imageView);
              }
              // The frame is sized from the fallback-adjusted width and height, not the raw item
              // values.
              holder.ll_notice_extra.addView(frameLayout, IMUtils.getNoticeMsgImgParams(width, height));
            }
          }
          for (int j = 0; j < n_related.size(); j++) {
            RelatedItem item = n_related.get(j);
            if (!IMUtils.isNoticeMsgImg(item.getExt())) {
              TextView textView = new TextView(mContext);
              textView.setTop(15);
              textView.setPadding(0, 15, 0, 12);
              textView.setText(item.getNm());
              textView.setTextSize(14);
              textView.setTextColor(Color.parseColor("#FF666666"));
              int file_icon = ResourcesUtils.getFileIconByName(item.getNm());
              Drawable drawable = mContext.getDrawable(file_icon);
              // The icon bounds are fixed pixels, so they do not scale with density.
              drawable.setBounds(0, 0, 35, 45);
              textView.setCompoundDrawables(drawable, null, null, null);
              textView.setCompoundDrawablePadding(10);
              textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (filterSelectMsg(dataBean)) {
                    return;
                  }
                  // A file attachment click is turned into a file message (type 4) that keeps the
                  // parent message id, so handlers can tie it back to the notice.
                  UIMessage uiMessage = new UIMessage();
                  uiMessage.messageType = 4;
                  uiMessage.id = dataBean.id;
                  uiMessage.fileId = item.getSrc();
                  uiMessage.entityName = item.getNm();
                  uiMessage.sourceStr = dataBean.sourceStr;
                  uiMessage.third = dataBean.third;
                  if (!TextUtils.isEmpty(item.getSysid())) {
                    uiMessage.weaOaId = item.getSysid();
                  } else {
                    uiMessage.weaOaId = dataBean.weaOaId;
                  }
                  onMessageClick(v, uiMessage);
                }
              });

              holder.ll_notice_extra.addView(textView);
            }
          }
        }
      } else if (isExpression) {
        dingLayout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        View expNoPermission = null;
        if (holder.et_expression_layout != null) {
          expNoPermission = holder.et_expression_layout.findViewById(com.zalmevel.app.imkit.R.id.et_exp_no_permission_container);
        }
        String expImgKey = dataBean.expImg != null ? dataBean.expImg.src : null;
        if (expNoPermission != null) {
          expNoPermission.setVisibility(isItemNoPermissionImg(dataBean, expImgKey) ? View.VISIBLE : View.GONE);
          applyNoPermissionOverlayStyle(expNoPermission.findViewById(com.zalmevel.app.imkit.R.id.rl_no_premission_layout));
        }

        ViewGroup.LayoutParams ivContentLp = holder.et_exp_content.getLayoutParams();
        // The expression size is scaled from the image's own width and height; index 0 is width
        // and index 1 is height.
        float[] sizes = ImageUtils.getImageScaleSize(true, dataBean.expImg.width, dataBean.expImg.hight);
        ivContentLp.width = (int) sizes[0];
        ivContentLp.height = (int) sizes[1];

        if (!TextUtils.isEmpty(dataBean.expImg.src)) {
          // Clearing stops a pending load on this recycled view from filling in a denied image.
          if (isItemNoPermissionImg(dataBean, expImgKey)) {
            Glide.with(holder.et_exp_content).clear(holder.et_exp_content);
          } else {
            final HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(dataBean);
            String img = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(dataBean.expImg.src, params);
            View finalExpNoPermission = expNoPermission;
            String finalExpImgKey = expImgKey;
            Glide.with(holder.et_exp_content).load(NewAPIConst.getImStaticResourceUrl(img)).error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                .addListener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning true on no-permission suppresses the error drawable so only the
                    // overlay is visible.
                    boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                    markItemNoPermissionImg(dataBean, finalExpImgKey, noPermission);
                    if (finalExpNoPermission != null) {
                      finalExpNoPermission.setVisibility(noPermission ? View.VISIBLE : View.GONE);
                    }
                    return noPermission;
                  }

                  @Override
                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    markItemNoPermissionImg(dataBean, finalExpImgKey, false);
                    if (finalExpNoPermission != null) {
                      finalExpNoPermission.setVisibility(View.GONE);
                    }
                    return false;
                  }
                })
                .into(holder.et_exp_content);
          }
        } else {
          // An expression without a source gets a 200dp square error image; the params are applied
          // after both branches.
          ivContentLp.width = DensityUtils.dp2px(200);
          ivContentLp.height = DensityUtils.dp2px(200);
          holder.et_exp_content.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
        }
        holder.et_exp_content.setLayoutParams(ivContentLp);
        // The overlay is resized to the final image size so it covers the image exactly.
        if (expNoPermission != null) {
          ViewGroup.LayoutParams expNoPermissionLp = expNoPermission.getLayoutParams();
          if (expNoPermissionLp != null) {
            expNoPermissionLp.width = ivContentLp.width;
            expNoPermissionLp.height = ivContentLp.height;
            expNoPermission.setLayoutParams(expNoPermissionLp);
          }
        }
      } else if (isIMg || isVideo) {
        dingLayout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        ImageView contentView = holder.et_img_content;
        View imgLoading = holder.et_img_layout != null ? holder.et_img_layout.findViewById(com.zalmevel.app.imkit.R.id.rl_img_loading) : null;
        View imgLoadingProgress = imgLoading != null ? imgLoading.findViewById(com.zalmevel.app.imkit.R.id.img_loading) : null;
        View noPremissionLayout = imgLoading != null ? imgLoading.findViewById(com.zalmevel.app.imkit.R.id.rl_no_premission_layout) : null;
        applyNoPermissionOverlayStyle(noPremissionLayout);
        // The overlay state is taken from the cache before any load starts. A row known to lack
        // permission never issues a request.
        showNoPermissionImageView(
            isItemNoPermissionImg(dataBean, dataBean.fileId), imgLoading, imgLoadingProgress, noPremissionLayout);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();

        // A deleted file changes the sizing. Images pass the flag into their own size calculation,
        // while videos are forced to a 200dp square with the not-exist icon.
        boolean isGetImgFail = FileStatusClient.getInstance().isFileDeleted(dataBean.fileId);
        float[] scaleSize = isIMg
            ? ImageUtils.calculateImageMessageSizePx(dataBean.imgWidth, dataBean.imgHeight, isGetImgFail)
            : ImageUtils.getImageScaleSize(true, dataBean.imgWidth, dataBean.imgHeight);
        // Scaled sizes are floats and are rounded to whole pixels; index 0 is width and index 1 is
        // height.
        lp.width = Math.round(scaleSize[0]);
        lp.height = Math.round(scaleSize[1]);
        if (isGetImgFail) {
          if (!isIMg) {
            lp.width = DensityUtils.dp2px(200);
            lp.height = DensityUtils.dp2px(200);
          }
          contentView.setImageResource(isVideo ? com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit : com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else if (TextUtils.isEmpty(dataBean.fileId)) {
          lp.width = DensityUtils.dp2px(200);
          lp.height = DensityUtils.dp2px(200);
          contentView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
        } else if (!isItemNoPermissionImg(dataBean, dataBean.fileId)) {
          HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(dataBean);
          String uri;
          // Video uses the thumbnail URL. Names ending in .gif or .webp (case-insensitive) load
          // the origin URL. All other images load the "small" variant.
          if (isVideo) {
            uri = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(dataBean.fileId, params);
          } else if (!TextUtils.isEmpty(dataBean.entityName) && (dataBean.entityName.toLowerCase().endsWith(".gif")
              || dataBean.entityName.toLowerCase().endsWith(".webp"))) {
            uri = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(dataBean.fileId, params);
          } else {
            uri = ImUrlUtils.getIMUrl("small", dataBean.fileId, params, true);
          }
          GlideRequest<Drawable> drawableGlideRequest = GlideApp.with(contentView).load(uri).fallback(
              com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
          RequestBuilder<Drawable> dRequestBuilder = drawableGlideRequest.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
              // The no-permission result is cached per message and file id. The next bind then
              // shows the overlay and skips the request entirely.
              markItemNoPermissionImg(dataBean, dataBean.fileId, noPermission);
              showNoPermissionImageView(noPermission, imgLoading, imgLoadingProgress, noPremissionLayout);
              // Returning true when access is denied keeps Glide from applying its error drawable,
              // so only the no-permission overlay is shown. Other failures return false and get
              // the normal error handling.
              return noPermission;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              markItemNoPermissionImg(dataBean, dataBean.fileId, false);
              showNoPermissionImageView(false, imgLoading, imgLoadingProgress, noPremissionLayout);
              return false;
            }
          });
          // The same builder is started twice. The first load goes into the image view. The second
          // adds rounded corners for animated WebP and lands in a target that only switches the
          // scale type, or shows the error drawable on failure. The listener is part of the
          // builder, so it reports for both loads.
          dRequestBuilder.into(contentView);
          RequestBuilder<Drawable> requestBuilder = dRequestBuilder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3))));
          requestBuilder.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
              contentView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
              contentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              contentView.setImageDrawable(errorDrawable);
            }
          });
        } else {
          // When access is known to be denied, any pending or previous image on this recycled view
          // is cleared instead of loading.
          GlideApp.with(contentView).clear(contentView);
        }
        // The layout params are applied for every branch, and the loading/no-permission container
        // is sized to match so the overlay covers the image exactly.
        contentView.setLayoutParams(lp);
        if (imgLoading != null) {
          ViewGroup.LayoutParams loadingLp = imgLoading.getLayoutParams();
          if (loadingLp != null) {
            loadingLp.width = lp.width;
            loadingLp.height = lp.height;
            imgLoading.setLayoutParams(loadingLp);
          }
        }
        UIMessage finalDataBean = dataBean;
        contentView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The permission check runs first, so a click on a denied image is dropped before
            // filterSelectMsg sees it.
            if (isItemNoPermissionImg(finalDataBean, finalDataBean.fileId)) {
              return;
            }
            if (filterSelectMsg(dataBean)) {
              return;
            }
            onMessageClick(v, finalDataBean);
          }
        });
      } else if (isFile || isLocation || isVoice || isChatRecord || isTxtImg || isEntity) {
        dingLayout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        if (isLocation) {
          holder.et_tv_location_title.setText(dataBean.locationTitle);
          setColorKeyView(dataBean, holder.et_tv_location_detail, dataBean.locationContent);
          GlideApp.with((Context) mContext).load(dataBean.locationImg).into(holder.et_location_img);
          holder.et_location_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });
        } else if (isFile) {
          TextView tev_file_preview = holder.tev_file_preview;
          TextView tevFileSave = holder.tevFileSave;
          TextView etTvFileStatus = holder.etTvFileStatus;
          if (tev_file_preview != null) {
            try {
              View view_line = holder.view_line;
              //是否可以预览
              if (!dataBean.isCanPreview || FileStatusClient.getInstance().isFileDeleted(dataBean.fileId)) {
                view_line.setVisibility(View.GONE);
                tev_file_preview.setVisibility(View.GONE);
              } else {
                view_line.setVisibility(View.VISIBLE);
                tev_file_preview.setVisibility(View.VISIBLE);
                try {
                  // A theme color of 0 keeps the layout's default preview color.
                  if (dataBean.themeColor != 0) {
                    tev_file_preview.setTextColor(dataBean.themeColor);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                tev_file_preview.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    if (filterSelectMsg(dataBean)) {
                      return;
                    }
                    if (messageClickHandler != null) {
                      messageClickHandler.onFilePreviewClick(v, dataBean);
                    }
                  }
                });
              }
              //用户是否限制打开
              if (!ChatInfoUtils.isFileInfoPreviewFile() || !isFileTypeMeet(dataBean)) {
                view_line.setVisibility(View.GONE);
                tev_file_preview.setVisibility(View.GONE);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (tevFileSave != null) {
            // With downloads disabled, the save button stays hidden unless the file is already on
            // disk for this chat. In that case it turns into "open" and the message is marked
            // openable.
            if (!mBusinessService.isFileInfoDownloadFile()) {
              tevFileSave.setVisibility(View.GONE);
              // Downloaded state is keyed by the download URL with the message's params, the
              // entity name, and the per-chat local path. All three must match how the file was
              // saved.
              if (FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), dataBean.fileId), WeaverIMClient.getParamsFromMsg(dataBean)), dataBean.entityName, IMUtils.getLoadedImFilePathByChat(chatTarget, dataBean.fileId))) {
                tevFileSave.setVisibility(View.VISIBLE);
                tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                dataBean.isCanOpenFile = true;
                tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
              } else {
                tevFileSave.setVisibility(View.GONE);
              }
            } else {
              // The type limit is a comma-separated suffix list, and a single value becomes a
              // one-element array; for example, "pdf,docx" gives ["pdf", "docx"]. An empty limit
              // or an empty file name skips the check and always shows the button.
              String type = mBusinessService.getFileInfoDownloadTypeLimit();
              if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(dataBean.entityName)) {
                String[] temp = null;
                if (type.contains(",")) {
                  temp = type.split(",");
                } else {
                  temp = new String[]{type};
                }
                boolean ok = FileUtils.checkSuffix(dataBean.entityName, temp);
                // A suffix outside the list is treated like downloads being disabled: the button
                // only appears as "open" for an already downloaded file.
                if (!ok) {
                  tevFileSave.setVisibility(View.GONE);
                  if (FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), dataBean.fileId), WeaverIMClient.getParamsFromMsg(dataBean)), dataBean.entityName, IMUtils.getLoadedImFilePathByChat(chatTarget, dataBean.fileId))) {
                    tevFileSave.setVisibility(View.VISIBLE);
                    tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                    dataBean.isCanOpenFile = true;
                    tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                  } else {
                    tevFileSave.setVisibility(View.GONE);
                  }
                } else {
                  tevFileSave.setVisibility(View.VISIBLE);
                  tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                  try {
                    if (FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), dataBean.fileId), WeaverIMClient.getParamsFromMsg(dataBean)), dataBean.entityName, IMUtils.getLoadedImFilePathByChat(chatTarget, dataBean.fileId))) {
                      tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                    } else {
                      tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                  }
                }
              } else {
                tevFileSave.setVisibility(View.VISIBLE);
                tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                try {
                  if (FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), dataBean.fileId), WeaverIMClient.getParamsFromMsg(dataBean)), dataBean.entityName, IMUtils.getLoadedImFilePathByChat(chatTarget, dataBean.fileId))) {
                    tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                  } else {
                    tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                }
              }
              tevFileSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (filterSelectMsg(dataBean)) {
                    return;
                  }
                  if (messageClickHandler != null) {
                    messageClickHandler.onFileDownloadClick(v, dataBean);
                  }
                }
              });
            }
          }
          // The divider above the buttons is shown only when at least one of preview or save is
          // visible.
          if (tevFileSave.getVisibility() == View.VISIBLE || tev_file_preview.getVisibility() == View.VISIBLE) {
            holder.view_line.setVisibility(View.VISIBLE);
          } else {
            holder.view_line.setVisibility(View.GONE);
          }

          // The icon path holds a drawable resource id after its leading slash; for example, a
          // path of "/123" gives resource 123.
          holder.et_file_icon.setImageDrawable(ContextCompat.getDrawable(mContext, Integer.parseInt(dataBean.entityIcon.getPath().substring(1))));
          setColorKeyView(dataBean, holder.et_tv_file_name, dataBean.entityName);
          // A deleted file shows label 57281 in red in place of its size.
          if (FileStatusClient.getInstance().isFileDeleted(dataBean.fileId)) {
            holder.et_tv_file_length.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.businesskit.R.color.color_FF4D4F));
            holder.et_tv_file_length.setText(LanguageUtil.getTextFromId("57281", "已删除"));
          } else {
            holder.et_tv_file_length.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.businesskit.R.color.color_999999));
            String memorySize = FileUtils.byte2FitMemorySize(dataBean.fileLength);
            holder.et_tv_file_length.setText(memorySize);
          }
          holder.et_file_progress.setVisibility(View.GONE);
          holder.file_content_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              onMessageClick(v, dataBean);
            }
          });

        } else if (isVoice) {
          RoundRelativeLayout voice_content = holder.et_voice_content;
          // A clip that has played to the end is rewound so the row shows its full duration again.
          if (dataBean.playTime >= dataBean.duration) {
            dataBean.playTime = 0;
          }
          // Before playback starts the label shows the total duration; after that it shows the
          // current position.
          if (dataBean.playTime <= 0) {
            String timeString = getFormatPlayTime(dataBean.duration);
            holder.rc_time.setText(timeString);
            holder.seek_bar.setProgress(0);
          } else {
            String timeString = getFormatPlayTime(dataBean.playTime);
            holder.rc_time.setText(timeString);
            holder.seek_bar.setProgress((int) dataBean.playTime);
          }

          holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);

          holder.rc_time.setTextColor(mContext.getColor(bubbleColorIsLight ? com.zalmevel.app.network.R.color.black1 : com.zalmevel.app.widget.R.color.white));
          tintBubbleView(dataBean, holder.et_voice_content.getDelegate());

          try {
            // A primary color of 0 skips all tinting. The progress drawable is expected to be a
            // LayerDrawable with the track at layer 0 and progress at layer 1. A cast failure is
            // caught.
            int colorPrimary = ThemeUtils.getColorPrimary(mContext);
            if (colorPrimary != 0) {
              holder.layoutPlayAndPause.setBackground(getGradientDrawable(colorPrimary, bubbleColorIsLight));
              holder.seek_bar.getThumb().setColorFilter(bubbleColorIsLight ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);

              LayerDrawable layerDrawable = (LayerDrawable) holder.seek_bar.getProgressDrawable();
              Drawable bgDrawable = layerDrawable.getDrawable(0);
              Drawable progressDrawable = layerDrawable.getDrawable(1);

              // A light bubble gets a translucent dark track with primary progress. A dark bubble
              // gets a translucent light track with white progress.
              bgDrawable.setColorFilter(Color.parseColor(bubbleColorIsLight ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
              progressDrawable.setColorFilter(bubbleColorIsLight ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
              // On a dark custom bubble the play icon takes the bubble color, so it reads against
              // the white button; otherwise it is white.
              if (dataBean.bubbleColor != 0 && !bubbleColorIsLight) {
                holder.playStates.setColorFilter(dataBean.bubbleColor, PorterDuff.Mode.SRC_IN);
              } else {
                holder.playStates.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          // A row reattaches to live playback only when both the playing file URI and the playing
          // message id match this message.
          Uri uri = AudioPlayManager.getInstance().getPlayingUri();
          if (uri != null) {
            if (dataBean.file != null) {
              Uri uri_s = Uri.parse("file://" + dataBean.file);
              String playingUriId = AudioPlayManager.getInstance().getPlayingUriId();
              if (uri_s.equals(uri) && dataBean.id.equals(playingUriId)) {
                // The player is stored in the fragment-wide field, shared by every row; the
                // seek-bar drag handler checks it.
                mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                if (mediaPlayer != null) {
                  int currentPosition = mediaPlayer.getCurrentPosition();
                  String timeString = getFormatPlayTime(currentPosition);
                  holder.seek_bar.setProgress(currentPosition);
                  holder.rc_time.setText(timeString);
                  // The listener closes over this holder. Binding the playing message again
                  // registers a listener for the new holder.
                  AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                    @Override
                    public void onStart(Uri uri) {
                      holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                    }

                    @Override
                    public void onStop(Uri uri) {
                      holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void onComplete(Uri uri) {
                      stopTimer();
                      MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                      if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        dataBean.playTime = 0;
                        holder.seek_bar.setProgress(0);
                      }
                      holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void getProgress(MediaPlayer player, Uri uri) {
                      // When playback reports its player, it resumes from the seek bar position if
                      // that is not zero. The timer is restarted so only one drives the bar.
                      mediaPlayer = player;
                      int position = holder.seek_bar.getProgress();
                      if (position != 0) {
                        mediaPlayer.seekTo(position);
                      }
                      stopTimer();
                      setProgress(player, holder, dataBean);
                    }

                    @Override
                    public void onPause(Uri uri) {
                      holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void onError() {
                      AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                    }

                  });
                  // If audio is already playing, the pause icon is shown and progress updates
                  // restart for this holder.
                  boolean isPlaying = mediaPlayer.isPlaying();
                  if (isPlaying) {
                    stopTimer();
                    holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                    setProgress(mediaPlayer, holder, dataBean);
                  } else {
                    holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                  }
                }
              }
            }
          }

          TextPaint paint = holder.rc_time.getPaint();//得到画笔

          int mediaLongerTimeOffsetDp = 10;
          if (dataBean.duration >= 60000L) {
            mediaLongerTimeOffsetDp = 30;
          }
          // The width is measured on the time text plus one extra "0" character, so one digit of
          // room is kept in reserve. The offset is then added to that pixel width: 10 for clips
          // under 60000 ms, 30 for longer ones.
          int rc_time_len = (int) Layout.getDesiredWidth(holder.rc_time.getText().toString() + 0, 0, holder.rc_time.getText().length() + 1, paint) + mediaLongerTimeOffsetDp;

          // This is the room left for the seek bar: screen width minus 130dp, minus the 66dp taken
          // by the play button and padding, minus the time label width.
          int layoutWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(130) - SizeUtils.dp2px(66) - rc_time_len;

          int layoutHeight = DensityUtils.dp2px(30);

          // Progress is in milliseconds, matching playTime and MediaPlayer positions, so the max
          // is the duration in ms.
          holder.seek_bar.setMax((int) dataBean.duration);

          // Desired bar length is 20 px per second of audio. The product is computed in long
          // before the cast. For example, 12000 ms gives 240 and 3000 ms gives 60.
          int max = (int) (dataBean.duration * 20 / 1000);

          // The bar length is clamped. If it is longer than the free room, it becomes the free
          // room minus 11dp. If it is shorter than 30dp, it stays at 30dp. For example, at density
          // 3 a 3000 ms clip (60 px) stays at 90 px, and a 12000 ms clip gets 240 px.
          if (max > layoutWidth) {
            layoutHeight = layoutWidth - DensityUtils.dp2px(11);
          } else if (max >= layoutHeight) {
            layoutHeight = max;
          }

          // The bubble width is the bar length plus the same 66dp and time width that were
          // subtracted above, so the two calculations must change together.
          int all = layoutHeight + SizeUtils.dp2px(66) + rc_time_len;

          holder.seek_bar.getLayoutParams().width = layoutHeight;
          voice_content.getLayoutParams().width = all;
          voice_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              playVoice(holder, dataBean);
            }
          });
          holder.seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
              // Dragging the bar stops current playback. Releasing starts it again through
              // playVoice, and the progress callback then seeks to the bar position.
              if (mediaPlayer != null) {
                AudioPlayManager.getInstance().stopPlay();
              }
              holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              playVoice(holder, dataBean);
            }
          });
        } else if (isChatRecord) { // 聊天记录
          TextView titleView = holder.et_chat_record_title;
          TextView detailView = holder.et_chat_record_detail;
          holder.forward_chat_history_text.setText(LanguageUtil.getTextFromId("40710", "聊天记录"));
          View dividerView = holder.et_chat_record_divider;

          if (TextUtils.isEmpty(dataBean.chatRecordTitle)) {
            titleView.setVisibility(View.GONE);
          } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(dataBean.chatRecordTitle);
          }
          StringBuilder sb = new StringBuilder();
          // This local width limit hides the field of the same name. It is the screen width minus
          // 130dp and is used only to truncate record lines.
          int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(130);
          for (UIChatRecord uiChatRecord : dataBean.chatRecordList) {
            String msgStr = uiChatRecord.sender.getName() + ":" + IMUtils.getMessageSummary(uiChatRecord);

            if (uiChatRecord.messageType == 26
                && !TextUtils.isEmpty(uiChatRecord.content)) {
              msgStr = uiChatRecord.sender.getName() + ":" + uiChatRecord.content.replaceAll("\n", "");
            }

            Paint textPaint = detailView.getPaint();
            int i;
            // This scans for the first prefix length whose measured width exceeds maxWidth.
            // substring(0, i - 1) then keeps the longest prefix that fits. If the whole string
            // fits, the loop ends with i = length + 1 and no "..." is added.
            for (i = 1; i <= msgStr.length(); i++) {
              if (textPaint.measureText(msgStr, 0, i) > maxWidth) {
                break;
              }
            }
            // For example, with a record "Ann:hello" that fits, i ends at 10, the whole string is
            // kept, and no ellipsis is added. If it overflows at the 6th character, "Ann:h..." is
            // appended.
            sb.append(new StringBuilder().append(msgStr.substring(0, i - 1)).append(i < msgStr.length() ? "..." : "").toString());
            if ('\n' != sb.charAt(sb.length() - 1)) {
              sb.append("\n");
            }
          }
          // Each record line gets a trailing newline, so the last one is removed here. An empty
          // record list leaves the builder empty and skips this step.
          if (!dataBean.chatRecordList.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
          }
          detailView.setText(sb);
          // The detail text is measured after setText so the divider can span whichever of the
          // title or detail lines is wider.
          detailView.measure(wrapContentSpec, 0);
          titleView.measure(wrapContentSpec, 0);
          //宽度取两者最大值
          ViewGroup.LayoutParams lp = dividerView.getLayoutParams();
          lp.width = Math.max(titleView.getMeasuredWidth(), detailView.getMeasuredWidth());
          dividerView.setLayoutParams(lp);
          //点击消息
          holder.et_chat_record_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              onMessageClick(v, dataBean);
            }
          });

        } else if (isTxtImg) {
          // A new adapter is created on every bind, so nothing from the previous message's list
          // survives reuse.
          TxtImgAdapter mAdapter = new TxtImgAdapter(dataBean);
          View root = holder.et_txt_img_layout;
          TextView title = holder.et_txt_img_title;
          TextView subtitle = holder.et_txt_img_subtitle;
          TextView content = holder.et_txt_img_content;
          View checkDetail = holder.et_txt_img_check_detail;
          RoundedImageView txt_img = holder.et_txt_img;
          RecyclerView recyclerView = holder.et_txt_img_list;
          recyclerView.setAdapter(mAdapter);

          mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              UITxtImgMessage imgMessage = (UITxtImgMessage) mAdapter.getItem(position);
              if (imgMessage != null) {
                IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                if (service != null) {
                  service.startWebView((Activity) mContext, imgMessage.url);
                }
              }
            }
          });
          View checkFolded = holder.et_check_folded;
          // Expanding swaps in the full list and hides the expand control.
          checkFolded.setOnClickListener((view) -> {
            if (filterSelectMsg(dataBean)) {
              return;
            }
            mAdapter.setNewData(dataBean.txtImgMessageList);
            checkFolded.setVisibility(View.GONE);
          });
          TextView leftPages = holder.et_tv_left_pages;
          root.setVisibility(View.VISIBLE);
          title.setText(dataBean.txtImgTitle);
          subtitle.setText(dataBean.txtImgSubtitle);
          ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
          // With no image, both the image and its FrameLayout wrapper are hidden and the title
          // sits 8dp from the top instead of 20dp.
          if (TextUtils.isEmpty(dataBean.fileId)) {
            txt_img.setVisibility(View.GONE);
            ViewGroup viewParent = (ViewGroup) txt_img.getParent();
            if (viewParent instanceof FrameLayout) {
              viewParent.setVisibility(View.GONE);
            }
            titleLp.topMargin = DensityUtils.dp2px(8);
          } else {
            titleLp.topMargin = DensityUtils.dp2px(20);
            txt_img.setVisibility(View.VISIBLE);
            View txtImgNoPermission = ensureTxtImgPermissionOverlay(txt_img);
            ((View) txt_img.getParent()).setVisibility(View.VISIBLE);
            if (txtImgNoPermission != null) {
              txtImgNoPermission.setVisibility(isItemNoPermissionImg(dataBean, dataBean.fileId) ? View.VISIBLE : View.GONE);
            }
            if (isItemNoPermissionImg(dataBean, dataBean.fileId)) {
              GlideApp.with((Context) mContext).clear(txt_img);
            } else {
              // 判断是否是链接
              String uri;
              // A file id starting with "http" (any case) is used directly as the URL; otherwise
              // an origin URL is built with the message params.
              if (dataBean.fileId.toLowerCase().startsWith("http")) {
                uri = dataBean.fileId;
              } else {
                HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(dataBean);
                uri = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(dataBean.fileId, params);
              }
              RequestOptions options = new RequestOptions().error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big);
              GlideApp.with((Context) mContext)
                  .load(uri)
                  .apply(options)
                  .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                  .fallback(com.zalmevel.app.imkit.R.drawable.et_holder_txt_img).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                      boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                      markItemNoPermissionImg(dataBean, dataBean.fileId, noPermission);
                      if (noPermission) {
                        if (txtImgNoPermission != null) {
                          txtImgNoPermission.setVisibility(View.VISIBLE);
                        }
                        // Returning true on no-permission keeps the target's failure callback from
                        // showing the error image, so only the overlay appears.
                        return true;
                      }
                      if (txtImgNoPermission != null) {
                        txtImgNoPermission.setVisibility(View.GONE);
                      }
                      return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                      markItemNoPermissionImg(dataBean, dataBean.fileId, false);
                      if (txtImgNoPermission != null) {
                        txtImgNoPermission.setVisibility(View.GONE);
                      }
                      return false;
                    }
                  }).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                      // A loaded image is fitted inside the view, while the error drawable is
                      // centered at its own size.
                      txt_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                      txt_img.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                      txt_img.setScaleType(ImageView.ScaleType.CENTER);
                      txt_img.setImageDrawable(errorDrawable);
                    }
                  });
            }
          }
          if (TextUtils.isEmpty(dataBean.txtImgTitle)) {
            title.setVisibility(View.GONE);
          } else {
            title.setVisibility(View.VISIBLE);
            title.setText(dataBean.txtImgTitle);
          }
          if (TextUtils.isEmpty(dataBean.txtImgSubtitle)) {
            subtitle.setVisibility(View.GONE);
          } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(dataBean.txtImgSubtitle);
          }
          if (TextUtils.isEmpty(dataBean.txtImgContent)) {
            content.setVisibility(View.GONE);
          } else {
            content.setVisibility(View.VISIBLE);
            content.setText(dataBean.txtImgContent);
          }
          boolean hasList = dataBean.txtImgMessageList != null && !dataBean.txtImgMessageList.isEmpty();
          // "Check detail" appears only for a message with a URL and no article list.
          if (!TextUtils.isEmpty(dataBean.txtImgUrl) && !hasList) {
            checkDetail.setVisibility(View.VISIBLE);
          } else {
            checkDetail.setVisibility(View.GONE);
          }
          if (hasList) {
            // More than five articles shows the first five plus an expand control with the
            // remainder; for example, 8 articles shows 5 and reports 3 left.
            if (5 < dataBean.txtImgMessageList.size()) {
              mAdapter.setNewData(dataBean.txtImgMessageList.subList(0, 5));
              checkFolded.setVisibility(View.VISIBLE);
              leftPages.setText(String.format(mContext.getString(com.zalmevel.app.imkit.R.string.et_left_pages_with_count), dataBean.txtImgMessageList.size() - 5));
            } else {
              mAdapter.setNewData(dataBean.txtImgMessageList);
              checkFolded.setVisibility(View.GONE);
            }
          } else {
            // A null list clears any articles kept from a recycled row.
            mAdapter.setNewData(null);
            checkFolded.setVisibility(View.GONE);
          }
        } else if (isEntity) {
          ImageView entityImage = holder.et_entity_icon;
          TextView entityName = holder.et_tv_entity_name;
          // Clearing the movement method stops link handling left over from an earlier use of this
          // view.
          entityName.setMovementMethod(null);
          TextView entityType = holder.et_tv_entity_type;
          if (dataBean.entityIcon == null) {
            entityImage.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity);
          } else {
            GlideApp.with((Context) mContext).load(dataBean.entityIcon).placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity).error(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity).into(entityImage);
          }
          // When no type text came with the message, the name is looked up from entityImType.
          entityType.setText(dataBean.entityType == null ? IMUtils.getEntityTypeName("" + dataBean.entityImType) : dataBean.entityType);
          setColorKeyView(dataBean, entityName, dataBean.entityName);
          //点击消息
          holder.et_entity_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              onMessageClick(v, dataBean);
            }
          });
        } else {
          // 没有处理到的类型
          String typeStr;
          if (dataBean.messageType == 8) {
            typeStr = String.format("[%s]", IMUtils.getEntityTypeName("" + dataBean.entityImType));
          } else {
            // Types without a dedicated layout fall back to "[type name]" plus the message
            // summary.
            typeStr = String.format("[%s]", ResourcesUtils.getTypeString(dataBean.messageType));
          }
          SpannableString content = new SpannableString(typeStr + IMUtils.getMessageSummary(dataBean));
          holder.et_tv_content.setText(Utility.trim(content));
        }
      } else if (isGroupShare) {
        dingLayout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.ll_topic_detail.setVisibility(View.GONE);
        ImageView group_icon = holder.et_group_icon;
        TextView tvGroupSharetitle = holder.et_tv_groupshare_title;
        TextView tvGroupSharetitle2 = holder.et_tv_groupshare_title2;
        TextView tvGroupShareType = holder.et_groupshare_type;
        LinearLayout llUserLayout = holder.ll_user_layout;
        TextView tvUserName = holder.tv_user_name;
        TextView tvUserPostion = holder.tv_user_postion;
        tvUserPostion.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
        HeaderImageView ivUserImage = holder.et_image;
        // share_type 1 is a user card, 2 is a topic share, and anything else is a group invite.
        if (dataBean.msgShareData.share_type == 1) {//用户名片
          holder.ll_topic_detail.setVisibility(View.GONE);
          holder.tv_topic_title.setVisibility(View.GONE);
          llUserLayout.setVisibility(View.VISIBLE);
          tvGroupSharetitle.setVisibility(View.GONE);
          tvGroupSharetitle2.setVisibility(View.GONE);
          //绑定信息
          tvGroupShareType.setVisibility(View.VISIBLE);
          group_icon.setVisibility(View.VISIBLE);
          tvGroupShareType.setText(LanguageUtil.getTextFromId("87574", "名片"));

          // A cached user is rendered at once. Otherwise a placeholder shows while the user is
          // fetched on the IO scheduler and rendered on the main thread. On error only the shared
          // name is shown.
          UserInfo u_info = AppCache.getCachedUserDetail(dataBean.msgShareData.u_cid, dataBean.msgShareData.u_uid);
          if (u_info != null) {
            initUserView(u_info, tvUserName, tvUserPostion, ivUserImage);
          } else {
            ivUserImage.setImageResource(UserInfoRenderTask.placeholder(null));
            WeaverIMClient.getUserInfoProvider().getUserInfo(new User(dataBean.msgShareData.u_cid, dataBean.msgShareData.u_uid)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<UserInfo>() {
                  @Override
                  public void accept(UserInfo userInfo) throws Exception {
                    initUserView(userInfo, tvUserName, tvUserPostion, ivUserImage);
                  }
                }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                    tvUserName.setText(dataBean.msgShareData.u_name);
                  }
                });
          }
          group_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_user_share);
          llUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });

        } else if (dataBean.msgShareData.share_type == 2) {//话题分享
          holder.ll_topic_detail.setVisibility(View.VISIBLE);
          holder.tv_topic_title.setVisibility(View.VISIBLE);
          llUserLayout.setVisibility(View.GONE);
          tvGroupSharetitle.setVisibility(View.GONE);
          tvGroupSharetitle2.setVisibility(View.GONE);
          //绑定信息
          tvGroupShareType.setVisibility(View.GONE);
          group_icon.setVisibility(View.GONE);
          holder.tv_topic_title.setText(dataBean.msgShareData.s_groupName);
          holder.status_title_tv.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
          holder.discuss_people_count_title_tv.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));
          // The group id must parse as a long. Topic status 2 shows the ended label in gray; any
          // other status shows the ongoing label in green.
          GroupInfo groupInfo = AppCache.getCachedGroup(Long.parseLong(dataBean.msgShareData.s_groupId));
          if (groupInfo != null) {
            if (groupInfo.isShowTopicDetailViews()) {
              holder.ll_topic_detail.setVisibility(View.VISIBLE);
              if (groupInfo.ext.status == 2) {
                holder.status_tv.setTextColor(Color.parseColor("#FF999999"));
              } else {
                holder.status_tv.setTextColor(Color.parseColor("#52C41A"));
              }
              holder.status_tv.setText((groupInfo.ext.status == 2)
                  ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
              holder.topic_count.setText(groupInfo.memberCount + "");
            } else {
              holder.ll_topic_detail.setVisibility(View.GONE);
            }
          } else {
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(dataBean.msgShareData.s_groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupInfo>() {
                  @Override
                  public void accept(GroupInfo group) throws Exception {
                    // 在这里处理加载到的 groupInfo
                    if (group.isShowTopicDetailViews()) {
                      holder.ll_topic_detail.setVisibility(View.VISIBLE);
                      holder.topic_count.setText(group.memberCount + "");
                      if (group.ext.status == 2) {
                        holder.status_tv.setTextColor(Color.parseColor("#FF999999"));
                      } else {
                        holder.status_tv.setTextColor(Color.parseColor("#52C41A"));
                      }
                      holder.status_tv.setText((group.ext.status == 2)
                          ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
                    } else {
                      holder.ll_topic_detail.setVisibility(View.GONE);
                    }
                  }
                }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                  }
                });
          }

        } else {//群分享绑定信息
          holder.ll_topic_detail.setVisibility(View.GONE);
          holder.tv_topic_title.setVisibility(View.GONE);
          llUserLayout.setVisibility(View.GONE);
          tvGroupSharetitle.setVisibility(View.VISIBLE);
          tvGroupSharetitle2.setVisibility(View.VISIBLE);
          tvGroupShareType.setVisibility(View.VISIBLE);
          group_icon.setVisibility(View.VISIBLE);
          tvGroupSharetitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });
          tvGroupSharetitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });
          tvGroupShareType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });

          // Without an inviter name the message content is shown; otherwise the name is followed
          // by the invitation text.
          if (TextUtils.isEmpty(dataBean.msgShareData.Invitee_name)) {
            tvGroupSharetitle.setText(dataBean.content);
          } else {
            tvGroupSharetitle.setText(dataBean.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
          }
          // The group line uses the fetched group name, or its id when the name is empty. On
          // failure it uses the shared group name, or the shared id when the name is empty.
          if (!TextUtils.isEmpty(dataBean.msgShareData.s_groupId)) {
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(dataBean.msgShareData.s_groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupInfo>() {
                  @Override
                  public void accept(GroupInfo groupInfo) throws Exception {
                    // 在这里处理加载到的 groupInfo
                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + (TextUtils.isEmpty(groupInfo.groupName) ? groupInfo.groupId : groupInfo.groupName));
                  }
                }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                    // 错误处理
                    String name = dataBean.msgShareData.s_groupId;
                    if (!TextUtils.isEmpty(dataBean.msgShareData.s_groupName)) {
                      name = dataBean.msgShareData.s_groupName;
                    }
                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + name);
                  }
                });
          }
          tvGroupShareType.setText(LanguageUtil.getTextFromId("85779", "群分享"));
          group_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_groupshare);
          tvGroupSharetitle.setMovementMethod(null);
          tvGroupSharetitle2.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
          tvGroupSharetitle2.setTextSize(14);
        }
      } else if (isRichMessage) {
        dingLayout.setVisibility(View.GONE);
        // A rich message with ding views gets the bottom bar, a white bubble, and a click that
        // opens the message info page outside select mode.
        if (IMUtils.isShowDingMsgViews(dataBean)) {
          holder.rich_bottom_layout.setVisibility(View.VISIBLE);
          dealShowDingViews(holder, dataBean);
          holder.et_rich_txt_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              if (!openSelectMode) {
                OfflineAppHelper.openWebView(getActivity(), NewAPIConst.multiMsgInfo + dataBean.id);
              } else {
                onWholeMessageViewClick(v, dataBean);
              }
            }
          });
        } else {
          holder.rich_bottom_layout.setVisibility(View.GONE);
        }
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.ll_topic_detail.setVisibility(View.GONE);
        // Rich content is rebuilt from the message data each bind, so old children are removed
        // first.
        holder.et_rich_content.removeAllViews();
        ArrayList<MsgDataValue> dt = dataBean.message.getMsgO().getDt();
        holder.et_rich_content.setLight(bubbleColorIsLight);
        holder.et_rich_content.bindExpandButton(holder.rl_expend, holder.iv_expand_icon, holder.tv_expend);
        holder.et_rich_content.setExpandBg(true);
        View bottomSpace = holder.bottom_space;
        if (bottomSpace != null) {
          bottomSpace.setVisibility(View.VISIBLE);
        }
        holder.et_rich_content.setOnExpandBtnVisibleChangeListener(new ExpandLinearLayout.OnExpandBtnVisibleChangeListener() {
          @Override
          public void onChange(int isShowBtn) {
            refreshTvLayoutPaddingByExpend(isShowBtn, bottomSpace);
          }
        });
        // This setup runs before setMutliViews adds the rich children.
        initShowViewsParams(holder.et_rich_content);
        if (IMUtils.isShowDingMsgViews(dataBean)) {
          try {
            holder.et_rich_txt_layout.getDelegate().setBackgroundColor(Color.WHITE);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          tintBubbleView(dataBean, holder.et_rich_txt_layout.getDelegate());
        }
        setMutliViews(dt, holder.et_rich_content, dataBean, bubbleColorIsLight);
        RenderUtils.renderReplyView(dataBean, chatTarget, holder.rich_replyContainer, holder.rich_replyView, holder.rich_replyDivider, true);
        if (dataBean.replyMessage != null) {
          holder.rich_replyView.setReplyTextViewColor(bubbleColorIsLight);
          Drawable divider = ContextCompat.getDrawable(mContext, bubbleColorIsLight ? com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right : com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right_white);
          holder.rich_replyDivider.setBackground(divider);
        }
      } else if (isGroupSolitaire) {
        dingLayout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.group_solitaire_icon_tv.setText(LanguageUtil.getTextFromId("140606", "群接龙"));
        renderGroupSolitaireView(dataBean, holder, true);
      } else if (showBurnCover) {
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_burn_layout.getDelegate().setBackgroundColor(getResources().getColor(com.zalmevel.app.businesskit.R.color.gray_light));
        holder.tv_burn_msg_tip.setText(LanguageUtil.getTextFromId("54981", "点击查看"));
        holder.tv_burn_msg_tip.setTextColor(ImThemeUtils.getPrimaryColor(mContext));

        final ArrayList<MsgDataValue> dtList = dataBean.message.getMsgO().getDt();

        // The cover's icon reflects a single-part burn message: an image part shows the image
        // icon, a media part the video icon. Anything else shows only the tip.
        if (dtList != null && !dtList.isEmpty()) {
          if (dtList.size() == 1) {
            MsgDataValue msgDataValue = dtList.get(0);
            MsgImg img = msgDataValue.getImg();
            MsgMedia media = msgDataValue.getMedia();
            if (img != null) {
              holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setImageResource(com.zalmevel.app.imkit.R.drawable.burn_img_left_bg);
            } else if (media != null) {
              holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setImageResource(com.zalmevel.app.imkit.R.drawable.burn_video_left_bg);
            } else {
              holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setVisibility(View.GONE);
            }
          } else {
            holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
            holder.iv_burn_msg_icon.setVisibility(View.GONE);
          }
        } else {
          holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
          holder.iv_burn_msg_icon.setVisibility(View.GONE);
        }

        holder.et_burn_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (filterSelectMsg(dataBean)) {
              return;
            }

            onMessageClick(v, dataBean);
          }
        });
      } else {
        dingLayout.setVisibility(View.GONE);
        // Plain messages take one of three forms: ding layout, link card, or text bubble.
        if (Utility.isDingMessage(dataBean)) {
          holder.et_tv_layout.setVisibility(View.GONE);
          dingLayout.setVisibility(View.VISIBLE);
          // The ding layout treats the login user's own messages as read.
          boolean hasRead = dataBean.sender.isLoginUser();
          dealDingLayoutData(hasRead, holder, dataBean);
          dingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });
        } else if (IMUtils.isLinkMsg(dataBean)) {
          dingLayout.setVisibility(View.GONE);
          holder.et_ding_layout.setVisibility(View.GONE);
          holder.et_tv_layout.setVisibility(View.GONE);
          holder.et_link_content.setVisibility(View.VISIBLE);
          renderLinkView(dataBean, holder, true);
        } else {
          holder.et_tv_layout.setVisibility(View.VISIBLE);
          dingLayout.setVisibility(View.GONE);
          if (isText) {
            tintBubbleView(dataBean, delegate);
          } else {
            delegate.setBackgroundColor(Color.WHITE);
          }
          // Long-press and gesture handling are attached only when not choosing a message.
          // Auto-link is turned off first so the gesture movement method owns the touches.
          if (!isSelectMsg()) {
            /*长按消息*/
            initItemLongClick(holder.et_tv_content, position);
            holder.et_tv_content.setAutoLinkMask(0);
            holder.et_tv_content.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));
          }
        }

        // Reply previews are rendered only for text messages. The divider switches to a white
        // dashed line on dark bubbles.
        if (isText) {
          //添加回复的数据
          RenderUtils.renderReplyView(dataBean, chatTarget, holder.replyContainer, holder.replyView, holder.replyDivider, true);
          if (dataBean.replyMessage != null) {
            holder.replyView.setReplyTextViewColor(bubbleColorIsLight);
            Drawable divider = ContextCompat.getDrawable(mContext, bubbleColorIsLight ? com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right : com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right_white);
            holder.replyDivider.setBackground(divider);
          }
        }
        // Type 10 gets small gray text; every other type gets 16sp text colored by bubble
        // lightness.
        if (dataBean.messageType == 10) {
          holder.et_tv_content.setTextSize(13);
          holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.util.R.color.color_999999));
        } else {
          holder.et_tv_content.setTextSize(16);
          holder.et_tv_content.setTextColor(mContext.getColor(bubbleColorIsLight ? com.zalmevel.app.imkit.R.color.et_message_text_color :
              com.zalmevel.app.businesskit.R.color.white));
        }
        // The content is set after size and color so the search keyword can be highlighted on top.
        setColorKeyView(dataBean, holder.et_tv_content, dataBean.content);
      }

      // Anonymous messages clear the avatar tag before the fixed anonymous image is set.
      if (dataBean.anonymous) {
        if (holder.chatIcon instanceof HeaderImageView) {
          ((HeaderImageView) holder.chatIcon).setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, null);
        }
        holder.chatIcon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_anonymous_avatar);
      } else if (dataBean.sender == null) {
        holder.chatIcon.setImageResource(UserInfoRenderTask.placeholder(chatTarget));
      } else {
        // A cached user with avatar info renders directly; otherwise the render task loads the
        // user by cid and uid.
        UserInfo userInfo = AppCache.getCachedUserDetail(dataBean.sender.getCid(), dataBean.sender.getUid());
        if (userInfo == null || userInfo.getAvatarInfo() == null) {
          UserInfoRenderTask.with(mContext).renderUserInfo(new User(dataBean.sender.getCid(), dataBean.sender.getUid()), holder.chatIcon);
        } else {
          UserInfoRenderTask.with(mContext).render(userInfo, holder.chatIcon, false, userInfo.isRobot());
        }
      }
      UIMessage clickMessage = dataBean;
      holder.chatIcon.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (filterSelectMsg(clickMessage)) {
            return;
          }

          // An anonymous avatar opens the conversation at this message. A robot opens its info
          // page in a web view. A person opens their card.
          if (clickMessage.anonymous) {
            AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, clickMessage.id);
          } else {
            final UserInfo sender = clickMessage.sender;
            if (sender == null) return;

            if (sender.isRobot()) {
              Bundle params = new Bundle();
              params.putString("url", Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getRobotInfoUrl(sender.getCid(), sender.getUid()));
              AppLandModeManager.getInstance().startWebViewFragment(getActivity(), params);
            } else {
              // A cid that does not parse counts as 0. Cids up to 20000 open nothing.
              if (NumberUtils.toLong(sender.getCid(), 0) <= 20000) return;
              OfflineAppHelper.openCard(IMUtils.tranformRealUserCUid(sender.getCid(), sender.getSys_imcid()), IMUtils.tranformRealUserCUid(sender.getUid(), sender.getSys_empid()), getActivity());
            }
          }
        }
      });
      //渲染用户名
      renderMessageSender(holder.et_tv_sender, consumedMessage, holder.et_robot);
      return convertView;
    }
  }
}
