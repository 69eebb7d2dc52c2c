// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): the toolbar with one icon button per emoticon set;
// subclasses may give their own button view and binding.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageLoader;

public class EmoticonsToolBarView extends RelativeLayout {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }

    protected LayoutInflater mInflater;
    protected Context mContext;
    protected int mBtnWidth;
    protected OnToolBarItemClickListener mItemClickListeners;
    protected final ArrayList<View> mToolBtnList = new ArrayList<>();
    private final LinearLayout container;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBtnWidth = EmoticonsKeyboardUtils.dip2px(context, 50);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(container, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A new, unbound toolbar button. */
    protected View getCommonItemToolBtn() {
        FrameLayout frame = new FrameLayout(mContext);
        ImageView icon = new ImageView(mContext);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        frame.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    protected void initItemToolBtn(View itemToolBtn, int rec, final PageSetEntity pageSetEntity, OnClickListener listener) {
        itemToolBtn.setLayoutParams(new LinearLayout.LayoutParams(mBtnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        if (itemToolBtn instanceof ViewGroup && ((ViewGroup) itemToolBtn).getChildAt(0) instanceof ImageView
                && pageSetEntity != null) {
            try {
                ImageLoader.getInstance(mContext).displayImage(pageSetEntity.getIconUri(),
                        (ImageView) ((ViewGroup) itemToolBtn).getChildAt(0));
            } catch (IOException ignored) {
                // the button stays, without an icon
            }
        }
        if (listener == null) {
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListeners != null && pageSetEntity != null) {
                        mItemClickListeners.onToolBarItemClick(pageSetEntity);
                    }
                }
            };
        }
        itemToolBtn.setOnClickListener(listener);
    }

    public void addToolItemView(PageSetEntity pageSetEntity) {
        addToolItemView(0, pageSetEntity, null);
    }

    public void addToolItemView(int rec, PageSetEntity pageSetEntity, OnClickListener listener) {
        View toolBtn = getCommonItemToolBtn();
        if (toolBtn == null) {
            return;
        }
        initItemToolBtn(toolBtn, rec, pageSetEntity, listener);
        toolBtn.setTag(pageSetEntity);
        container.addView(toolBtn);
        mToolBtnList.add(toolBtn);
    }

    /** Marks the button of the set with this uuid as selected. */
    public void setToolBtnSelect(String uuid) {
        for (View btn : mToolBtnList) {
            Object tag = btn.getTag();
            btn.setSelected(tag instanceof PageSetEntity && ((PageSetEntity) tag).getUuid().equals(uuid));
        }
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.mItemClickListeners = listener;
    }
}
