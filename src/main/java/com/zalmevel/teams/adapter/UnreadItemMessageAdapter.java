package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.msg.MessageContent;

import java.util.List;

/**
 * 消息列表（未读事项、新评论、@我的、关注等，由 flag 区分）：发送人头像与姓名、时间、对象、内容；
 * 未读的显示红点和“标记已读”，可给发送人发消息，点头像看其名片
 */
public class UnreadItemMessageAdapter extends BaseAdapter {

    public interface OnClickItemButtonListtener {
        void onReadButtonListtener(View view, MessageContent remaind, int position);

        void onChatButtonListtener(View view, MessageContent remaind);

        void onImageButtonListtener(View view, EmployeeInfo employeeInfo);
    }

    private Context mContext;
    private List<MessageContent> mList;
    private String mFlag;
    private OnClickItemButtonListtener mListener;

    public UnreadItemMessageAdapter(Context context, List<MessageContent> list, String flag) {
        mContext = context;
        mList = list;
        mFlag = flag;
    }

    public void setOnClickItemButtonListtener(OnClickItemButtonListtener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MessageContent getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message, parent, false);
            holder.iv_user = (FrescoView) convertView.findViewById(R.id.iv_user);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_module = (TextView) convertView.findViewById(R.id.tv_module);
            holder.tv_readmark = (TextView) convertView.findViewById(R.id.tv_readmark);
            holder.tv_reddot = (TextView) convertView.findViewById(R.id.tv_reddot);
            holder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MessageContent content = mList.get(position);
        final EmployeeInfo sender = content.getSender();
        holder.tv_name.setText(sender != null && !TextUtils.isEmpty(sender.getName()) ? sender.getName() : "");
        if (sender != null) {
            FrescoView.displayUserAvatarP2(holder.iv_user, sender);
        }
        holder.tv_time.setText(Utility.getDateTimeDisplay(content.getCreateTime()));
        holder.tv_title.setText(content.getTarget() != null ? content.getTarget().getName() : "");
        holder.tv_message.setText(content.getMessage());
        holder.tv_readmark.setVisibility(content.isRead() ? View.GONE : View.VISIBLE);
        holder.tv_reddot.setVisibility(content.isRead() ? View.GONE : View.VISIBLE);
        holder.tv_readmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReadButtonListtener(v, content, position);
                }
            }
        });
        // 新成员消息可直接给发送人发消息
        holder.btn1.setVisibility("NEWUSER".equals(mFlag) && sender != null ? View.VISIBLE : View.GONE);
        holder.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChatButtonListtener(v, content);
                }
            }
        });
        holder.iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onImageButtonListtener(v, sender);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        FrescoView iv_user;
        TextView tv_name, tv_time, tv_title, tv_message, tv_module, tv_readmark, tv_reddot, btn1;
    }
}
