/*
 * Builds one form row for a rating field: a title, an optional red asterisk, an optional
 * description with a dotted line under it, a RatingBar inflated from a layout, a lock icon and a
 * bottom divider, all placed by RelativeLayout rules. The constructor runs init, which creates
 * each child, sets its layout rules, adds it and then applies the required and description
 * settings from the RatingBarVo. The rating leaves the view in two ways: it is pushed to the
 * registered listener on each change, or pulled through getDataDetailValues. Both give a
 * FormDataDetail holding the field id and the rating as text. setSelectValues writes a saved value
 * back in, and setPermission switches editing on or off.
 */
package com.zalmevel.teams.custom.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.RatingBarVo;

/**
 * 条形评分自定义控件
 */
public class FormRatingBarView extends RelativeLayout {

    /**
     * Kept for creating the child views, inflating the layout and showing the toast.
     */
    private Context mContext;
    private TextView titleView;
    RelativeLayout.LayoutParams titleViewParams;
    private TextView requiredView;
    RelativeLayout.LayoutParams requiredViewParams;
    private TextView descriptionView;
    RelativeLayout.LayoutParams descriptionViewParams;
    private View bottomLineView;
    RelativeLayout.LayoutParams bottomLineViewParams;
    private DividingLineView dottedLineView;
    RelativeLayout.LayoutParams dottedLineViewLayoutParams;
    private LinearLayout mRatingViewLayout;
    RelativeLayout.LayoutParams ratingViewLayoutParams;
    private ImageView editImageView;
    RelativeLayout.LayoutParams editImageViewParams;
    /**
     * Supplies the title, required flag, description, half-step setting and field id; it must not
     * be null, because init reads it at once.
     */
    private RatingBarVo ratingBarVo;
    /**
     * Stays null until setonIformDataImplement receives a non-null listener, so rating changes
     * before that are not reported.
     */
    private IFormViewsDataResultListener listener;

    public FormRatingBarView(Context context, RatingBarVo ratingBarVo) {
        super(context);
        this.mContext = context;
        this.ratingBarVo = ratingBarVo;
        init();
    }

    @SuppressLint("DefaultLocale")
    private void init() {
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setBackgroundColor(Color.parseColor("#ffffff"));
        setPadding(0, Utility.dip2px(getContext(), 10), 0, 0);
        // Every child must exist before initRelativePosition reads their ids and before addView
        // runs, so these calls come first.
        initTiltelView();
        initRequiredView();
        initDescriptionView();
        initDottedLineView();
        initRatingView();
        initbottomLine();
        initeditImageView();
        // The rules here refer to children by id, so this runs after all the init calls have set
        // those ids.
        initRelativePosition();
        this.addView(titleView);
        this.addView(editImageView);
        this.addView(requiredView);
        this.addView(descriptionView);
        this.addView(dottedLineView);
        this.addView(mRatingViewLayout);
        this.addView(bottomLineView);
        // The asterisk takes up no space when the field is optional, because GONE removes it from
        // layout.
        if (ratingBarVo.isRequired()) {
            requiredView.setVisibility(View.VISIBLE);
        } else {
            requiredView.setVisibility(View.GONE);
        }

        // The description and the dotted line are shown or hidden together, so an empty or null
        // description leaves neither on screen.
        if (!TextUtils.isEmpty(ratingBarVo.getDescribe())) {
            descriptionView.setVisibility(View.VISIBLE);
            dottedLineView.setVisibility(View.VISIBLE);
            descriptionView.setText(ratingBarVo.getDescribe());
        } else {
            descriptionView.setVisibility(View.GONE);
            dottedLineView.setVisibility(View.GONE);
        }

        titleView.setText(ratingBarVo.getTitle());
    }

