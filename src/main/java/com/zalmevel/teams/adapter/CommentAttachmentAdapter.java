/*
 * Shows comment attachments in a RecyclerView, one row each with the text "name (readable size)",
 * and reports row taps to the optional OnAttachClickListener. The list is held as given, not
 * copied, and its size drives getItemCount, so it must not be null.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.util.FileUtils;

import java.util.List;

public class CommentAttachmentAdapter extends RecyclerView.Adapter<CommentAttachmentAdapter.ViewHolder> {

    private List<Attachment> mList;
    private OnAttachClickListener mListener;

    public CommentAttachmentAdapter(List<Attachment> mList) {
        this.mList = mList;
    }

    public void setOnAttachClickListener(OnAttachClickListener l) {
        this.mListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflated against the parent without attaching, so the item gets the parent's layout
        // params and RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_comment_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Attachment attachment = mList.get(position);
        // The size is narrowed to int before FileUtils turns it into readable text.
        String text = String.format("%s (%s)", attachment.getName(), FileUtils.getReadableFileSize((int) attachment.getSize()));
        holder.tvAttachmentName.setText(text);
        // A new listener on each bind captures this row's attachment; taps do nothing while no
        // listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAttachmentClick(attachment);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * ButterKnife fills tvAttachmentName from the row layout when the holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_attachment_name)
        TextView tvAttachmentName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }

    public interface OnAttachClickListener {
        void onAttachmentClick(Attachment attachment);
    }
}
