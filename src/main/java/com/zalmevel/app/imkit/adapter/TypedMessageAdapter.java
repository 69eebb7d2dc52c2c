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

/**
 * Lists messages of one SearchMessageType; the type fixes both the layout and which render method
 * each row uses. Selection is kept per adapter position, not per message.
 */
public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {

    public interface AdapterListener {
        void onItemCheckedChange(CompoundButton buttonView, UIMessage message, int position);

        void onTopicIconClick(UIMessage message);

        void onUpFetch();
    }

    public static final String PAYLOAD_CHECK_STATUS = "PAYLOAD_CHECK_STATUS";
    /**
     * 决定当前展示的typeList
     */
    private final SearchMessageType type;

    /**
     * Keyed by adapter position; a key present means that row is selected.
     */
    private final SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
    private final int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    private int contextMenuIndex;
    private GestureDetector gestureDetector;
    private int imageWidth;
    private boolean selectionMode;
    private AdapterListener mListener;
    private ChatTarget chatTarget;
    private IGetBusinessKitService mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    private MessageMenuListener mMessageMenuListener;
    private MyMarkDown markwon;
    MediaPlayer mediaPlayer;
    private ImageView txtImg;
    private LinearLayout.LayoutParams txt_params;
    Disposable disposable = null;
    int minImgWidth;
    /**
     * Shows error drawables centered so they are not stretched, and loaded images fitted to the
     * view.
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
     * The layout comes from the type and cannot change later, so a different type needs a new
     * adapter.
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
     * Entering or leaving selection mode always drops the current selection and rebinds every row.
     */
    public void selectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        this.selectedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Does nothing when the row is already in the requested state, so there is no redundant
     * partial rebind.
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
     * Uses UIMessage's natural ordering reversed, independent of the order in which rows were
     * selected.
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

    @Override
    protected void convertPayloads(ViewHolder helper, UIMessage item, List<Object> payloads) {
        helper.setGone(R.id.et_checkbox, selectedMap.get(helper.getAdapterPosition()) != null);
    }

    /**
     * True only for a message with des "1" that was sent by someone other than the logged-in user.
     */
    public boolean isReciveBurnMsg(UIMessage uiMessage) {
        return ("1".equals(uiMessage.des) && uiMessage.sender != null && !uiMessage.sender.isLoginUser());
    }

    @Override
    protected void convert(ViewHolder helper, UIMessage item) {
        // Fills in source data before rendering so the render methods below can read it.
        WeaverIMClient.addSourceDataToUiMessage(item, chatTarget);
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
        helper.addOnClickListener(R.id.et_content_layout);
        /*
        图片、视频的选择在左边的checkbox点击，其余内容的选择放在点击消息正文
         */
        if (type != SearchMessageType.image && type != SearchMessageType.video) {

            helper.setMessage(item, mListener);
            CustomCheckBox customCheckBox = helper.getView(R.id.et_checkbox);
            // message type 17 cannot be selected
            customCheckBox.setVisibility(selectionMode && item.messageType != 17 ? View.VISIBLE : View.GONE);
            customCheckBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            customCheckBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
            customCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 17 rows keep the selection unchanged even if the hidden checkbox is
                    // clicked.
                    if (item.messageType == 17) return;
                    // The checked state is flipped first, because the map update below reads the
                    // new state.
                    customCheckBox.setChecked(!customCheckBox.isChecked(), true);
                    if (customCheckBox.isChecked()) {
                        selectedMap.put(helper.getLayoutPosition(), item);
                    } else {
                        selectedMap.remove(helper.getLayoutPosition());
                    }
                }
            });
            if (selectionMode) {
                if (item.messageType != 17) {
                    // Type 17 rows get no select-on-tap, so a tap on their content is not turned
                    // into a selection.
                    setSelectModeListener(helper.getView(R.id.et_content_layout), customCheckBox);
                }
                if (type == SearchMessageType.file) {
                    setSelectModeListener(helper.getView(R.id.et_iv_more), customCheckBox);
                } else if (type == SearchMessageType.voice) {
                    setSelectModeListener(helper.getView(R.id.et_voice_content), customCheckBox);
                }
            }
        } else {
            // Image and video rows use a plain CheckBox whose changes go to the holder's
            // checked-change listener.
            CheckBox checkBox = helper.setMessage(item, mListener).setGone(R.id.et_checkbox, selectionMode).getView(R.id.et_checkbox);
            checkBox.setOnCheckedChangeListener(helper);
            checkBox.getButtonDrawable().setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
            checkBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
            // Received burn messages cannot be selected by tapping the content or the checkbox.
            if (selectionMode && !isReciveBurnMsg(item)) {
                setSelectModeListener(helper.getView(R.id.et_content_layout), checkBox);
            }
            if (isReciveBurnMsg(item)) {
                checkBox.setClickable(false);
            } else {
                checkBox.setClickable(true);
            }
        }
        helper.getView(R.id.et_content_layout).setOnCreateContextMenuListener(helper);
    }

    private void setSelectModeListener(View view, CustomCheckBox customCheckBox) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the checkbox's own click listener so the selection map is updated
                // in one place.
                customCheckBox.performClick();
            }
        });
    }

    private void setSelectModeListener(View view, CheckBox checkBox) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the CheckBox's change listener, which reports the change for
                // this row.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }
}