    private void initTiltelView() {
        titleView = new TextView(mContext);
        // The relative rules below look children up by these ids, so each child in this row needs
        // its own distinct id.
        titleView.setId(R.id.form_edittext_title);
        titleView.setGravity(Gravity.TOP);
        titleView.setTextColor(getResources().getColor(
                R.color.custom_view_label_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    private void initRequiredView() {
        requiredView = new TextView(mContext);
        requiredView.setId(R.id.form_edittext_required);
        requiredView.setText("*");
        requiredView.setTextColor(Color.RED);
        requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        requiredView.setGravity(Gravity.CENTER);
    }

    private void initDescriptionView() {
        descriptionView = new TextView(mContext);
        descriptionView.setId(R.id.form_edittext_description);
        // Placeholder text; init replaces it when a description exists and hides the view
        // otherwise.
        descriptionView.setText("控件描述");
        descriptionView.setGravity(Gravity.CENTER_VERTICAL);
        // These padding values are raw pixels, not dp.
        descriptionView.setPadding(0, 5, 0, 5);
    }

    private void initDottedLineView() {
        dottedLineView = new DividingLineView(mContext);
        dottedLineView.setId(R.id.form_edittext_dottedview);
        dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initRatingView() {
        mRatingViewLayout = new LinearLayout(mContext);
        mRatingViewLayout.setOrientation(LinearLayout.VERTICAL);
        mRatingViewLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        mRatingViewLayout.setGravity(Gravity.CENTER_VERTICAL);
        mRatingViewLayout.setId(R.id.form_radiobuttonlayout);
        // With a null parent the inflated root's own layout params are not applied; it is placed
        // by mRatingViewLayout instead.
        View ratingbarView = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_layout, null);
        RatingBar ratingBar = (RatingBar) ratingbarView.findViewById(R.id.form_ratingbar_view_id);
        // Fires for user touches and also for programmatic setRating calls, such as the one in
        // setSelectValues. Each call builds a new FormDataDetail, and String.valueOf gives text
        // like "3.5" or "4.0".
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (listener != null) {
                    FormDataDetail formDataDetai = FormDataDetail.newInstance();
                    FormField formField = FormField.newInstance();
                    formField.setId(ratingBarVo.getFieldId());
                    formDataDetai.setField(formField);
                    formDataDetai.setContent(String.valueOf(ratingBar.getRating()));
                    listener.onRatingBarViewResultData(ratingBarVo.getFieldId(), formDataDetai);
                }
            }
        });
        // Only the exact string "no" gives whole-star steps; any other value, including an empty
        // string, gives half stars. A null getHalf would throw here.
        if (ratingBarVo.getHalf().equals("no")) {
            ratingBar.setStepSize(1.0f);
        } else {
            ratingBar.setStepSize(0.5f);
        }
        mRatingViewLayout.addView(ratingbarView);
    }

    private void initbottomLine() {
        bottomLineView = new View(mContext);
        bottomLineView.setBackgroundResource(R.color.list_divider);
    }

