/*
 * Renders a labelled property row that lists related records as text lines, with placeholder text
 * and a lock icon. XML attributes supply the placeholder, the label and a label width.
 * addRelevances replaces the rows, addRelevance appends one, and removeRelevance drops a row by
 * its id tag; each of these keeps the row container hidden while it has no children. Clicks on the
 * placeholder and on rows go to IRelevanceClickListener.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Relevance;

import java.util.List;

public class RelevancesLayout extends LinearLayout {

    private TextView textView_SpecialLabel;// 标签
    private LinearLayout layout_SpecialList; // 关联事物列表
    private TextView textView_SpecialText;// 占位文本
    private String text;//占位文本内容
    private String label;//左侧的label
    private ImageView imageView_Edit;//编辑

    /**
     * -1 marks "not set"; any other value becomes the label's width.
     */
    private float labelLeftMargin = 0;
    private IRelevanceClickListener iRelevanceClickListener;

    /**
     * onItemLayoutClick gets the tapped row's text view and its record; onRelevanceClick fires on
     * the placeholder text.
     */
    public interface IRelevanceClickListener {
        void onItemLayoutClick(View relevanceView, Relevance relevance);

        void onRelevanceClick(View view);
    }

    public void setOnRelevanceClickListener(IRelevanceClickListener relevanceClickListener) {
        this.iRelevanceClickListener = relevanceClickListener;
    }

    public RelevancesLayout(Context context) {
        super(context);
        init(null);
    }

    public RelevancesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RelevancesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_propertyview, this, true);
        textView_SpecialLabel = (TextView) this.findViewById(R.id.tv_special_label);
        layout_SpecialList = (LinearLayout) this.findViewById(R.id.ll_special_list);
        textView_SpecialText = (TextView) this.findViewById(R.id.tv_special_text);
        imageView_Edit = (ImageView) this.findViewById(R.id.iv_can_edit);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.propertyLayout);
            // Indices 5, 0 and 3 of the styleable are read as the placeholder, the label and the
            // width; getDimension already returns pixels.
            text = a.getString(5);
            label = a.getString(0);
            labelLeftMargin = a.getDimension(3, -1);
            a.recycle();
        }
        if (!TextUtils.isEmpty(text)) {
            textView_SpecialText.setText(text);
        }
        if (!TextUtils.isEmpty(label)) {
            textView_SpecialLabel.setText(label);
        }
        // When set, the value (already in pixels) is applied as the label's width.
        if (labelLeftMargin != -1) {
            Resources resources = getResources();
            // COMPLEX_UNIT_PX returns the value unchanged; for example, 48.4 pixels is rounded to
            // a width of 48.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    labelLeftMargin, resources.getDisplayMetrics());
            textView_SpecialLabel.setWidth(Math.round(px));
        }

        textView_SpecialText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iRelevanceClickListener != null) {
                    iRelevanceClickListener.onRelevanceClick(v);
                }
            }
        });

        imageView_Edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon only shows a toast; it opens no editor.
                Toast.makeText(getContext(), R.string.this_icon_is_you_can_not_edit, Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void setLabel(String label) {
        this.textView_SpecialLabel.setText(label);
    }

    public void setText(String text) {
        this.textView_SpecialText.setText(text);
    }

    /**
     * A null or empty list returns before clearing, so existing rows stay; any other list replaces
     * all rows.
     */
    public void addRelevances(List<Relevance> relevanceList) {
        if (relevanceList == null || relevanceList.size() < 1) {
            return;
        }
        this.layout_SpecialList.removeAllViews();
        for (final Relevance relevance : relevanceList) {
            addRelevance(relevance);
        }
    }

    public void addRelevance(final Relevance relevance) {
        View relevanceView = ((LayoutInflater) (this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.relevance_item_view, null);
        // Both parts are HTML-encoded before formatting so names display literally. For example, a
        // module shown as Task and a name A&B produce a grey "(Task)" followed by A&amp;B, which
        // renders as A&B.
        String text = String.format("<font color='#A4A4A4'>(%s)</font> %s",
                TextUtils.htmlEncode(String.valueOf(relevance.getTargetModule().getDisplayName())),
                TextUtils.htmlEncode(String.valueOf(relevance.getTargetName())));

        final TextView item = (TextView) relevanceView.findViewById(R.id.tv_item);

        item.setText(Html.fromHtml(text));

        // The id tag is how removeRelevance finds this row later.
        relevanceView.setTag(relevance.getId());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != iRelevanceClickListener) {
                    iRelevanceClickListener.onItemLayoutClick(view, relevance);
                }
            }
        });

        this.layout_SpecialList.addView(relevanceView);
        setLayoutVisiable();

    }

    /**
     * Clears the rows and hides the container in one step.
     */
    public void clearAllRelevances() {
        if (null != this.layout_SpecialList) {
            this.layout_SpecialList.removeAllViews();
            this.layout_SpecialList.setVisibility(View.GONE);
        }
    }

    /**
     * Removes only the first row whose tag equals the record's id and then updates visibility;
     * without a match nothing changes.
     */
    public void removeRelevance(Relevance relevance) {
        if (null == this.layout_SpecialList || this.layout_SpecialList.getChildCount() <= 0) {
            return;
        }

        for (int i = 0; i < this.layout_SpecialList.getChildCount(); i++) {
            View view = this.layout_SpecialList.getChildAt(i);
            if (relevance.getId().equals(view.getTag())) {
                this.layout_SpecialList.removeViewAt(i);
                setLayoutVisiable();
                return;
            }
        }
    }

    private void setLayoutVisiable() {
        if (null != this.layout_SpecialList) {
            if (this.layout_SpecialList.getChildCount() < 1) {
                this.layout_SpecialList.setVisibility(View.GONE);
            } else {
                this.layout_SpecialList.setVisibility(View.VISIBLE);
            }
        }
    }

    public CharSequence getText() {
        return this.textView_SpecialText.getText();
    }

    /**
     * true hides the lock icon and false shows it, so the toast is only reachable without
     * permission.
     */
    public void setPermission(boolean premission) {
        if (premission) {
            imageView_Edit.setVisibility(GONE);
        } else {
            imageView_Edit.setVisibility(VISIBLE);
        }
    }
}
