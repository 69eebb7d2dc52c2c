/*
 * Binds search-result messages into list rows. The SearchMessageType given at construction picks
 * the row layout through getLayout and the render path in convert: image/video, file,
 * voice/entity/at-or-reply, groupshare or topic. convert first runs the message through
 * WeaverIMClient with the chat target, then calls the type's renderer, then wires selection.
 * Non-media rows select through a CustomCheckBox, and image and video rows through a plain
 * CheckBox whose changes reach ViewHolder.onCheckedChanged; both record picks in selectedMap by
 * position. Voice rows share one Rx progress timer (disposable) and the mediaPlayer field, and
 * only the row whose file and id match AudioPlayManager's current clip is updated. Rich, system
 * and notice content is built from the message's nested model by helper methods that recreate
 * child views on each bind.
 */
package com.zalmevel.app.imkit.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.collection.SparseArrayCompat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.listener.MessageMenuListener;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import java.util.Objects;
import android.view.MotionEvent;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import org.json.JSONObject;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import io.reactivex.Observable;
import io.reactivex.Observer;
import java.util.concurrent.TimeUnit;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.widget.EnableLinearLayout;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.util.utils.StringUtil;
import android.text.SpannableStringBuilder;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.widget.RichEntityTxtLayout;
import com.zalmevel.app.imkit.widget.RichFileTxtLayout;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.Thk;
import com.zalmevel.app.imlib.model.Tref;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.util.NumberUtil;
import android.graphics.Bitmap;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import java.util.Map;
import org.apache.commons.lang3.math.NumberUtils;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.imkit.widget.ClickLinkMovementMethod;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.BKCInfo;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.SKVUser;
import java.util.Iterator;

/**
 * Lists messages of one SearchMessageType; the type fixes both the layout and which render method
 * each row uses. Selection is kept per adapter position, not per message.
 *
 * Renders search results for one SearchMessageType. Each row shows a sender header and one content
 * body picked by messageType. Rows are recycled, so every branch resets the visibility, size and
 * listeners it relies on. In selection mode, taps toggle a row's checkbox instead of running the
 * row's action.
 *
 * Lists search results of one fixed SearchMessageType. The type decides image or video rendering.
 *
 * Adapter for message search results, with one row layout per SearchMessageType.
 */
