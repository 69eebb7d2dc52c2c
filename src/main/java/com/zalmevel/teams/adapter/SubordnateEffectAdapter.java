/*
 * Shows one row per subordinate: name and avatar, an effect summary from
 * SubordnateEffect.effectContent, and the subordinate's blog text with a mark-read button. getView
 * recycles rows through a ViewHolder kept as the view's tag. Tapping mark-read asks BlogManage to
 * update the blog, flags the in-memory blog as read and hides the button at once without
 * re-binding the row.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.SubordnateEffect;

import java.util.ArrayList;

public class SubordnateEffectAdapter extends BaseAdapter {
    /**
     * Held by reference, and a null list counts as empty in getCount and getItem.
     */
    private  ArrayList<SubordnateEffect> effects;
    private Context mContext;
    private BlogManage mBlogManage;

    public  SubordnateEffectAdapter(Context context,ArrayList<SubordnateEffect> arr){
        this.mContext = context;
        this.effects = arr;
        mBlogManage = BlogManage.getInstance(context);

    }
    public int getCount(){
        if(effects != null){
            return  effects.size();
        }

        return 0;
    }

    public Object getItem(int Position)
    {
        if(effects!=null){
            return effects.get(Position);
        }
        return null;
    }

    public long getItemId(int Position)
    {
        return Position;
    }

    class ViewHolder{
        FrescoView imgView;
        public TextView  Name_tv;
        public TextView  content_tv;
        TextView bolgcontentView;
        public View diviView;
        public Button markreadButton;

    }
    public View getView(final int Position,View convertView,ViewGroup parent){

        ViewHolder holder;
        // A final copy of holder, so the anonymous click listener below can capture it.
        final ViewHolder vh;
        if(convertView == null){
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_subeffect, null);

            holder.imgView = (FrescoView) convertView.findViewById(R.id.subeffect_img);

            holder.Name_tv = (TextView) convertView.findViewById(R.id.subeffect_name);

            holder.content_tv = (TextView) convertView.findViewById(R.id.subeffect_content);

            holder.bolgcontentView =(TextView) convertView.findViewById(R.id.subeffect_blogcontent);

            holder.diviView = convertView.findViewById(R.id.dividinglineview);
            holder.markreadButton = (Button) convertView.findViewById(R.id.btn_blog_unread);

            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        vh=holder;

        final SubordnateEffect subeffect = effects.get(Position);
        EmployeeInfo employeeInfo = subeffect.getEmployee();
        // A null employee shows the "unknown user" string, and the avatar call still receives
        // null.
        holder.Name_tv.setText(employeeInfo==null? mContext.getResources().getString(R.string.select_user_unknow) :employeeInfo.getName());
        FrescoView.displayUserAvatarP3(holder.imgView, employeeInfo);

        // Subordinates who are not logged in have the blog text and divider hidden. The divider
        // can still be made visible again below when blog content exists, while the text view
        // stays hidden.
        if(!subeffect.isLogin()){
            holder.bolgcontentView.setVisibility(View.GONE);
            holder.diviView.setVisibility(View.GONE);
        }else {
            holder.bolgcontentView.setVisibility(View.VISIBLE);
            holder.diviView.setVisibility(View.VISIBLE);
        }
        // With no blog, the mark-read button is hidden.
        if(subeffect.getBlog()!=null){
            // The button appears only for a blog that exists and is unread.
            if(subeffect.getBlog().isRead()){
                holder.markreadButton.setVisibility(View.GONE);
            }else {
                holder.markreadButton.setVisibility(View.VISIBLE);
            }
        }else {
            holder.markreadButton.setVisibility(View.GONE);
        }
        // The colour is reset to the normal text colour first, so a recycled row does not keep
        // black from an earlier row. Black is applied only when real content exists.
        holder.bolgcontentView.setTextColor(mContext.getResources().getColor(R.color.month_day_normal_text));
        if (subeffect.getBlog() != null && subeffect.getBlog().getContent() != null) {

            holder.bolgcontentView.setText(subeffect.getBlog().getContent());
            holder.diviView.setVisibility(View.VISIBLE);
            holder.bolgcontentView.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            // With no blog, or a blog without content, a placeholder text is shown in the normal
            // colour.
            holder.bolgcontentView.setText(R.string.yesterday_no_blog_content);
        }
        holder.content_tv.setText(subeffect.effectContent(mContext));

        // The button is only visible when getBlog() is non-null, so a tap on it reaches a non-null
        // blog.
        holder.markreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-memory read flag is set after the update call, so later binds of this row
                // keep the button hidden.
                mBlogManage.modifyBlogRead(subeffect.getBlog());
                subeffect.getBlog().setRead(true);
                // Uses the holder captured at bind time to hide the button right away.
                vh.markreadButton.setVisibility(View.GONE);

            }
        });
        return  convertView;

    }



}
