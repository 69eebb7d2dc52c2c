package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Remaind;

import java.util.List;

/**
 * 提醒消息列表（REMAIND 未完成提醒、NEWUSER 新成员）：发送人、时间、内容；
 * 按钮对 REMAIND 为标记已读（已读后隐藏），对 NEWUSER 为发消息；点发送人名字看其资料，点对象名打开该对象
 */
public class RemindMessageAdapter extends BaseAdapter {

    public interface OnClickItemButtonListtener {
        void onItemButtonListtener(View view, Remaind remaind);

        void onItemImageListener(Remaind remaind);

        void onItemNameClickListener(Remaind remaind);
    }

    private Context mContext;
    private List<Remaind> mList;
    private String mFlag;
    private OnClickItemButtonListtener itemButtonListener;

    public RemindMessageAdapter(Context context, List<Remaind> list, String flag) {
        mContext = context;
        mList = list;
        mFlag = flag;
    }

    public void setItemButtonListener(OnClickItemButtonListtener listener) {
        itemButtonListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Remaind getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_remaind, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.remaind_name);
            holder.time = (TextView) convertView.findViewById(R.id.remaind_time);
            holder.type = (TextView) convertView.findViewById(R.id.remiand_type);
            holder.content = (TextView) convertView.findViewById(R.id.remaind_content);
            holder.message = (TextView) convertView.findViewById(R.id.remaind_message);
            holder.button = (Button) convertView.findViewById(R.id.readmark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Remaind remaind = mList.get(position);
        holder.name.setText(remaind.getSender() != null ? remaind.getSender().getName() : "");
        if (!TextUtils.isEmpty(remaind.getPostTime()) && TextUtils.isDigitsOnly(remaind.getPostTime())) {
            holder.time.setText(Utility.getDateTimeDisplay(Long.parseLong(remaind.getPostTime())));
        } else {
            holder.time.setText(remaind.getPostTime());
        }
        holder.type.setText(remaind.getMessageType());
        holder.content.setText(TextUtils.isEmpty(remaind.getTargetName()) ? "" : "#" + remaind.getTargetName() + "#");
        holder.message.setText(remaind.getMessage());
        // REMAIND：已读后不再显示标记按钮
        holder.button.setVisibility("REMAIND".equals(mFlag) && remaind.isRead() ? View.GONE : View.VISIBLE);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemButtonListener != null) {
                    itemButtonListener.onItemButtonListtener(holder.button, remaind);
                }
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemButtonListener != null && remaind.getSender() != null) {
                    itemButtonListener.onItemImageListener(remaind);
                }
            }
        });
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemButtonListener != null) {
                    itemButtonListener.onItemNameClickListener(remaind);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name, time, type, content, message;
        Button button;
    }
}
