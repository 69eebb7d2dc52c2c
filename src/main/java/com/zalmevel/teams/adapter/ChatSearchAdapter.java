/*
 * Shows a list of chat messages. Each row has the sender's name and avatar, the post time, and the
 * message text with emoticon codes drawn as images. Messages are held oldest first: the list
 * constructor and addItem both call sort, and addItem skips any message whose id is already
 * present. The list passed to the constructor is used as is, not copied, so adds and clear change
 * the caller's list.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ViewHolder;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.ExpressionUtil;
import com.zalmevel.teams.util.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天记录 adapter
 */
public class ChatSearchAdapter extends BaseAdapter {
    private static final String TAG = ChatSearchAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Kept sorted by post time, ascending; this may be the caller's own list.
     */
    private List<Chat> messages;
    private LayoutInflater mInflater;

    public ChatSearchAdapter(Context context, List<Chat> messages) {
        this(context);
        this.messages = messages;
        sort();
    }

    public ChatSearchAdapter(Context context) {
        mContext = context;
        messages = new ArrayList<Chat>();
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null message is ignored, and so is one whose id matches a message already held; otherwise
     * the list is re-sorted and redrawn.
     */
    public void addItem(Chat msg) {
        if (msg != null) {
            if (messages == null) {
                messages = new ArrayList<Chat>();
            }
            if (msg != null) {

                if (!isExist(msg)) {
                    messages.add(msg);
                    sort();
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (messages == null) {
            return 0;
        } else {
            return messages.size();
        }
    }

    @Override
    public Chat getItem(int position) {
        // Positions outside 0 to size-1 give null instead of throwing, and getView then returns
        // the row without binding it.
        if (position >= 0 && position <= (messages.size() - 1)) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Chat message = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.common_list_item_style_larger, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (message != null) {

            holder.timeView.setText(Utility.getDateTimeDisplay(message
                    .getPostTime()));
            holder.titleView.setText(message.getSender().getUsername());
            // The photo is loaded only when the sender has an avatar with a non-empty P3 path. In
            // every other case the row shows the bitmap ImageUtils builds from the sender's name.
            if (message.getSender().hasAvatar()
                    && !TextUtils.isEmpty(message.getSender().getAvatar()
                    .getP3())) {
                String iconuRL = APIConst.getPhotoUrl(mContext, message
                        .getSender().getAvatar().getP3());
                // The name-based bitmap goes in first, so the row shows it rather than a recycled
                // avatar until the controller built below takes over.
                holder.iconView.setImageBitmap(ImageUtils
                        .getDefaultBitmapByString(message.getSender()
                                .getName(), 40.0F));
                if (TextUtils.isEmpty(iconuRL)) {

                    holder.iconView
                            .setImageBitmap(ImageUtils.getDefaultBitmapByString(
                                    message.getSender().getName(), 40.0F));
                } else {

                    Uri uri = Uri.parse(iconuRL);
                    EControllerListener mEControllerListener = new EControllerListener(
                            holder.iconView, message.getSender().getName(),
                            true);
                    DraweeController mDraweeController = Fresco
                            .newDraweeControllerBuilder()
                            .setUri(uri)
                            .setControllerListener(
                                    mEControllerListener.getListener()).build();
                    holder.iconView.setController(mDraweeController);
                }
            } else {
                holder.iconView.setImageBitmap(ImageUtils
                        .getDefaultBitmapByString(message.getSender()
                                .getName(), 40.0F));
            }
            String content = message.getMessage();
            // The pattern matches codes f000 to f099 and f100 to f107; for example "f012" matches
            // but "f108" does not.
            String expZhengze = "f0[0-9]{2}|f10[0-7]";// 正则表达式，用来判断消息内是否有表情
            // If building the styled text throws, the stack trace is printed and the row keeps its
            // previous text.
            try {

                SpannableString spannableString = ExpressionUtil
                        .getExpressionString(mContext, content, expZhengze);
                holder.subTitleView.setText(spannableString);
                holder.subTitleView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Compares by id. A null message counts as existing, so addItem never adds one.
     */
    boolean isExist(Chat msg) {
        if (msg != null) {
            boolean isExist = false;
            for (Chat u : messages) {
                if (msg.getId().equals(u.getId())) {
                    isExist = true;
                    break;
                }
            }
            return isExist;
        }
        return true;
    }

    /**
     * Ascending by post time: for times 100 and 200 the message at 100 comes first, so the newest
     * message is at the bottom.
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
     * Empties the list in place, which also empties any list that was passed to the constructor.
     */
    public void clear() {
        if (this.messages != null) {
            messages.clear();
        }
        this.notifyDataSetChanged();
    }

}