    private void initeditImageView() {
        editImageView = new ImageView(mContext);
        editImageView.setId(R.id.form_editiamgeview);
        // Stays hidden until setPermission(false) shows it; while visible, a tap on it shows a
        // toast saying editing is not permitted.
        editImageView.setVisibility(View.GONE);
        editImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT).show();
            }
        });
        editImageView.setImageDrawable(mContext
                .getResources().getDrawable(
                        R.drawable.ic_edit_permissions_normal));
    }

    @SuppressLint("InlinedApi")
    private void initRelativePosition() {
        // The title has a fixed width of 60dp, so longer titles wrap to more lines.
        titleViewParams = new android.widget.RelativeLayout.LayoutParams(
                Utility.dip2px(mContext, 60), LayoutParams.WRAP_CONTENT);
        titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(titleViewParams);

        // 设置提示符*
        requiredViewParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        requiredViewParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        requiredViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        requiredViewParams
                .addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
        // These margins are raw pixels, not dp.
        requiredViewParams.leftMargin = 10;
        requiredViewParams.rightMargin = 10;
        requiredView.setLayoutParams(requiredViewParams);
        // 设置控件描述
        descriptionViewParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionViewParams
                .addRule(RelativeLayout.RIGHT_OF, requiredView.getId());
        descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        descriptionView.setLayoutParams(descriptionViewParams);

        // 设置虚线
        dottedLineViewLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 20);
        dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,
                descriptionView.getId());
        dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
                descriptionView.getId());
        dottedLineView.setLayoutParams(dottedLineViewLayoutParams);
        // 设置选项
        ratingViewLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, Utility.dip2px(mContext, 40));
        ratingViewLayoutParams
                .addRule(RelativeLayout.BELOW, dottedLineView.getId());
        ratingViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
                dottedLineView.getId());
        ratingViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, requiredView.getId());
        ratingViewLayoutParams.addRule(RelativeLayout.LEFT_OF, editImageView.getId());
        ratingViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mRatingViewLayout.setLayoutParams(ratingViewLayoutParams);
        // 设置分割线
        bottomLineViewParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        bottomLineViewParams.addRule(RelativeLayout.BELOW,
                mRatingViewLayout.getId());
        // The divider is 1 pixel tall and sits 5dp below the rating area.
        bottomLineViewParams.topMargin = Utility.dip2px(mContext, 5);
        bottomLineView.setLayoutParams(bottomLineViewParams);

        editImageViewParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The icon is pinned to the right edge with a 10dp gap; the rating area's LEFT_OF rule
        // depends on it.
        editImageViewParams.rightMargin = Utility.dip2px(mContext, 10);
        editImageView.setLayoutParams(editImageViewParams);
    }

    /**
     * The margin is given in dp and becomes left padding. This also resets the top padding from
     * init's 10dp to 5dp and sets right and bottom to 0.
     */
    public void setLeftMargin(int Margin) {
        setPadding(Utility.dip2px(getContext(), Margin), Utility.dip2px(getContext(), 5), 0, 0);
    }

    /**
     * true hides the lock icon and enables the bar; false shows the icon and disables the bar so
     * the user cannot change the rating.
     */
    public void setPermission(boolean eidtable) {
        if (eidtable) {
            editImageView.setVisibility(View.GONE);
        } else {
            editImageView.setVisibility(View.VISIBLE);
        }

        // The id comes from the inflated ratingbar_layout, so the search starts at the layout that
        // holds it.
        RatingBar ratingBar = (RatingBar) mRatingViewLayout.findViewById(R.id.form_ratingbar_view_id);
        ratingBar.setEnabled(eidtable);
    }

    /**
     * A null argument is ignored, so an earlier listener cannot be cleared this way.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Returns the same shape the change listener sends, but built on demand from the current
     * rating, for example content "2.5" for two and a half stars.
     */
    public FormDataDetail getDataDetailValues() {
        FormDataDetail formDataDetai = FormDataDetail.newInstance();
        FormField formField = FormField.newInstance();
        formField.setId(ratingBarVo.getFieldId());
        formDataDetai.setField(formField);

        // Reads the bar's current rating at call time.
        RatingBar ratingBar = (RatingBar) mRatingViewLayout.findViewById(R.id.form_ratingbar_view_id);
        formDataDetai.setContent(String.valueOf(ratingBar.getRating()));
        return formDataDetai;
    }

    /**
     * formDataDetai must not be null. Empty or null content resets the bar to 0. Text such as
     * "3.5" is parsed and set, while text that is not a number makes Float.parseFloat throw
     * NumberFormatException. If a listener is set, setting the rating also triggers it.
     */
    public void setSelectValues(FormDataDetail formDataDetai) {
        RatingBar ratingBar = (RatingBar) mRatingViewLayout.findViewById(R.id.form_ratingbar_view_id);
        if (!TextUtils.isEmpty(formDataDetai.getContent())) {
            ratingBar.setRating(Float.parseFloat(formDataDetai.getContent()));
        } else {
            ratingBar.setRating(0);
        }
    }

}
