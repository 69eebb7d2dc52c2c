package com.zalmevel.teams.teamshare.view.praisetag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞人列表：每个标签一个可点击的名字，用逗号隔开，排成流式布局
 */
public class TagListView extends FlowLayout {

    public interface OnTagClickListener {
        void onTagClick(TextView view, Tag tag);
    }

    private final List<Tag> mTags = new ArrayList<>();
    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public void setTags(List<? extends Tag> tags) {
        mTags.clear();
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            addTag(tags.get(i), i == tags.size() - 1);
        }
    }

    private void addTag(final Tag tag, boolean isLast) {
        mTags.add(tag);
        final TextView textView = new TextView(getContext());
        textView.setText(isLast ? tag.getTitle() : tag.getTitle() + ",");
        if (tag.isChecked()) {
            textView.setTextColor(ThemeUtils.getColorPrimary(getContext()));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(textView, tag);
                }
            }
        });
        addView(textView);
    }
}
