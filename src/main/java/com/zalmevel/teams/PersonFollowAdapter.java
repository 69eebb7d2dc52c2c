package com.zalmevel.teams;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.UnreadItem;

import java.util.ArrayList;

public class PersonFollowAdapter extends BaseSwipeAdapter {
    private Context          mContext;
    private ArrayList<UnreadItem> mList;
    private LayoutInflater          mLayoutInflate;
    private MenuclickListener       menuclickListener;
    private Module mModule;
    public PersonFollowAdapter(Context context,
                               ArrayList<UnreadItem> data, Module module) {
        mContext = context;
        mLayoutInflate = LayoutInflater.from(context);
        mList = data;
        mModule = module;
    }

    /**
     * Menu callbacks receive the item, the whole row view and the adapter's module as it is when
     * the click happens. Swipe callbacks carry no arguments.
     */
    public interface MenuclickListener {
        public void onFollowMenuClick(UnreadItem item, View view, Module module);

        public void onShareClick(UnreadItem item, View view, Module module);

        public void onCompleteClick(UnreadItem item, View view, Module module);

        public void onSwipeStartOpen();

        public void onSwipeStartClose();

        public void onSwipeUpdate();

        public void onHandlerRelease();

    }

    public void setOnMenuclickListener(MenuclickListener menuclickListener) {
        this.menuclickListener = menuclickListener;
    }

    public void setList(ArrayList<UnreadItem> list) {
        this.mList = list;
    }

    public ArrayList<UnreadItem> getList() {
        return mList;
    }

    public void setModule(Module mModule) {
        this.mModule = mModule;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are positions, so they are not stable across list changes.
        return arg0;
    }

