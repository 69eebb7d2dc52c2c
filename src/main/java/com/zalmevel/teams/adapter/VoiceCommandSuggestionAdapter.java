/*
 * Supplies the rows of the voice command suggestion list from a list taken from the model at
 * construction. Each row is inflated once and its views are cached in a holder stored as the row's
 * tag, so recycled rows are refilled without new lookups. Filling a row sets its icon, title and
 * content, shows the arrow only for items that have an example, and hides the bottom divider under
 * the last row.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.VoiceCommandSuggestion;

import java.util.List;

public class VoiceCommandSuggestionAdapter extends BaseAdapter {
    private List<VoiceCommandSuggestion> mList;

    public VoiceCommandSuggestionAdapter() {
        mList = VoiceCommandSuggestion.getVoiceCommandSuggestionList();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public VoiceCommandSuggestion getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder vh = null;
        // A recycled row already carries its holder in its tag; only a fresh row is inflated and
        // bound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_command_suggest,
                    parent,false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        VoiceCommandSuggestion item = getItem(position);
        vh.icon.setImageResource(item.getIcon());
        vh.tvTitle.setText(item.getTitle());
        vh.tvContent.setText(item.getContent());
        // An example value of -1 marks an item with nothing to open, so its arrow is removed from
        // the layout rather than just hidden.
        vh.ivNext.setVisibility(item.getExample() != -1 ? View.VISIBLE : View.GONE);
        // The divider is hidden only under the last row; the else branch restores it on a row
        // recycled from that position.
        if (position == getCount() - 1) {
            vh.vBottom.setVisibility(View.GONE);
        } else {
            vh.vBottom.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.iv_next)
        ImageView ivNext;
        @BindView(R.id.v_bottom)
        View vBottom;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
