/*
 * Renders one advanced-search condition as a swipeable row with a label line and a content line,
 * and reports taps and delete clicks to optional listeners. Data arrives either through setData,
 * with a FilterFormData, or through setTargetData, with a TargetConditionParam that carries either
 * a custom-type task condition or a nested FilterFormData. Both paths turn the raw comparison term
 * into a localized word, then pick a formatter by component key: option names joined with commas,
 * a start~end range, or the raw content. The formatter helpers all read mEntity, so it must be
 * assigned before they run, and every path writes its result as term, two spaces, then content.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormstisticsSearchParam.Type_Define_formField;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.RelevanceEnum;
import com.zalmevel.teams.model.TargetConditionParam;
import com.zalmevel.teams.model.WorkflowConditionIdsParam;
import com.zalmevel.teams.model.WorkflowConditionParam;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.TaskSearchDefaultKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its row layout into itself on construction, but shows nothing until setData or
 * setTargetData is called.
 */
public class FormstisticsSearchItemView extends LinearLayout {
    /**
     * Condition being shown, set by setData and by setTargetData when it renders a nested
     * FilterFormData; the formatter helpers and the tap callback both read it.
     */
    private FilterFormData mEntity;
    /**
     * Last non-null condition passed to setTargetData; getParam returns it, and it stays null
     * until then.
     */
    private TargetConditionParam mTargetParam;
    private TextView mTextView_Label;
    private TextView mTextView_Content;

    /**
     * Hosts the row content and the tv_delete button, and is the view whose touches are watched to
     * detect a tap.
     */
    private SwipeLayout mSwipeLayout;

    /**
     * Both listeners are optional; while one is null, the matching tap or delete click is silently
     * ignored.
     */
    private ISearchItemDelListener deleteListener;
    private ISearchItemListener listener;
    /**
     * Read only in initData, where it is compared against Module.workflow.
     */
    private Module mModule;

    /**
     * Raw screen coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), kept between
     * events so a tap can be told apart from a swipe.
     */
    private float x1 = 0;
    private float y1 = 0;
    private float x2 = 0;
    private float y2 = 0;


    /**
     * Receives this whole item view, not the button, so the owner knows which row's delete was
     * pressed.
     */
    public interface ISearchItemDelListener {
        void onItemSearchDelClick(View view);
    }

    /**
     * Receives this view together with the current entity, which is null if neither setData nor
     * setTargetData has supplied one.
     */
    public interface ISearchItemListener {
        void onItemSearchClick(View view, FilterFormData entity);
    }

    public void setModule(Module module) {
        this.mModule = module;
    }

