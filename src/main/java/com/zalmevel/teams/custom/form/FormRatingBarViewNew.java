/*
 * Builds a form field that shows a rating bar with a title, a required marker and an optional
 * description, and reports its rating to a listener as a FormDataDetail keyed by the field id. The
 * constructor picks a display-only layout when the shared disable flag is set, and an editable
 * layout otherwise. Both layouts choose the bar's icon layout from the item's picture type. The
 * editable path also sets step size, star count, colors and a change listener. setFromCustomView
 * and setIsCreate must be called before setonIformDataImplement, because they decide whether that
 * call applies the default rating.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.RatingBarVo;

public class FormRatingBarViewNew extends RelativeLayout {

    private Context mContext;
    private RatingBarVo mFormRatingBarVo;
    private RatingBar mRatingBar;
    private TextView mTitleTextView;
    private RelativeLayout mTitleLayout;
    private TextView mRequireFlagView;
    private ImageView mImageView;
    /**
     * Starts true and is changed only by setPermission; isNotNull skips the required check while
     * it is false.
     */
    private boolean mCanEdit = true;
    /**
     * Stays null until setonIformDataImplement receives a non-null listener, and it is never set
     * in disable mode, so callbacks are skipped until then.
     */
    private IFormViewsDataResultListener listener;
    /**
     * Field initializers run after super(context) but before the constructor body, so the
     * constructor's branch sees the value Constants held at creation; later changes to the
     * constant do not reach this view.
     */
    private boolean isDisable = Constants.isDisable;//true：无权限，编辑框只读
    /**
     * Read only by setonIformDataImplement, together with isFromCustomView, to decide whether the
     * default rating is applied when the listener is attached.
     */
    private boolean isCreate = true;
    private boolean isFromCustomView;

    public void setFromCustomView(boolean fromCustomView) {
        this.isFromCustomView = fromCustomView;
    }

    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }


    public FormRatingBarViewNew(Context context, RatingBarVo ratingBarVo) {
        super(context);
        this.mContext = context;
        this.mFormRatingBarVo = ratingBarVo;
        // In disable mode init() never runs, so mImageView and mTitleLayout stay null and no
        // change listener is registered; setPermission and setonIformDataImplement return early on
        // the same flag.
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    /**
     * Display-only variant: it sets no step size, star count or colors, and the bar is forced into
     * indicator mode so the user cannot change it.
     */
    private void initDisableData() {
        LayoutInflater.from(getContext()).inflate(R.layout.form_disable_rating_bar_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ratingbar_linearlayout);
        if (mFormRatingBarVo != null) {
            setTag(mFormRatingBarVo.getFieldId());
            if (!TextUtils.isEmpty(mFormRatingBarVo.getTitle())) {
                mTitleTextView.setText(mFormRatingBarVo.getTitle());
            }
            View view = null;
            if (!TextUtils.isEmpty(mFormRatingBarVo.getRatypic())) {
                // A picture type that matches no case leaves view null; an empty type falls back
                // to the star layout.
                switch (mFormRatingBarVo.getRatypic()) {
                    case "star":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_stat, null);
                        break;
                    case "heart":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_heart, null);
                        break;
                    case "sun":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_sun, null);
                        break;
                    case "cup":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_cup, null);
                        break;
                    case "praise":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_praise, null);
                        break;
                    case "circle":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_cycle, null);
                        break;
                    case "medal":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_medal, null);
                        break;
                }
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_stat, null);
            }
            if (view != null) {
                mRatingBar = (RatingBar) view.findViewById(R.id.form_ratingbar);
            }
            // If the inflated layout held a bar, it is attached. Otherwise a bare RatingBar is
            // created but never added to the layout, which keeps mRatingBar non-null for later
            // methods that use it without checks.
            if (mRatingBar != null) {
                layout.addView(view);
            } else {
                mRatingBar = new RatingBar(mContext);
            }
            mRatingBar.setIsIndicator(true);
            // Append the description to the title in a smaller font
            if (!TextUtils.isEmpty(mFormRatingBarVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String text = mTitleTextView.getText().toString() + "(" + mFormRatingBarVo.getDescribe() + ")";

                    SpannableString ssb = new SpannableString(text);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    // The span starts at the title's length and runs to the end. For title "Score"
                    // and description "1-5", the text is "Score(1-5)" and characters 5 to 10,
                    // "(1-5)", are drawn at 12dp.
                    ssb.setSpan(ass, mFormRatingBarVo.getTitle().toString().length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ssb);
                } else {
                    // With no title text, only the parenthesised description is shown, at the
                    // normal size.
                    mTitleTextView.setText("(" + mFormRatingBarVo.getDescribe() + ")");
                }
            }
            if (mFormRatingBarVo.isRequired()) {
                mRequireFlagView.setVisibility(VISIBLE);
            } else {
                mRequireFlagView.setVisibility(GONE);
            }
        }
    }


    /**
     * Editable variant: same title, icon and description handling as the display-only one, plus
     * the permission icon, title layout, step size, star count, colors and change notification.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.form_rating_bar_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_ratingbar_text);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mRequireFlagView = (TextView) findViewById(R.id.require_flag);
        mImageView = (ImageView) findViewById(R.id.permission_imageview);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ratingbar_linearlayout);
        if (mFormRatingBarVo != null) {
            setTag(mFormRatingBarVo.getFieldId());
            if (!TextUtils.isEmpty(mFormRatingBarVo.getTitle())) {
                mTitleTextView.setText(mFormRatingBarVo.getTitle());
            }
            View view = null;
            if (!TextUtils.isEmpty(mFormRatingBarVo.getRatypic())) {
                switch (mFormRatingBarVo.getRatypic()) {
                    case "star":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_stat, null);
                        break;
                    case "heart":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_heart, null);
                        break;
                    case "sun":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_sun, null);
                        break;
                    case "cup":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_cup, null);
                        break;
                    case "praise":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_praise, null);
                        break;
                    case "circle":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_cycle, null);
                        break;
                    case "medal":
                        view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_medal, null);
                        break;
                }
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar_stat, null);
            }
            if (view != null) {
                mRatingBar = (RatingBar) view.findViewById(R.id.form_ratingbar);

            }
            if (mRatingBar != null) {
                layout.addView(view);
            } else {
                mRatingBar = new RatingBar(mContext);
            }
            // Append the description to the title in a smaller font
            if (!TextUtils.isEmpty(mFormRatingBarVo.getDescribe())) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String text = mTitleTextView.getText().toString() + "(" + mFormRatingBarVo.getDescribe() + ")";

                    SpannableString ssb = new SpannableString(text);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    ssb.setSpan(ass, mFormRatingBarVo.getTitle().toString().length(), text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ssb);
                } else {
                    mTitleTextView.setText("(" + mFormRatingBarVo.getDescribe() + ")");
                }
            }
            if (mFormRatingBarVo.isRequired()) {
                mRequireFlagView.setVisibility(VISIBLE);
            } else {
                mRequireFlagView.setVisibility(GONE);
            }
            // "no" allows whole stars only; any other value allows half steps such as 3.5.
            if (mFormRatingBarVo.getHalf().equals("no")) {
                mRatingBar.setStepSize(1.0f);
            } else {
                mRatingBar.setStepSize(0.5f);
            }

            // A read-only item is locked at once: setPermission(false) shows the permission icon
            // and puts the bar in indicator mode.
            if (mFormRatingBarVo.isReadOnly()) {
                setPermission(false);
            }
            // A failure at any step here is printed and skips the rest of the block, so a
            // non-numeric max star value also skips the title and background colors.
            try {
                if (!TextUtils.isEmpty(mFormRatingBarVo.getMaxstar())) {
                    // For example, "5" gives a bar of five stars.
                    Integer value = Integer.parseInt(mFormRatingBarVo.getMaxstar());
                    mRatingBar.setNumStars(value);
                }
                WidgetUtils.setTitleLayoutColor(mFormRatingBarVo, mTitleTextView, mTitleLayout);
                if (!TextUtils.isEmpty(mFormRatingBarVo.getCustomBgColor())) {
                    // Color.parseColor throws IllegalArgumentException for an unknown color
                    // string, which the catch below absorbs.
                    layout.setBackgroundColor(Color.parseColor(mFormRatingBarVo.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // fromUser is ignored, so ratings set in code, such as setSelectValues or an applied
        // default, also report through onFormNumberResultData once a listener is set.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (listener != null) {
                    FormDataDetail data = FormDataDetail.newInstance();
                    FormField field = FormField.newInstance();
                    field.setId(mFormRatingBarVo.getFieldId());
                    data.setField(field);
                    // Content is the float as text, for example "3.0" or "3.5".
                    data.setContent(String.valueOf(ratingBar.getRating()));
                    listener.onFormNumberResultData(mFormRatingBarVo.getFieldId(), data);
                }
            }
        });

    }

    /**
     * Returns false only when the field is editable, the item exists, it is required and the
     * rating is 0; locked or optional fields always pass.
     */
    public boolean isNotNull() {
        if (!mCanEdit) {
            return true;
        }
        if (mFormRatingBarVo != null) {
            if (mFormRatingBarVo.isRequired()) {
                if (mRatingBar.getRating() != 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    public void setReadOnlyMeet(boolean isReadOnly) {
        if (mFormRatingBarVo != null) {
            // The flag is written into the item first, because setPermission re-reads it and would
            // otherwise override the new value.
            mFormRatingBarVo.setIsReadOnly(isReadOnly);
        }
        setPermission(!isReadOnly);
    }


    /**
     * The item's read-only flag wins over canEdit=true, and disable mode ignores the call
     * entirely.
     */
    public void setPermission(boolean canEdit) {//只读编辑、权限最优先
        if(isDisable){
            return;
        }
        if (mFormRatingBarVo.isReadOnly()) {
            canEdit = false;
        }
        mCanEdit = canEdit;
        if (!mCanEdit) {
            mImageView.setVisibility(VISIBLE);
            mRatingBar.setIsIndicator(true);
        } else {
            mImageView.setVisibility(GONE);
            mRatingBar.setIsIndicator(false);
        }
    }


    /**
     * Builds the same structure the change listener sends: the field id plus the rating as text.
     */
    public FormDataDetail getDataDetailValues() {
        FormDataDetail data = FormDataDetail.newInstance();
        FormField field = FormField.newInstance();
        field.setId(mFormRatingBarVo.getFieldId());
        data.setField(field);
        data.setContent(String.valueOf(mRatingBar.getRating()));
        return data;
    }

    public void setSelectValues(FormDataDetail data) {
        setSelectValues(data, false);
    }
    public void setSelectValues(FormDataDetail data, boolean clear) {
        // Content is parsed as a float, so "4.5" sets 4.5. Empty content resets the bar to 0 only
        // when clear is true; otherwise the current rating is kept.
        if (!TextUtils.isEmpty(data.getContent())) {
            mRatingBar.setRating(Float.parseFloat(data.getContent()));
        } else if (clear) {
            mRatingBar.setRating(0f);
        }
    }

    /**
     * The default is applied only when it is above 0 and the bar is still at 0. For default "3",
     * the bar becomes 3.0 and onDefaultValueReturn receives content "3.0".
     */
    public void returnDefaultValue() {
        if (!TextUtils.isEmpty(mFormRatingBarVo.getDefaultstar())) {
            if (Float.parseFloat(mFormRatingBarVo.getDefaultstar()) > 0 && mRatingBar.getRating() == 0.0f) {
                mRatingBar.setRating(Float.parseFloat(mFormRatingBarVo.getDefaultstar()));
                if (listener != null) {
                    FormDataDetail data = getDataDetailValues();
                    listener.onDefaultValueReturn(mFormRatingBarVo.getFieldId(), data);
                }
            }
        }
    }

    /**
     * A null listener is ignored and any listener set earlier is kept.
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {
        if(isDisable){
            return;
        }
        if (listener != null) {
            this.listener = listener;
            // The default is applied here only for a newly created form outside a custom view, and
            // it is reported through onFormTextResultData rather than onDefaultValueReturn.
            if (!isFromCustomView && isCreate && !TextUtils.isEmpty(mFormRatingBarVo.getDefaultstar())) {
                if (Float.parseFloat(mFormRatingBarVo.getDefaultstar()) > 0 && mRatingBar.getRating() == 0.0f) {
                    // The listener is already stored at this point, so this setRating also fires
                    // the change listener's onFormNumberResultData before the text callback below.
                    mRatingBar.setRating(Float.parseFloat(mFormRatingBarVo.getDefaultstar()));
                    if (listener != null) {
                        FormDataDetail data = getDataDetailValues();
                        listener.onFormTextResultData(mFormRatingBarVo.getFieldId(), data);
                    }
                }
            }
        }
    }
}