    /** The row's SwipeLayout has the id swipe in unfinished_things_item. */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int postion, ViewGroup parent) {
        // The view is inflated without a parent, and the row's SwipeLayout is then looked up
        // through the adapter's own id hook.
        View view = mLayoutInflate.inflate(R.layout.unfinished_things_item, null);
        SwipeLayout sw = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(postion));
        // The menu is revealed by dragging from the right edge.
        sw.setDragEdge(SwipeLayout.DragEdge.Right);
        sw.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (null != menuclickListener) {
                    menuclickListener.onSwipeStartOpen();
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (null != menuclickListener) {
                    menuclickListener.onSwipeStartClose();
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int i, int i1) {
                if (null != menuclickListener) {
                    menuclickListener.onSwipeUpdate();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
                if (null != menuclickListener) {
                    menuclickListener.onHandlerRelease();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }
        });
        return view;
    }

    @SuppressLint("CutPasteId")
    @Override
    public void fillValues(int position, final View convertView) {
        ImageView menuOneImageView = (ImageView) convertView.findViewById(R.id.unfinish_menu_one_imageview);
        ImageView menuTwoImageView = (ImageView) convertView.findViewById(R.id.unfinish_menu_two_imageview);
        ImageView menuThreeImageView = (ImageView) convertView.findViewById(R.id.unfinish_menu_three_imageview);

        final TextView menuOneTextView = (TextView) convertView.findViewById(R.id.unfinish_menu_one_textview);
        final TextView menuTwoTextView = (TextView) convertView.findViewById(R.id.unfinish_menu_two_textview);
        TextView menuThreeTextView = (TextView) convertView.findViewById(R.id.unfinish_menu_three_textview);

        final LinearLayout menuOne = (LinearLayout) convertView
                .findViewById(R.id.unfinish_menu_linearlayout_one);
        final LinearLayout menuTwo = (LinearLayout) convertView
                .findViewById(R.id.unfinish_menu_linearlayout_two);
        final LinearLayout menuThree = (LinearLayout) convertView
                .findViewById(R.id.unfinish_menu_linearlayout_three);

        // SRC_IN keeps each icon's alpha shape and paints it white.
        menuOneImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.SRC_IN);
        menuTwoImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.SRC_IN);
        menuThreeImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.SRC_IN);

        SwipeLayout sw = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        sw.addRevealListener(R.id.menu_linearlayout, new SwipeLayout.OnRevealListener() {
            @Override
            public void onReveal(View child, SwipeLayout.DragEdge edge, float fraction, int distance) {
                Log.i("onReveal", "fraction:" + fraction);
                Log.i("onReveal", "distance:" + distance);

                int total = 0;
                // The offset used is total times (1 - fraction). With total at 0, the first menu
                // never moves.
                View first = child.findViewById(R.id.unfinish_menu_linearlayout_one);

                if (first.getVisibility() != View.GONE) {
                    ViewHelper.setTranslationX(first, total * (1 - fraction));
                }


                View second = child.findViewById(R.id.unfinish_menu_linearlayout_two);
                int secondWidth = 0;

                // Each visible menu slides in from the left of its final spot and reaches 0 when
                // fraction hits 1. A gone menu adds no width to the offsets of later menus.
                if (second.getVisibility() != View.GONE) {
                    secondWidth = second.getWidth();
                    // Example: secondWidth 120 and fraction 0.25 give -(0 + 120) * 0.75 = -90 px.
                    ViewHelper.setTranslationX(second, -(total + secondWidth) * (1 - fraction));
                }

                View third = child.findViewById(R.id.unfinish_menu_linearlayout_three);
                int thirdWidth = third.getWidth();

                if (third.getVisibility() != View.GONE) {
                    // The third menu travels past both widths. With widths 120 and 100 and
                    // fraction 0.5, it moves -(220) * 0.5 = -110 px.
                    ViewHelper.setTranslationX(third, -(total + secondWidth + thirdWidth) * (1 - fraction));
                }
            }
        });

        TextView unfinishTitle = (TextView) convertView.findViewById(R.id.unfinish_title);
        TextView unfinishName = (TextView) convertView.findViewById(R.id.unfinish_name);
        TextView unfinishTime = (TextView) convertView.findViewById(R.id.unfinish_time);

        final UnreadItem unreadItem = mList.get(position);

        // A null entry returns early, after the reveal listener is added. Its text and
        // menu click handlers keep whatever the view already had.
        if (unreadItem == null) {
            return;
        }

        // Each field is written only when its value is present or positive. Otherwise the view
        // keeps the text it already shows.
        if (!TextUtils.isEmpty(unreadItem.getName())) {
            unfinishTitle.setText(unreadItem.getName());
        }

        if (unreadItem.getCreator() != null && !TextUtils.isEmpty(unreadItem.getCreator().getUsername())) {
            unfinishName.setText(unreadItem.getCreator().getUsername());
        }

        if (unreadItem.getCreateTime() > 0) {
            unfinishTime.setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(unreadItem.getCreateTime()));
        }

        if (unreadItem.isWatched()) {
            menuOneTextView.setText(mContext.getResources().getString(R.string.nav_follow_cancel));
        } else {
            menuOneTextView.setText(mContext.getResources().getString(R.string.follow));
        }

        // Only task rows show the second menu as finish or unfinish. Contact and form-report rows
        // hide the third menu, and other modules leave the visibility unchanged.
        if (mModule == Module.task) {
            menuTwo.setVisibility(View.VISIBLE);

            if (!unreadItem.isFinished()) {
                menuTwoTextView.setText(mContext.getResources().getString(R.string.flag_finish));
            } else {
                menuTwoTextView.setText(mContext.getResources().getString(R.string.contact_mark_not_finish));
            }
            menuTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != menuclickListener) {
                        // mModule is read when the click happens, not when the row is bound, so
                        // setModule affects rows that are already shown.
                        menuclickListener.onCompleteClick(unreadItem, convertView, mModule);
                    }
                }
            });
        } else if (mModule == Module.contact || mModule == Module.formdatareport) {
            menuThree.setVisibility(View.GONE);
        }

        menuOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so one set after binding still receives
                // clicks.
                if (null != menuclickListener) {
                    menuclickListener.onFollowMenuClick(unreadItem, convertView, mModule);
                }
            }
        });

        menuThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != menuclickListener) {
                    menuclickListener.onShareClick(unreadItem, convertView, mModule);
                }
            }
        });
    }
}