public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {

    /**
     * Callbacks to the hosting screen. onItemCheckedChange arrives from
     * ViewHolder.onCheckedChanged, which is attached only for image and video rows, and it fires
     * before selectedMap is updated. onTopicIconClick comes from the topic icon while selection
     * mode is off.
     */
    public interface AdapterListener {
        void onItemCheckedChange(CompoundButton buttonView, UIMessage message, int position);

        void onTopicIconClick(UIMessage message);

        void onUpFetch();
    }

    /**
     * selectMessage passes this as the notifyItemChanged payload, so the row takes the partial
     * bind in convertPayloads. That bind re-reads only the checkbox state instead of rendering the
     * whole row again.
     */
    public static final String PAYLOAD_CHECK_STATUS = "PAYLOAD_CHECK_STATUS";
    /**
     * 决定当前展示的typeList
     */
    private final SearchMessageType type;

    /**
     * Keyed by adapter position; a key present means that row is selected.
     *
     * Keyed by the holder's layout position. The click handlers below add an entry when a row's
     * checkbox becomes checked and remove it when the checkbox is cleared.
     */
    private final SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
    /**
     * AT_MOST with 9999 px lets a TextView measure to its natural single-pass width. The
     * chat-record branch uses it to size its divider.
     */
    private final int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    /**
     * Adapter position of the row whose context menu was built most recently.
     * ViewHolder.onCreateContextMenu writes it, and getContextMenuIndex returns it.
     */
    private int contextMenuIndex;
    /**
     * doubleClickPreview replaces this on every text bind. GestureDetectorMovementMethod receives
     * the instance that is current when it is constructed, so doubleClickPreview must run before
     * the movement method for that row is created.
     */
    private GestureDetector gestureDetector;
    /**
     * initShowViewsParams sets this to 130dp in pixels. getImageParams derives inline image height
     * from it, so it must be set before setMutliViews builds any image view.
     */
    private int imageWidth;  //图片宽度
    /**
     * When true, convert shows the checkboxes and turns content, more-button and voice taps into
     * selection toggles instead of their normal action. It changes only through
     * selectionMode(boolean).
     */
    private boolean selectionMode;
    private AdapterListener mListener;
    /**
     * Conversation context. convert uses it to enrich each message, and it is passed to the
     * at-link, reply and markdown renderers.
     */
    private ChatTarget chatTarget;
    /**
     * May be null; every use below checks for null first.
     *
     * The service may be null, so it is checked before each use.
     *
     * May be null; isFileTypeMeet then lets every file type through.
     */
    private IGetBusinessKitService mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    /**
     * Receives context-menu creation for a row, together with that row's message, from
     * ViewHolder.onCreateContextMenu.
     */
    private MessageMenuListener mMessageMenuListener;
    /**
     * Created on the first markdown or thk node setMutliViews meets and kept afterwards. It
     * therefore keeps the isLightColor value of the row that created it.
     */
    private MyMarkDown markwon;
    /**
     * Set only when the bound voice row is the clip AudioPlayManager is currently playing. It is
     * replaced again from the play listener's getProgress callback.
     *
     * The player most recently reported by getProgress.
     */
    MediaPlayer mediaPlayer;
    /**
     * Points at the image view of the txt-img row bound most recently. glideTarget writes into
     * whatever this holds when its callback runs. The txt-img branch copies it into a final local
     * so its own request stays on its own view.
     */
    private ImageView txtImg;
    /**
     * Layout params shared by every text view and markdown block that setMutliViews adds.
     * initShowViewsParams creates it once.
     */
    private LinearLayout.LayoutParams txt_params;
    /**
     * Subscription of the single running voice progress timer. setProgress disposes the old one
     * before starting a new one, and stopTimer disposes and clears it, so at most one row ticks at
     * any time.
     */
    Disposable disposable = null;
    /**
     * 40dp converted to pixels in the constructor.
     */
    int minImgWidth;
    /**
     * Reusable Glide target that draws into txtImg. On failure it uses CENTER so a small error
     * drawable keeps its own size. On success it uses FIT_CENTER so the loaded image fits the view
     * without cropping.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            txtImg.setScaleType(ImageView.ScaleType.CENTER);
            txtImg.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            txtImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            txtImg.setImageDrawable(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    };

    /**
     * getLayout(type) runs inside the super call. A type with no case there therefore throws
     * UnsupportedOperationException before any field is set.
     */
    public TypedMessageAdapter(SearchMessageType type, List<UIMessage> data, ChatTarget chatTarget) {
        super(getLayout(type), data);
        this.type = type;
        minImgWidth = DensityUtils.dp2px(40.0F);
        this.chatTarget = chatTarget;
    }

    public void setMessageMenuListener(MessageMenuListener messageMenuListener) {
        this.mMessageMenuListener = messageMenuListener;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public void setAdapterListener(AdapterListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears every selection both on entering and on leaving selection mode. It then rebinds all
     * rows so checkboxes and tap listeners are rebuilt for the new mode.
     */
    public void selectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        this.selectedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Acts only when the requested state differs from the current one; selecting a selected
     * position or clearing an unselected one does nothing and sends no notification. Otherwise the
     * message now at that position is stored or removed under the position, and the row is
     * refreshed with the checkbox payload.
     */
    public void selectMessage(int position, boolean select) {
        if ((selectedMap.get(position) != null) != select) {
            if (select) {
                selectedMap.put(position, getItem(position));
            } else {
                selectedMap.remove(position);
            }
            notifyItemChanged(position, PAYLOAD_CHECK_STATUS);
        }
    }

    /**
     * Copies the selected messages, sorts them by UIMessage's natural ordering and reverses the
     * result. Callers therefore get that ordering descending, whatever order the rows were picked
     * in. An empty selection gives an empty list.
     */
    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> list = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            list.add(selectedMap.valueAt(i));
        }
        Collections.sort(list);
        Collections.reverse(list);
        return list;
    }

    /**
     * Partial rebind for PAYLOAD_CHECK_STATUS. convert treats the media layouts' checkbox as a
     * plain CheckBox and the others' as a CustomCheckBox, so both classes are handled here. The
     * state comes from selectedMap under the holder's adapter position.
     */
    @Override
    protected void convertPayloads(ViewHolder helper, UIMessage item, List<Object> payloads) {
        View checkView = helper.getView(R.id.et_checkbox);
        boolean checked = selectedMap.get(helper.getAdapterPosition()) != null;
        if (checkView instanceof CustomCheckBox) {
            ((CustomCheckBox) checkView).setChecked(checked);
        } else if (checkView instanceof CheckBox) {
            ((CheckBox) checkView).setChecked(checked);
        }
    }

    /**
     * True only when des is "1", the sender is known and the sender is not the logged-in user. For
     * image and video rows this blocks selection: the checkbox becomes unclickable and the content
     * tap is not turned into a toggle.
     */
    public boolean isReciveBurnMsg(UIMessage uiMessage) {
        return ("1".equals(uiMessage.des) && uiMessage.sender != null && !uiMessage.sender.isLoginUser());
    }

    @Override
    protected void convert(ViewHolder helper, UIMessage item) {
        // Runs first on every bind, so each renderer reads the message after WeaverIMClient has
        // combined it with chatTarget.
        WeaverIMClient.addSourceDataToUiMessage(item, chatTarget);
        // Dispatch is on the adapter's fixed type, not on the message's messageType, so every row
        // in one adapter goes through the same renderer.
        switch (type) {
            case image:
            case video:
                renderImage(helper, item);
                break;
            case file:
                renderFile(helper, item);
                break;
            case voice:
            case entity:
            case atOrReplyMe:
                renderVoiceEntity(helper, item);
                break;
            case groupshare:
                renderGroupshare(helper, item);
                break;
            case topic:
                renderTopicView(helper, item);
                break;
        }
        // setSelectModeListener below calls setOnClickListener on this same view later in the
        // bind. A View holds a single click listener, so in selection mode the toggle is the
        // listener the view ends up with.
        helper.addOnClickListener(R.id.et_content_layout);
        /*
        图片、视频的选择在左边的checkbox点击，其余内容的选择放在点击消息正文
         */
        if (type != SearchMessageType.image && type != SearchMessageType.video) {

            // Stores the message and listener on the holder. onCreateContextMenu, onCheckedChanged
            // and onClick read them from there.
            helper.setMessage(item, mListener);
            CustomCheckBox customCheckBox = helper.getView(R.id.et_checkbox);
            // message type 17 cannot be selected
            customCheckBox.setVisibility(selectionMode && item.messageType != 17 ? View.VISIBLE : View.GONE);
            customCheckBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            // The checked state is restored from selectedMap on every bind, because a recycled
            // holder still shows the previous row's check.
            customCheckBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
            // The messageType 17 guard is needed even though the box is hidden for that type. In
            // selection mode the file more-button and the voice content below forward taps here
            // through performClick for every row. The map key is the holder's layout position at
            // tap time.
            customCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.messageType == 17) return;
                    customCheckBox.setChecked(!customCheckBox.isChecked(), true);
                    if (customCheckBox.isChecked()) {
                        selectedMap.put(helper.getLayoutPosition(), item);
                    } else {
                        selectedMap.remove(helper.getLayoutPosition());
                    }
                }
            });
            // Only in selection mode are content, more-button and voice taps redirected to the
            // checkbox. Outside it, those views keep the listeners set earlier in this bind.
            if (selectionMode) {
                if (item.messageType != 17) {
                    setSelectModeListener(helper.getView(R.id.et_content_layout), customCheckBox);
                }
                // File rows also let the more-button select. Voice rows redirect et_voice_content,
                // replacing the holder's play handler that renderVoiceEntity attached earlier in
                // this bind, so a tap selects instead of playing.
                if (type == SearchMessageType.file) {
                    setSelectModeListener(helper.getView(R.id.et_iv_more), customCheckBox);
                } else if (type == SearchMessageType.voice) {
                    setSelectModeListener(helper.getView(R.id.et_voice_content), customCheckBox);
                }
            }
        } else {
            // setGone(id, selectionMode) shows the left checkbox only in selection mode and
            // removes it from the layout otherwise.
            CheckBox checkBox = helper.setMessage(item, mListener).setGone(R.id.et_checkbox, selectionMode).getView(R.id.et_checkbox);
            // The holder is attached as listener before setChecked below. Restoring a different
            // checked state on a recycled holder therefore calls onCheckedChanged, which notifies
            // mListener and rewrites this position's selectedMap entry.
            checkBox.setOnCheckedChangeListener(helper);
            checkBox.getButtonDrawable().setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
            checkBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
            // Content taps become toggles in selection mode, except for rows that isReciveBurnMsg
            // matches.
            if (selectionMode && !isReciveBurnMsg(item)) {
                setSelectModeListener(helper.getView(R.id.et_content_layout), checkBox);
            }
            // setClickable is set both ways on each bind, so a recycled holder does not keep the
            // previous row's setting.
            if (isReciveBurnMsg(item)) {
                checkBox.setClickable(false);
            } else {
                checkBox.setClickable(true);
            }
        }
        // Long-press context menus come from the content layout for every type. The holder
        // forwards them to mMessageMenuListener along with its stored message.
        helper.getView(R.id.et_content_layout).setOnCreateContextMenuListener(helper);
    }

    /**
     * performClick runs the checkbox's own click listener set in convert. The messageType 17 guard
     * and the selectedMap update happen there, not here.
     */
    private void setSelectModeListener(View view, CustomCheckBox customCheckBox) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customCheckBox.performClick();
            }
        });
    }

    /**
     * Flipping the CheckBox fires the holder's OnCheckedChangeListener, which updates selectedMap
     * and notifies mListener, so nothing is written to the map here.
     */
    private void setSelectModeListener(View view, CheckBox checkBox) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    /**
     * Renders a topic-type row: a sender header, then one content section picked by the message's
     * own messageType. The matching section is shown and the others hidden before that type's
     * branch fills it.
     */
    private void renderTopicView(BaseViewHolder helper, final UIMessage message) {
        // The avatar and more-button are registered as child-click views, so taps on them reach
        // the adapter's child-click listener.
        ImageView avatarView = helper.setText(R.id.et_tv_sender, message.sender.getName())
                .setText(R.id.et_tv_date_time, DateTimeUtils.getDateTimeDisplay(message.time)).addOnClickListener(R.id.et_avatar, R.id.et_iv_more).getView(R.id.et_avatar);

        // Anonymous senders get the fixed anonymous avatar, and the view's avatar tag is cleared
        // first.
        if (message.anonymous) {
            avatarView.setTag(R.id.et_id_tag_avatar, null);
            avatarView.setImageResource(com.zalmevel.app.imkit.R.drawable.et_anonymous_avatar);
        } else if (message.sender.getAvatarInfo() == null || TextUtils.isEmpty(message.sender.getName()) || message.sender.getUid().equals(message.sender.getName())) {
            getAvatarTask(mContext).render(new User(message.sender.getCid(), message.sender.getUid()), avatarView);
        } else {
            UserInfoRenderTask
                    .with(mContext)
                    .render(
                            message.sender, avatarView,
                            message.sender.isSystemUser(),
                            message.sender.isRobot()
                    );
        }
        // The topic icon is shown only when getTf is "2" or "3". A missing message or getMsgO
        // hides it.
        if (message.message != null && message.message.getMsgO() != null && ("2".equals(message.message.getMsgO().getTf()) || "3".equals(message.message.getMsgO().getTf()))) {
            helper.setGone(R.id.iv_topic_icon, true);
        } else {
            helper.setGone(R.id.iv_topic_icon, false);
        }
        // In selection mode the icon toggles the row checkbox and the selectedMap entry for the
        // layout position. Outside it, the tap goes to mListener.onTopicIconClick when a listener
        // is set.
        helper.getView(R.id.iv_topic_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    CustomCheckBox checkBox = helper.getView(R.id.et_checkbox);
                    checkBox.setChecked(!checkBox.isChecked(), true);
                    if (checkBox.isChecked()) {
                        selectedMap.put(helper.getLayoutPosition(), message);
                    } else {
                        selectedMap.remove(helper.getLayoutPosition());
                    }
                } else {
                    if (mListener != null) {
                        mListener.onTopicIconClick(message);
                    }
                }
            }
        });

        // One flag per handled messageType. The setGone chain below shows the section of the true
        // flag and hides the others. Branches further down can still change et_tv_layout and the
        // ding layout.
        boolean isImage = message.messageType == 2;
        boolean isVideo = message.messageType == 7;
        boolean isFile = message.messageType == 4;
        boolean isLocation = message.messageType == 5;
        boolean isVoice = message.messageType == 3;
        boolean isText = message.messageType == 1;
        boolean isChatRecord = message.messageType == 17;
        boolean isTxtImg = message.messageType == 6;
        boolean isEntity = message.messageType == 8;
        boolean isGroupShare = message.messageType == 20;
        boolean isExpression = message.messageType == 21;
        boolean isNotice = message.messageType == 19;
        helper.setGone(R.id.et_img_layout, isImage || isVideo)
                .setGone(R.id.et_expression_layout, isExpression)
                .setGone(R.id.et_tv_layout, isText).setGone(R.id.et_video_play, isVideo)
                .setGone(R.id.et_location_content, isLocation)
                .setGone(R.id.et_file_content, isFile)
                .setGone(R.id.et_root_voice, isVoice)
                .setGone(R.id.et_chat_record_content, isChatRecord)
                .setGone(R.id.et_txt_img_layout, isTxtImg)
                .setGone(R.id.et_entity_content, isEntity)
                .setGone(R.id.et_group_share, isGroupShare)
                .setGone(R.id.et_notice_content, isNotice);
        // Size and colour are reset on every bind, because the holder may come from a row styled
        // differently.
        TextView tvContent = helper.getView(R.id.et_tv_content);
        tvContent.setTextSize(16f);
        tvContent.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
        TextMessageLayout dingLayout = helper.getView(R.id.et_ding_layout);
        if (isNotice) { // 群公告
            helper.setGone(R.id.et_tv_layout, false);
            dingLayout.setVisibility(View.GONE);
            // The other-group tip appears only when the message has a non-zero n_groupId that
            // differs from the chat now open. A zero id, or no open chat, gives the plain notice
            // tip.
            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            if (message.n_groupId != 0L && chatTarget != null && !Objects.equals(message.n_groupId, chatTarget.getGroupId())) {
                helper.setText(R.id.tv_notice_tip,
                        LanguageUtil.getTextFromId("107391", "群聊的公告"));
            } else {
                helper.setText(R.id.tv_notice_tip, LanguageUtil.getTextFromId("41560", "群公告"));
            }
            ((TextView) helper.getView(R.id.tv_notice_tip)).setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ((ImageView) helper.getView(R.id.et_notice_icon)).setColorFilter(ImThemeUtils.getPrimaryColor(mContext));
            ((LinearLayout) helper.getView(R.id.ll_notice_extra)).removeAllViews();
            // When the notice carries n_aus, its content is rendered with clickable at-links in
            // the primary colour. Otherwise it is plain text.
            if (message.n_aus != null && !message.n_aus.isEmpty()) {
                ((TextView) helper.getView(R.id.tv_notice_name)).setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString readableSpannable = RenderUtils.renderReadableAtLink(mContext, null, new SpannableString(message.content), message.atLinkList, new LinkColorProvider() {
                    @Override
                    public int getLinkColor(@Nullable AtLink atLink) {
                        return ImThemeUtils.getPrimaryColor(mContext);
                    }
                }, null, message);
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(readableSpannable);
            } else {
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(message.content);
            }
            //render extra
            if (message.n_related == null || message.n_related.isEmpty()) {
                // Returning ends the method. Nothing follows the branch chain, so only the
                // attachment step is skipped.
                return;
            }

            // Attachments are added in two passes over n_related. The first adds png, jpg and gif
            // entries as images, and the second adds every other entry as a file line, so images
            // sit above files whatever their order in the list. ll_notice_extra was emptied above,
            // so a recycled holder does not stack them.
            List<RelatedItem> relatedItems = message.n_related;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            for (int i = 0; i < relatedItems.size(); i++) {
                RelatedItem item = relatedItems.get(i);
                String ext = item.getExt();
                if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
                    ImageView imageView = new ImageView(mContext);
                    int h = item.getH();
                    int w = item.getW();
                    //set padding
                    imageView.setPadding(0, 10, 0, 10);
                    // The item's index in n_related is stored as the view tag. The click is passed
                    // on with this view through initItemClick.
                    imageView.setTag(i);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initItemClick(view, helper);
                        }
                    });
                    // A missing dimension falls back to 100 px: w 0 with h 300 gives override(100,
                    // 300).
                    h = (h == 0) ? 100 : h;
                    w = (w == 0) ? 100 : w;
                    // Deleted files show the not-exist image at 100x100 instead of requesting the
                    // photo.
                    if (FileStatusClient.getInstance().isFileDeleted(item.getSrc())) {
                        //show error img
                        GlideApp.with(mContext).load(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit).override(100, 100).into(imageView);
                    } else {
                        // Request params come from the message. weaOaId is added only when the
                        // item has a sysid.
                        HashMap<String, String> params1 = WeaverIMClient.getParamsFromMsg(message);
                        if (!TextUtils.isEmpty(item.getSysid())) {
                            params1.put("weaOaId", item.getSysid());
                        }
                        GlideApp.with(mContext).load(NewAPIConst.getPhotoUrl(item.getSrc(), params1)).override(w, h).error(com.zalmevel.app.imkit.R.drawable.et_ic_failure_image).into(imageView);
                    }
                    ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(imageView, params);
                }
            }
            for (int i = 0; i < relatedItems.size(); i++) {
                RelatedItem item = relatedItems.get(i);
                String ext = item.getExt();
                if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {

                } else {
                    TextView textView = new TextView(mContext);
                    textView.setTag(i);
                    textView.setTop(15);
                    textView.setPadding(0, 15, 0, 12);
                    textView.setText(item.getNm());
                    textView.setTextSize(14);
                    textView.setTextColor(Color.parseColor("#FF666666"));
                    // The icon is chosen from the file name. setCompoundDrawables draws a drawable
                    // only when its bounds are set, so they are fixed at 35x45 px here.
                    int typeImgResId = ResourcesUtils.getFileIconByName(item.getNm());
                    Drawable drawable = mContext.getDrawable(typeImgResId);
                    drawable.setBounds(0, 0, 35, 45);
                    textView.setCompoundDrawables(drawable, null, null, null);
                    textView.setCompoundDrawablePadding(10);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initItemClick(view, helper);
                        }
                    });
                    ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(textView);
                }
            }
        } else if (isExpression) {
            helper.setGone(R.id.et_tv_layout, false);
            dingLayout.setVisibility(View.GONE);
            ImageView imageView = helper.getView(R.id.et_exp_content);
            View permissionContainer = helper.getView(R.id.et_exp_no_permission_container);
            // imgKey is the key under which the message records a no-permission result for this
            // image. The overlay starts from that recorded state.
            String imgKey = message.expImg != null ? message.expImg.src : null;
            if (permissionContainer != null) {
                permissionContainer.setVisibility(message.isNoPermissionImg(imgKey) ? View.VISIBLE : View.GONE);
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The displayed size comes from the stored width and height. The permission overlay is
            // later given the same size.
            float[] widthAndHeight = ImageUtils.getImageScaleSize(true, message.expImg.width, message.expImg.hight);
            params.width = (int) widthAndHeight[0];
            params.height = (int) widthAndHeight[1];
            if (!TextUtils.isEmpty(message.expImg.src)) {
                // A known no-permission image is not requested. Clearing the view drops whatever a
                // recycled holder still showed.
                if (message.isNoPermissionImg(imgKey)) {
                    Glide.with(imageView).clear(imageView);
                } else {
                    String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.expImg.src, WeaverIMClient.getParamsFromMsg(message));
                    Glide.with(imageView).load(NewAPIConst.getImStaticResourceUrl(url)).error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // ErrorResponseFilter decides whether the failure is a permission
                            // error. Returning true marks the failure as handled, so Glide does
                            // not apply the error drawable and the overlay stays in view. Other
                            // failures return false and show the error drawable.
                            boolean isNoPermision = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                            message.markNoPermissionImg(imgKey, isNoPermision);
                            if (permissionContainer != null) {
                                permissionContainer.setVisibility(isNoPermision ? View.VISIBLE : View.GONE);
                            }
                            return isNoPermision;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A successful load records the image as permitted, so later binds
                            // request it normally.
                            message.markNoPermissionImg(imgKey, false);
                            if (permissionContainer != null) {
                                permissionContainer.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    }).into(imageView);
                }
            } else {
                // An empty src shows the default error image in a fixed 200dp square.
                params.width = DensityUtils.dp2px(200.0f);
                params.height = DensityUtils.dp2px(200.0f);
                imageView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
            }
            imageView.setLayoutParams(params);
            if (permissionContainer != null) {
                // The overlay is sized to the image so it covers exactly the same area.
                ViewGroup.LayoutParams permissionParams = permissionContainer.getLayoutParams();
                if (permissionParams != null) {
                    permissionParams.width = params.width;
                    permissionParams.height = params.height;
                    permissionContainer.setLayoutParams(permissionParams);
                }
            }
        } else if (isImage || isVideo) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ImageView imgContent = helper.getView(R.id.et_img_content);

            View rl_img_loading = helper.getView(R.id.rl_img_loading);
            View img_loading = helper.getView(R.id.img_loading);
            View rl_no_premission_layout = helper.getView(R.id.rl_no_premission_layout);

            // Starts from the recorded permission state. The four-argument form also hides the
            // spinner and keeps the loading container visible only while the overlay shows.
            showNoPermissionImageView(message.isNoPermissionImg(message.fileId), rl_img_loading, img_loading, rl_no_premission_layout);

            ViewGroup.LayoutParams layoutParams = imgContent.getLayoutParams();
            boolean isFileDeleted = FileStatusClient.getInstance().isFileDeleted(message.fileId);
            float[] widthAndHeight;
            // Images are sized through calculateImageMessageSizePx, which also takes the deleted
            // flag. Videos use getImageScaleSize.
            if (isImage) {
                widthAndHeight = ImageUtils.calculateImageMessageSizePx(message.imgWidth, message.imgHeight, isFileDeleted);
            } else {
                widthAndHeight = ImageUtils.getImageScaleSize(true, message.imgWidth, message.imgHeight);
            }
            layoutParams.width = Math.round(widthAndHeight[0]);
            layoutParams.height = Math.round(widthAndHeight[1]);
            // A deleted image is forced to a 200dp square. A deleted video keeps its computed size
            // and only switches to the video not-exist drawable.
            if (isFileDeleted) {
                if (isImage) {
                    layoutParams.width = DensityUtils.dp2px(200.0f);
                    layoutParams.height = DensityUtils.dp2px(200.0f);
                }
                imgContent.setImageResource(isVideo ? com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit : com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
            } else if (!TextUtils.isEmpty(message.fileId)) {
                if (message.isNoPermissionImg(message.fileId)) {
                    GlideApp.with(imgContent).clear(imgContent);
                } else {
                    String thumbnailUrl;
                    if (isVideo) {
                        thumbnailUrl = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId, WeaverIMClient.getParamsFromMsg(message));
                    } else if (!TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".gif") || message.entityName.toLowerCase().endsWith(".webp"))) {
                        // gif或者webp使用原图展示
                        thumbnailUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
                    } else {
                        thumbnailUrl = ImUrlUtils.getIMUrl("small", message.fileId, WeaverIMClient.getParamsFromMsg(message), true);
                    }
                    // The listener records the permission result on the message and updates the
                    // overlays. Returning true on a permission error keeps Glide from applying its
                    // error drawable.
                    RequestBuilder<Drawable> builder = GlideApp.with(imgContent).load(thumbnailUrl).fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default).addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            boolean isNoPermision = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                            message.markNoPermissionImg(message.fileId, isNoPermision);
                            showNoPermissionImageView(isNoPermision, rl_img_loading, img_loading, rl_no_premission_layout);
                            return isNoPermision;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            message.markNoPermissionImg(message.fileId, false);
                            showNoPermissionImageView(false, rl_img_loading, img_loading, rl_no_premission_layout);
                            return false;
                        }
                    });
                    // The builder is started twice. The first request draws into imgContent. The
                    // second adds a rounded-corner transform that applies only to animated WebP
                    // drawables and goes to a CustomTarget. On success that target only switches
                    // imgContent to FIT_XY; on failure it sets the error drawable with FIT_CENTER.
                    builder.into(imgContent);
                    builder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3.0F)))).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            imgContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imgContent.setImageDrawable(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imgContent.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
                }
            } else {
                // Without a fileId, the default error image is shown in a fixed 200dp square.
                layoutParams.width = DensityUtils.dp2px(200.0f);
                layoutParams.height = DensityUtils.dp2px(200.0f);
                imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
            }
            imgContent.setLayoutParams(layoutParams);

            // The loading container takes the final image size, so the overlay lines up with the
            // picture.
            if (rl_img_loading != null) {
                ViewGroup.LayoutParams lp = rl_img_loading.getLayoutParams();
                if (lp != null) {
                    lp.width = layoutParams.width;
                    lp.height = layoutParams.height;
                    rl_img_loading.setLayoutParams(lp);
                }
            }
            // Passes the same layoutParams object, so the burn overlay shares the image's size.
            renderImageMediaBurnViews(message, helper, layoutParams);
        } else if (isLocation || isFile || isVoice || isChatRecord || isTxtImg || isEntity) {
            helper.setGone(R.id.et_tv_layout, false);
            dingLayout.setVisibility(View.GONE);
            if (isLocation) {
                helper.setText(R.id.et_tv_location_title, message.locationTitle);
                helper.setText(R.id.et_tv_location_detail, message.locationContent);
                GlideApp.with(mContext).load(message.locationImg).into((ImageView) helper.getView(R.id.et_location_img));
            } else if (isFile) {
                // The preview button may be absent from the layout, so it and its divider are
                // handled only when it exists.
                TextView tevFilePreview = helper.getView(R.id.tev_file_preview);
                if (tevFilePreview != null) {
                    View view = helper.getView(R.id.view_line);

                    // Preview shows only for previewable files that are not deleted. A themeColor
                    // of 0 keeps the layout's own text colour.
                    if (message.isCanPreview && !FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
                        view.setVisibility(View.VISIBLE);
                        tevFilePreview.setVisibility(View.VISIBLE);
                        try {
                            if (message.themeColor != 0) {
                                tevFilePreview.setTextColor(message.themeColor);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        view.setVisibility(View.GONE);
                        tevFilePreview.setVisibility(View.GONE);
                    }
                    // Clicks open the file preview through the business service for the current
                    // activity. Without a service the tap does nothing.
                    RxBindingUtils.setViewClicks(tevFilePreview, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (mBusinessService != null) {
                                mBusinessService.toPreviewFile(AppActivityManager.getInstance().getCurrentActivity(), tevFilePreview, message.fileId);
                            }
                        }
                    });

                    // Runs after the visibility choice above, so it can only hide the preview. It
                    // does so when the service turns file preview off or isFileTypeMeet rejects
                    // the file name.
                    if (mBusinessService != null && (!mBusinessService.isFileInfoPreviewFile() || !isFileTypeMeet(message))) {
                        view.setVisibility(View.GONE);
                        tevFilePreview.setVisibility(View.GONE);
                    }
                }
                ImageView fileIconView = helper.getView(R.id.et_file_icon);
                try {
                    // The icon path, minus its first character, is read as a drawable id.
                    // NumberUtils.toInt gives 0 for text that is not a number, which selects the
                    // default icon. A null path throws, is caught and also gives the default.
                    int fileIconId = message.entityIcon != null ? NumberUtils.toInt(message.entityIcon.getPath().substring(1)) : 0;
                    if (fileIconId == 0) {
                        fileIconView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
                    } else {
                        fileIconView.setImageDrawable(ContextCompat.getDrawable(mContext, fileIconId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fileIconView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
                }
                ((TextView) helper.getView(R.id.et_tv_file_name)).setText(message.entityName);
                // Deleted files show the red deleted label instead of their size.
                if (FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
                    ((TextView) helper.getView(R.id.et_tv_file_length)).setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_FF4D4F));
                    ((TextView) helper.getView(R.id.et_tv_file_length)).setText(LanguageUtil.getTextFromId("57281", "已删除"));
                } else {
                    ((TextView) helper.getView(R.id.et_tv_file_length)).setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
                    ((TextView) helper.getView(R.id.et_tv_file_length)).setText(FileUtils.byte2FitMemorySize(message.fileLength));
                }
                // The transfer progress view is hidden because search rows do not show transfers.
                helper.getView(R.id.et_file_progress).setVisibility(View.GONE);
            } else if (isVoice) {
                //语音
                CustomSeekBar seekBar = helper.getView(R.id.seek_bar);
                TextView tvTime = helper.getView(R.id.rc_time);
                View layoutSS = helper.getView(R.id.layout_start_stop);
                ImageView imgPlay = helper.getView(R.id.rc_img);
                // A clip played to its end is reset so the row shows the full duration again.
                // Duration 5000 with playTime 5000 becomes 0 and is shown as 5" with the bar
                // empty.
                if (message.playTime >= message.duration) {
                    message.playTime = 0;
                }
                if (message.playTime <= 0) {
                    tvTime.setText(getFormatPlayTime(message.duration));
                    seekBar.setProgress(0);
                } else {
                    tvTime.setText(getFormatPlayTime(message.playTime));
                    seekBar.setProgress((int) message.playTime);
                }
                imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                helper.setGone(R.id.et_root_voice, true);
                RoundRelativeLayout voiceContent = helper.getView(R.id.et_voice_content);
                // The bubble uses the message's own colour when set, else the theme bubble colour.
                // bubbleColor below repeats that choice so text and controls contrast with the
                // bubble.
                tintBubbleView(message, voiceContent.getDelegate(), Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext)));
                int bubbleColor;
                if (message != null && message.bubbleColor != 0) {
                    bubbleColor = message.bubbleColor;
                } else {
                    bubbleColor = Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext));
                }
                // A light bubble gets dark time text; a dark bubble gets white.
                boolean isLightColor = ColorUtils.isLightColor(bubbleColor);
                tvTime.setTextColor(mContext.getColor(isLightColor ? com.zalmevel.app.network.R.color.black1 : com.zalmevel.app.widget.R.color.white));
                // Only the row whose file URI and message id both match AudioPlayManager's current
                // clip takes over playback state. Other rows keep the static time set above.
                Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
                Uri msgUri = null;
                String key = null;
                if (playingUri != null && message.file != null) {
                    msgUri = Uri.parse("file://" + message.file);
                    key = AudioPlayManager.getInstance().getPlayingUriId();
                    if (msgUri.equals(playingUri) && message.id.equals(key)) {
                        mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                        if (mediaPlayer != null) {
                            int time = mediaPlayer.getCurrentPosition();
                            String formatPlayTime = getFormatPlayTime(time);
                            seekBar.setProgress(time);
                            tvTime.setText(formatPlayTime);
                            // Sets AudioPlayManager's play listener to one bound to this row's
                            // icon and bar, so playback callbacks update this row.
                            AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                                @Override
                                public void onStart(Uri uri) {
                                    imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                                }

                                @Override
                                public void onStop(Uri uri) {
                                    imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                                }

                                @Override
                                public void onComplete(Uri uri) {
                                    stopTimer();
                                    MediaPlayer mp = AudioPlayManager.getInstance().get_mediaPlayer();
                                    if (mp != null) {
                                        mp.seekTo(0);
                                        seekBar.setProgress(0);
                                    }
                                    imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                                }

                                @Override
                                public void getProgress(MediaPlayer mediaPlayer, Uri uri) {
                                    // Keeps the reported player, and seeks to the bar position
                                    // when it is not zero so a position dragged before playback is
                                    // where playing resumes. It then restarts the timer for this
                                    // row.
                                    TypedMessageAdapter.this.mediaPlayer = mediaPlayer;
                                    int progress = seekBar.getProgress();
                                    if (progress != 0) {
                                        TypedMessageAdapter.this.mediaPlayer.seekTo(progress);
                                    }
                                    stopTimer();
                                    setProgress(mediaPlayer, helper);
                                }

                                @Override
                                public void onPause(Uri uri) {
                                    imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                                }

                                @Override
                                public void onError() {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                                }
                            });
                            // A clip that is already playing resumes ticking with the pause icon.
                            // A paused clip shows the play icon.
                            if (mediaPlayer.isPlaying()) {
                                setProgress(mediaPlayer, helper);
                                imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                            } else {
                                imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }
                        }
                    }
                }
                // Tinting needs the business service. Layer 0 of the progress drawable gets a
                // translucent tint and layer 1 the primary colour or white. A progress drawable
                // that is not a LayerDrawable throws, is caught and keeps its default look.
                try {
                    if (mBusinessService != null) {
                        int colorPrimary = mBusinessService.getColorPrimary(mContext);
                        layoutSS.setBackground(getGradientDrawable(colorPrimary, isLightColor));
                        seekBar.getThumb().setColorFilter(isLightColor ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                        LayerDrawable ld = (LayerDrawable) seekBar.getProgressDrawable();
                        Drawable dr = ld.getDrawable(0);
                        Drawable d2 = ld.getDrawable(1);
                        dr.setColorFilter(Color.parseColor(isLightColor ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
                        d2.setColorFilter(isLightColor ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                        imgPlay.setColorFilter((isLightColor ? Color.WHITE : bubbleColor), PorterDuff.Mode.SRC_IN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dragging stops playback and releasing calls playVoice. Its getProgress callback
                // then seeks to the bar position, so playback continues from where the thumb was
                // left.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (mediaPlayer != null) {
                            AudioPlayManager.getInstance().stopPlay();
                        }
                        imgPlay.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        playVoice(helper, message);
                    }
                });
                // wordWidth is the time text plus one extra '0', plus 10 px, or 30 px for clips of
                // a minute or more. The bar takes 20 px per second, clamped between 30dp and the
                // space left after 130dp, 66dp and the text; above that maximum it becomes the
                // maximum minus 11dp. On a 1080 px screen at density 3 with wordWidth 60, the
                // maximum is 1080-390-198-60 = 432. A 30 s clip (600 px) gets 399 px, and a 1 s
                // clip (20 px) gets 90 px.
                TextPaint paint = tvTime.getPaint();
                int charRightPadding = (message.duration >= 60000 ? 30 : 10);
                int wordWidth = (int) Layout.getDesiredWidth(tvTime.getText().toString() + "0", 0, tvTime.getText().length() + 1, paint) + charRightPadding;
                int getScreenWidth = ScreenUtils.getScreenWidth();
                int avatarWidth = DensityUtils.dp2px(65.0f + 29.0f + 36.0f);
                int maxSeekBarWidth = getScreenWidth - avatarWidth - SizeUtils.dp2px(66.0f) - wordWidth;
                int minSeekBarWidth = DensityUtils.dp2px(30.0f);
                seekBar.setMax((int) message.duration);
                int seekBarWidthAs20ms = (int) (20 * message.duration / 1000);
                if (seekBarWidthAs20ms > maxSeekBarWidth) {
                    seekBarWidthAs20ms = maxSeekBarWidth - DensityUtils.dp2px(11.0f);
                } else if (seekBarWidthAs20ms < minSeekBarWidth) {
                    seekBarWidthAs20ms = minSeekBarWidth;
                }
                seekBar.getLayoutParams().width = seekBarWidthAs20ms;
                // The bubble is the bar plus 66dp plus the time text width, the same terms
                // subtracted when the maximum was computed.
                voiceContent.getLayoutParams().width = seekBarWidthAs20ms + SizeUtils.dp2px(66.0f) + wordWidth;
                // In selection mode a tap toggles the checkbox and selectedMap; otherwise it
                // plays. Topic rows depend on this, because convert redirects et_voice_content
                // only for the voice type.
                voiceContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            CustomCheckBox checkBox = helper.getView(R.id.et_checkbox);
                            checkBox.setChecked(!checkBox.isChecked(), true);
                            if (checkBox.isChecked()) {
                                selectedMap.put(helper.getLayoutPosition(), message);
                            } else {
                                selectedMap.remove(helper.getLayoutPosition());
                            }
                        } else {
                            playVoice(helper, message);
                        }
                    }
                });
            } else if (isChatRecord) {
                TextView tvChatRecordTitle = helper.getView(R.id.et_chat_record_title);
                TextView tvChatRecordDetail = helper.getView(R.id.et_chat_record_detail);
                View divider = helper.getView(R.id.et_chat_record_divider);
                if (TextUtils.isEmpty(message.chatRecordTitle)) {
                    tvChatRecordTitle.setVisibility(View.GONE);
                } else {
                    tvChatRecordTitle.setVisibility(View.VISIBLE);
                    tvChatRecordTitle.setText(message.chatRecordTitle);
                }
                // Each record becomes one line, cut to fit itemMaxWidth (screen width minus
                // 130dp).
                StringBuilder detailBuilder = new StringBuilder();
                int screenWidth = ScreenUtils.getScreenWidth();
                int itemMaxWidth = screenWidth - DensityUtils.dp2px(130f);
                for (int i = 0; i < message.chatRecordList.size(); i++) {
                    UIChatRecord item = message.chatRecordList.get(i);
                    String tempContent = item.sender.getName() + ":" + IMUtils.getMessageSummary(item);
                    // For messageType 26 with content, the raw content with its line breaks
                    // removed replaces the summary.
                    if (item.messageType == 26 && !TextUtils.isEmpty(item.content)) {
                        tempContent = item.sender.getName() + ":" + item.content.replaceAll("\n", "");
                    }

                    TextPaint textPaint = tvChatRecordDetail.getPaint();
                    int j = 1;
                    // j grows while the first j characters still fit. It stops at the first length
                    // that overflows, or at length+1 when everything fits. Keeping j-1 characters
                    // gives the longest prefix that fits, and "..." is added only when something
                    // was cut. If 5 characters first overflow, 4 are kept plus "...".
                    while (j <= tempContent.length() && textPaint.measureText(tempContent, 0, j) <= itemMaxWidth) {
                        j++;
                    }
                    detailBuilder.append(tempContent.substring(0, j - 1)).append(j <= tempContent.length() ? "..." : "");
                    // Ends every line with a newline, without doubling one the text already ends
                    // with.
                    if ('\n' != detailBuilder.charAt(detailBuilder.length() - 1)) {
                        detailBuilder.append("\n");
                    }
                }
                // After the loop the text always ends in a newline, which is removed. The empty
                // check avoids deleting from an empty builder.
                if (!message.chatRecordList.isEmpty()) {
                    detailBuilder.deleteCharAt(detailBuilder.length() - 1);
                }
                tvChatRecordDetail.setText(detailBuilder);
                // Both views are measured at their natural widths so the divider can match the
                // wider one. The title is measured even when it is gone.
                tvChatRecordDetail.measure(wrapContentSpec, View.MeasureSpec.UNSPECIFIED);
                tvChatRecordTitle.measure(wrapContentSpec, View.MeasureSpec.UNSPECIFIED);
                ViewGroup.LayoutParams params = divider.getLayoutParams();
                params.width = Math.max(tvChatRecordTitle.getMeasuredWidth(),
                        tvChatRecordDetail.getMeasuredWidth());
                divider.setLayoutParams(params);
            } else if (isTxtImg) {
                // A new adapter is made on each bind, so the list never shows the previous row's
                // items.
                TxtImgAdapter adapter = new TxtImgAdapter(message);
                View txtImgLayout = helper.getView(R.id.et_txt_img_layout);
                TextView txtImgTitle = helper.getView(R.id.et_txt_img_title);
                TextView txtImgSubTitle = helper.getView(R.id.et_txt_img_subtitle);
                TextView txtImgContent = helper.getView(R.id.et_txt_img_content);
                View et_txt_img_check_detail = helper.getView(R.id.et_txt_img_check_detail);
                // Assigns the shared txtImg field. The request below uses a final copy, so its
                // callbacks stay on this row's view even after another txt-img row reassigns the
                // field.
                txtImg = helper.getView(R.id.et_txt_img);

                RecyclerView recyclerView = helper.getView(R.id.et_txt_img_list);
                recyclerView.setAdapter(adapter);
                // A child tap opens the item's url in a web view through IAppLandModeService, with
                // the adapter context cast to Activity. Null data or a missing service does
                // nothing.
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        UITxtImgMessage data = (UITxtImgMessage) adapter.getItem(position);
                        if (data != null) {
                            IAppLandModeService mService = EmobileServiceLoader.load(IAppLandModeService.class);
                            if (mService != null) {
                                mService.startWebView((Activity) mContext, data.url);
                            }
                        }
                    }
                });
                View et_check_folded = helper.getView(R.id.et_check_folded);

                // Expanding shows the full list and hides the expand control itself.
                et_check_folded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.setNewData(message.txtImgMessageList);
                        v.setVisibility(View.GONE);
                    }
                });
                TextView txtLeftPage = helper.getView(R.id.et_tv_left_pages);
                txtImgLayout.setVisibility(View.VISIBLE);
                txtImgTitle.setText(message.txtImgTitle);
                txtImgSubTitle.setText(message.txtImgSubtitle);
                // The title sits 20dp down when an image is shown and 8dp down when there is none.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) txtImgTitle.getLayoutParams();
                if (TextUtils.isEmpty(message.fileId)) {
                    txtImg.setVisibility(View.GONE);
                    layoutParams.topMargin = DensityUtils.dp2px(8f);
                } else {
                    layoutParams.topMargin = DensityUtils.dp2px(20f);
                    txtImg.setVisibility(View.VISIBLE);
                    String url;
                    // A fileId that starts with http, in any letter case, is used as the URL.
                    // Otherwise the origin image URL is built from it.
                    if (message.fileId.toLowerCase().startsWith("http")) {
                        url = message.fileId;
                    } else {
                        url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
                    }
                    RequestOptions options = new RequestOptions().error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big);
                    final ImageView txtImgView = txtImg;
                    GlideApp.with(mContext).load(url).apply(options).transform(new RoundedCorners(DensityUtils.dp2px(4f))).fallback(com.zalmevel.app.imkit.R.drawable.et_holder_txt_img).into(new DrawableImageViewTarget(txtImgView) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            txtImgView.setScaleType(ImageView.ScaleType.CENTER);
                            super.onLoadFailed(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            txtImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            super.onResourceReady(resource, transition);
                        }
                    });
                }

                // Title, subtitle and content are each hidden when empty and shown otherwise, so
                // recycled visibility never carries over.
                if (TextUtils.isEmpty(message.txtImgTitle)) {
                    txtImgTitle.setVisibility(View.GONE);
                } else {
                    txtImgTitle.setVisibility(View.VISIBLE);
                    txtImgTitle.setText(message.txtImgTitle);
                }

                if (TextUtils.isEmpty(message.txtImgSubtitle)) {
                    txtImgSubTitle.setVisibility(View.GONE);
                } else {
                    txtImgSubTitle.setVisibility(View.VISIBLE);
                    txtImgSubTitle.setText(message.txtImgSubtitle);
                }

                if (TextUtils.isEmpty(message.txtImgContent)) {
                    txtImgContent.setVisibility(View.GONE);
                } else {
                    txtImgContent.setVisibility(View.VISIBLE);
                    txtImgContent.setText(message.txtImgContent);
                }

                // The check-detail link appears only for a message that has a txtImgUrl and no
                // item list.
                boolean listNotEmpty = message.txtImgMessageList != null && !message.txtImgMessageList.isEmpty();
                if (!TextUtils.isEmpty(message.txtImgUrl) && !listNotEmpty) {
                    et_txt_img_check_detail.setVisibility(View.VISIBLE);
                } else {
                    et_txt_img_check_detail.setVisibility(View.GONE);
                }

                // At most 5 items show at first and the rest sit behind the fold. With 8 items, 5
                // show and the fold reports 3 left.
                if (listNotEmpty) {
                    int visibleItemCount = 5;
                    if (visibleItemCount < message.txtImgMessageList.size()) {
                        adapter.setNewData(message.txtImgMessageList.subList(0, visibleItemCount));
                        et_check_folded.setVisibility(View.VISIBLE);
                        txtLeftPage.setText(mContext.getString(com.zalmevel.app.imkit.R.string.et_left_pages_with_count, message.txtImgMessageList.size() - visibleItemCount));
                    } else {
                        adapter.setNewData(message.txtImgMessageList);
                        et_check_folded.setVisibility(View.GONE);
                    }
                } else {
                    // setNewData(null) empties the list so no previous items remain.
                    adapter.setNewData(null);
                    et_check_folded.setVisibility(View.GONE);
                }
            } else if (isEntity) {
                ImageView iconView = helper.getView(R.id.et_entity_icon);
                TextView nameView = helper.getView(R.id.et_tv_entity_name);
                // Clears any movement method set by the row's previous bind, so the entity name
                // stays plain text.
                nameView.setMovementMethod(null);
                TextView typeView = helper.getView(R.id.et_tv_entity_type);
                helper.getView(R.id.et_entity_content);
                if (message.entityIcon == null) {
                    iconView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity);
                } else {
                    GlideApp.with(mContext).load(message.entityIcon).placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity).error(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity).into(iconView);
                }
                // An explicit entityType wins; otherwise the label comes from entityImType.
                typeView.setText((message.entityType == null ? IMUtils.getEntityTypeName(message.entityImType + "") : message.entityType));
                nameView.setText(message.entityName);
            } else {
                // Fallback text: a bracketed type label followed by the summary. The label comes
                // from the entity type for type 8 and from messageType otherwise.
                String typePrefix = message.messageType == 8
                        ? String.format("[%s]", IMUtils.getEntityTypeName("" + message.entityImType))
                        : String.format("[%s]", ResourcesUtils.getTypeString(message.messageType));
                tvContent.setText(Utility.trim(new SpannableString(typePrefix + IMUtils.getMessageSummary(message))));
            }
        } else if (isGroupShare) {
            helper.setGone(R.id.et_tv_layout, false);
            dingLayout.setVisibility(View.GONE);
            ImageView groupIcon = helper.getView(R.id.et_group_icon);
            TextView tvGroupShareTitle = helper.getView(R.id.et_tv_groupshare_title);
            TextView tvGroupShareTitle2 = helper.getView(R.id.et_tv_groupshare_title2);
            TextView tvGroupShareType = helper.getView(R.id.et_groupshare_type);
            LinearLayout userLayout = helper.getView(R.id.ll_user_layout);
            TextView tv_user_name = helper.getView(R.id.tv_user_name);
            TextView tv_user_postion = helper.getView(R.id.tv_user_postion);
            tv_user_postion.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
            ImageView et_image = helper.getView(R.id.et_image);
            LinearLayout ll_topic_detail = helper.getView(R.id.ll_topic_detail);
            TextView status_tv = helper.getView(R.id.status_tv);
            TextView topic_count = helper.getView(R.id.topic_count);
            TextView tvTopicTitle = helper.getView(R.id.tv_topic_title);
            // share_type 1 renders a user card, 2 a topic and any other value a group invite. Each
            // branch sets the visibility of every view it touches, so a recycled holder shows only
            // its own kind.
            int share_type = message.msgShareData.share_type;
            if (share_type == 1) {
                // 名片分享
                ll_topic_detail.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                tvGroupShareTitle.setVisibility(View.GONE);
                tvGroupShareTitle2.setVisibility(View.GONE);
                tvGroupShareType.setVisibility(View.VISIBLE);
                groupIcon.setVisibility(View.VISIBLE);
                tvGroupShareType.setText(LanguageUtil.getTextFromId("87574", "名片"));
                // A cached user renders at once. Otherwise the placeholder shows while the user is
                // fetched on an io thread and rendered on the main thread.
                UserInfo cachedUserDetail = AppCache.getCachedUserDetail(message.msgShareData.u_cid, message.msgShareData.u_uid);
                if (cachedUserDetail != null) {
                    initUserView(cachedUserDetail, tv_user_name, tv_user_postion, et_image);
                } else {
                    et_image.setImageResource(UserInfoRenderTask.placeholder(null));
                    WeaverIMClient.getUserInfoProvider()
                            .getUserInfo(new User(message.msgShareData.u_cid, message.msgShareData.u_uid))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    initUserView(userInfo, tv_user_name, tv_user_postion, et_image);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On a failed user lookup only the name from the share data is
                                    // shown.
                                    tv_user_name.setText(message.msgShareData.u_name);
                                }
                            });
                }
                groupIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_user_share);
            } else if (share_type == 2) {
                // 话题分享
                ll_topic_detail.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                tvGroupShareTitle.setVisibility(View.GONE);
                tvGroupShareTitle2.setVisibility(View.GONE);
                tvGroupShareType.setVisibility(View.GONE);
                groupIcon.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.VISIBLE);
                tvTopicTitle.setText(message.msgShareData.s_groupName);
                TextView statusTitle = helper.getView(R.id.status_title_tv);
                TextView discussCountTitle = helper.getView(R.id.discuss_people_count_title_tv);
                statusTitle.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
                discussCountTitle.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));
                // A cached group fills the topic details at once; otherwise the group is fetched.
                // Details show only when isShowTopicDetailViews is true. Status 2 shows grey ended
                // text and any other status shows green in-progress text.
                GroupInfo cachedGroup = AppCache.getCachedGroup(Long.parseLong(message.msgShareData.s_groupId));
                if (cachedGroup != null) {
                    if (cachedGroup.isShowTopicDetailViews()) {
                        ll_topic_detail.setVisibility(View.VISIBLE);
                        if (cachedGroup.ext.status == 2) {
                            status_tv.setTextColor(Color.parseColor("#FF999999"));
                        } else {
                            status_tv.setTextColor(Color.parseColor("#52C41A"));
                        }
                        if (cachedGroup.ext.status == 2) {
                            status_tv.setText(LanguageUtil.getTextFromId("122442", "已结束"));
                        } else {
                            status_tv.setText(LanguageUtil.getTextFromId("122136", "讨论中"));
                        }
                        topic_count.setText("" + cachedGroup.memberCount);
                    } else {
                        ll_topic_detail.setVisibility(View.GONE);
                    }
                } else {
                    WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(message.msgShareData.s_groupId))
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo info) throws Exception {
                                    // The fetched group goes through the same rules as the cached
                                    // one. A failed fetch leaves the details as they were.
                                    if (info.isShowTopicDetailViews()) {
                                        ll_topic_detail.setVisibility(View.VISIBLE);
                                        topic_count.setText("" + info.memberCount);
                                        if (info.ext.status == 2) {
                                            status_tv.setTextColor(Color.parseColor("#FF999999"));
                                        } else {
                                            status_tv.setTextColor(Color.parseColor("#52C41A"));
                                        }
                                        if (info.ext.status == 2) {
                                            status_tv.setText(LanguageUtil.getTextFromId("122442", "已结束"));
                                        } else {
                                            status_tv.setText(LanguageUtil.getTextFromId("122136", "讨论中"));
                                        }
                                    } else {
                                        ll_topic_detail.setVisibility(View.GONE);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                }
            } else {
                // 群分享
                ll_topic_detail.setVisibility(View.GONE);
                tvTopicTitle.setVisibility(View.GONE);
                userLayout.setVisibility(View.GONE);
                tvGroupShareTitle.setVisibility(View.VISIBLE);
                tvGroupShareTitle2.setVisibility(View.VISIBLE);
                tvGroupShareType.setVisibility(View.VISIBLE);
                groupIcon.setVisibility(View.VISIBLE);
                tvGroupShareTitle.setText(message.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
                // The message is kept as the view's tag, and both callbacks return early when the
                // tag has changed. A late reply for a holder already rebound to another message is
                // therefore dropped.
                tvGroupShareTitle2.setTag(message);
                WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(message.msgShareData.s_groupId))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo info) throws Exception {
                                if (tvGroupShareTitle2.getTag() != message) {
                                    return;
                                }
                                // Uses the group name, or the group id when the name is empty.
                                tvGroupShareTitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "："
                                        + (TextUtils.isEmpty(info.groupName) ? String.valueOf(info.groupId) : info.groupName));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (tvGroupShareTitle2.getTag() != message) {
                                    return;
                                }
                                String groupId = message.msgShareData.s_groupId;
                                // On failure the shared s_groupName is used, or the group id when
                                // that is empty.
                                String groupName = !TextUtils.isEmpty(message.msgShareData.s_groupName) ? message.msgShareData.s_groupName : groupId;
                                tvGroupShareTitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + groupName);
                            }
                        });
                tvGroupShareType.setText(LanguageUtil.getTextFromId("85779", "群分享"));
                groupIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_groupshare);
                tvGroupShareTitle.setMovementMethod(null);
                tvGroupShareTitle2.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
                tvGroupShareTitle2.setTextSize(14f);
            }
        } else {
            helper.setGone(R.id.et_tv_layout, true);
            dingLayout.setVisibility(View.GONE);
            // Ding messages swap the plain text layout for the ding layout.
            if (Utility.isDingMessage(message)) {
                helper.setGone(R.id.et_tv_layout, false);
                dingLayout.setVisibility(View.VISIBLE);
                dealDingLayoutData(message.sender.isLoginUser(), helper, message);
            } else {
                helper.setGone(R.id.et_tv_layout, true);
                dingLayout.setVisibility(View.GONE);
                // Must run before the movement method is created below, so that method wraps this
                // row's detector.
                doubleClickPreview(message);
                tvContent.setAutoLinkMask(0);
                tvContent.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));
                tvContent.setTextSize(16f);
                tvContent.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
                // URLs, emails and phone numbers are linkified first, then at-links are added on
                // top in the primary colour.
                SpannableString summarySpannable = RenderUtils.renderReadableUrlOrEmailOrPhone(mContext, IMUtils.getMessageSummary(message));
                tvContent.setText(RenderUtils.renderReadableAtLinkForSearchAt(mContext, true, chatTarget, summarySpannable, message.atLinkList, new LinkColorProvider() {
                    @Override
                    public int getLinkColor(@Nullable AtLink atLink) {
                        return ImThemeUtils.getPrimaryColor(mContext);
                    }
                }, null, message));
                View replyContainer = helper.getView(R.id.et_reply_container);
                View replyDivider = helper.getView(R.id.et_reply_divider);
                View replyLayout = helper.getView(R.id.et_reply_layout);
                // A new ReplyView wraps the reply layout on each bind, so no state carries over
                // from the previous row.
                ReplyView replyView = new ReplyView(mContext, replyLayout, true);
                if (message.replyMessage == null) {
                    helper.setGone(R.id.et_url_preview_layout, false);
                    replyContainer.setVisibility(View.GONE);
                    replyView.hide();
                    replyDivider.setVisibility(View.GONE);
                } else {
                    helper.setGone(R.id.et_url_preview_layout, false);
                    replyContainer.setVisibility(View.VISIBLE);
                    replyDivider.setVisibility(View.VISIBLE);
                    String content = message.replyMessage.content;
                    // A non-zero moduleType outside share type 20 adds the entity type label. Type
                    // 20 replaces an existing bracket prefix with a share label, or adds one.
                    // Types 4, 5 and 24 add the message type label. For type 20 with moduleType 1,
                    // "[X]hello" becomes "[card label]hello" because the text up to the first "]"
                    // is replaced.
                    if (message.replyMessage.moduleType != 0 && message.replyMessage.type != 20) {
                        content = String.format("[%s]", IMUtils.getEntityTypeName("" + message.replyMessage.moduleType)) + content;
                    } else if (message.replyMessage.type == 20) {
                        String typeName = "";
                        if (message.replyMessage.moduleType == 1) {
                            typeName = LanguageUtil.getTextFromId("87574", "名片");
                        } else if (message.replyMessage.moduleType == 0) {
                            typeName = LanguageUtil.getTextFromId("85779", "群分享");
                        } else if (message.replyMessage.moduleType == 2) {
                            typeName = LanguageUtil.getTextFromId("57260", "话题");
                        }
                        // 替换已有的类型前缀
                        if (content.startsWith("[")) {
                            int indexOf = content.indexOf("]");
                            content = String.format("[%s]", typeName) + content.substring(indexOf + 1, content.length());
                        } else {
                            content = String.format("[%s]", typeName) + content;
                        }
                    } else if (message.replyMessage.type == 4 || message.replyMessage.type == 5 || message.replyMessage.type == 24) {
                        content = String.format("[%s]", ResourcesUtils.getTypeString(message.replyMessage.type)) + content;
                    }
                    // replyType 1 renders a reply; any other value renders a reference.
                    if (message.replyMessage.replyType == 1) {
                        replyView.setUiMessage(message);
                        replyView.insertReplyMessage(message.replyMessage.sender, message.replyMessage.type, message, chatTarget, content, message.replyMessage.anonymous, true);
                    } else {
                        replyView.insertRefMessage(message.replyMessage.sender, message.replyMessage.type, message, chatTarget, content, message.replyMessage.anonymous);
                    }
                }
            }
        }

    }


    private void doubleClickPreview(UIMessage message) {
        // A new detector per bind captures this message, so a double tap opens the text preview
        // for the row that was bound. Returning false lets the event continue to other handling.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (message != null) {
                    IAppLandModeService imglandService = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (imglandService != null) {
                        imglandService.startTextPreView((Activity) mContext, chatTarget, message);
                    }
                }
                return false;
            }

        });
    }

    /**
     * Forwards a click on the given view to the item child click listener,
     * with the position adjusted for the header count.
     */
    private void initItemClick(View view, final BaseViewHolder holder) {
        if (getOnItemChildClickListener() != null) {
            int position = holder.getAdapterPosition();
            // -1: no adapter position
            if (position == -1){
                return;
            }
            // Converts to a data index: adapter position 3 with one header row is reported as 2.
            position = position - getHeaderLayoutCount();
            getOnItemChildClickListener().onItemChildClick(this, view, position);
        }
    }

    private void initUserView(UserInfo cache, TextView tv_user_name, TextView tv_user_postion, ImageView et_image) {
        UserInfoRenderTask.with(mContext).render(cache, et_image);
        tv_user_name.setText(cache.getName());
        StringBuffer stringBuffer = new StringBuffer();
        // The subtitle is "department | position" when both exist, else whichever exists. With
        // neither, the view is hidden.
        if (!TextUtils.isEmpty(cache.getDepartment()) && !TextUtils.isEmpty(cache.getPosition())) {
            stringBuffer.append(cache.getDepartment() + " | " + cache.getPosition());
        } else {
            if (!TextUtils.isEmpty(cache.getPosition())) {
                stringBuffer.append(cache.getPosition());
            }
            if (!TextUtils.isEmpty(cache.getDepartment())) {
                stringBuffer.append(cache.getDepartment());
            }
        }
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            tv_user_postion.setVisibility(View.GONE);
        } else {
            tv_user_postion.setVisibility(View.VISIBLE);
            tv_user_postion.setText(stringBuffer.toString());
        }
    }

    /**
     * deal the ding layout data
     */
    private void dealDingLayoutData(final boolean mine, final BaseViewHolder helper, final UIMessage item) {
        final MessageTextView tvContent = helper.getView(R.id.ding_tv_content);
        final TextView tvDingBottom = helper.getView(R.id.message_ding_bottom_text);
        final TextView mBottomPeopleTextOne = helper.getView(R.id.ding_receive_text);
        final TextView mBottomPeopleTextTwo = helper.getView(R.id.ding_not_receive_text);
        final TextView mBottomPeopleValueOne = helper.getView(R.id.ding_receive_people_value);
        final TextView mBottomPeopleValueTwo = helper.getView(R.id.ding_not_receive_people_value);
        final ImageView mBottomPeopleReceiveIcon = helper.getView(R.id.ding_receive_people_icon);
        final ImageView mBottomPeopleNotReceiveIcon = helper.getView(R.id.ding_not_receive_people_icon);
        final ProgressWheel progressWheel = helper.getView(R.id.progressWheel);

        final LinearLayout mRightLayout = helper.getView(R.id.ding_right_layout);
        final TextView mLeftConfirmTv = helper.getView(R.id.ding_confirm_tv);
        final ImageView mArrowIv = helper.getView(R.id.ding_right);
        final ImageView iconDing = helper.getView(R.id.ding_icon);
        // Content shows at once. Counts and the confirm control are filled only when the ding
        // detail request succeeds.
        tvContent.setText(item.content);
        if (item.message != null && item.message.getMsgO() != null) {
            if (item.message.getMsgO().getTk() != null) {
                //查询钉的详情
                final String mDingId = item.message.getMsgO().getTk().getId();
                // A ding without an id skips the request, so the counts and the confirm control
                // keep their earlier state.
                if (!TextUtils.isEmpty(mDingId)) {
                    // The detail request runs through AppRxTask, and observableToMain delivers the
                    // result on the main thread before any view is touched.
                    AppRxTask.doWork(new AppCommonCallback<JSONObject>() {

                        @Override
                        public JSONObject doWork() throws Exception {
                            return EmOkHttp.get().url(NewAPIConst.loadDingDetailAPI).addParams("id", mDingId).build().executeReturnJson();
                        }
                    })
                            .compose(RxThreadUtils.<JSONObject>observableToMain())
                            .subscribe(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject jsonObject) throws Exception {
                                    // Any exception while reading the reply is logged and leaves
                                    // the views as they were.
                                    try {
                                        if (jsonObject != null) {
                                            // Only a code of 200 with a data object updates the
                                            // views. Any other reply changes nothing.
                                            if (jsonObject.optInt("code") == 200 && jsonObject.has("data")) {
                                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                                int receiveCount = dataJsonObject.optInt("receiveCount");
                                                int confirmCount = dataJsonObject.optInt("comfirmCount");
                                                String deleteType = dataJsonObject.optString("deleteType");
                                                //已经确定了人数
                                                if (confirmCount > 0) {
                                                    mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                                    mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                                    mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                                    // Counts over 99 show as 99+, so 150 confirmed shows
                                                    // "99+".
                                                    String morNText = confirmCount > 99 ? "99+" : String.valueOf(confirmCount);
                                                    mBottomPeopleValueOne.setText(morNText);
                                                } else {
                                                    //未确定人数
                                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                                }
                                                //未确认人数
                                                int morNNumber = receiveCount - confirmCount;
                                                if (morNNumber > 0) {
                                                    mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                                    mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                                    mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                                    final String morNText = morNNumber <= 99 ? String.valueOf(morNNumber) : "99+";
                                                    mBottomPeopleValueTwo.setText(morNText);
                                                } else {
                                                    //当0的时候，就都不显示
                                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                                }

                                                final String mDingStatus = dataJsonObject.optString("dingStatus");
                                                // The sender sees the right-side layout with an
                                                // arrow. A receiver sees the confirm control
                                                // according to dingStatus: "1" shows confirmed, "0"
                                                // offers confirmation and anything else hides it.
                                                if (mine) {
                                                    mLeftConfirmTv.setVisibility(View.GONE);
                                                    mRightLayout.setVisibility(View.VISIBLE);
                                                    mArrowIv.setVisibility(View.VISIBLE);
                                                } else {
                                                    mRightLayout.setVisibility(View.GONE);
                                                    if ("1".equals(mDingStatus)) {
                                                        mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                        mArrowIv.setVisibility(View.VISIBLE);
                                                        mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92904", "已确认"));
                                                    } else if ("0".equals(mDingStatus)) {
                                                        mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                        mArrowIv.setVisibility(View.VISIBLE);
                                                        mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_sharp));
                                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92905", "确认收到"));
                                                        mLeftConfirmTv.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3), ImThemeUtils.getPrimaryColor(mContext)));
                                                        //确认收到
                                                    } else {
                                                        mLeftConfirmTv.setVisibility(View.GONE);
                                                        mArrowIv.setVisibility(View.GONE);
                                                    }
                                                }

                                                // deleteType "1" hides every count and the confirm
                                                // control, whatever was set above.
                                                if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                                    mLeftConfirmTv.setVisibility(View.GONE);
                                                }
                                                // A null tag means this view has not confirmed yet.
                                                // A successful confirm sets it to true, and later
                                                // taps then fall through to the content click.
                                                mLeftConfirmTv.setTag(null);
                                                RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        //点击确认收到的时候
                                                        if (!TextUtils.isEmpty(mDingStatus) && "0".equals(mDingStatus) && !TextUtils.isEmpty(mDingId) && mLeftConfirmTv.getTag() == null) {
                                                            // The label is blanked while the spinner shows. It
                                                            // is set again on either outcome.
                                                            mLeftConfirmTv.setText("");
                                                            progressWheel.setVisibility(View.VISIBLE);
                                                            AppRxTask.doWork(new AppCommonCallback<JSONObject>() {

                                                                @Override
                                                                public JSONObject doWork() throws Exception {
                                                                    return EmOkHttp.get().url(NewAPIConst.updateDingComfirmAPI).addParams("id", mDingId).build().executeReturnJson();
                                                                }

                                                            })
                                                                    .compose(RxThreadUtils.<JSONObject>observableToMain())
                                                                    .subscribe(new Consumer<JSONObject>() {
                                                                        @Override
                                                                        public void accept(JSONObject jsonObject) throws Exception {
                                                                            progressWheel.setVisibility(View.GONE);
                                                                            if (jsonObject != null) {
                                                                                int code = jsonObject.optInt("code");
                                                                                String msg = jsonObject.optString("msg");
                                                                                // On code 200 the tag is set, an unread ding count
                                                                                // refresh is requested and the label changes to
                                                                                // confirmed. Other codes show the server msg, or a
                                                                                // generic failure text when msg is empty.
                                                                                if (code == 200) {
                                                                                    //已确认
                                                                                    mLeftConfirmTv.setTag(true);
                                                                                    if (mBusinessService != null) {
                                                                                        //刷新未读的钉数量
                                                                                        mBusinessService.sendRefreshDingNumber();
                                                                                    }
                                                                                    mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                                                    mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92904", "已确认"));
                                                                                    AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                                                } else {
                                                                                    if (!TextUtils.isEmpty(msg)) {
                                                                                        AppToast.toastShort(msg);
                                                                                    } else {
                                                                                        AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }, new Consumer<Throwable>() {
                                                                        @Override
                                                                        public void accept(Throwable throwable) throws Exception {
                                                                            // On a request failure the spinner hides and the
                                                                            // label goes back to its confirm text. The tag stays
                                                                            // null, so the user can try again.
                                                                            progressWheel.setVisibility(View.GONE);
                                                                            mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92905", "确认收到"));
                                                                            AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                        }
                                                                    });
                                                        } else {
                                                            helper.getView(R.id.et_content_layout).performClick();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        }
        // Theme colours and labels are applied at once, whatever the request later returns.
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        iconDing.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        tvDingBottom.setText(LanguageUtil.getTextFromId(mContext,"57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext,"53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext,"53462", "人"));
    }

    private void renderImage(BaseViewHolder holder, UIMessage item) {
        View rlImgErr = holder.getView(R.id.rl_img_error);
        View rlNoPermission = holder.getView(R.id.rl_no_premission_layout);
        //如果 没有权限  则显示占位图
        showNoPermissionImageView(item.isNoPermissionImg(item.fileId), rlNoPermission);

        // A message with no id keeps its cell but hides its content through setVisible, and the
        // retry view is hidden.
        if (TextUtils.isEmpty(item.id)) {
            holder.setVisible(R.id.et_content_layout, false);
            rlImgErr.setVisibility(View.GONE);
        } else {
            // The retry view is hidden on every bind. setImageCover shows it again only after a
            // load fails.
            rlImgErr.setVisibility(View.GONE);
            // The video tag, duration and bottom overlay show only in video adapters.
            ImageView imgContent = holder
                    .setVisible(R.id.et_content_layout, true)
                    .setGone(R.id.et_video_tag, type == SearchMessageType.video)
                    .setGone(R.id.et_tv_video_duration, type == SearchMessageType.video)
                    .setGone(R.id.et_bottom_overlay, type == SearchMessageType.video)
                    .getView(R.id.et_image);

            if (type == SearchMessageType.video) {
                setVideoCover(imgContent, item, rlNoPermission);
                holder.setText(R.id.et_tv_video_duration, DateTimeUtils.getDurationDisplay(item.duration));
            } else {
                setImageCover(holder, imgContent, item);
            }
            // The burn overlay reuses the image's own layout params, so it covers the same area.
            renderImageMediaBurnViews(item, holder, imgContent.getLayoutParams());
        }
    }

    /**
     * Shows the retry view with a new listener bound to the current holder, view and message, or
     * hides it. A layout without the view is ignored.
     */
    private void showRetryImageView(boolean show, View rlImgErr, final BaseViewHolder holder, final ImageView imgContent, final UIMessage UIMessage) {

        if (rlImgErr != null) {
            if (show) {
                rlImgErr.setVisibility(View.VISIBLE);
                rlImgErr.setOnClickListener(new retryClickListener(holder, imgContent, UIMessage));
            } else {
                rlImgErr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the holder, image view and message so a retry reloads into the same targets.
     *
     * Holds the holder, image view and message from creation time and redoes the image load for
     * them on each click.
     */
    class retryClickListener implements View.OnClickListener {
        private UIMessage UIMessage;
        private BaseViewHolder holder;
        private ImageView imgContent;

        public retryClickListener(BaseViewHolder holder, ImageView imgContent, UIMessage UIMessage) {
            this.holder = holder;
            this.imgContent = imgContent;
            this.UIMessage = UIMessage;
        }

        @Override
        public void onClick(View v) {
            // Retry reruns the whole decision in setImageCover. A file deleted or marked
            // no-permission since the failure is shown as such instead of being loaded again.
            setImageCover(holder, imgContent, UIMessage);
        }
    }

    /**
     * Accepts null so layouts without the overlay can use the same call.
     */
    private void showNoPermissionImageView(boolean show, View noPermissionView) {

        if (noPermissionView != null) {
            noPermissionView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The spinner is always hidden. The loading container stays visible only while the
     * no-permission view shows.
     */
    private void showNoPermissionImageView(boolean show, View loadingLayout, View loadingView, View noPermissionView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        showNoPermissionImageView(show, noPermissionView);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Picks the cover in a fixed order: deleted file, recorded no-permission, remote fileId, local
     * file, then the default error image. Only the remote path records permission results on the
     * message. Both load paths show retry for failures that are not permission errors.
     */
    protected void setImageCover(BaseViewHolder holder,ImageView imgContent, final UIMessage message) {
        View rl_img_error = holder.getView(R.id.rl_img_error);
        View rl_no_premission_layout = holder.getView(R.id.rl_no_premission_layout);

        //无权限展示
        boolean isNoPermissionMsg = message.isNoPermissionImg(message.fileId);
        showNoPermissionImageView(isNoPermissionMsg, rl_no_premission_layout);

        if (FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
            showRetryImageView(false,rl_img_error,holder,imgContent,message);
        } else if (message.isNoPermissionImg(message.fileId)) {
            GlideApp.with(imgContent)
                    .clear(imgContent);
            showRetryImageView(false,rl_img_error,holder,imgContent,message);
        } else if (!TextUtils.isEmpty(message.fileId)) {
            GlideApp
                    .with(imgContent)
                    .load(getUrlByMessage(message))
                    .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Starts false, so a failure with a null exception counts as ordinary
                            // and gets the retry view.
                            boolean isNoPermissionImg = false;
                            if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                isNoPermissionImg = true;
                            }
                            message.markNoPermissionImg(message.fileId, isNoPermissionImg);

                            showNoPermissionImageView(isNoPermissionImg, rl_no_premission_layout);
                            if (!isNoPermissionImg) {
                                showRetryImageView(true, rl_img_error, holder, imgContent, message);
                            } else{
                                showRetryImageView(false, rl_img_error, holder, imgContent, message);
                            }
                            // Returning true on a permission failure keeps Glide from drawing an
                            // error drawable under the overlay.
                            return isNoPermissionImg;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            message.markNoPermissionImg(message.fileId, false);
                            showNoPermissionImageView(false, rl_no_premission_layout);
                            showRetryImageView(false,rl_img_error,holder,imgContent,message);
                            return false;
                        }
                    })
                    .into(imgContent);
        } else if (message.file != null) {
            GlideApp
                    .with(imgContent)
                    .load(message.file)
                    .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The local-file path updates the overlay and retry view but records
                            // nothing on the message, since the record is keyed by fileId.
                            boolean isNoPermissionImg = false;
                            if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                isNoPermissionImg = true;
                            }
                            showNoPermissionImageView(isNoPermissionImg, rl_no_premission_layout);
                            if (!isNoPermissionImg) {
                                showRetryImageView(true, rl_img_error, holder, imgContent, message);
                            } else{
                                showRetryImageView(false, rl_img_error, holder, imgContent, message);
                            }
                            return isNoPermissionImg;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            showNoPermissionImageView(false, rl_no_premission_layout);
                            showRetryImageView(false,rl_img_error,holder,imgContent,message);
                            return false;
                        }
                    })
                    .into(imgContent);

        } else {
            showRetryImageView(false,rl_img_error,holder,imgContent,message);
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
        }

    }

    /**
     * Uses the same condition as isReciveBurnMsg. The tap-to-view label covers the media, shares
     * its layout params and forwards taps to the content layout's click; other rows have the label
     * removed.
     */
    private void renderImageMediaBurnViews(final UIMessage item, final BaseViewHolder helper, ViewGroup.LayoutParams layoutParams) {
        if ("1".equals(item.des)
                && item.sender != null
                && !item.sender.isLoginUser()) {
            TextView tvBurnShow = helper.getView(R.id.tv_burn_show);
            tvBurnShow.setVisibility(View.VISIBLE);
            tvBurnShow.setText(LanguageUtil.getTextFromId("54981", "点击查看"));
            tvBurnShow.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            tvBurnShow.setLayoutParams(layoutParams);
            tvBurnShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View contentLayout = helper.getView(R.id.et_content_layout);
                    contentLayout.performClick();
                }
            });
        } else {
            helper.setGone(R.id.tv_burn_show, false);
        }
    }

    /**
     * Names ending in .gif or .webp, in any letter case, load the original image. "a.WEBP" gets
     * the origin URL and "a.jpg" the small thumbnail.
     */
    private String getUrlByMessage(UIMessage message) {
        boolean isGif = !TextUtils.isEmpty(message.entityName) && (message.entityName.toLowerCase().endsWith(".gif") || message.entityName.toLowerCase().endsWith(".webp"));
        if (isGif) {
            return WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
        }
        return ImUrlUtils.getIMUrl("small", message.fileId, WeaverIMClient.getParamsFromMsg(message), true);
    }

    /**
     * Follows setImageCover's order without retry handling. Only the no-permission and remote
     * branches touch the overlay, so for the other cases it keeps the state renderImage set.
     */
    protected void setVideoCover( ImageView imgContent,final UIMessage message,View rl_no_premission_layout) {

        if (FileStatusClient.getInstance().isFileDeleted(message.fileId)) {
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit);
        } else if (message.isNoPermissionImg(message.fileId)) {
            GlideApp.with(imgContent).clear(imgContent);
            showNoPermissionImageView(true, rl_no_premission_layout);
        } else if (!TextUtils.isEmpty(message.fileId)) {

            GlideApp
                    .with(imgContent)
                    .load(WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId, WeaverIMClient.getParamsFromMsg(message)))
                    .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            boolean isNoPermissionImg = false;
                            if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                isNoPermissionImg = true;
                            }
                            // The result is recorded under fileId, so the next bind goes straight
                            // to the overlay without a request.
                            message.markNoPermissionImg(message.fileId, isNoPermissionImg);
                            showNoPermissionImageView(isNoPermissionImg, rl_no_premission_layout);
                            return isNoPermissionImg;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            message.markNoPermissionImg(message.fileId, false);
                            showNoPermissionImageView(false, rl_no_premission_layout);
                            return false;
                        }
                    })
                    .into(imgContent);

        } else if (message.file != null) {

            // A local video file is loaded without a listener, so the overlays keep their current
            // state.
            GlideApp
                    .with(imgContent)
                    .load(message.file)
                    .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .into(imgContent);

        } else {
            imgContent.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
        }

    }

    /**
     * Hands the message to VoiceMessagePlayUtil.downloadPlay. The callbacks look views up from the
     * holder when they run, so they act on whatever row that holder shows at that time.
     */
    private void playVoice(BaseViewHolder viewHolder,UIMessage message) {
        VoiceMessagePlayUtil.downloadPlay(message, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                ((ImageView)viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_suspend);
            }

            @Override
            public void onStop(Uri uri) {
                ((ImageView)viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onComplete(Uri uri) {
                // On completion the timer stops, the player rewinds to 0 and the bar empties, so
                // the next play starts from the beginning.
                stopTimer();
                MediaPlayer player = AudioPlayManager.getInstance().get_mediaPlayer();
                if (player != null){
                    player.seekTo(0);
                    ((CustomSeekBar)viewHolder.getView(R.id.seek_bar)).setProgress(0);
                }

                ((ImageView)viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void getProgress(MediaPlayer _mediaPlayer, Uri uri) {
                // Keeps the reported player for the timer and seeks to the bar position when it is
                // not zero, so a drag made before playback is kept.
                mediaPlayer = _mediaPlayer;
                int oldProgress = ((CustomSeekBar)viewHolder.getView(R.id.seek_bar)).getProgress();
                if (oldProgress != 0 ) {
                    mediaPlayer.seekTo(oldProgress);
                }
                stopTimer();
                setProgress(_mediaPlayer,viewHolder);

            }

            @Override
            public void onPause(Uri uri) {
                ((ImageView)viewHolder.getView(R.id.rc_img)).setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onError() {
                AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
            }
        });
    }

    /**
     * Ticks every 300 ms on the main thread. Each tick reads the holder's current adapter position
     * and updates only while that message is still AudioPlayManager's playing clip, so a recycled
     * holder stops updating while the timer keeps running. Any exception, such as a lookup with no
     * valid position, stops the timer.
     */
    private void setProgress(MediaPlayer mediaPlayer,BaseViewHolder viewHolder ) {
        stopTimer();
        Observable.interval(300, TimeUnit.MILLISECONDS)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored as soon as the subscription starts, so stopTimer can cancel it
                        // before the first tick.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // A null player stops the timer at once.
                        if (mediaPlayer != null) {
                            try {
                                int position = viewHolder.getAdapterPosition();
                                String file = getData().get(position).file;
                                Uri uri = Uri.parse("file://" + file);

                                UIMessage mMessage = getData().get(position);
                                // Both the file path and the message id must match the playing
                                // clip; a row that only shares the file is not updated.
                                if (file != null && AudioPlayManager.getInstance().getPlayingUri().equals(uri)
                                        && mMessage.id.equals(AudioPlayManager.getInstance().getPlayingUriId())) {

                                    int currentPosition = mediaPlayer.getCurrentPosition();
                                    String time = getFormatPlayTime(currentPosition);
                                    ((CustomSeekBar)viewHolder.getView(R.id.seek_bar)).setProgress(currentPosition);
                                    ((TextView)viewHolder.getView(R.id.rc_time)).setText(time);
                                }
                            } catch (Exception e) {
                                stopTimer();
                                e.printStackTrace();
                            }
                        } else {
                            stopTimer();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clears the reference after disposing, so the next check sees no timer.
     */
    private void stopTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Gives whole seconds with no minutes: 65400 ms becomes 65" and 999 ms becomes 0".
     */
    private String getFormatPlayTime(long mediaPlayerTime) {
        int seconds = (int) mediaPlayerTime / 1000 ;
        String sec = seconds + "\"";
        return sec;
    }

    /**
     * Renders a search result item according to the search type: voice, entity or at/reply message.
     */
    private void renderVoiceEntity(ViewHolder helper, UIMessage item) {

        int bubbleColor;
        // The default bubble is the theme bubble colour for voice rows and white for entity and at
        // rows. A message colour overrides both.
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

        // The iv_e9 badge shows only when getEm is "1".
        if (item.message != null && "1".equals(item.message.getEm())) {
            helper.setGone(R.id.iv_e9, true);
        } else {
            helper.setGone(R.id.iv_e9, false);
        }
        //判断阅后即焚
        helper.setGone(R.id.ll_burn, "1".equals(item.des));
        // Every variant section is hidden first, so a recycled holder shows only this type's
        // section. The more-button is made visible.
        helper.setGone(R.id.et_root_voice, false)
                .setGone(R.id.et_entity_layout, false)
                .setGone(R.id.et_tv_layout, false)
                .setGone(R.id.et_rich_txt_layout, false)
                .setGone(R.id.et_iv_more, true);
        if (type == SearchMessageType.voice) {
            helper.setGone(R.id.et_root_voice, true);
            var seekBar = (CustomSeekBar) helper.getView(R.id.seek_bar);
            TextView tv_time = (TextView) helper.getView(R.id.rc_time);
            ImageView vImg = (ImageView) helper.getView(R.id.rc_img);
            // Same reset as in renderTopicView: a clip at its end starts again from 0 and shows
            // its full duration.
            if (item.playTime >= item.duration) {
                item.playTime = 0;
            }
            if (item.playTime <= 0) {

                tv_time.setText(getFormatPlayTime(item.duration));
                seekBar.setProgress(0);
            } else {
                tv_time.setText(getFormatPlayTime(item.playTime));
                seekBar.setProgress((int) item.playTime);
            }
            View layoutStartStop = helper.getView(R.id.layout_start_stop);
            vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);

            var voiceRoundLayout = (RoundRelativeLayout) helper.getView(R.id.et_voice_content);
            tintBubbleView(item, voiceRoundLayout.getDelegate(), Utils.getPickColor(ImThemeUtils.getChatBubbleColor(mContext)));
            int timeTextColorRes = isLightColor ? com.zalmevel.app.network.R.color.black1 : com.zalmevel.app.widget.R.color.white;
            tv_time.setTextColor(mContext.getColor(timeTextColorRes));

            // Only the row that matches AudioPlayManager's URI and id takes over the play listener
            // and live progress.
            Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
            if (playingUri != null && item.file != null) {
                Uri uri = Uri.parse("file://" + item.file);
                String playingUriId = AudioPlayManager.getInstance().getPlayingUriId();
                if (uri.equals(playingUri) && item.id.equals(playingUriId)) {
                    mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                    if (mediaPlayer != null) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        String formatPlayTime = getFormatPlayTime(currentPosition);
                        seekBar.setProgress(currentPosition);
                        tv_time.setText(formatPlayTime);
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

                                // This local player is used only to rewind on completion; the
                                // adapter field is left as it was.
                                MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                                if (mediaPlayer != null) {
                                    mediaPlayer.seekTo(0);
                                    seekBar.setProgress(0);
                                }
                                vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                            }

                            @Override
                            public void getProgress(MediaPlayer mp, Uri uri) {
                                // Assigns the adapter field, seeks to the bar position when it is
                                // not zero, then restarts the timer for this holder.
                                mediaPlayer = mp;
                                int videoProgress = seekBar.getProgress();
                                if (videoProgress != 0) {
                                    mediaPlayer.seekTo(videoProgress);
                                }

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
                        if (mediaPlayer.isPlaying()) {
                            setProgress(mediaPlayer, helper);
                            vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                        } else {
                            vImg.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                        }
                    }

                }
            }
            try {
                if (mBusinessService != null) {
                    int primaryColor = mBusinessService.getColorPrimary(mContext);
                    layoutStartStop.setBackground(getGradientDrawable(primaryColor, isLightColor));
                    seekBar.getThumb().setColorFilter(isLightColor ? primaryColor : Color.WHITE, PorterDuff.Mode.SRC);
                    LayerDrawable layerDrawable = ((LayerDrawable) seekBar.getProgressDrawable());
                    Drawable d0 = layerDrawable.getDrawable(0);
                    Drawable d1 = layerDrawable.getDrawable(1);
                    d1.setColorFilter(isLightColor ? primaryColor : Color.WHITE, PorterDuff.Mode.SRC);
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
            // Clamping differs slightly from renderTopicView. The bar takes 20 px per second;
            // above middle it becomes middle minus 11dp, at or above 30dp it is used as is, and
            // below 30dp it stays 30dp. At density 3 a 2 s clip (40 px) gets 90 px and a 10 s clip
            // gets 200 px when middle allows.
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
            seekBar.setMax((int) item.duration);
            int progress = (int) (item.duration * 20 / 1000);
            if (progress > middle) {
                dp2px = middle - DensityUtils.dp2px(11);
            } else if (progress >= dp2px) {
                dp2px = progress;
            }

            seekBar.getLayoutParams().width = dp2px;
            // The bubble adds 66dp and the time text width to the bar width.
            voiceRoundLayout.getLayoutParams().width = dp2px + rightMargin + timeWidth;

        }
        else if (type == SearchMessageType.entity) {
            helper.setGone(R.id.et_entity_layout, true);
            // The entity layout is shown after the variant reset above hid it.
            TextView tv_content = helper.getView(R.id.et_tv_message);
            TextView tv_create = helper.getView(R.id.tv_create);
            TextView tv_title = helper.getView(R.id.et_tv_title);
            tv_title.setTextColor(ImThemeUtils.getPrimaryColor(mContext));

            ImageView iv_entity_icon = helper.getView(R.id.et_entity_icon);
            LinearLayout layout_title = helper.getView(R.id.et_title);
            TextView tv_sub_title = helper.getView(R.id.et_tv_sub_title);
            TextView tv_entity_content = helper.getView(R.id.et_tv_entity_content);
            TextView tv_module = helper.getView(R.id.et_tv_module);
            EnableLinearLayout applicantButtonContainerLayout = helper.getView(R.id.et_applicant_button_layout);
            RoundTextView tv_start_chat = helper.getView(R.id.et_tv_start_chat);
            tv_start_chat.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(mContext));
            tv_start_chat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));
            TextView tv_deal_result = helper.getView(R.id.et_tv_deal_result);

            ImageView iv_more = helper.getView(R.id.et_iv_more);

            View midLine = helper.getView(R.id.et_mid_line);

            RelativeLayout btnOperatinoLayout = helper.getView(R.id.et_operation_layout);
            ImageView ivSysImg = helper.getView(R.id.sys_img);
            ImageView ivErrorImg = helper.getView(R.id.error_img);
            FrameLayout frameLayout = helper.getView(R.id.sys_img_frameLayout);

            // The system image and the creator line are filled before the body.
            setSysMsgImg(item, frameLayout, ivErrorImg, ivSysImg);

            setCreateDatas(item, tv_create);
            // Applicant buttons are removed, so a recycled holder does not keep another row's
            // buttons.
            if (applicantButtonContainerLayout.getChildCount() != 0) {
                applicantButtonContainerLayout.removeAllViews();
            }
            // The title takes the remaining width of its row.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;

            renderTvMessage(item, tv_content);

            // entityImType 105 drops the title and module icon and shows the unescaped content
            // with the start-chat button.
            if (item.entityImType == 105L) {

                layout_title.setVisibility(View.GONE);
                tv_entity_content.setVisibility(View.VISIBLE);
                // The content is unescaped from HTML entities before setContent sees it, so it is
                // used as fallback text in that form.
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
                // The title comes from the system templates when present. The entity name is only
                // the fallback passed to setTitle.
                setTitle(item, tv_title, item.entityName, layout_title);
                tv_sub_title.setText("");
                setContent(item, item.content, tv_entity_content, tv_create);
            }
            // Module info shows whenever showModuleInfo passes, and for every type other than 105
            // even when it fails. A 105 row gets it only when showModuleInfo passes.
            if (showModuleInfo(item)) {
                renderModuleInfo(item, midLine, tv_module, iv_more, btnOperatinoLayout, iv_entity_icon);
            } else if (item.entityImType != 105L) {
                renderModuleInfo(item, midLine, tv_module, iv_more, btnOperatinoLayout, iv_entity_icon);
            }


        } else if (type == SearchMessageType.atOrReplyMe) {
            helper.setGone(R.id.et_tv_layout, true);
            var tvLayout = (TextMessageLayout) helper.getView(R.id.et_tv_layout);
            MessageTextView tv_content = helper.getView(R.id.et_tv_content);

            doubleClickPreview(item);
            tv_content.setAutoLinkMask(0);
            // No movement method in selection mode, so taps on the text reach the row and toggle
            // selection.
            tv_content.setMovementMethod(selectionMode ? null : new GestureDetectorMovementMethod(gestureDetector));
            tintBubbleView(item, tvLayout.getDelegate(), Color.WHITE);

            // Type 26 renders its getDt nodes into the rich layout. The bubble and reply views
            // follow the light or dark bubble.
            if (item.messageType == 26) {
                var messageLayout = (TextMessageLayout) helper.getView(R.id.et_rich_txt_layout);
                tintBubbleView(item, messageLayout.getDelegate(), Color.WHITE);

                helper.setGone(R.id.et_rich_txt_layout, true);

                // The node list is read directly from getMsgO. setMutliViews walks it in order.
                final ArrayList<MsgDataValue> datas = item.message.getMsgO().getDt();
                TextView tvExpendText = helper.getView(R.id.tv_expend);

                ExpandLinearLayout expandLL = helper.getView(R.id.et_rich_content);
                expandLL.setLight(isLightColor);
                // Child views are rebuilt from the nodes on every bind, so the container is
                // emptied first.
                expandLL.removeAllViews();

                RelativeLayout ryExpendLayout = helper.getView(R.id.rl_expend);
                ImageView ivExpendIcon = helper.getView(R.id.iv_expand_icon);
                // The expand controls are bound to the rebuilt container, so collapsing and
                // expanding act on this row's content.
                expandLL.bindExpandButton(ryExpendLayout, ivExpendIcon, tvExpendText);


                // Sets txt_params and imageWidth, which setMutliViews needs before it creates any
                // view.
                initShowViewsParams();
                setMutliViews(datas, expandLL, item, isLightColor);

                // The rich layout has its own reply views, separate from the plain text layout's.
                var replyView = new ReplyView(mContext, helper.getView(R.id.et_rich_reply_layout), true);
                View dashLine = helper.getView(R.id.et_rich_reply_divider);
                RenderUtils.renderReplyView(item, chatTarget, helper.getView(R.id.et_rich_reply_container), replyView, dashLine, true);
                if (item.replyMessage != null) {
                    replyView.setReplyTextViewColor(isLightColor);
                    dashLine.setBackground(ContextCompat.getDrawable(mContext, isLightColor ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_right_white));
                }

            } else if (item.messageType == 10) {
                // Type 10 shows its content as small grey text.
                tv_content.setTextSize(13f);
                tv_content.setTextColor(mContext.getColor(com.zalmevel.app.util.R.color.color_999999));
                tv_content.setText(item.content);
            } else {
                // Default case: a reply block, then the linkified summary with at-links, coloured
                // for the bubble. A dark bubble turns text and links white.
                var replyView = new ReplyView(mContext, helper.getView(R.id.et_reply_layout), true);
                View dashLine = helper.getView(R.id.et_reply_divider);
                RenderUtils.renderReplyView(item, chatTarget, helper.getView(R.id.et_reply_container), replyView, dashLine, true);
                if (item.replyMessage != null) {
                    replyView.setReplyTextViewColor(isLightColor);
                    dashLine.setBackground(ContextCompat.getDrawable(mContext, isLightColor ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_right_white));
                }

                tv_content.setTextSize(16f);
                tv_content.setTextColor(mContext.getColor(isLightColor ? R.color.et_message_text_color : com.zalmevel.app.widget.R.color.white));
                SpannableString spannableString = RenderUtils.renderReadableUrlOrEmailOrPhone(mContext, IMUtils.getMessageSummary(item), isLightColor ? 0 : Color.WHITE);
                tv_content.setText(RenderUtils.renderReadableAtLinkForSearchAt(mContext, true, chatTarget, spannableString, item.atLinkList, new LinkColorProvider() {
                    @Override
                    public int getLinkColor(AtLink atLink) {
                        return isLightColor ? ImThemeUtils.getPrimaryColor(mContext) : Color.WHITE;
                    }
                }, null, item));
            }
            // Clickability is reset on every bind to follow selection mode.
            tv_content.setClickable(!selectionMode);
        }

        helper.setText(R.id.et_tv_sender, item.sender.getName())
                .setText(R.id.et_tv_date_time, DateTimeUtils.getDateTimeDisplay(item.time))
                .addOnClickListener(R.id.et_avatar, R.id.et_iv_more);
        ImageView avatarImg = helper.getView(R.id.et_avatar);
        if (item.anonymous) {
            avatarImg.setTag(R.id.et_id_tag_avatar, null);
            avatarImg.setImageResource(R.drawable.et_anonymous_avatar);
        } else {
            getAvatarTask(mContext).render(new User(item.sender.getCid(), item.sender.getUid()), avatarImg);
        }
        // Voice content taps go to ViewHolder.onClick. convert replaces this listener for voice
        // rows in selection mode.
        helper.getView(R.id.et_voice_content).setOnClickListener(helper);

    }


    private void initShowViewsParams() {
        if(txt_params == null){
            // This single params object is shared by every text view and markdown block.
            txt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0,0,0,0);
        }
        // Recomputed on every call, while the params object is built only once.
        imageWidth =  DensityUtils.dp2px(130);  //图片宽度
    }

    private MessageTextView initTextView(LinearLayout linearLayout,UIMessage message){
        MessageTextView new_view = new MessageTextView(linearLayout.getContext());
        new_view.setTextSize(16);
        // Dark text by default. A dark message bubble switches it to white.
        if (message == null || message.bubbleColor == 0) {
            new_view.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
        } else {
            new_view.setTextColor(ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.widget.R.color.white));
        }
        new_view.setLayoutParams(txt_params);
        return new_view;
    }

    /**
     * 渲染混排类型消息
     * @param mdv  message 内容数据
     * @param linearLayout 父布局
     * @param message 消息
     */
    private void setMutliViews(ArrayList<MsgDataValue> mdv,
                               LinearLayout linearLayout, UIMessage message,
                               boolean isLightColor) {
        //创建文本SpannableStringBuilder
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Consecutive text nodes build up in builder and go into one MessageTextView. A block node
        // (thk, tref, markdown text or image), or the last node, flushes the pending text first.
        // File and entity nodes are rendered after the loop, so they always follow the rest.
        MessageTextView textView = null; //文本View
        boolean isImgPre = false;  // 是否为img类型,如果true前一节点是img类型，否则前一节点是文本和其他类型
        for (int i = 0; i < mdv.size(); i++) {
            boolean isLast;
            if (i == mdv.size() - 1) {
                isLast = true;
            } else {
                isLast = false;
            }
            MsgDataValue mds = mdv.get(i);
            MsgTxt txt = mds.getTxt();
            MsgImg img = mds.getImg();
            Thk thk = mds.getThk();
            Tref tref = mds.getTref();
            // Flush: the pending text is set, the view added, the builder cleared and the
            // reference dropped, so the next text starts a new view.
            if (thk != null) {
                // 解析文档
                if (textView != null) {
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    builder.clear();
                    textView = null;
                }
                // The renderer is created once and reused, so its colour follows the first row
                // that created it.
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightColor);
                }
                MarkDownRenderUtils.renderThk(mContext, chatTarget, message, markwon, thk, isLast,
                        isLightColor, false, linearLayout, txt_params, view -> {});
                isImgPre = false;
            } else if (tref != null) {
                if (textView != null) {
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    builder.clear();
                    textView = null;
                }
                // Tref nodes render straight into the container and break the pending text run.
                MarkDownRenderUtils.renderTref(mContext, tref, isLast, linearLayout, false);
                isImgPre = false;
            } else if (txt != null && TextUtils.equals("1", txt.getVt())) {
                // 说明是markdown文本
                if (textView != null) {
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    builder.clear();
                    textView = null;
                }
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightColor);
                }
                // At-links are limited to those whose target id and cid match an entry in the
                // node's aus, taking the first match per entry. An exception is logged and keeps
                // the matches collected so far.
                List<AtLink> atLinks = new ArrayList<>();
                try {
                    if (txt.getAus() != null) {
                        for (Aus aus : txt.getAus()) {
                            for (AtLink atLink : message.atLinkList) {
                                AtTarget atTarget = atLink.atTarget;
                                if (atTarget != null && atTarget.id.equals(aus.getId()) && atTarget.cid.equals(aus.getCid())) {
                                    atLinks.add(atLink);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MarkDownRenderUtils.renderMarkDownViews(mContext, chatTarget, message, markwon, atLinks,
                        false, isLast, isLightColor, false, linearLayout,
                        txt.getV(), txt.getVt(), txt_params, view -> {});
                isImgPre = false;
            } else if (txt != null) {
                String txtV = txt.getV();
                //处理文本类型，节点为换行符"\n"时不单独渲染
                if (txtV.equals("\n")) {
                    // A lone newline node is dropped when no text is pending or when it is last.
                    // If it is last with pending text, that text is flushed first. A lone newline
                    // between text nodes falls through and is appended.
                    if (textView == null || i == mdv.size() - 1) {
                        if (i == mdv.size() - 1 && textView != null) {
                            textView.setText(builder);
                            if (!TextUtils.isEmpty(textView.getText())) {
                            	linearLayout.addView(textView);
                            	builder.clear();
                            	textView = null;
                            }
                        }
                        isImgPre = false;
                        continue;
                    }
                }
                //图文中如果最后一个节点以换行符"\n"结尾，则去除末尾的换行符
                if (txtV.endsWith("\n") && (i == mdv.size() - 1)) {
                    txtV = txtV.replaceAll("\n+$", "");
                }
                // Before an image one trailing newline is removed and a lone newline is skipped,
                // since the image starts its own block.
                if (txtV.endsWith("\n") && (i + 1 <= mdv.size() - 1) && (mdv.get(i + 1).getImg() != null)) {
                    if (txtV.equals("\n")) {
                        isImgPre = false;
                        continue;
                    } else {
                        // 去除末尾的\n
                        txtV = txtV.substring(0, txtV.lastIndexOf("\n"));
                    }
                }
                // After an image one leading newline is removed, unless the node has at-users.
                if (txtV.startsWith("\n") && (i - 1 >= 0) && (mdv.get(i - 1).getImg() != null)) {
                    if (txtV.equals("\n")) {
                        isImgPre = false;
                        continue;
                    } else {
                        // 去除开头的\n
                        if (txt.getAus() == null || (txt.getAus() != null && txt.getAus().isEmpty())) {
                            txtV = txtV.replaceFirst("\n", "");
                        }
                    }
                }
                if (textView == null) {
                    // 文本View为空时新建
                    textView = initTextView(linearLayout, message);
                }
                // At-mention handling needs text longer than one character and a non-empty aus.
                // Other text goes through getOnlyUserInMsgTxtForSpan, which returns the builder to
                // continue with.
                if (txtV.length() > 1 && txt.getAus() != null && !txt.getAus().isEmpty()) {
                    if (IMUtils.isContainsAt(txt)) {
                        // 包含@, 为了将最新的名字带过去
                        txtV = IMUtils.getAtContentByMsgDtIdToName(mds).content;
                        txt.setV(txtV);
                    }
                    SpannableStringBuilder spannable = new SpannableStringBuilder(txtV);
                    try {
                        // A link movement method lets the at-link spans in this text view take
                        // taps.
                        textView.setMovementMethod(LinkMovementMethod.getInstance()); //文本能够点击
                        List<AtLink> atLinks = new ArrayList<>();
                        for (Aus aus : txt.getAus()) {
                            for (AtLink atLink : message.atLinkList) {
                                AtTarget atTarget = atLink.atTarget;
                                if (atTarget != null && atTarget.id.equals(aus.getId()) && atTarget.cid.equals(aus.getCid())) {
                                    atLinks.add(atLink);
                                    break;
                                }
                            }
                        }
                        // @部分文本大于1表示必然包含@模块，此时需要做类型处理
                        RenderUtils.richTxtAtLinkItem(mContext, chatTarget, spannable, atLinks, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return isLightColor ? ImThemeUtils.getPrimaryColor(TypedMessageAdapter.this.mContext) : Color.WHITE;
                            }
                        }, null, message, true, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The spanned text is appended to the pending run, so it joins the same text
                    // view as its neighbours.
                    builder.append(spannable);
                } else {
                    builder = IMUtils.getOnlyUserInMsgTxtForSpan(txt, txtV, builder,
                            ImThemeUtils.getPrimaryColor(mContext));
                }
                // 渲染后，富文本
                if (txt.getAttr() != null) {
                    TxtAttri attr = txt.getAttr();
                    try {
                        // Rich attributes cover the last occurrence of txtV in builder. With "hi
                        // there hi" and txtV "hi", start is 9 and end is 11.
                        int start = builder.toString().lastIndexOf(txtV);
                        int end = start + txtV.length();
                        ImageInTextUtil.drawRichRangTxtSpanData(builder, start, end, attr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                isImgPre = false;
            } else if (img != null) {
                //处理图片类型，在此之前先将文本 setText
                if (textView != null) {
                    textView.setText(builder);
                    linearLayout.addView(textView);
                    builder.clear();
                    textView = null;
                }
                // isImgPre tells getImageParams to add a top margin when this image directly
                // follows another image.
                renderImageViews(linearLayout, img, isImgPre, message);
                isImgPre = true;
            }
            //最后判定是否需要渲染文本类型已经缓存但未渲染的文本
            if (i == mdv.size() - 1 && textView != null) {
                textView.setText(builder);
                if (!TextUtils.isEmpty(textView.getText())) {
                	linearLayout.addView(textView);
                	textView = null;
                }
            }
        }

        // 渲染文件类消息
        initMultiFileViews(mdv, linearLayout, message);

        // 渲染卡片消息
        initMultiEntityViews(mdv, linearLayout, message);
    }

    // 多类型消息渲染文件类消息
    private void initMultiFileViews(ArrayList<MsgDataValue> mdvs, LinearLayout linearLayout, UIMessage outMessage) {
        for (int i = 0; i < mdvs.size(); i++) {
            MsgFile file = mdvs.get(i).getFile();
            if (file != null) {
                // isLast compares with the whole node list, so a file's divider is hidden only
                // when the file is the final node. In [txt, file, entity] the file shows a
                // divider.
                renderFileViews(linearLayout, file, outMessage, i == mdvs.size() - 1);
            }
        }
    }

    // 多类型消息渲染卡片消息
    private void initMultiEntityViews(ArrayList<MsgDataValue> mdvs, LinearLayout linearLayout, UIMessage outMessage) {
        for (int i = 0; i < mdvs.size(); i++) {
            MsgEntity entity = mdvs.get(i).getEntity();
            if (entity != null) {
                renderEntityViews(linearLayout, entity, outMessage, i == mdvs.size() - 1);
            }
        }
    }

    // 渲染卡片消息
    private void renderEntityViews(LinearLayout parentLayout, MsgEntity entity, UIMessage outMessage, boolean isLast) {
        try {
            RichEntityTxtLayout entityLayout = new RichEntityTxtLayout(parentLayout.getContext());
            // Added to the container before it is filled, so it takes its place after the text and
            // file views.
            parentLayout.addView(entityLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int entityTxtColor, entityNameLinkColor;
            entityTxtColor = parentLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
            // The entity name uses the default text colour unless the bubble is dark; then it is
            // white.
            if (outMessage == null || outMessage.bubbleColor == 0) {
                entityNameLinkColor = entityTxtColor;
            } else {
                entityNameLinkColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(outMessage.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
            }
            // 设置卡片数据
            entityLayout
                    .renderEntityViews(entity, outMessage)
                    .setEntityNameTextColor(entityNameLinkColor)
                    .setEntityDivider(!isLast)
                    .setEntityViewClickListener(new RichEntityTxtLayout.onEntityItemClickListener() {
                        @Override
                        public boolean onEntityLongClick() {
                            return false;
                        }

                        @Override
                        public void onEntityItemClick() {
                            // Builds a one-node type 8 message that carries only this entity, plus
                            // the outer message's id, source and weaOaId. The click handler then
                            // gets a standalone entity message.
                            UIMessage uiMessage = new UIMessage();
                            uiMessage.sourceStr = outMessage.sourceStr;
                            uiMessage.entityImType = NumberUtil.parseLong(entity.getEtype());
                            uiMessage.entityName = entity.getNm();
                            uiMessage.entityId = entity.getId();
                            uiMessage.entityModuleName = entity.getMe();
                            Message message = new Message();
                            Msg msg = new Msg();
                            ArrayList<MsgDataValue> mdvs = new ArrayList<>();
                            MsgDataValue mdv = new MsgDataValue();
                            mdv.setEntity(entity);
                            mdvs.add(mdv);
                            msg.setDt(mdvs);
                            message.setMsgO(msg);
                            uiMessage.message = message;
                            uiMessage.id = outMessage.id;
                            uiMessage.weaOaId = outMessage.weaOaId;
                            uiMessage.messageType = 8;
                            if (mBusinessService != null) {
                                mBusinessService.onMessageClick(entityLayout, uiMessage, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 渲染文件类型
    private void renderFileViews(LinearLayout parentLayout, MsgFile file, UIMessage outMessage, boolean isLast) {
        try {
            // The preview and save flags are computed for the file treated as its own message.
            boolean isShowPreView = IMUtils.isFileSupportPreview(IMUtils.getUIMessageInMsgFile(outMessage, file));
            boolean isShowSave = isShowFileSave(file.getNm());
            RichFileTxtLayout fileTxtLayout = new RichFileTxtLayout(parentLayout.getContext());
            // Each file gets its own layout, added in node order after the inline content.
            parentLayout.addView(fileTxtLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int fileNameColor, fileBtnTxtColor;
            // Multi-assistant messages keep the default colours. Others follow the bubble: a dark
            // bubble gets white name and button text.
            if (IMUtils.isMultiAsstMessage(outMessage)) {
                fileNameColor = parentLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                fileBtnTxtColor = ImThemeUtils.getPrimaryColor(mContext);
            } else {
                if (outMessage == null || outMessage.bubbleColor == 0) {
                    fileNameColor = parentLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                    fileBtnTxtColor = ImThemeUtils.getPrimaryColor(mContext);
                } else {
                    fileNameColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(outMessage.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
                    fileBtnTxtColor = ColorUtils.isLightColor(outMessage.bubbleColor) ? ImThemeUtils.getPrimaryColor(mContext) : Color.WHITE;
                }
            }
            // 设置文件名、文件名颜色
            fileTxtLayout
                    .setFileIcon(file.getNm())
                    .setFileName(file.getNm())
                    .setFileNameTextColor(fileNameColor)
                    .setFileStatus(0)
                    .setOperateButtonTxtColor(fileBtnTxtColor)
                    .setFileDivider(!isLast)
                    .setShowFilePreview(isShowPreView)
                    .setShowFileSave(isShowSave)
                    .setFileViewClickListener(new RichFileTxtLayout.onFileItemClickListener() {
                        @Override
                        public boolean onFileItemLongClick(View view) {
                            return false;
                        }

                        @Override
                        public void onFileItemClick(View view) {
                            if (mBusinessService != null) {
                                mBusinessService.onMessageClick(fileTxtLayout, IMUtils.getUIMessageInMsgFile(outMessage, file), null);
                            }
                        }

                        @Override
                        public void onFilePreviewClick(View view) {
                            if (mBusinessService != null) {
                                mBusinessService.toPreviewFile(view, IMUtils.getUIMessageInMsgFile(outMessage, file));
                            }
                        }

                        @Override
                        public void onFileOperateDocClick(View view) {

                        }

                        @Override
                        public void onFileSaveClick(View view) {
                            if (mBusinessService != null) {
                                mBusinessService.onFileDownloadClick(view, IMUtils.getUIMessageInMsgFile(outMessage, file));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否展示文件保存按钮
     */
    private boolean isShowFileSave(String name) {
        if (mBusinessService == null) {
            return false;
        }
        if (!mBusinessService.isFileInfoDownloadFile()) {
            return false;
        }
        // The limit is a comma-separated suffix list; an empty limit or an empty name allows
        // saving. "pdf,docx" becomes ["pdf", "docx"], and a single value without a comma becomes a
        // one-element list.
        String fileInfoDownloadTypeLimit = mBusinessService.getFileInfoDownloadTypeLimit();
        if (TextUtils.isEmpty(fileInfoDownloadTypeLimit) || TextUtils.isEmpty(name)) {
            return true;
        } else {
            return FileUtils.checkSuffix(name, fileInfoDownloadTypeLimit.contains(",") ? fileInfoDownloadTypeLimit.split(",") : new String[]{fileInfoDownloadTypeLimit});
        }
    }

    /**
     * The height keeps the aspect ratio at imageWidth; unparsable sizes default to 50 high and 100
     * wide. With imageWidth 390, h "600" and w "800", the height is 292.
     */
    private LinearLayout.LayoutParams getImageParams(boolean isPreMarginTop,MsgImg img) {
        LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bottom margin is always 10 px. The top margin is overwritten just below.
        img_params.setMargins(0, 10, 0, 10);
        img_params.width = imageWidth;
        img_params.height = (int) (imageWidth * NumberUtil.parseFloat(img.getH(), 50f) / NumberUtil.parseFloat(img.getW(), 100f));
        //当上一级是img时，子类节点也为img则需要对上方边距重新设置，否则恢复原先设值
        if (isPreMarginTop) {
            // The top margin is 10 px only when the previous node was an image, and 0 otherwise.
            img_params.topMargin = 10;
        } else {
            img_params.topMargin = 0;
        }
        return img_params;
    }

    /**
     * Row layout per type. Each layout supplies the view ids its renderer looks up, so a type and
     * its render path must change together. Any other type throws.
     */
    public static int getLayout(SearchMessageType type) {
        switch (type) {
            case image:
            case video: {
                return com.zalmevel.app.imkit.R.layout.et_list_item_typed_image_msg;
            }
            case file:
                return com.zalmevel.app.imkit.R.layout.et_list_item_typed_file_msg;
            case entity:
            case voice:
            case atOrReplyMe:
                return com.zalmevel.app.imkit.R.layout.et_list_item_typed_msg_with_avatar;
            case topic:
                return com.zalmevel.app.imkit.R.layout.et_list_item_typed_topic_msg;
            default:
                throw new UnsupportedOperationException("不支持的类型");
        }
    }

    /**
     * With no service every file passes. With a service, an empty limit rejects every file;
     * otherwise the entity name must match one of the comma-separated suffixes.
     */
    private boolean isFileTypeMeet(final UIMessage item) {
        final IGetBusinessKitService businessService = mBusinessService;
        if (businessService != null) {
            final String fileTypeLimit = businessService.getFileInfoPreviewTypeLimit();
            if (!TextUtils.isEmpty(fileTypeLimit)) {
                final String[] types = fileTypeLimit.contains(",") ? fileTypeLimit.split(",") : new String[]{fileTypeLimit};
                return FileUtils.checkSuffix(item.entityName, types);
            }
            return false;
        }
        return true;
    }



    /**
     * 渲染文件消息
     *
     * @param helper helper
     * @param item   item
     */
    private void renderFile(BaseViewHolder helper, UIMessage item) {
        // Fills name, date and sender, and makes the more-button a child-click view.
        ImageView ivFileIcon = (ImageView) helper.setText(com.zalmevel.app.imkit.R.id.et_tv_file_name, item.entityName)
                .setText(com.zalmevel.app.imkit.R.id.et_tv_file_date, DateTimeUtils.getMonthDayHourMinute(item.time))
                .setText(com.zalmevel.app.imkit.R.id.et_tv_file_sender, item.sender.getName())
                .addOnClickListener(com.zalmevel.app.imkit.R.id.et_iv_more)
                .getView(com.zalmevel.app.imkit.R.id.et_file_icon);

        if (FileStatusClient.getInstance().isFileDeleted(item.fileId)) {
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length)).setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_FF4D4F));
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length)).setText(LanguageUtil.getTextFromId("57281", "已删除"));
        } else {
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length)).setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length)).setText(FileUtils.byte2FitMemorySize(item.fileLength));
        }

        // Without an entityIcon the default file icon is used.
        if (item.entityIcon != null) {
            try {
                // the icon path holds the drawable resource id after its leading character
                int iconId = NumberUtils.toInt(item.entityIcon.getPath().substring(1));
                if (iconId == 0) {
                    ivFileIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
                } else {
                    ivFileIcon.setImageDrawable(ContextCompat.getDrawable(mContext, iconId));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ivFileIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
            }
        } else {
            ivFileIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
        }
    }



    /**
     * Adds one inline image sized by getImageParams. Deleted files show the not-exist image.
     * Others load the small thumbnail as a bitmap, switching to FIT_XY when it arrives and to
     * FIT_CENTER on failure.
     */
    private void renderImageViews(LinearLayout imageContainer, final MsgImg img, boolean isUpImage, final UIMessage item) {
        RoundedImageView imageView = new RoundedImageView(imageContainer.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams layoutParams = getImageParams(isUpImage, img);
        imageContainer.addView(imageView, layoutParams);

        final String medid = img.getSrc();
        setImageViewClick(imageView, medid, item);
        if (FileStatusClient.getInstance().isFileDeleted(img.getSrc())) {
            imageView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else {
            String url = ImUrlUtils.getIMUrl("small", medid, WeaverIMClient.getParamsFromMsg(item), true);
            // The big error image is the placeholder while loading, and the default error image
            // shows on failure.
            RequestOptions options = new RequestOptions().placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big)
                    .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fitCenter();
            try {
                GlideApp.with(imageContainer.getContext())
                        .asBitmap()
                        .apply(options)
                        .load(url)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                if (imageView != null) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (imageView != null) {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Taps do nothing for a source recorded as no-permission. Otherwise a one-image preview opens
     * at index 0 on the top activity, with origin and thumbnail URLs built from the same source.
     */
    private void setImageViewClick(ImageView imgItem, final String medid, final UIMessage item) {
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item != null && item.isNoPermissionImg(medid)) {
                    return;
                }
                List<ImageInfo> imageInfoList = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid, WeaverIMClient.getParamsFromMsg(item)));
                imageInfo.setThumbnailUrl(ImUrlUtils.getIMUrl("small", medid, WeaverIMClient.getParamsFromMsg(item), true));
                imageInfoList.add(imageInfo);

                ImagePreview.getInstance()
                        .setContext(ActivityUtils.getTopActivity())
                        .setIndex(0)
                        .setErrorPlaceHolder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(imageInfoList)
                        .start();
            }
        });
    }

    private void refreshReadStatus(TextView txtReadStatus, UIMessage uiMsg) {
        // getFileStatus is also told whether the file can be previewed or saved.
        int fileStatus = IMUtils.getFileStatus(uiMsg, uiMsg.fileId,uiMsg != null && (uiMsg.isCanPreview || isShowFileSave(uiMsg.entityName)));
        if (txtReadStatus == null) {
            return;
        }
        // bit 4: deleted, bit 1: read status shown, bit 2: read by the other side
        if ((fileStatus & 4) != 0) {
            txtReadStatus.setVisibility(View.VISIBLE);
            txtReadStatus.setText(LanguageUtil.getTextFromId("57281", "已删除"));
            txtReadStatus.setTextColor(0xFFFF4D4F);
            return;
        }

        // Deleted (bit 4) wins over everything; otherwise bit 1 shows the status and bit 2 picks
        // read or unread. Status 3 shows read, 1 unread and 5 deleted, while 0 or 2 hides the
        // label.
        if ((fileStatus & 1) != 0) {
            txtReadStatus.setVisibility(View.VISIBLE);
            //对方已读
            if ((fileStatus & 2) != 0) {
                txtReadStatus.setText(LanguageUtil.getTextFromId("331804", "已查阅"));
                txtReadStatus.setTextColor(0xFF38D312);
            } else { //对方未读
                txtReadStatus.setText(LanguageUtil.getTextFromId("331805", "未查阅"));
                txtReadStatus.setTextColor(0xFF919191);
            }
        } else {
            txtReadStatus.setVisibility(View.GONE);
        }
    }


    // 渲染系统消息图片
    protected void setSysMsgImg(final UIMessage item, FrameLayout sysImgFrameLayout, final ImageView errorImg, final ImageView sysImg) {
        // The image frame shows only for a message with a getTd image that has a src. Every other
        // case, an exception included, hides it.
        if (item.message == null || item.message.getMsgO() == null) {
            sysImgFrameLayout.setVisibility(View.GONE);
        } else {
            sysImgFrameLayout.setVisibility(View.VISIBLE);
            Msg msg = item.message.getMsgO();
            // A missing getTd hides the frame even though it was made visible above.
            if (msg.getTd() != null) {
                try {
                    MsgImg image = msg.getTd().getImg();
                    if (image != null) {
                        String src = image.getSrc();
                        if (TextUtils.isEmpty(src)) {
                            sysImgFrameLayout.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sysImgFrameLayout.getLayoutParams();
                            // The height is 100dp on a pad login and 80dp otherwise.
                            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            if (BaseUIActivity.isPadForJsLogin(mContext)) {
                                layoutParams.height = DensityUtils.dp2px(100);
                            } else {
                                layoutParams.height = DensityUtils.dp2px(80);
                            }
                            sysImgFrameLayout.setLayoutParams(layoutParams);
                            // The old drawable is cleared and the error mark hidden before
                            // loading, so a recycled holder shows neither while the request runs.
                            sysImg.setImageDrawable(null);
                            sysImgFrameLayout.setVisibility(View.VISIBLE);
                            errorImg.setVisibility(View.GONE);
                            GlideApp.with(mContext)
                                    .load(NewAPIConst.getPhotoUrl(src, WeaverIMClient.getParamsFromMsg(item)))
                                    .error(com.zalmevel.app.imkit.R.color.et_sys_img_error)
                                    .optionalCenterCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            errorImg.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            errorImg.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(sysImg);
                        }
                    } else {
                        sysImgFrameLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sysImgFrameLayout.setVisibility(View.GONE);
                }
            } else {
                sysImgFrameLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 由我创建 文案处理
     * @param item
     * @param tv_create
     */
    private void setCreateDatas(final UIMessage item, final TextView tv_create) {
        // The creator line needs fmt, dyp and a non-empty fz. fz is a key into the multi-language
        // template cache, and an empty template also hides the line.
        if (item.message == null || item.message.getMsgO() == null || item.message.getMsgO().getSys() == null) {
            tv_create.setVisibility(View.GONE);
        } else {
            SysDataValue sys = item.message.getMsgO().getSys();
            if (sys.getFmt() == null || sys.getFmt().getDyp() == null || TextUtils.isEmpty(sys.getFmt().getFz())) {
                tv_create.setVisibility(View.GONE);
            } else {
                tv_create.setVisibility(View.VISIBLE);
                // The template is looked up by key, then unescaped, then filled by
                // renderDypDataSpan.
                String createSysFz = ImMultiLanguageMemoryCache.getId18nTemplate(sys.getFmt().getFz());
                if (TextUtils.isEmpty(createSysFz)) {
                    tv_create.setVisibility(View.GONE);
                } else {
                    createSysFz = StringUtil.unescapeHtml4(createSysFz);
                    tv_create.setVisibility(View.VISIBLE);
                    tv_create.setText(renderDypDataSpan(item, tv_create, createSysFz, sys.getFmt().getDyp()));
                }
            }
        }
    }

    /**
     * 获取 fmt 里边的 key value值
     * @param item
     * @return
     */
    private Map<String, String> getFmtAllKvs(UIMessage item) {
        if (item.message == null || item.message.getMsgO() == null || item.message.getMsgO().getSys() == null || item.message.getMsgO().getSys().getFmt() == null) {
            return null;
        }
        MsgFmt fmt = item.message.getMsgO().getSys().getFmt();
        if (!TextUtils.isEmpty(fmt.getFz()) && fmt.getDyp() != null && (fmt.getDyp().kvs == null || (fmt.getDyp().kvs != null && fmt.getDyp().kvs.isEmpty()))) {//兼容老消息为空的情况
            // Seeds the message's own dyp map in place, so the two keys stay there for later
            // calls.
            if (fmt.getDyp().kvs == null) {
                fmt.getDyp().kvs = new HashMap<>();
            }
            //兼容老消息为空的情况
            fmt.getDyp().kvs.put("${creator}$", "");
            fmt.getDyp().kvs.put("${createTime}$", "");
        }
        // Returns fmt's kvs when dyp has none, and dyp's map when fmt's is null. Otherwise fmt's
        // map is returned with dyp's entries put over it, dyp winning on equal keys. It is null
        // when the chain to fmt is broken.
        Map<String, String> kvs = fmt.getKvs();
        if (fmt.getDyp() == null || fmt.getDyp().kvs == null || fmt.getDyp().kvs.isEmpty()) {
            return kvs;
        }
        if (kvs != null) {
            kvs.putAll(fmt.getDyp().kvs);
            return kvs;
        } else {
            return fmt.getDyp().kvs;
        }
    }

   /**
    * Replaces each placeholder key in showStr. Keys with no skv entry take the unescaped value;
    * with an skv entry, type "1" takes the resolved creator, type "4" the reset time, and other
    * types are left in place. Styled values get a bkc colour and, for type "1", a click span in
    * the primary colour. "${creator}$ created" with creator "Ann" gives "Ann created", styled over
    * 0..3.
    */
   private SpannableStringBuilder renderDypDataSpan(UIMessage message, TextView tvCreate, String showStr, MsgExtendInfo dyp) {
      SpannableStringBuilder spanCreatorAndResult;

      try {
         Map<String, String> fmtKV = getFmtAllKvs(message);
         Map<String, BKCInfo> bkc = dyp.bkc;
         Map<String, ExtendSKV> skv = dyp.skv;

         SpannableStringBuilder spannableString = new SpannableStringBuilder();
         Map<String, String> newCreators = new HashMap<>();
         if (fmtKV != null&& !fmtKV.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = fmtKV.entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry<String, String> entry = iterator.next();
               String key = entry.getKey();
               String value = StringUtil.unescapeHtml4(entry.getValue());
               // Only skv types "1" and "4" are collected in newCreators; those are the values
               // that are styled afterwards.
               if (skv != null && skv.get(key) != null) {
                  ExtendSKV extend = skv.get(key);
                  if ("1".equals(extend.t)) {
                     SKVUser user = extend.u;
                     String creator = IMUtils.resetCreator(message.sender, user, value);
                     showStr = showStr.replace(key, creator);
                     newCreators.put(key, creator);
                  } else if ("4".equals(extend.t)) {
                     String newTime = IMUtils.resetTime(extend.d, value);
                     showStr = showStr.replace(key, newTime);
                     newCreators.put(key, newTime);
                  }
               } else {
                  showStr = showStr.replace(key, value);
               }
            }
         }

         spannableString.append(showStr);
         // Spans use indexes into showStr. They match the builder because the builder holds
         // exactly showStr.
         if (bkc != null&& fmtKV != null) {
            for (Map.Entry<String, String> entry : fmtKV.entrySet()) {
               String key = entry.getKey();
               if (bkc.get(key) != null) {
                  BKCInfo bkcInfo = bkc.get(key);
                  if (TextUtils.isEmpty(bkcInfo.tc)) {
                     continue;
                  }

                  // A colour is applied only to values the skv step produced, and only when bkc
                  // gives one.
                  if (newCreators.isEmpty() || newCreators.get(key) == null) {
                     continue;
                  }

                  String newVal = newCreators.get(key);
                  // Spans cover the first and the last occurrence. A value that appears three
                  // times leaves the middle one plain, and a single occurrence gets both spans on
                  // the same range.
                  int start = showStr.indexOf(newVal);
                  if (start != -1) {
                     int end = start + newVal.length();
                     spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(bkcInfo.tc)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  }

                  int lastStart = showStr.lastIndexOf(newVal);
                  if (lastStart != -1) {
                     int lastEnd = lastStart + newVal.length();
                     spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(bkcInfo.tc)), lastStart, lastEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  }
               }
            }
         }

         // User values also become tappable. The movement method is set so the click spans receive
         // touches.
         if (!newCreators.isEmpty()) {
            for (Map.Entry<String, String> entry : newCreators.entrySet()) {
               String testKey = entry.getKey();
               String newVal = entry.getValue();
               if (skv.get(testKey) != null && "1".equals(skv.get(testKey).t)) {
                  ExtendSKV extend = skv.get(testKey);
                  tvCreate.setAutoLinkMask(0);
                  tvCreate.setMovementMethod(new ClickLinkMovementMethod());
                  int startCard = showStr.indexOf(newVal);
                  if (startCard != -1) {
                     // 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The underline is
                     // turned off so the name shows as coloured text, and a tap opens the person
                     // card for the skv user.
                     spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                           super.updateDrawState(ds);
                           ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                           IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                           if (service != null) {
                              service.startPersonCardView(ActivityUtils.getTopActivity(), extend.u.getCid(), extend.u.getUid());
                           }
                        }
                     }, startCard, startCard + newVal.length(), 33);
                     spannableString.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(this.mContext)), startCard, startCard + newVal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  }

                  int lastIndex = showStr.lastIndexOf(newVal);
                  if (lastIndex != -1) {
                     spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                           super.updateDrawState(ds);
                           ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                           IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                           if (service != null) {
                              service.startPersonCardView(ActivityUtils.getTopActivity(), extend.u.getCid(), extend.u.getUid());
                           }

                        }
                     }, lastIndex, lastIndex + newVal.length(), 33);
                     spannableString.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(this.mContext)), lastIndex, lastIndex + newVal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  }
               }
            }
         }

         spanCreatorAndResult = spannableString;
      } catch (Exception e) {
         e.printStackTrace();
         // On any exception the result is plain showStr, with whatever replacements were made
         // before the failure.
         spanCreatorAndResult = new SpannableStringBuilder(showStr);
      }

      return spanCreatorAndResult;
   }


   /**
    * 系统类型渲染
    */
   private void renderTvMessage(UIMessage message, TextView tvMessage) {
      // The module text needs getSys and a non-empty getMod().getM().
      if (message.message == null || message.message.getMsgO() == null ||
      message.message.getMsgO().getSys() == null) {
         tvMessage.setVisibility(View.GONE);
         return;
      }

      SysDataValue msgSys = message.message.getMsgO().getSys();
      if (msgSys.getMod() == null || TextUtils.isEmpty(msgSys.getMod().getM())) {
         tvMessage.setVisibility(View.GONE);
      } else {
         tvMessage.setVisibility(View.VISIBLE);
         // At most 7 lines are shown.
         tvMessage.setMaxLines(7);
         tvMessage.setText(StringUtil.unescapeHtml4(msgSys.getMod().getM()));
      }
   }

   /**
    * 系统消息的文案渲染
    *
    * @param content 兜底的展示
    */
   private void setContent(UIMessage message, CharSequence content, TextView tvContent, TextView tvCreate) {
      // Choice order: a ts template first, spanned when dyp and kvs exist and plainly replaced
      // otherwise; then the first dt node's text; then the fallback content. The view hides
      // whenever the chosen text is empty.
      if (message.message == null || message.message.getMsgO() == null) {
         tvContent.setText(content);
         tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
         return;
      }


      SysDataValue msgSys = message.message.getMsgO().getSys();
      if (msgSys != null && msgSys.getFmt() != null && !TextUtils.isEmpty(msgSys.getFmt().getTs())) {
         String content2 = StringUtil.unescapeHtml4(ImMultiLanguageMemoryCache.getId18nTemplate(msgSys.getFmt().getTs()));
         Map<String, String> fmtAllKVs = this.getFmtAllKvs(message);
         if (msgSys.getFmt().getDyp() != null && fmtAllKVs != null && !fmtAllKVs.isEmpty()) {
            // An empty template falls back to content instead of spanning an empty string.
            if (TextUtils.isEmpty(content2)) {
               tvContent.setText(content);
               tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            } else {
               SpannableStringBuilder builder = this.renderDypDataSpan(message, tvCreate, content2, msgSys.getFmt().getDyp());
               tvContent.setVisibility(TextUtils.isEmpty(builder.toString()) ? View.GONE : View.VISIBLE);
               tvContent.setText(builder);
            }
         } else {
            // Without dyp, keys are replaced as plain text. An empty result falls back to content.
            if (fmtAllKVs != null) {
               Iterator<Map.Entry<String, String>> iterator = fmtAllKVs.entrySet().iterator();

               while(iterator.hasNext()) {
                  Map.Entry<String, String> entry = iterator.next();
                  if (entry != null) {
                     String key = entry.getKey();
                     String value = entry.getValue();
                     if (content2 != null) {
                        content2 = content2.replace(key, value);
                     }
                  }
               }
            }

            tvContent.setText(TextUtils.isEmpty(content2) ? content : content2);
            tvContent.setVisibility(TextUtils.isEmpty(tvContent.getText().toString()) ? View.GONE : View.VISIBLE);
         }
         return;
      }

      if (message.message.getMsgO().getDt() != null && !message.message.getMsgO().getDt().isEmpty()) {
         MsgTxt txt = ((MsgDataValue)message.message.getMsgO().getDt().get(0)).getTxt();
         if (txt != null) {
            String shareContent = IMUtils.getMsgTxtContent(txt, false);
            tvContent.setText(TextUtils.isEmpty(shareContent) ? content : shareContent);
            tvContent.setVisibility(TextUtils.isEmpty(tvContent.getText().toString()) ? View.GONE : View.VISIBLE);
            return;
         }
      }

      tvContent.setText(content);
      tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
   }

   /**
    * True only with an entity name and a getSys().getEt() whose getMe is not "im".
    */
   private boolean showModuleInfo(UIMessage message) {
      if (TextUtils.isEmpty(message.entityName) || message.message == null || message.message.getMsgO() == null || message.message.getMsgO().getSys() == null) {
         return false;
      } else {
         SysDataValue msgSys = message.message.getMsgO().getSys();
         return msgSys.getEt() != null && !"im".equals(msgSys.getEt().getMe());
      }
   }

   /**
    * Title order: the tt template with placeholders resolved as in renderDypDataSpan but without
    * spans, then getEt().getNm(), then the first dt node's entity name. An empty result or a
    * missing chain hides the title row.
    */
   private void setTitle(UIMessage message, TextView tvTitle, String title, LinearLayout titleLayout) {
      if (message.message == null || message.message.getMsgO() == null) {
         titleLayout.setVisibility(View.GONE);
         return;
      }

      titleLayout.setVisibility(View.VISIBLE);
      SysDataValue msgSys = message.message.getMsgO().getSys();
      if (msgSys != null) {
         if (msgSys.getFmt() != null && !TextUtils.isEmpty(msgSys.getFmt().getTt())) {
            String titleContent = ImMultiLanguageMemoryCache.getId18nTemplate(msgSys.getFmt().getTt());
            Map<String, String> fmtAllKVs = this.getFmtAllKvs(message);
            if (fmtAllKVs != null) {
               Iterator<Map.Entry<String, String>> iterator = fmtAllKVs.entrySet().iterator();
               MsgExtendInfo dyp = msgSys.getFmt().getDyp();
               Map<String, ExtendSKV> skv = null;
               if (dyp != null && dyp.skv != null) {
                  skv = dyp.skv;
               }

               while(iterator.hasNext()) {
                  // Each key is handled in its own try, so one bad entry still leaves the others
                  // replaced.
                  try {
                     Map.Entry<String, String> entry = iterator.next();
                     String key = entry.getKey();
                     String value = entry.getValue();
                     if (skv != null && skv.get(key) != null) {
                        ExtendSKV extend = skv.get(key);
                        if ("1".equals(extend.t)) {
                           SKVUser user = extend.u;
                           value = IMUtils.resetCreator(message.sender, user, value);
                        } else if ("4".equals(extend.t)) {
                           value = IMUtils.resetTime(extend.d, value);
                        }
                     }

                     if (titleContent != null) {
                        titleContent = titleContent.replace(key, value);
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }

            titleContent = StringUtil.unescapeHtml4(titleContent);
            // An empty template result falls back to the given title.
            tvTitle.setText(TextUtils.isEmpty(titleContent) ? StringUtil.unescapeHtml4(title) : titleContent);
            if (TextUtils.isEmpty(tvTitle.getText().toString())) {
               titleLayout.setVisibility(View.GONE);
            }

            return;
         }

         if (msgSys.getEt() != null && !TextUtils.isEmpty(msgSys.getEt().getNm())) {
            String title2 = StringUtil.unescapeHtml4(msgSys.getEt().getNm());
            tvTitle.setText(title2);
            if (TextUtils.isEmpty(title2)) {
               titleLayout.setVisibility(View.GONE);
            }

            return;
         }
      }

      if (message.message.getMsgO().getDt() != null && !message.message.getMsgO().getDt().isEmpty() && message.message.getMsgO().getDt().get(0) != null) {
         MsgDataValue msg = (MsgDataValue)message.message.getMsgO().getDt().get(0);
         if (msg.getEntity() != null && !TextUtils.isEmpty(msg.getEntity().getNm())) {
            String title3 = StringUtil.unescapeHtml4(msg.getEntity().getNm());
            tvTitle.setText(title3);
            if (TextUtils.isEmpty(title3)) {
               titleLayout.setVisibility(View.GONE);
            }

            return;
         }
      }

      titleLayout.setVisibility(View.GONE);
   }

   /**
    * Shows the divider, operation area and module label, and loads the module icon. The more arrow
    * shows unless isShowArrowIconPerssion returns false.
    */
   private void renderModuleInfo(UIMessage message, View midLine, TextView tvModule, ImageView ivMore, RelativeLayout operationLayout, ImageView entityIcon) {
      midLine.setVisibility(View.VISIBLE);
      operationLayout.setVisibility(View.VISIBLE);
      tvModule.setVisibility(View.VISIBLE);
      this.showModuleIcon(message, entityIcon);
      tvModule.setText(message.entityType == null ? IMUtils.getEntityTypeName("" + message.entityImType) : message.entityType);
      if (this.isShowArrowIconPerssion(message)) {
         if (ivMore != null) {
            ivMore.setVisibility(View.VISIBLE);
         }
      } else if (ivMore != null) {
         ivMore.setVisibility(View.GONE);
      }

   }

   /**
    * Starts from the default icon, so a slow or failed load does not show another row's icon.
    * Without entityIcon, the URL is built from the cached system type.
    */
   private void showModuleIcon(UIMessage message, ImageView entityIcon) {
      entityIcon.setVisibility(View.VISIBLE);
      entityIcon.setImageResource(R.drawable.et_ic_default_entity);
      if (message.entityIcon == null) {
         UISysMsgType sysType = ResourceCache.getSysType(message.entityImType);
         if (sysType != null) {
            GlideApp.with(this.mContext).load(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(message))).placeholder(R.drawable.et_ic_default_entity).error(R.drawable.et_ic_default_entity).into(entityIcon);
            // The built URL is stored back on the message, so later binds take the direct-load
            // branch.
            message.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(message)));
         }
      } else {
         GlideApp.with(this.mContext).load(message.entityIcon).placeholder(R.drawable.et_ic_default_entity).error(R.drawable.et_ic_default_entity).into(entityIcon);
      }

   }

   /**
    * Shape 1 is GradientDrawable.OVAL. A dark bubble gets a white circle (-1 is opaque white) and
    * a light one the primary colour. This matches the icon tint the callers set: a white icon on
    * the primary circle for a light bubble, a bubble-coloured icon on white for a dark one.
    */
   private GradientDrawable getGradientDrawable(int primaryColor, boolean isLight) {
      GradientDrawable drawable = null;

      try {
         drawable = new GradientDrawable();
         drawable.setShape(1);
         drawable.setColor(!isLight ? -1 : primaryColor);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return drawable;
   }


   /**
    * 跳转module没有权限，箭头会多一个没工作的问题处理。
    */
   private boolean isShowArrowIconPerssion(UIMessage message) {
      // The arrow is hidden only when the full chain exists and getHt is "0". Any missing link
      // shows it.
      return message.message == null || message.message.getMsgO() == null || message.message.getMsgO().getSys() == null || message.message.getMsgO().getSys().getEt() == null || !"0".equals(message.message.getMsgO().getSys().getEt().getHt());
   }

   /**
    * The message colour wins over the given default. Exceptions from the delegate are logged and
    * ignored.
    */
   protected void tintBubbleView(UIMessage message, RoundViewDelegate roundDelegate, int color) {
      if (roundDelegate != null) {
         try {
            if (message != null && message.bubbleColor != 0) {
               roundDelegate.setBackgroundColor(message.bubbleColor);
            } else {
               roundDelegate.setBackgroundColor(color);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   private void renderGroupshare(ViewHolder helper, UIMessage message) {

   }

   /**
    * Row holder that also acts as the row's context-menu, checked-change and voice-click listener.
    * It uses the message and listener stored by setMessage.
    */
   class ViewHolder extends BaseViewHolder implements View.OnCreateContextMenuListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
      private UIMessage message;
      private AdapterListener adapterListener;

      public ViewHolder(View view) {
         super(view);
      }

      /**
       * Returns itself so convert can keep chaining BaseViewHolder calls.
       */
      public TypedMessageAdapter.ViewHolder setMessage(UIMessage message, AdapterListener adapterListener) {
         this.message = message;
         this.adapterListener = adapterListener;
         return this;
      }

      /**
       * Records the position first, so getContextMenuIndex already returns it while the menu is
       * being built.
       */
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
         TypedMessageAdapter.this.contextMenuIndex = this.getAdapterPosition();
         if (TypedMessageAdapter.this.mMessageMenuListener != null) {
            TypedMessageAdapter.this.mMessageMenuListener.onCreateContextMenu(menu, v, menuInfo, this.message);
         }

      }

      /**
       * The listener is told before selectedMap changes, so a callback that calls
       * getSelectedMessages still sees the old selection. The key is the adapter position.
       */
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         if (this.adapterListener != null) {
            this.adapterListener.onItemCheckedChange(buttonView, this.message, this.getAdapterPosition());
         }

         if (isChecked) {
            TypedMessageAdapter.this.selectedMap.put(this.getAdapterPosition(), this.message);
         } else {
            TypedMessageAdapter.this.selectedMap.remove(this.getAdapterPosition());
         }

      }

      public void onClick(View v) {
         if (this.message != null) {
            // && binds tighter than ||: messageType 3 always plays, and 27 plays only when des is
            // "1". Every other type ignores the tap.
            if (this.message.messageType == 3 || this.message.messageType == 27 && "1".equals(this.message.des)) {
               TypedMessageAdapter.this.playVoice(this, this.message);
            }

         }
      }
   }
}
