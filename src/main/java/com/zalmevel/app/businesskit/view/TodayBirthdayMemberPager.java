package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UserInfo;

import java.util.List;

/**
 * One page of the birthday dialog: the avatars and names of up to TodayBirthdayDialog.ITEM_COUNT
 * colleagues in a row.
 */
public class TodayBirthdayMemberPager extends LinearLayout {

    public TodayBirthdayMemberPager(Context context, List<UserInfo> users) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (UserInfo user : users) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AvatarInfo avatarInfo = user.getAvatarInfo();
            if (avatarInfo != null && avatarInfo.avatar != null) {
                Glide.with(context).load(avatarInfo.avatar).circleCrop().into(avatar);
            }
            item.addView(avatar, new LayoutParams(avatarSize, avatarSize));
            TextView name = new TextView(context);
            name.setText(user.getName());
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            item.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
