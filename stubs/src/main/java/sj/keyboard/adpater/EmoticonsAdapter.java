// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): the grid adapter of one emoticon page: one cell per
// emoticon plus the delete cell, each cell bound by the display listener when one is set (else by icon uri), cell
// height fitted to the page (between the default height and ratio x default).
package sj.keyboard.adpater;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageLoader;

public class EmoticonsAdapter<T> extends BaseAdapter {

    protected static final int DEF_HEIGHT_MAX_RATIO = 2;

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final ArrayList<T> mData = new ArrayList<>();
    protected final EmoticonPageEntity mEmoticonPageEntity;
    protected final EmoticonClickListener mOnEmoticonClickListener;
    protected EmoticonDisplayListener mOnDisPlayListener;
    protected double mItemHeightMaxRatio = DEF_HEIGHT_MAX_RATIO;
    protected int mItemHeightMax;
    protected int mItemHeightMin;
    protected int mItemHeight;
    protected int mDefalutItemHeight;
    protected int mDelbtnPosition = -1;

    @SuppressWarnings("unchecked")
    public EmoticonsAdapter(Context context, EmoticonPageEntity emoticonPageEntity, EmoticonClickListener onEmoticonClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mEmoticonPageEntity = emoticonPageEntity;
        this.mOnEmoticonClickListener = onEmoticonClickListener;
        this.mItemHeight = EmoticonsKeyboardUtils.dip2px(context, 40);
        this.mDefalutItemHeight = mItemHeight;
        for (Object o : emoticonPageEntity.getEmoticonList()) {
            mData.add((T) o);
        }
        checkDelBtn(emoticonPageEntity);
    }

    private void checkDelBtn(EmoticonPageEntity entity) {
        EmoticonPageEntity.DelBtnStatus status = entity.getDelBtnStatus();
        if (status == EmoticonPageEntity.DelBtnStatus.FOLLOW) {
            mDelbtnPosition = mData.size();
            mData.add(null);
        } else if (status == EmoticonPageEntity.DelBtnStatus.LAST) {
            int cells = entity.getLine() * entity.getRow();
            while (mData.size() < cells) {
                mData.add(null);
            }
            mDelbtnPosition = cells - 1;
        }
    }

    public boolean isDelBtn(int position) {
        return position == mDelbtnPosition;
    }

    public void setItemHeightMaxRatio(double ratio) {
        this.mItemHeightMaxRatio = ratio;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener listener) {
        this.mOnDisPlayListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder();
            LinearLayout root = new LinearLayout(mContext);
            root.setGravity(Gravity.CENTER);
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            ImageView icon = new ImageView(mContext);
            int size = EmoticonsKeyboardUtils.dip2px(mContext, 32);
            root.addView(icon, new LinearLayout.LayoutParams(size, size));
            viewHolder.rootView = root;
            viewHolder.ly_root = root;
            viewHolder.iv_emoticon = icon;
            root.setTag(viewHolder);
            convertView = root;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final boolean isDelBtn = isDelBtn(position);
        final T item = mData.get(position);
        if (mOnDisPlayListener != null) {
            mOnDisPlayListener.onBindView(position, parent, viewHolder, item, isDelBtn);
        } else {
            bindView(viewHolder, item, isDelBtn);
        }
        updateUI(viewHolder, parent);
        return convertView;
    }

    @SuppressWarnings("unchecked")
    private void bindView(ViewHolder viewHolder, final T item, final boolean isDelBtn) {
        viewHolder.iv_emoticon.setImageDrawable(null);
        if (!isDelBtn && item instanceof EmoticonEntity) {
            try {
                ImageLoader.getInstance(mContext).displayImage(((EmoticonEntity) item).getIconUri(), viewHolder.iv_emoticon);
            } catch (IOException e) {
                viewHolder.iv_emoticon.setImageDrawable(null);
            }
        }
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmoticonClickListener != null && (item != null || isDelBtn)) {
                    mOnEmoticonClickListener.onEmoticonClick(item, 0, isDelBtn);
                }
            }
        });
    }

    protected void updateUI(ViewHolder viewHolder, ViewGroup parent) {
        mItemHeightMax = mItemHeightMax != 0 ? mItemHeightMax : (int) (mItemHeight * mItemHeightMaxRatio);
        mItemHeightMin = mItemHeightMin != 0 ? mItemHeightMin : mItemHeight;
        View parentView = (View) parent.getParent();
        int parentHeight = parentView != null ? parentView.getMeasuredHeight() : 0;
        int line = Math.max(1, mEmoticonPageEntity.getLine());
        int height = Math.max(Math.min(parentHeight / line, mItemHeightMax), mItemHeightMin);
        viewHolder.ly_root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public static class ViewHolder {
        public View rootView;
        public LinearLayout ly_root;
        public ImageView iv_emoticon;
    }
}
