/*
 * Shows a list of chat messages in a list view, keeping the backing list ordered by post time and
 * picking one of six row layouts from the sender side (another user or the logged-in user) and the
 * message kind (text or file, voice, image). Callers change the list through addItem, updateItem,
 * removeItem and clear, and each insertion re-sorts it. Row positions therefore follow time order,
 * and getView relies on this when it compares a row with the previous row to decide whether to
 * show a timestamp. getView inflates a layout per view type, caches its child views in a
 * ViewHolder stored as the row's tag, then binds the sender name and avatar, the content for that
 * type, and the send status of the user's own unsent messages. Avatars load through Fresco, link
 * icons and chat images through Universal Image Loader, and voice durations are read by briefly
 * creating a MediaPlayer.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.AnimateFirstDisplayListener;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.AudioPlayView;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.Chat.ChatType;
import com.zalmevel.teams.model.CommentAtuser;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信聊天适配器
 *
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * View type codes returned by getItemViewType: COM rows are messages whose isFromMe is false,
     * TO rows are the user's own. The values 0 to 5 must stay contiguous and below
     * getViewTypeCount, because the list view indexes its recycled-view pools by this number.
     */
    public interface IMessageViewType {
        int IMVT_COM_MSG = 0;

        int IMVT_TO_MSG = 1;

        int IMVT_COM_VOICE = 2;

        int IMVT_TO_VOICE = 3;

        int IMVT_COM_IMAGE = 4;

        int IMVT_TO_IMAGE = 5;

    }

    /**
     * Backing list, kept in ascending post-time order by sort(). The list-taking constructor
     * stores the caller's reference, so the caller and the adapter share one list, and sorting
     * reorders the caller's list as well.
     */
    private List<Chat> messages;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Universal Image Loader settings shared by the link-card icons and the chat images.
     */
    private DisplayImageOptions options;
    protected ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    /**
     * Resolves employee ids and names when @-mentions in text messages are rewritten.
     */
    private EmployeeManage employeeManage;

    /**
     * Delegates to the other constructor to build the inflater and loaders, then replaces its
     * empty list with the given one and sorts that list in place.
     */
    public ChatMessageAdapter(Context context, List<Chat> messages) {
        this(context);
        this.messages = messages;
        sort();
    }

    /**
     * Starts with an empty list, so getCount is 0 until messages are added.
     */
    public ChatMessageAdapter(Context context) {
        super();
        mContext = context;
        messages = new ArrayList<Chat>();
        mInflater = LayoutInflater.from(context);
        // One default drawable covers the loading, empty-URI and failure states. Images are cached
        // in memory and on disc, and RGB_565 uses two bytes per pixel instead of the four of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_image_default) // loading图片
                .showImageForEmptyUri(R.drawable.ic_image_default)
                // 加载空图片
                .showImageOnFail(R.drawable.ic_image_default) // 加载错误的图片
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的质量
                .displayer(new SimpleBitmapDisplayer())
                .build();
        imageLoader = ImageLoader.getInstance();
        animateFirstListener = new AnimateFirstDisplayListener();
        employeeManage = EmployeeManage.getInstance(context);
    }

    /**
     * Removes only the first message whose id equals the argument. A null or empty message id
     * never matches, because of the isEmpty check.
     */
    public void removeItem(String tempMesageID) {
        if (messages != null && messages.size() > 0) {
            for (Chat message : messages) {
                if (message != null
                        && !TextUtils.isEmpty(message.getId())
                        && message.getId().equals(tempMesageID)) {
                    // The break straight after remove matters: continuing the for-each over a list
                    // that has just been changed would throw ConcurrentModificationException.
                    messages.remove(message);
                    break;
                }
            }
            // Notifies even when nothing matched, but only when the list was non-empty.
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the message or replaces the one with the same id. The replacement is removed,
     * re-added at the end and re-sorted, so it lands wherever its own post time puts it. Unlike
     * addItem, this method does not call notifyDataSetChanged, so the list view shows the change
     * only after that is called.
     */
    public void updateItem(Chat object) {
        if (object != null) {
            if (messages == null) {
                messages = new ArrayList<Chat>();
            }
            // isExist and the loop below call equals on ids, so the argument and every stored
            // message need a non-null id.
            if (isExist(object)) {
                for (Chat message : messages) {
                    if (message.getId().equals(object.getId())) {
                        messages.remove(message);
                        messages.add(object);
                        sort();
                        break;
                    }
                }
            } else {
                messages.add(object);
                sort();
            }
        }
    }

    /**
     * Adds a message only when no stored message has the same id; duplicates are ignored silently.
     * A successful add re-sorts and refreshes the list view.
     */
    public void addItem(Chat object) {

        if (object != null) {
            if (messages == null) {
                messages = new ArrayList<Chat>();
            }
            if (object != null && !isExist(object)) {
                messages.add(object);
                sort();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which avoids a NullPointerException here.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Chat getItem(int position) {
        // Returns null for any out-of-range position instead of throwing. getView depends on this:
        // at row 0 it asks for position -1 and gets null.
        if (position >= 0 && position <= messages.size() - 1)
            return messages.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever sort() or an insertion moves a message.
        return position;
    }

    /**
     * A null entry, or a type not listed below, falls back to IMVT_COM_MSG. FILE shares the text
     * layout on both sides. For example, the user's own VOICE message gives IMVT_TO_VOICE, which
     * is 3.
     */
    @Override
    public int getItemViewType(int position) {
        Chat entity = messages.get(position);
        int result = IMessageViewType.IMVT_COM_MSG;
        if (entity != null) {
            if (!entity.isFromMe(mContext)) {
                switch (entity.getType()) {
                    case TEXT:
                    case FILE:
                        result = IMessageViewType.IMVT_COM_MSG;
                        break;
                    case VOICE:
                        result = IMessageViewType.IMVT_COM_VOICE;
                        break;
                    case IMAGE:
                        result = IMessageViewType.IMVT_COM_IMAGE;
                        break;
                }
            } else {
                switch (entity.getType()) {
                    case TEXT:
                    case FILE:
                        result = IMessageViewType.IMVT_TO_MSG;
                        break;
                    case VOICE:
                        result = IMessageViewType.IMVT_TO_VOICE;
                        break;
                    case IMAGE:
                        result = IMessageViewType.IMVT_TO_IMAGE;
                        break;
                }
            }
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of IMessageViewType codes (six); a code at or above this count
        // would break view recycling.
        return 6;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        int layoutId = 0;
        final boolean isComMsg;
        final Chat message = getItem(position);
        // A null message counts as the user's own here, but every binding and status step below is
        // skipped for it.
        isComMsg = message != null && !message.isFromMe(mContext);

        // Inflates only when no recycled row is offered. A recycled row comes from the pool for
        // the same view type, so the holder fields found in its tag match this layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (getItemViewType(position)) {
                case IMessageViewType.IMVT_COM_MSG:
                    layoutId = R.layout.list_item_wechat_message_left;
                    convertView = mInflater.inflate(layoutId, null);
                    viewHolder.tvContent = (TextView) convertView
                            .findViewById(R.id.tv_chatcontent);
                    viewHolder.message_icon = (ImageView) convertView
                            .findViewById(R.id.message_icon);
                    viewHolder.tv_readmore = (TextView) convertView
                            .findViewById(R.id.tv_readmore);
                    viewHolder.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);
                    viewHolder.message_type = (TextView) convertView
                            .findViewById(R.id.message_type);
                    viewHolder.tv_share_name = (TextView) convertView
                            .findViewById(R.id.tv_share_name);
                    viewHolder.chatcontent_layout = (RelativeLayout) convertView
                            .findViewById(R.id.chatcontent_layout);
                    break;
                // Only this layout looks up message_content_status, so that field stays null in
                // the other five holders. This is why the status code below null-checks it.
                case IMessageViewType.IMVT_TO_MSG:
                    layoutId = R.layout.list_item_wechat_message_right;
                    convertView = mInflater.inflate(layoutId, null);
                    viewHolder.tvContent = (TextView) convertView
                            .findViewById(R.id.tv_chatcontent);
                    viewHolder.tvStatus = (TextView) convertView
                            .findViewById(R.id.tv_chatstatus);
                    viewHolder.message_icon = (ImageView) convertView
                            .findViewById(R.id.message_icon);
                    viewHolder.tv_readmore = (TextView) convertView
                            .findViewById(R.id.tv_readmore);
                    viewHolder.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);
                    viewHolder.message_type = (TextView) convertView
                            .findViewById(R.id.message_type);
                    viewHolder.tv_share_name = (TextView) convertView
                            .findViewById(R.id.tv_share_name);
                    viewHolder.chatcontent_layout = (RelativeLayout) convertView
                            .findViewById(R.id.chatcontent_layout);
                    viewHolder.message_content_status = (TextView) convertView
                            .findViewById(R.id.message_content_status);
                    break;
                case IMessageViewType.IMVT_COM_VOICE:
                    layoutId = R.layout.list_item_wechat_voice_left;
                    convertView = mInflater.inflate(layoutId, null);
                    viewHolder.audioPlayView = (AudioPlayView) convertView
                            .findViewById(R.id.apv_voicePlayView);
                    // Incoming voice rows pass true here and own voice rows pass false.
                    viewHolder.audioPlayView.setVoiceImage(true);
                    viewHolder.voiceDuration_tv = (TextView) convertView
                            .findViewById(R.id.duration);
                    viewHolder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.ll_chatcontent);
                    break;
                case IMessageViewType.IMVT_TO_VOICE:
                    layoutId = R.layout.list_item_wechat_voice_right;
                    convertView = mInflater.inflate(layoutId, null);
                    viewHolder.audioPlayView = (AudioPlayView) convertView
                            .findViewById(R.id.apv_voicePlayView);
                    viewHolder.audioPlayView.setVoiceImage(false);
                    // All three own-message layouts look up tvStatus, so the status block near the
                    // end can use it without a null check for own rows.
                    viewHolder.tvStatus = (TextView) convertView
                            .findViewById(R.id.tv_chatstatus);
                    viewHolder.voiceDuration_tv = (TextView) convertView
                            .findViewById(R.id.duration);
                    viewHolder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.ll_chatcontent);
                    break;
                case IMessageViewType.IMVT_COM_IMAGE:
                    layoutId = R.layout.list_item_wechat_image_left;
                    convertView = mInflater.inflate(layoutId, null);
                    viewHolder.imageView = (ImageView) convertView
                            .findViewById(R.id.iv_imageView);
                    break;
                case IMessageViewType.IMVT_TO_IMAGE:
                    layoutId = R.layout.list_item_wechat_image_right;
                    convertView = mInflater.inflate(layoutId, null);
                    viewHolder.imageView = (ImageView) convertView
                            .findViewById(R.id.iv_imageView);
                    viewHolder.tvStatus = (TextView) convertView
                            .findViewById(R.id.tv_chatstatus);
                    break;
            }
            // The send time, user name and avatar views are looked up after the switch because
            // every one of the six layouts binds them.
            if (convertView != null) {
                viewHolder.tvSendTime = (TextView) convertView
                        .findViewById(R.id.tv_sendtime);
                viewHolder.tvUserName = (TextView) convertView
                        .findViewById(R.id.tv_username);
                viewHolder.userIcon = (FrescoView) convertView
                        .findViewById(R.id.iv_userhead);
                viewHolder.isComMsg = isComMsg;
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (message != null) {
            // preMessage is null at position 0. The position check that follows makes sure it is
            // read only for later rows.
            final Chat preMessage = getItem(position - 1);
            boolean showSendtime = false;
            if (position - 1 < 0) {
                showSendtime = true;
            } else {
                // Shows a timestamp when more than two minutes (120000 ms) separate this message
                // from the previous one. Example: 10:00:00 then 10:02:30 is a gap of 150000, so it
                // is shown; 10:00:00 then 10:01:00 is a gap of 60000, so it is hidden.
                if ((message.getPostTime() - preMessage.getPostTime() > 2 * 60 * 1000)) {
                    showSendtime = true;
                }
            }

            viewHolder.tvSendTime.setVisibility(showSendtime ? View.VISIBLE
                    : View.GONE);
            // The text is set even when the view is hidden, so the row is complete whichever way
            // visibility goes.
            viewHolder.tvSendTime.setText(Utility.getDateTimeDisplay(message
                    .getPostTime()));

            // In group chats the sender name shows unless a boolean preference is set. Its key
            // joins the login user id, the chatting id and a fixed suffix, so the setting is
            // separate for each user and each chat. The name is always hidden outside groups.
            if (message.isGroup()) {
                String loginId = SharedPreferencesUtil.getLoginUserId(mContext);
                boolean ishide = SharedPreferencesUtil.getBoolean(mContext, loginId + message.getChatting(mContext) + "KEY_WECHAT_NAMESETTING");
                if (ishide) {
                    viewHolder.tvUserName.setVisibility(View.GONE);
                } else {
                    viewHolder.tvUserName.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.tvUserName.setVisibility(View.GONE);
            }
            viewHolder.tvUserName.setText(message.getSender().getUsername());
            String photoUrl = "";
            // The avatar URL is built from the P3 size of the sender's avatar. A sender with no
            // avatar keeps an empty URL.
            if (message.getSender().hasAvatar()) {
                photoUrl = APIConst.getPhotoUrl(mContext, message.getSender()
                        .getAvatar().getP3());
            }
            // A sender with this fixed id gets a fixed logo URL and the launcher icon.
            // getSender().getId() must not be null here.
            if (message.getSender().getId().equals("10000")) {
                photoUrl = "http://cdn.example/app/img/logo/logo-72.png";
                viewHolder.userIcon.setImageResource(R.drawable.ic_launcher);
            }
            // With no URL, the avatar becomes a bitmap generated from the sender's name, or from
            // the fixed fallback text when the sender or the name is missing.
            if (TextUtils.isEmpty(photoUrl)) {
                if (message != null && message.getSender() != null && message.getSender().getName() != null) {
                    viewHolder.userIcon.setImageBitmap(ImageUtils.getDefaultBitmapByString(message.getSender().getName()));
                } else {
                    viewHolder.userIcon.setImageBitmap(ImageUtils.getDefaultBitmapByString("未知"));
                }
            } else {
                // The same generated bitmap, made from the username, serves as the placeholder and
                // the failure image, and the avatar is cropped to a circle. A new hierarchy is
                // built each time the row is bound.
                Drawable mDrawable = new BitmapDrawable(
                        ImageUtils
                                .getDefaultBitmapByString(message.getSender().getUsername()));
                GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(mContext.getResources())
                        .setPlaceholderImage(mDrawable)
                        .setFailureImage(mDrawable)
                        .setRoundingParams(RoundingParams.asCircle())
                        .build();
                viewHolder.userIcon.setHierarchy(gdh);
                Uri photoUri = Uri.parse(photoUrl);
                viewHolder.userIcon
                        .setController(Fresco
                                .newDraweeControllerBuilder()
                                .setUri(photoUri)
                                .setControllerListener(
                                        new EControllerListener(
                                                viewHolder.userIcon, message
                                                .getSender()
                                                .getUsername(), true)
                                                .getListener()).build());
            }
            // Both listeners are set again on every bind, so a recycled row acts on the message it
            // now shows through the captured final variable.
            viewHolder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenIntentUtilty.goToUserProfile(mContext, message
                            .getSender().getId());
                }
            });
            viewHolder.userIcon.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Posts the sender object on the default EventBus for any subscriber of that
                    // type. Returning true consumes the long press.
                    EventBus.getDefault().post(message.getSender());
                    return true;
                }
            });
            switch (getItemViewType(position)) {
                case IMessageViewType.IMVT_COM_MSG:
                case IMessageViewType.IMVT_TO_MSG:
                    // A TEXT message with a link is shown as a card with a module icon, a module
                    // label and the message text, and the plain content view is hidden.
                    if (message.getType() == ChatType.TEXT) {
                        if (message.hasLink()) {
                            Module tempModule = message.getModule();
                            viewHolder.chatcontent_layout.setVisibility(View.VISIBLE);
                            viewHolder.tvContent.setVisibility(View.GONE);
                            if (tempModule == Module.customer) {
                                viewHolder.message_icon
                                        .setImageResource(R.drawable.wechat_message_icon_customer);
                                viewHolder.message_type
                                        .setText(Module.customer
                                                .getDisplayName());
                            } else if (tempModule == Module.task) {
                                viewHolder.message_icon
                                        .setImageResource(R.drawable.wechat_message_icon_task);
                                viewHolder.message_type.setText(Module.task
                                        .getDisplayName());
                            } else if (tempModule == Module.attachment) {
                                viewHolder.message_icon
                                        .setImageResource(R.drawable.wechat_message_icon_document);
                                viewHolder.message_type.setText(Module.attachment
                                        .getDisplayName());
                            } else if (tempModule == Module.document) {
                                viewHolder.message_icon
                                        .setImageResource(R.drawable.wechat_message_icon_document);
                                viewHolder.message_type.setText(Module.document
                                        .getDisplayName());
                            } else if (tempModule == Module.workflow) {
                                viewHolder.message_icon
                                        .setImageResource(R.drawable.wechat_message_icon_workflow);
                                viewHolder.message_type.setText(Module.workflow
                                        .getDisplayName());
                            } else if (tempModule == Module.mainline) {
                                viewHolder.message_icon
                                        .setImageResource(R.drawable.wechat_message_icon_worktarget);
                                viewHolder.message_type.setText(Module.mainline
                                        .getDisplayName());
                            } else {
                                // A module without its own icon uses the image and module name of
                                // the related entity; getRelEntity() must be non-null here.
                                imageLoader.displayImage(
                                        message.getRelEntity().getImg(),
                                        viewHolder.message_icon, options,
                                        animateFirstListener);
                                viewHolder.message_type.setText(message
                                        .getRelEntity().getModuleName());
                            }

                            viewHolder.tv_share_name.setText(message
                                    .getMessage());
                            // Turns off link handling on the card title, so taps do not go to
                            // links inside the text.
                            viewHolder.tv_share_name.setLinksClickable(false);
                            viewHolder.tv_share_name.setMovementMethod(null);
                            // Still fills tvContent even though it was hidden above.
                            Utility.setTextUrlReadable(mContext,
                                    viewHolder.tvContent, message.getMessage());
                        } else {
                            viewHolder.chatcontent_layout.setVisibility(View.GONE);
                            viewHolder.tvContent.setVisibility(View.VISIBLE);
                            String content = message.getMessage();
                            // A non-empty paramMessage holds mention tokens of the form :@id:. The
                            // lazy pattern stops at the first closing colon, and substring(2,
                            // length - 1) strips ":@" and one trailing colon. Example: ":@42:"
                            // gives "42".
                            if (!TextUtils.isEmpty(message.getParamMessage())) {
                                final Pattern pattern = Pattern.compile(":@(.*?):+");
                                Matcher m = pattern.matcher(message.getParamMessage());
                                final ArrayList<String> ids = new ArrayList<>();
                                while (m.find()) {
                                    String id = m.group().substring(2, m.group().length() - 1);
                                    // Each id is looked up only once, even when it is mentioned
                                    // several times.
                                    if (!ids.contains(id)) {
                                        ids.add(id);
                                    }
                                }
                                ArrayList<EmployeeInfo> empls2 = employeeManage.loadUserByIds(ids);
                                String mMsg = message.getParamMessage();
                                for (int i = 0; i < empls2.size(); i++) {
                                    // Replaces each resolved token with "@Name" followed by a tab.
                                    // Ids that loadUserByIds does not return stay as raw tokens,
                                    // and the tab marks where the name ends for the next pattern.
                                    mMsg = mMsg.replace(":@" + empls2.get(i).getId() + ":", "@" + empls2.get(i).getName() + "\t");
                                }
                                // The second pass finds each "@...tab" span and records its start
                                // and end offsets in mMsg. Example: in "hi @Ann\t and @Bob\t", Ann
                                // has start 3 and end 8.
                                Pattern pattern2 = Pattern.compile("@(.*?)\t+");
                                m = pattern2.matcher(mMsg);
                                int index = 0;
                                ArrayList<Map<String, Object>> indexs = new ArrayList<>();
                                while (m.find()) {
                                    // index counts every match, including names that cannot be
                                    // resolved, so userIdIndex is the 1-based order of the match
                                    // in the text. In the example, Ann is 1 and Bob is 2.
                                    index += 1;
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("start", m.start());
                                    map.put("end", m.end());
                                    String name = m.group();
                                    name = name.replace("@", "").replace("\t", "").trim();
                                    // A span whose name cannot be resolved is left out of indexs,
                                    // but it still advances index.
                                    EmployeeInfo e = employeeManage.loadEmployeeByName(name);
                                    if (e != null) {
                                        CommentAtuser atuser = new CommentAtuser();
                                        atuser.setUserId(e.getId());
                                        atuser.setUserIdIndex(index + "");
                                        atuser.setUserName(e.getName());
                                        map.put("matuser", atuser);
                                        indexs.add(map);
                                    }
                                }
                                // Passes the rewritten text, the span maps with their
                                // CommentAtuser entries and a fixed style string to Utility, which
                                // renders the mentions.
                                Utility.setTextUrlReadable(mContext, viewHolder.tvContent, mMsg, indexs, "7888a9");
                            } else {
                                // With no paramMessage, the raw message is shown as it is.
                                Utility.setTextUrlReadable(mContext,
                                    viewHolder.tvContent, content);
                            }

                        }
                    } else {
                        // Any non-TEXT message in a text layout (FILE) is shown as a card with a
                        // fixed label, an icon chosen by Utility.fileType from the attachment
                        // name, and that name. getAttachment() must be non-null.
                        viewHolder.tvContent.setVisibility(View.GONE);
                        viewHolder.chatcontent_layout.setVisibility(View.VISIBLE);
                        viewHolder.message_type.setText("文件");
                        viewHolder.tv_share_name.setLinksClickable(false);
                        viewHolder.tv_share_name.setMovementMethod(null);
                        String content = message.getAttachment().getName();
                        viewHolder.message_icon.setImageResource(Utility
                                .fileType(content));
                        viewHolder.tv_share_name.setText(content);
                    }
                    break;
                case IMessageViewType.IMVT_COM_VOICE:
                case IMessageViewType.IMVT_TO_VOICE:
                    String voiceFilePath;
                    // For an unsent voice message the voice id is used as the local path as it is;
                    // once sent, it is a file name inside the documents directory.
                    if (message.getStatus() == Chat.ChatStatus.UNSEND) {
                        voiceFilePath = message.getVoice().getId();
                    } else {
                        voiceFilePath = FileUtils.getDocumentsPath()
                                + File.separator + message.getVoice().getId();
                    }
                    int voiceDuration = 0;
                    if (!TextUtils.isEmpty(voiceFilePath)) {
                        Uri mUri = Uri.parse(voiceFilePath);
                        viewHolder.audioPlayView.setPath(voiceFilePath);
                        viewHolder.audioPlayView.setTag(voiceFilePath);
                        // MediaPlayer.create returns null when the file cannot be prepared, and
                        // the duration then stays 0. The player is released at once because it is
                        // used only to read the length in milliseconds, and this runs each time
                        // the row is bound.
                        MediaPlayer mMediaPlayer = MediaPlayer
                                .create(mContext, mUri);
                        if (mMediaPlayer != null) {
                            voiceDuration = mMediaPlayer.getDuration();
                            mMediaPlayer.release();
                        }
                    } else {
                        voiceFilePath = "";
                        viewHolder.audioPlayView.setTag(voiceFilePath);
                        viewHolder.audioPlayView.setPath(voiceFilePath);
                    }

                    // Durations are floored to whole seconds with a minimum of one second. The
                    // bubble width is then 80 dp for 1 or 2 s, 70 + 10 × (s − 1) dp for 2 to 6 s
                    // (for example 3500 ms gives 3 s and 90 dp), and 120 dp for 6 s or more. An
                    // unknown duration gives 60 dp.
                    if (voiceDuration > 0) {
                        if (voiceDuration < 1000) {
                            voiceDuration = 1000;
                        }
                        voiceDuration = voiceDuration / 1000;
                        viewHolder.voiceDuration_tv.setText(voiceDuration + "' '");

                        RelativeLayout.LayoutParams lp;
                        int width;
                        if (voiceDuration > 1 && voiceDuration < 7) {
                            width = 70 + 10 * (voiceDuration - 1);
                        } else if (voiceDuration > 7 || voiceDuration == 7) {
                            width = 120;
                        } else {
                            width = 80;
                        }
                        lp = new RelativeLayout.LayoutParams(Utility.dip2px(mContext, width),
                                Utility.dip2px(mContext, 40));
                        // Own voice bubbles sit to the left of the avatar with a right margin, and
                        // incoming bubbles to its right with a left margin, both below the user
                        // name. The layout params are replaced on every bind, so a recycled row
                        // never keeps an old width.
                        if (getItemViewType(position) == IMessageViewType.IMVT_TO_VOICE) {
                            lp.addRule(RelativeLayout.BELOW, R.id.tv_username);
                            lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_userhead);
                            lp.rightMargin = Utility.dip2px(mContext, 10);
                        } else {
                            lp.addRule(RelativeLayout.BELOW, R.id.tv_username);
                            lp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_userhead);
                            lp.leftMargin = Utility.dip2px(mContext, 10);
                        }
                        viewHolder.voiceLayout.setLayoutParams(lp);
                    } else {
                        viewHolder.voiceDuration_tv.setText("");
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utility.dip2px(mContext, 60),
                                Utility.dip2px(mContext, 40));
                        if (getItemViewType(position) == IMessageViewType.IMVT_TO_VOICE) {
                            lp.addRule(RelativeLayout.BELOW, R.id.tv_username);
                            lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_userhead);
                            lp.rightMargin = Utility.dip2px(mContext, 10);
                        } else {
                            lp.addRule(RelativeLayout.BELOW, R.id.tv_username);
                            lp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_userhead);
                            lp.leftMargin = Utility.dip2px(mContext, 10);
                        }
                        viewHolder.voiceLayout.setLayoutParams(lp);
                    }
                    break;
                case IMessageViewType.IMVT_COM_IMAGE:
                case IMessageViewType.IMVT_TO_IMAGE:
                    // Fixed drawable URI shown when a sent image has no small URL.
                    String imagePath = "drawable://2130838006";

                    if (message.getStatus() == Chat.ChatStatus.UNSEND) {
                        imagePath = "file:///"
                                + message.getChatImage().getLocalPath();
                    } else if (message.getChatImage() != null
                            && message.getChatImage().getSmallUrl() != null) {
                        String smallImageId = message.getChatImage()
                                .getSmallUrl();
                        if (!TextUtils.isEmpty(smallImageId)) {
                            imagePath = APIConst
                                    .getPhotoUrl(mContext, smallImageId);
                        }
                    }

                    imageLoader.displayImage(imagePath, viewHolder.imageView,
                            options, animateFirstListener);
                    break;
            }
            // Status is shown only for the user's own messages. Both status views are hidden
            // first, because a recycled row would otherwise keep the visibility from the message
            // it showed before. They are then shown only while the message is UNSEND.
            if (!isComMsg) {
                viewHolder.tvStatus.setVisibility(View.GONE);
                if (viewHolder.message_content_status != null) {
                    viewHolder.message_content_status.setVisibility(View.GONE);
                }
                if (message.getStatus() == Chat.ChatStatus.UNSEND) {

                    // 文本消息
                    if (message.getType() == ChatType.TEXT) {
                        // 分享
                        if (message.hasLink()) {
                            // An unsent shared-link card uses message_content_status instead of
                            // tvStatus.
                            if (viewHolder.message_content_status != null) {
                                viewHolder.message_content_status
                                        .setVisibility(View.VISIBLE);
                                viewHolder.tvStatus.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.tvStatus.setVisibility(View.VISIBLE);
                            if (viewHolder.message_content_status != null) {
                                viewHolder.message_content_status
                                        .setVisibility(View.GONE);
                            }
                        }
                    } else if (message.getType() == ChatType.VOICE) {// 语音消息
                        if (viewHolder.tvStatus != null) {
                            viewHolder.tvStatus.setVisibility(View.VISIBLE);
                        }
                    } else if (message.getType() == ChatType.IMAGE) {// 图片消息
                        if (viewHolder.tvStatus != null) {
                            viewHolder.tvStatus.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Other unsent types, such as FILE, show message_content_status and hide
                        // tvStatus.
                        if (viewHolder.message_content_status != null) {
                            viewHolder.message_content_status
                                    .setVisibility(View.VISIBLE);
                        }
                        viewHolder.tvStatus.setVisibility(View.GONE);
                    }
                }

            }
        }
        return convertView;
    }

    /**
     * Returns true when a stored message has the same id, found by a linear scan. A null argument
     * counts as existing, so addItem and updateItem ignore null.
     */
    boolean isExist(Chat chat) {
        if (chat != null) {
            for (Chat message : messages) {
                if (chat.getId().equals(message.getId())) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sorts in place in ascending post-time order. The longs are compared directly rather than
     * subtracted, which avoids overflow when a difference is cast to int. Collections.sort is
     * stable, so messages with the same post time keep their current order.
     */
    public void sort() {
        Collections.sort(messages, new Comparator<Chat>() {

            @Override
            public int compare(Chat lhs, Chat rhs) {
                return lhs.getPostTime() > rhs.getPostTime() ? 1
                        : (lhs.getPostTime() < rhs.getPostTime() ? -1 : 0);
            }

        });
    }

    /**
     * Notifies even when the list is null, so the list view always redraws empty.
     */
    public void clear() {
        if (messages != null) {
            messages.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list. Changes made through it are not sorted and do not notify the list
     * view.
     */
    public List<Chat> getMessages() {
        return messages;
    }

    /**
     * Cached child views of one row, stored as its tag. Which fields are set depends on the view
     * type, and fields that layout does not look up stay null.
     */
    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvStatus;
        public TextView message_content_status;
        public FrescoView userIcon;
        /**
         * Set when a row is inflated from the sender side of its first message.
         */
        public boolean isComMsg = true;
        public TextView tv_readmore;
        public ImageView message_icon;
        public RelativeLayout rl_type;
        public TextView message_type;
        public TextView tv_share_name;
        public ImageView imageView;
        public AudioPlayView audioPlayView;
        public LinearLayout voiceLayout;
        public TextView voiceDuration_tv;
        public RelativeLayout chatcontent_layout;
    }

}