    public void setOnSearchItemDelListener(ISearchItemDelListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    public void setOnSearchItemListener(ISearchItemListener listener) {
        this.listener = listener;
    }

    /**
     * Every constructor funnels into init, so each creation path gets the same child views and
     * handlers.
     */
    public FormstisticsSearchItemView(Context context) {
        super(context);
        init(null);
    }

    public FormstisticsSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FormstisticsSearchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        // attachToRoot is true, so the inflated views become children of this LinearLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_advanced_search_customer, this, true);
        mTextView_Label = (TextView) findViewById(R.id.tv_label);
        mTextView_Content = (TextView) findViewById(R.id.tv_content);
        mSwipeLayout = (SwipeLayout) findViewById(R.id.swipe);
        mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // Passes this item view rather than the clicked button, so the listener gets the row
        // itself.
        mSwipeLayout.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onItemSearchDelClick(FormstisticsSearchItemView.this);
                }
            }
        });

        // The listener only records coordinates and decides whether a tap happened; the gesture
        // itself is still handled by the SwipeLayout.
        mSwipeLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getRawX();
                        y1 = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        x2 = event.getRawX();
                        y2 = event.getRawY();
                        // a short move counts as a click
                        double sqrt = Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) +
                                Math.abs(y1 - y2) * Math.abs(y1 - y2));
                        // A straight-line move under 15 px counts as a tap: a press at (100, 200)
                        // released at (108, 206) moves sqrt(64 + 36) = 10, so the click fires,
                        // while a 20 px drag does not.
                        if (sqrt < 15) {
                            if (listener != null) {
                                listener.onItemSearchClick(FormstisticsSearchItemView.this, mEntity);
                            }
                        }
                        break;
                }
                // Returning false leaves every event to the SwipeLayout's own handling, so
                // dragging still slides the row.
                return false;
            }
        });
    }

    /**
     * Replaces the shown condition and redraws at once; null data clears both texts to empty.
     */
    public void setData(FilterFormData data) {
        this.mEntity = data;
        initData();
    }

    public FilterFormData getEntity() {
        return mEntity;
    }

    /**
     * Returns the same object as getEntity.
     */
    public FilterFormData getEntityData() {
        return mEntity;
    }

    /**
     * Redraws both text views from mEntity. Any exception, such as a null component key reaching
     * equals, is caught and printed, and because the texts are only set at the end, the previous
     * text stays on screen.
     */
    private void initData() {
        try {
            String content = "";
            StringBuilder contentBuilder = new StringBuilder("");
            StringBuilder resultBuilder;
            String label;
            if (mEntity != null) {
                String labelContent = "";
                if (mEntity.getFormId() != null) {
                    labelContent = mEntity.getFieldName();
                }
                // The label ends up as the field name whenever that is non-empty, and shows empty
                // otherwise.
                label = labelContent;
                if (!TextUtils.isEmpty(mEntity.getFieldName())) {
                    label = mEntity.getFieldName();
                }
                if (mModule != null) {
                    if (mModule == Module.workflow) {
                        if (!TextUtils.isEmpty(mEntity.getFieldName())) {
                            label = mEntity.getFieldName();
                        }
                    }
                }
                String term = "";
                if (mEntity.getTerm() != null) {
                    term = mEntity.getTerm();
                }
                // Known operator codes become localized words; any other term passes through
                // unchanged and is shown raw.
                switch (term) {
                    case "eq":
                        term = getResources().getString(R.string.str_equel);
                        break;
                    case "neq":
                        term = getResources().getString(R.string.no_equel);
                        break;
                    case "like":
                        term = getResources().getString(R.string.str_include);
                        break;
                    case "null":
                        term = getResources().getString(R.string.mainline_advance_condition_is_null);
                        break;
                    case "notnull":
                        term = getResources().getString(R.string.mainline_advance_condition_not_null);
                        break;
                }
                // Keys are matched by enum constant name, checked first against form-field types,
                // then task default keys, then relevance keys.
                boolean flag = false;
                for (Type_Define_formField type_define : Type_Define_formField.values()) {
                    if (mEntity.getComponentKey().equals(type_define.name())) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    boolean isStaticColumn = false;
                    for (TaskSearchDefaultKey key : TaskSearchDefaultKey.values()) {
                        if (mEntity.getComponentKey().equals(key.name())) {
                            isStaticColumn = true;
                            break;
                        }
                    }
                    // A relevance key shows the term plus raw content; a key found in none of the
                    // three enums appends nothing, so the content line is blank.
                    if (!isStaticColumn) {
                        for (RelevanceEnum relevanceEnum : RelevanceEnum.values()) {
                            if (mEntity.getComponentKey().equals(relevanceEnum.name())) {
                                if (mEntity.getContent() != null) {
                                    content = mEntity.getContent();
                                }
                                contentBuilder.append(term).append("  ").append(content);
                                break;
                            }
                        }
                    } else {
                        // valueOf finds a constant here because the loop above already matched
                        // this name.
                        TaskSearchDefaultKey key = TaskSearchDefaultKey.valueOf(mEntity.getComponentKey());
                        switch (key) {
                            case urgencyLevel: // 紧急程度
                            case isFinish: // 是否完成
                            case isDelay: // 是否延期
                            case partner: // 参与人
                            case creator: // 创建人
                            case shareMan: // 分享人
                            case personalTags: // 个人标签
                            case publicTags: // 公共标签
                            case manager: // 负责人
                            case mainlines: //关联主线
                                // People, tag and status keys show the joined option names, and
                                // fall back to the raw content when there are no options.
                                content = splitData();
                                if (TextUtils.isEmpty(content)) {
                                    if (!TextUtils.isEmpty(mEntity.getContent())) {

                                        content = mEntity.getContent();
                                    }
                                }
                                break;
                            case createdates: // 创建时间
                            case startTime:
                            case commentTime: // 更改时间
                            case dueDate: //截止时间
                                // Date keys show a start~end range built by betweenDate.
                                content = betweenDate();
                                break;
                            default:
                                if (mEntity.getContent() != null) {
                                    content = mEntity.getContent();
                                }
                                break;
                        }
                        contentBuilder.append(term).append("  ").append(content);
                    }
                } else {
                    // valueOf finds a constant because flag confirmed a matching name.
                    Type_Define_formField type_define_formField = Type_Define_formField.valueOf(mEntity.getComponentKey());
                    switch (type_define_formField) {
                        case flowStatues:
                        case flowcreator:
                        case creatordepartment:
                        case Select:
                        case RadioBox:
                        case CheckBox:
                        case ImageCheckBox:
                        case ImageRadioBox:
                        case Employee:
                        case Department:
                        case myTag:
                        case publicTag:
                        case currentStep:
                        case Task:
                        case Mainline:
                        case Document:
                        case Workflow:
                        case AgendaComponent:
                        case FormComponent:
                        case CustomerComponent:
                        case ClueComponent:
                        case OrderComponent:
                        case ContactComponent:
                        case ChanceComponent:
                        case ProductionComponent:
                        case ActivityComponent:
                        case ContractComponent:
                        case DataSource:
                            // Choice, people and reference components show the comma-joined names
                            // of their selected options.
                            content = splitData();
                            break;
                        case ComboSelect:
                            // Cascading selects take their texts from the first child condition
                            // instead of the option list.
                            content = splitCommonSelectData();
                            break;
                        case Monitor:
                        case Raty:
                        case Money:
                        case NumberComponent:
                        case DateComponent:
                        case flowCreatTime:
                        case flowEndTime:
                        case ProgressBar:
                            // These components are shown as a start~end range from content and end
                            // content.
                            content = betweenDate();
                            break;
                        default:
                            // Any other form field shows its raw content, or nothing when that is
                            // null.
                            if (mEntity.getContent() != null) {
                                content = mEntity.getContent();
                            }
                            break;
                    }
                    contentBuilder.append(term).append("  ").append(content);
                }
                resultBuilder = contentBuilder;
            } else {
                resultBuilder = contentBuilder;
                label = "";
            }
            mTextView_Content.setText(resultBuilder.toString());
            mTextView_Label.setText(label);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public TargetConditionParam getParam() {
        return mTargetParam;
    }

    /**
     * Renders a TargetConditionParam; a null argument is ignored and leaves all state as it was. A
     * non-empty custom type is formatted from the param's own names, ids and content; otherwise
     * the nested FilterFormData, if any, becomes mEntity and is formatted the same way initData
     * would format it.
     */
    public void setTargetData(TargetConditionParam data) {
        if (data != null) {
            mTargetParam = data;
            if (!TextUtils.isEmpty(data.getCustomType())) {
                try {
                    StringBuffer sbBuffer = new StringBuffer("");
                    String label = "";
                    String content = "";
                    String term = "";
                    if (mTargetParam != null) {
                        term = mTargetParam.getTerm();
                    }
                    // Unlike initData, an unrecognised or empty term becomes an empty string here
                    // instead of being shown raw.
                    if (!TextUtils.isEmpty(term)) {
                        if (term.equals("eq")) {
                            term = getResources().getString(
                                    R.string.str_equel);
                        } else if (term.equals("neq")) {
                            term = getResources().getString(
                                    R.string.no_equel);
                        } else if (term.equals("like")) {
                            term = getResources().getString(
                                    R.string.str_include);
                        } else if (term.equals("null")) {
                            term = getResources().getString(
                                    R.string.mainline_advance_condition_is_null);
                        } else if (term.equals("notnull")) {
                            term = getResources().getString(
                                    R.string.mainline_advance_condition_not_null);
                        } else {
                            term = "";
                        }
                    } else {
                        term = "";
                    }

                    /**
                     * managers 负责人
                     participants 参与人
                     creator 创建人
                     shareMan 分享人
                     personalTags 个人标签
                     publicTags 公共标签
                     names 名称
                     isFinished 是否完成 (todo 未完成 finished 完成)
                     duedates 截止时间[数组]
                     startTime 开始时间[数组]
                     createdates  创建时间[数组]
                     */
                    switch (data.getCustomType()) {
                        case "managers":
                        case "participants":
                        case "creator":
                        case "shareMan":
                        case "personalTags":
                        case "publicTags":
                            // People and tag filters show their names joined with commas, for
                            // example "A,B"; with no names the content stays empty.
                            if (data.getNames() != null && data.getNames().size() > 0) {
                                content = TextUtils.join(",", data.getNames());
                            }
                            break;
                        case "names":
                        case "description":
                            // Text filters show the raw content, which may be null; the append
                            // below turns a null into an empty string.
                            content = data.getContent();
                            break;
                        case "isFinished":
                            if (data.getIds().size() == 2) {
                                content = getContext().getResources().getString(R.string.task_finish_type_end) + "," + getContext().getResources().getString(R.string.task_finish_type_doing);
                            } else if (data.getIds().size() == 1) {
                                if (data.getIds().contains("finished")) {
                                    content = getContext().getResources().getString(R.string.task_finish_type_end);
                                } else if (data.getIds().contains("todo")) {
                                    content = getContext().getResources().getString(R.string.task_finish_type_doing);
                                }
                            }
                            break;
                        case "duedates":
                        case "startTime":
                        case "createdates":
                            // Builds the range the same way as betweenDate but from the target
                            // param: start only gives "S~", end only gives "~E", and neither gives
                            // an empty string with no tilde.
                            StringBuffer dateBuffer = new StringBuffer();
                            if (!TextUtils.isEmpty(mTargetParam.getContent()) || !TextUtils.isEmpty(mTargetParam.getEndContent())) {
                                if (!TextUtils.isEmpty(mTargetParam.getContent())) {
                                    dateBuffer.append(mTargetParam.getContent());
                                } else {
                                    dateBuffer.append("");
                                }
                                dateBuffer.append("~");
                                if (!TextUtils.isEmpty(mTargetParam.getEndContent())) {
                                    dateBuffer.append(mTargetParam.getEndContent());
                                } else {
                                    dateBuffer.append("");
                                }
                            }
                            content = dateBuffer.toString();
                            break;
                        case "releOthers":
                            // Related items show their names joined with commas, and stay empty
                            // when there are none.
                            if (data.getNames() != null && data.getNames().size() > 0) {
                                content = TextUtils.join(",", data.getNames());
                            }
                            break;

                        case "progress":
                            content = data.getContent();
                            break;
                    }
                    //获得标签label
                    label = data.getLabelName();
                    sbBuffer.append(term).append("  ").append(content == null ? "" : content);
                    mTextView_Content.setText(sbBuffer.toString());
                    mTextView_Label.setText(label);
                } catch (Exception ex) {

                    ex.printStackTrace();

                }

            } else {
                // With no custom type and no nested form data, only mTargetParam is stored and the
                // texts are not redrawn.
                if (mTargetParam.getFilterFormData() != null) {
                    try {
                        // Assigned before any formatting, because splitData, betweenDate and the
                        // initData fallback all read mEntity.
                        mEntity = mTargetParam.getFilterFormData();
                        StringBuffer contentBuffer = new StringBuffer("");
                        FilterFormData data2 = mTargetParam.getFilterFormData();
                        String labelText;
                        String label = "";
                        String content = "";
                        if (data2.getFormId() != null) {
                            label = data2.getFieldName();
                        }
                        labelText = label;
                        if (!TextUtils.isEmpty(data2.getFieldName())) {
                            labelText = data2.getFieldName();
                        }

                        String term = "";
                        if (data2.getTerm() != null) {
                            term = data2.getTerm();
                        }
                        // Unknown terms pass through raw here, as they do in initData.
                        switch (term) {
                            case "eq":
                                term = getResources().getString(
                                        R.string.str_equel);
                                break;
                            case "neq":
                                term = getResources().getString(
                                        R.string.no_equel);
                                break;
                            case "like":
                                term = getResources().getString(
                                        R.string.str_include);
                                break;
                            case "null":
                                term = getResources().getString(
                                        R.string.mainline_advance_condition_is_null);
                                break;
                            case "notnull":
                                term = getResources().getString(
                                        R.string.mainline_advance_condition_not_null);
                                break;
                        }
                        // A component key that is not a form-field type, such as a task default
                        // key or a relevance key, is rendered by initData from mEntity.
                        boolean isFormField = false;
                        for (Type_Define_formField type_define : Type_Define_formField.values()) {
                            if (type_define.name().equals(data2.getComponentKey())) {
                                isFormField = true;
                                break;
                            }
                        }
                        if (!isFormField) {
                            initData();
                            return;
                        }
                        // Only form-field keys reach this point, so valueOf finds the constant.
                        Type_Define_formField type_define_formField = Type_Define_formField.valueOf(data2.getComponentKey());
                        switch (type_define_formField) {
                            case flowStatues:
                            case flowcreator:
                            case creatordepartment:
                            case Select:
                            case RadioBox:
                            case CheckBox:
                            case ImageCheckBox:
                            case ImageRadioBox:
                            case Employee:
                            case Department:
                            case myTag:
                            case publicTag:
                            case currentStep:
                            case Task:
                            case Mainline:
                            case Document:
                            case Workflow:
                            case AgendaComponent:
                            case FormComponent:
                            case CustomerComponent:
                            case ClueComponent:
                            case OrderComponent:
                            case ContactComponent:
                            case ChanceComponent:
                            case ProductionComponent:
                            case ActivityComponent:
                            case ContractComponent:
                            case DataSource:
                                // Choice and reference components show the comma-joined option
                                // names.
                                content = splitData();
                                break;

                            case Monitor:
                            case Raty:
                            case Money:
                            case NumberComponent:
                            case DateComponent:
                            case flowCreatTime:
                            case flowEndTime:
                            case ProgressBar:
                                // Range components show start~end from the nested data.
                                content = betweenDate();
                                break;

                            default:
                                // Other form fields show the raw content, or nothing when it is
                                // null.
                                if (mEntity.getContent() != null) {
                                    content = mEntity.getContent();
                                }
                                break;
                        }

                        // Same term, two spaces, content layout as the other rendering paths.
                        contentBuffer.append(term).append("  ").append(content);
                        mTextView_Content.setText(contentBuffer.toString());
                        mTextView_Label.setText(labelText);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Joins the names of mEntity's selected options with commas, so options A and B give "A,B" and
     * an empty or null list gives an empty string. It needs mEntity to be non-null.
     */
    private String splitData() {
        String content = "";
        if (mEntity.getForm_options() != null && mEntity.getForm_options().size() > 0) {
            List<String> selects = new ArrayList<>();
            for (Form_Option option : mEntity.getForm_options()) {
                selects.add(option.getName());
            }
            content = TextUtils.join(",", selects);
        }
        return content;
    }

    /**
     * Collects the non-empty texts from the ids of the first child condition only, and joins them
     * with commas; any later children are ignored. Each id is cast to WorkflowConditionIdsParam,
     * so an element of another type throws ClassCastException.
     */
    public String splitCommonSelectData() {
        String content = "";
        if (mEntity.getChildren() != null && mEntity.getChildren().size() > 0) {
            List<String> selects = new ArrayList<>();
            WorkflowConditionParam workflowConditionParam = mEntity.getChildren().get(0);
            if (workflowConditionParam != null && workflowConditionParam.getIds() != null && workflowConditionParam.getIds().size() > 0) {
                for (int i = 0; i < workflowConditionParam.getIds().size(); i++) {
                    WorkflowConditionIdsParam id = (WorkflowConditionIdsParam) workflowConditionParam.getIds().get(i);
                    if (id != null && !TextUtils.isEmpty(id.getText())) {
                        selects.add(id.getText());
                    }
                }
            }
            content = TextUtils.join(",", selects);
        }
        return content;
    }

    /**
     * Formats mEntity's content and end content as a range: both present gives "S~E", start only
     * gives "S~", end only gives "~E", and neither gives an empty string with no tilde.
     */
    private String betweenDate() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mEntity.getContent()) || !TextUtils.isEmpty(mEntity.getEndContent())) {
            if (!TextUtils.isEmpty(mEntity.getContent())) {
                builder.append(mEntity.getContent());
            } else {
                builder.append("");
            }
            builder.append("~");
            if (!TextUtils.isEmpty(mEntity.getEndContent())) {
                builder.append(mEntity.getEndContent());
            } else {
                builder.append("");
            }
        }
        return builder.toString();
    }

}
