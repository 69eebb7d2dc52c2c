/*
 * Builds an emoji picker panel: it inflates a layout holding a ViewPager and a row of page dots,
 * makes one 7-column GridView for each emoji list from EmojiConversionUtil, and adds an empty page
 * on each side of those grids. Page changes move the lit dot and send the pager back from an empty
 * edge page to the nearest real page. A tap on a grid finds the emoji in the adapter for the
 * current page. It then reports the emoji to the listener or, once an EditText is set, edits that
 * field through insertEmoji. The listener and EditText are read when a tap happens, so they can be
 * set at any time after construction.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: EmojiLayout
 * @Description: 表情相关的View
 */
public class EmojiLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    private EditText mEditText;
    private ViewPager vpFaces;
    private LinearLayout llPoints;
    private Context mContext;
    private ArrayList<View> pageViews;
    private ArrayList<ImageView> pointViews;
    private List<List<ChatEmoji>> emojis;
    private List<EmojiAdapter> faceAdapters;
    private OnCorpusSelectedListener mListener;
    /**
     * Index into faceAdapters, always one less than the pager position because of the empty page
     * at position 0.
     */
    private int current = 0;

    public EmojiLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listern) {
        mListener = listern;
    }

    public void setEditText(EditText editText) {
        this.mEditText = editText;
    }

    private void init() {

        // Each inner list becomes one grid page, in this order.
        emojis = EmojiConversionUtil.getInstace(mContext).emojiLists;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.viewpager_emojis, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.parseColor("#F6F5F5"));

        vpFaces = (ViewPager) findViewById(R.id.vp_faces);
        llPoints = (LinearLayout) findViewById(R.id.ll_points);

        // Order matters: initPoints sizes its dots from pageViews and initFaces hands pageViews to
        // the pager adapter, so initViewPager must run first.
        initViewPager();
        initPoints();
        initFaces();
    }

    private void initViewPager() {
        pageViews = new ArrayList<View>();
        // 左侧添加空页
        View nullView1 = new View(mContext);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        // With n emoji lists, pageViews ends up holding n + 2 views; for example, 3 lists give 5
        // pages, with the grids at positions 1 to 3.
        pageViews.add(nullView1);

        // 中间添加表情页
        faceAdapters = new ArrayList<EmojiAdapter>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(mContext);
            EmojiAdapter adapter = new EmojiAdapter(mContext, emojis.get(i));
            view.setAdapter(adapter);
            // faceAdapters index i matches pager position i + 1, which is the mapping onItemClick
            // relies on through current.
            faceAdapters.add(adapter);
            // All grids share this one listener, and onItemClick ignores the parent, so the tapped
            // grid is known only through current.
            view.setOnItemClickListener(this);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(5);
            view.setVerticalSpacing(5);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 10, 5, 10);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

        // 右侧添加空页面
        View nullView2 = new View(mContext);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    private void initPoints() {
        pointViews = new ArrayList<ImageView>();
        for (int i = 0; i < pageViews.size(); i++) {
            ImageView pointView = new ImageView(mContext);
            pointView.setBackgroundResource(R.drawable.gudie_point_w);
            LayoutParams params = new LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            params.width = 18;
            params.height = 18;
            llPoints.addView(pointView, params);
            // The dots for the empty edge pages stay in pointViews but are hidden, so a dot's
            // index still equals its pager position.
            if (i == 0 || i == pageViews.size() - 1) {
                pointView.setVisibility(View.GONE);
            }
            // Lights the first real page's dot to match initFaces opening the pager at position 1.
            if (i == 1) {
                pointView.setBackgroundResource(R.drawable.gudie_point_b);
            }
            pointViews.add(pointView);
        }
    }

    private void initFaces() {
        vpFaces.setAdapter(new EmojiViewPagerAdapter(pageViews));
        vpFaces.setCurrentItem(1);
        // Position 1 is the first grid, which is faceAdapters index 0.
        current = 0;
        vpFaces.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // For example, position 2 gives current 1, the second emoji page.
                current = arg0 - 1;
                // 描绘分页点
                draw_Point(arg0);
                // 如果是左侧最后一屏或右侧第一屏，则跳转到中间屏
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        vpFaces.setCurrentItem(arg0 + 1);// 跳转到第二屏
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.gudie_point_b);
                    } else {
                        vpFaces.setCurrentItem(arg0 - 1);// 跳转到倒数第二屏
                        pointViews.get(arg0 - 1).setBackgroundResource(
                                R.drawable.gudie_point_b);
                    }
                }
            }

        });
    }

    /**
     * 绘制分页点
     *
     * @param pageIndex
     */
    public void draw_Point(int pageIndex) {
        // Starts at 1 because dot 0 is hidden and is never drawn as lit.
        for (int i = 1; i < pointViews.size(); i++) {
            if (pageIndex == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.gudie_point_b);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.gudie_point_w);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // current picks the adapter of the page on screen, and position indexes into that grid.
        ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current).getItem(position);
        // The delete key is recognised only by its drawable id.
        if (emoji.getId() == R.drawable.icon_emoji_delete) {
            if (mListener != null) {
                mListener.onCorpusDeleted();
            }
        } else {
            if (!TextUtils.isEmpty(emoji.getPic())) {
                // With an EditText set, insertEmoji notifies the listener itself.
                if (mListener != null && mEditText == null) {
                    mListener.onCorpusSelected(emoji);
                }
            }
        }
        // With an EditText set, the delete key and other emojis also go to insertEmoji, so the
        // delete key reports onCorpusDeleted and also edits the text.
        if (mEditText != null) {
            insertEmoji(mEditText, emoji);
        }
    }

    /**
     * For the delete key, removes one character before the cursor, or a whole emoji token. For
     * example, with "hi:smile:" and the cursor at 9, the char before is ':', the previous ':' is
     * at 2, and ":smile:" is looked up in emojiMap. If it is found, characters 2 to 9 are deleted
     * at once. With the cursor at 0, nothing is deleted.
     */
    public void insertEmoji(EditText editText, ChatEmoji emoji) {
        if (emoji.getId() == R.drawable.icon_emoji_delete) {
            int selection = editText.getSelectionStart();
            String text = editText.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if (":".equals(text2)) {
                    // 判断光标前从上一个 ":" 开始的内容是否是一个表情，是则整体删除
                    if (text.length() > 2 && text.substring(0, selection - 1).contains(":")) {
                        int clickIndex = text.substring(0, selection - 1).lastIndexOf(":");
                        if (clickIndex >= 0) {
                            text2 = text.substring(clickIndex, selection);
                            if (EmojiConversionUtil.getInstace(mContext).emojiMap
                                    .get(text2) != null) {
                                editText.getText().delete(clickIndex, selection);
                                return;
                            }
                        }

                    }
                }
                // Fallback for every other case: a plain char, a lone ':', or a token that is not
                // in emojiMap.
                editText.getText().delete(selection - 1, selection);
            }
        }
        // Only emojis with a non-empty pic are inserted, and the listener is told before the span
        // goes in.
        if (!TextUtils.isEmpty(emoji.getPic())) {
            if (mListener != null) {
                mListener.onCorpusSelected(emoji);
            }
            int index = editText.getSelectionStart();
            // The span built from the emoji's id and name is inserted at the cursor start,
            // replacing no selection.
            SpannableString face = EmojiConversionUtil.getInstace(mContext).addFace(
                    getContext(), emoji.getId(), emoji.getName());
            editText.getText().insert(index, face);
        }
    }

    /**
     * Callbacks for a chosen emoji with a pic and for the delete key.
     */
    public interface OnCorpusSelectedListener {

        void onCorpusSelected(ChatEmoji emoji);

        void onCorpusDeleted();
    }

}
