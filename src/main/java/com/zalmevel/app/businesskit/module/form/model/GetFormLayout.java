/*
 * Turns a JSON array of form layout entries into a flat list of typed form component objects,
 * parsing each entry with Gson according to its componentKey. Before parsing, each entry gets
 * default style keys from this object's setters, and its condition values are normalised by the
 * two private helpers. Container entries pass their nested layoutDetail arrays back into
 * getFormLayout on the same instance, stamped with a fold id and condition, and their results are
 * flattened into the caller's list. When a visibility list is set through setFieldReadList, hidden
 * components go to mInvisiableList and, if they carry a relate field, into static temp lists on
 * EtConstant, which the two constructors reset.
 */
package com.zalmevel.app.businesskit.module.form.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.common.EtConstant;
import com.zalmevel.app.businesskit.util.EtUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the per-parse settings (visibility maps and default style strings) and the state that
 * outlives a single call: the hidden-component list and the recursion depth. Nested calls run on
 * this same instance, so that state is shared across a whole layout tree.
 */
public class GetFormLayout {

    /**
     * Each map goes from a field id (or, for multi-selects, a selected option id) to a visibility
     * flag. When this is null, the typed branches skip the lookup and add the component directly.
     * When it is non-null but empty, every lookup misses and components stay visible.
     */
    private List<Map<String, Boolean>> fieldReadList;
    /**
     * Collects components judged hidden, across every call on this instance, until
     * clearInvisiableList runs. Recursive calls add to it directly, so hidden children of
     * containers land here too. Hidden components from the default branch are not added here.
     */
    ArrayList<Object> mInvisiableList = new ArrayList<Object>();
    /**
     * Default style values, each copied into an entry's matching custom key when the entry lacks
     * it. titleColor feeds customTitleColor, titleSize customTitleSize, infoColor customInfoColor,
     * infoSize customInfoSize, bgColor customBgColor, and opacity customBgOpacty.
     */
    private String titleColor;
    private String titleSize;
    private String infoColor;
    private String infoSize;
    private String bgColor;
    private String opacity;
    /**
     * Recursion depth of getFormLayout. It is raised on entry with a non-null array and lowered
     * just before return, so it is back to zero only when the outermost call finishes. The copy
     * into the EtConstant sub lists at the end of getFormLayout depends on that zero.
     */
    private int mParseDepth = 0;

    /**
     * 构造方法
     */
    public GetFormLayout() {
        // Creates the static mTempRelateFields and mTempWorkflowObjects on first use and empties
        // them otherwise, so a new parse starts from empty main lists. The lists are static, so
        // this also empties them for any other instance still using them. The sub lists are not
        // touched here.
        if (null == EtConstant.mTempRelateFields) {
            EtConstant.mTempRelateFields = new ArrayList<>();
        } else {
            EtConstant.mTempRelateFields.clear();
        }
        if (null == EtConstant.mTempWorkflowObjects) {
            EtConstant.mTempWorkflowObjects = new ArrayList<>();
        } else {
            EtConstant.mTempWorkflowObjects.clear();
        }
    }

    /**
     * 构造方法
     */
    public GetFormLayout(int type) {
        // Does the same for the static sub lists and leaves mTempRelateFields and
        // mTempWorkflowObjects as they are. getFormLayout still appends hidden relate fields to
        // the main lists. Those lists must already exist before a hidden component with a relate
        // field is parsed; otherwise the add throws and the per-entry catch drops that entry.
        if (null == EtConstant.mTempSubRelateFields) {
            EtConstant.mTempSubRelateFields = new ArrayList<>();
        } else {
            EtConstant.mTempSubRelateFields.clear();
        }
        if (null == EtConstant.mTempSubWorkflowObjects) {
            EtConstant.mTempSubWorkflowObjects = new ArrayList<>();
        } else {
            EtConstant.mTempSubWorkflowObjects.clear();
        }
    }

    /**
     * Rewrites, in place, each entry of layoutjson[conditionType].fields so its values array holds
     * plain id strings, then returns the same object. String values are kept. Object values
     * contribute their id as a string. Objects without an id, and values of any other type, are
     * dropped. Entries that lack a non-empty fieldId, or whose values is not a non-empty array,
     * are left alone.
     */
    private JSONObject formateControlConditionJson(JSONObject layoutjson, String conditionType) {
        try {
            if (layoutjson == null) {
                return layoutjson;
            }

            // Each missing level (the key itself, a fields key, or a non-empty array) returns the
            // input untouched instead of failing. optJSONObject also yields null when the key
            // holds a non-object value, which the next check catches.
            if (!layoutjson.has(conditionType)) {
                //如果不包含condition
                return layoutjson;
            }
            JSONObject condition = layoutjson.optJSONObject(conditionType);
            if (condition == null || !condition.has("fields")) {
                //如果不包含fields
                return layoutjson;
            }
            JSONArray conditons = condition.optJSONArray("fields");
            if (conditons == null || conditons.length() <= 0) {
                return layoutjson;
            }

            for (int i = 0; i < conditons.length(); i++) {
                JSONObject conditionObj = conditons.optJSONObject(i);
                if (conditionObj == null || TextUtils.isEmpty(conditionObj.optString("fieldId")) || !conditionObj.has("values")) {
                    // 忽略
                    continue;
                }
                JSONArray valuesJson = conditionObj.optJSONArray("values");
                //values转为字符串id的JSONArray
                JSONArray newJsonArray = new JSONArray();
                if (valuesJson == null || valuesJson.length() <= 0) {
                    continue;
                }
                // Example: values ["a", {"id":"b","name":"x"}, 7] becomes ["a","b"]. The 7 is
                // neither a String nor a JSONObject, so it falls out.
                for (int j = 0; j < valuesJson.length(); j++) {
                    Object obj = valuesJson.opt(j);
                    if (obj instanceof String) {
                        newJsonArray.put(valuesJson.optString(j));
                    } else if (obj instanceof JSONObject) {
                        JSONObject itemJson = (JSONObject) obj;
                        if (itemJson != null && itemJson.has("id")) {
                            newJsonArray.put(itemJson.optString("id"));
                        }
                    }
                }
                // If nothing convertible was found, for example values [{"name":"x"}], the
                // original array is kept instead of being replaced by an empty one.
                if (newJsonArray.length() > 0) {
                    conditionObj.put("values", newJsonArray);
                }
            }


        } catch (Exception e) {
            // put can throw JSONException. Any failure is logged, and the object, possibly only
            // partly rewritten, is still returned, so the caller gets back the same object it
            // passed in.
            e.printStackTrace();
        }
        return layoutjson;
    }

    /**
     * 处理只读、必填条件：values中是字符串时转为{"id": 值}对象
     */
    private JSONObject formateReadOnlyOrRequireJson(JSONObject layoutjson, String key) {
        // Works in the opposite direction to formateControlConditionJson: it wraps string ids as
        // objects. getFormLayout calls it for requiredCondition and readonlyCondition. It mutates
        // the entry in place and returns the same object, and a thrown JSONException is logged
        // before the input is returned.
        try {
            if (layoutjson == null) {
                return layoutjson;
            }

            if (!layoutjson.has(key)) {
                //如果不包含requiredCondition或readonlyCondition
                return layoutjson;
            }
            JSONObject requiredCondition = layoutjson.optJSONObject(key);
            if (requiredCondition == null || !requiredCondition.has("fields")) {
                //如果不包含fields
                return layoutjson;
            }
            JSONArray conditons = requiredCondition.optJSONArray("fields");
            if (conditons == null || conditons.length() <= 0) {
                return layoutjson;
            }

            for (int i = 0; i < conditons.length(); i++) {
                JSONObject conditionObj = conditons.optJSONObject(i);
                // Unlike the control-condition helper, an entry here needs no fieldId; a values
                // key is enough.
                if (conditionObj == null || !conditionObj.has("values")) {
                    // 忽略
                    continue;
                }
                JSONArray valuesJson = conditionObj.optJSONArray("values");
                //values转为JSONObject的JSONArray
                JSONArray newJsonArray = new JSONArray();
                if (valuesJson == null || valuesJson.length() <= 0) {
                    continue;
                }
                // The type of the first element decides for the whole array. Example: ["a","b"]
                // becomes [{"id":"a"},{"id":"b"}]. An array that already starts with an object,
                // such as [{"id":"a"}], is left as it is, so a second run does not nest objects.
                // In a mixed array like ["a",{"id":"b"}], every element is wrapped, giving
                // {"id":{"id":"b"}} for the second.
                if (valuesJson.opt(0) instanceof String) {
                    for (int j = 0; j < valuesJson.length(); j++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", valuesJson.opt(j));
                        newJsonArray.put(jsonObject);
                    }
                }
                if (newJsonArray.length() > 0) {
                    conditionObj.put("values", newJsonArray);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutjson;
    }

    /**
     * Parses one layout array into component objects in array order, recursing into container
     * entries. A null array gives an empty list. An entry that throws anywhere during parsing is
     * logged and skipped, so one malformed entry does not stop the rest. Hidden components are not
     * returned; as a side effect they go into mInvisiableList and the EtConstant temp lists.
     */
    public ArrayList<Object> getFormLayout(JSONArray layout_detail) {

        ArrayList<Object> list = new ArrayList<>();

        // The null check comes before the depth increment. A null array, such as a container
        // without layoutDetail passes down, therefore leaves mParseDepth unchanged and cannot
        // trigger the end-of-parse copy.
        if (null == layout_detail) {
            return list;
        }
        // Each entry's work sits inside its own try block, so every path from here reaches the
        // decrement below. That keeps the counter balanced for later calls on this instance.
        mParseDepth++;
        // 逐个解析控件
        for (int i = 0; i < layout_detail.length(); i++) {

            try {
                // getJSONObject throws for a non-object element, and getString below throws when
                // componentKey is missing. Either way the catch at the bottom of the loop skips
                // just this element.
                JSONObject layoutjson = layout_detail.getJSONObject(i);
                ComponentKeyEnum type = ComponentKeyEnum.other;

                ComponentKeyEnum[] keys = ComponentKeyEnum.values();

                // The scan compares the key with each constant's name, so valueOf below only sees
                // a name that exists and cannot throw. An unmatched key leaves type as
                // ComponentKeyEnum.other, which then takes whichever case matches its ordinal, or
                // else the default branch.
                for (ComponentKeyEnum key : keys) {
                    if (layoutjson.getString("componentKey").equals(key.name())) {
                        type = ComponentKeyEnum.valueOf(layoutjson.getString("componentKey"));
                        break;
                    }
                }

                // 设置布局标题所用的背景色、标题颜色、info信息颜色
                if (null != layoutjson) {
                    // Each custom key is filled from this object's style settings only when the
                    // entry has none, so values set in the layout JSON win. org.json's put removes
                    // a key given a null value, so a null setting leaves the key absent. The
                    // caller's JSON array is modified in place, and nested entries get the same
                    // defaults when recursion reaches them.
                    if (!layoutjson.has("customBgColor")) {
                        layoutjson.put("customBgColor", getBgColor());
                    }
                    if (!layoutjson.has("customBgOpacty")) {
                        layoutjson.put("customBgOpacty", getOpacity());
                    }
                    if (!layoutjson.has("customTitleColor")) {
                        layoutjson.put("customTitleColor", getTitleColor());
                    }
                    if (!layoutjson.has("customTitleSize")) {
                        layoutjson.put("customTitleSize", getTitleSize());
                    }
                    if (!layoutjson.has("customInfoColor")) {
                        layoutjson.put("customInfoColor", getInfoColor());

                    }
                    if (!layoutjson.has("customInfoSize")) {
                        layoutjson.put("customInfoSize", getInfoSize());
                    }
                }


                //格式化只读、必填数据
                layoutjson = formateReadOnlyOrRequireJson(layoutjson, "requiredCondition");
                layoutjson = formateReadOnlyOrRequireJson(layoutjson, "readonlyCondition");

                // These rewrites run before any Gson parsing. As a result, the JSON handed to Gson
                // carries required and readonly values as {"id": ...} objects, and
                // control-condition values as plain id strings.
                layoutjson = formateControlConditionJson(layoutjson, "condition");

                // A new Gson instance is created for each entry. Every typed branch deserialises
                // from layoutjson.toString(), so the style defaults and rewritten conditions above
                // are part of what gets parsed.
                Gson gson = new Gson();

                // Declared inside the loop, so each entry starts visible. The fieldReadList scans
                // in the branches below are the only place it changes.
                boolean isTrue = true;
                // 按ComponentKeyEnum的序号分发
                switch (type.ordinal()) {

                    // The switch is on the enum constant's ordinal, so these numbers follow
                    // ComponentKeyEnum's declaration order; reordering or inserting constants
                    // there changes which branch an entry takes. Ordinal 0 is parsed as FormText
                    // and goes through the visibility check that most typed branches below repeat.
                    case 0:
                        FormText formText = gson.fromJson(layoutjson.toString(), FormText.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                // Every map is consulted, and the last one holding a non-null flag
                                // for this field id wins. Example: with maps [{"f1": false},
                                // {"f2": true}, {"f1": true}], isTrue ends true for f1. If no map
                                // mentions the id, it stays true.
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formText.getFieldId()))
                                        isTrue = map.get(formText.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formText);
                            } else {
                                // A hidden component with a relate field is recorded in two
                                // parallel lists: its relate field in mTempRelateFields and the
                                // component itself in mTempWorkflowObjects. Within this class
                                // those two lists are appended only in pairs, so their indexes
                                // line up.
                                if (null != formText.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formText.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formText);
                                }
                                // Whether or not it has a relate field, the hidden component is
                                // kept in mInvisiableList, where callers can still reach it after
                                // parsing.
                                mInvisiableList.add(formText);
                            }
                        } else {
                            // With no visibility list set, the component is added without any
                            // lookup.
                            list.add(formText);
                        }
                        break;

                    // Ordinal 2 parses into the same FormText class as ordinal 0 and follows the
                    // same visibility and hidden-recording steps.
                    case 2:
                        FormText formUUIDText = gson.fromJson(layoutjson.toString(), FormText.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formUUIDText.getFieldId()))
                                        isTrue = map.get(formUUIDText.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formUUIDText);
                            } else {
                                if (null != formUUIDText.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formUUIDText.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formUUIDText);
                                }
                                mInvisiableList.add(formUUIDText);
                            }
                        } else {
                            list.add(formUUIDText);
                        }
                        break;
                    case 11:

                        // Ordinal 11 becomes a FormNumber, filtered by its own field id.
                        FormNumber formNumber = gson.fromJson(layoutjson.toString(), FormNumber.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formNumber.getFieldId()))
                                        isTrue = map.get(formNumber.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formNumber);
                            } else {
                                if (null != formNumber.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formNumber.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formNumber);
                                }
                                mInvisiableList.add(formNumber);
                            }
                        } else {
                            list.add(formNumber);
                        }
                        break;
                    case 8:
                        // Ordinal 8 becomes a DateComponent, filtered by its own field id.
                        DateComponent formDate = gson.fromJson(layoutjson.toString(), DateComponent.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formDate.getFieldId()))
                                        isTrue = map.get(formDate.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formDate);
                            } else {
                                if (null != formDate.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formDate.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formDate);
                                }
                                mInvisiableList.add(formDate);
                            }
                        } else {
                            list.add(formDate);
                        }
                        break;

                    case 9:
                        DateInterval dateInterval = gson.fromJson(layoutjson.toString(), DateInterval.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    // A date interval is looked up by its start part's field id,
                                    // not by a fieldId of its own. When fieldReadList has maps,
                                    // getStart() must return an object here; otherwise the
                                    // exception drops the entry through the outer catch.
                                    if (null != map.get(dateInterval.getStart().getFieldId()))
                                        isTrue = map.get(dateInterval.getStart().getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(dateInterval);
                            } else {
                                if (null != dateInterval.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(dateInterval.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(dateInterval);
                                }
                                mInvisiableList.add(dateInterval);
                            }
                        } else {
                            list.add(dateInterval);
                        }
                        break;

                    case 5:
                        // Ordinal 5 becomes a Form_select, filtered by its own field id.
                        Form_select formSelect = gson.fromJson(layoutjson.toString(), Form_select.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formSelect.getFieldId()))
                                        isTrue = map.get(formSelect.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formSelect);
                            } else {
                                if (null != formSelect.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formSelect.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formSelect);
                                }
                                mInvisiableList.add(formSelect);
                            }
                        } else {
                            list.add(formSelect);
                        }
                        break;
                    case 6:
                        FormMutilSelectVo formMutilSelectVo = gson.fromJson(layoutjson.toString(), FormMutilSelectVo.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    // 以第一个选中项判断是否可见
                                    if (null != formMutilSelectVo.getSelectIds() && formMutilSelectVo.getSelectIds().size() > 0
                                            && !TextUtils.isEmpty(formMutilSelectVo.getSelectIds().get(0))
                                            && null != map.get(formMutilSelectVo.getSelectIds().get(0)))
                                        isTrue = map.get(formMutilSelectVo.getSelectIds().get(0));
                                }
                            }
                            if (isTrue) {
                                list.add(formMutilSelectVo);
                            } else {
                                if (null != formMutilSelectVo.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formMutilSelectVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formMutilSelectVo);
                                }
                                mInvisiableList.add(formMutilSelectVo);
                            }
                        } else {
                            list.add(formMutilSelectVo);
                        }
                        break;
                    case 10:
                        // Ordinal 10 becomes a FormCash, filtered by its own field id.
                        FormCash formCash = gson.fromJson(layoutjson.toString(), FormCash.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formCash.getFieldId()))
                                        isTrue = map.get(formCash.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formCash);
                            } else {
                                if (null != formCash.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formCash.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formCash);
                                }
                                mInvisiableList.add(formCash);
                            }
                        } else {
                            list.add(formCash);
                        }
                        break;

                    // Ordinals 3 and 4 share one class, FormRadio, and one visibility path.
                    case 3:
                    case 4:
                        FormRadio formRadio = gson.fromJson(layoutjson.toString(), FormRadio.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formRadio.getFieldId()))
                                        isTrue = map.get(formRadio.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formRadio);
                            } else {
                                if (null != formRadio.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formRadio.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formRadio);
                                }
                                mInvisiableList.add(formRadio);
                            }
                        } else {
                            list.add(formRadio);
                        }

                        break;

                    case 48:
                        // Ordinal 48 becomes a FormProgressBar, handled like ordinal 0.
                        FormProgressBar formProgressBar = gson.fromJson(layoutjson.toString(), FormProgressBar.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formProgressBar.getFieldId()))
                                        isTrue = map.get(formProgressBar.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formProgressBar);
                            } else {
                                if (null != formProgressBar.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formProgressBar.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formProgressBar);
                                }
                                mInvisiableList.add(formProgressBar);
                            }
                        } else {
                            list.add(formProgressBar);
                        }
                        break;
                    case 46:
                        // Ordinal 46 becomes a FormIdCard, handled like ordinal 0.
                        FormIdCard formIdCard = gson.fromJson(layoutjson.toString(), FormIdCard.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formIdCard.getFieldId()))
                                        isTrue = map.get(formIdCard.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formIdCard);
                            } else {
                                if (null != formIdCard.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formIdCard.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formIdCard);
                                }
                                mInvisiableList.add(formIdCard);
                            }
                        } else {
                            list.add(formIdCard);
                        }
                        break;
                    case 54:
                        // Ordinal 54 becomes a TimeComponent, handled like ordinal 0.
                        TimeComponent timeComponent = gson.fromJson(layoutjson.toString(), TimeComponent.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(timeComponent.getFieldId()))
                                        isTrue = map.get(timeComponent.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(timeComponent);
                            } else {
                                if (null != timeComponent.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(timeComponent.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(timeComponent);
                                }
                                mInvisiableList.add(timeComponent);
                            }
                        } else {
                            list.add(timeComponent);
                        }
                        break;

                    case 19:
                        // Ordinal 19 becomes a FormMobile, handled like ordinal 0.
                        FormMobile formMobile = gson.fromJson(layoutjson.toString(), FormMobile.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formMobile.getFieldId()))
                                        isTrue = map.get(formMobile.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formMobile);
                            } else {
                                if (null != formMobile.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formMobile.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formMobile);
                                }
                                mInvisiableList.add(formMobile);
                            }
                        } else {
                            list.add(formMobile);
                        }
                        break;

                    case 20:
                        // Ordinal 20 becomes a FormTelphone, handled like ordinal 0.
                        FormTelphone formTelphone = gson.fromJson(layoutjson.toString(), FormTelphone.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formTelphone.getFieldId()))
                                        isTrue = map.get(formTelphone.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formTelphone);
                            } else {
                                if (null != formTelphone.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formTelphone.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formTelphone);
                                }
                                mInvisiableList.add(formTelphone);
                            }
                        } else {
                            list.add(formTelphone);
                        }
                        break;
                    case 21:
                        // Ordinal 21 becomes a FormFileComponent, handled like ordinal 0.
                        FormFileComponent formFileComponent = gson.fromJson(layoutjson.toString(), FormFileComponent.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formFileComponent.getFieldId()))
                                        isTrue = map.get(formFileComponent.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formFileComponent);
                            } else {
                                if (null != formFileComponent.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formFileComponent.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formFileComponent);
                                }
                                mInvisiableList.add(formFileComponent);
                            }
                        } else {
                            list.add(formFileComponent);
                        }
                        break;

                    case 22:
                        // Ordinal 22 becomes a FormImageComponent, handled like ordinal 0.
                        FormImageComponent formImageComponent = gson.fromJson(layoutjson.toString(), FormImageComponent.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formImageComponent.getFieldId()))
                                        isTrue = map.get(formImageComponent.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formImageComponent);
                            } else {
                                if (null != formImageComponent.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formImageComponent.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formImageComponent);
                                }
                                mInvisiableList.add(formImageComponent);
                            }
                        } else {
                            list.add(formImageComponent);
                        }
                        break;

                    // The default branch sits in the middle of the switch. Java still matches the
                    // cases after it by value, so it handles only ordinals that are not listed
                    // anywhere in this switch.
                    default:
                        FormOthers formOthers = null;
                        boolean mResult = true;
                        try {
                            // Parsing has its own try here. If Gson fails or yields null, an empty
                            // FormOthers is used, so the entry is not skipped.
                            formOthers = gson.fromJson(layoutjson.toString(), FormOthers.class);
                        } catch (Exception e) {
                            // 解析失败时使用空对象
                        }
                        if (null == formOthers) {
                            formOthers = new FormOthers();
                        }
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    // A blank field id is never looked up, so such components stay
                                    // visible. A component found hidden here is dropped outright:
                                    // it is not put into mInvisiableList or into the EtConstant
                                    // temp lists.
                                    if (!TextUtils.isEmpty(formOthers.getFieldId()) && null != map.get(formOthers.getFieldId()))
                                        mResult = map.get(formOthers.getFieldId());
                                }
                            }
                            if (mResult) {
                                list.add(formOthers);
                            }
                        } else {
                            list.add(formOthers);
                        }
                        break;

                    // Ordinal 17 is parsed as a DataTable and added without any visibility check.
                    // Its raw layoutDetail array is stored on the object as a string instead of
                    // being recursed into. getJSONArray throws if that key is missing or not an
                    // array, which skips the whole entry.
                    case 17:
                        // The condition pass above has already turned these values into strings,
                        // and this helper keeps strings as they are, so this second call leaves
                        // them unchanged.
                        JSONObject tableJson = formateControlConditionJson(layoutjson, "condition");
                        DataTable dataTable = gson.fromJson(tableJson.toString(), DataTable.class);
                        dataTable.setLayoutDetailStr(tableJson.getJSONArray("layoutDetail").toString());
                        list.add(dataTable);
                        break;

                    case 42:
                        // Ordinal 42 becomes a FormMapVo, filtered by its own field id.
                        FormMapVo formMapVo = gson.fromJson(layoutjson.toString(), FormMapVo.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formMapVo.getFieldId()))
                                        isTrue = map.get(formMapVo.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formMapVo);
                            } else {
                                if (null != formMapVo.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formMapVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formMapVo);
                                }
                                mInvisiableList.add(formMapVo);
                            }
                        } else {
                            list.add(formMapVo);
                        }
                        break;

                    case 18:
                        // Ordinal 18 becomes a FormEmail, filtered by its own field id.
                        FormEmail formEmail = gson.fromJson(layoutjson.toString(), FormEmail.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formEmail.getFieldId()))
                                        isTrue = map.get(formEmail.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formEmail);
                            } else {
                                if (null != formEmail.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formEmail.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formEmail);
                                }
                                mInvisiableList.add(formEmail);
                            }
                        } else {
                            list.add(formEmail);
                        }
                        break;

                    case 12:
                        // Ordinal 12 becomes a FormDepartment, filtered by its own field id.
                        FormDepartment formDepartment = gson.fromJson(layoutjson.toString(), FormDepartment.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formDepartment.getFieldId()))
                                        isTrue = map.get(formDepartment.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formDepartment);
                            } else {
                                if (null != formDepartment.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formDepartment.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formDepartment);
                                }
                                mInvisiableList.add(formDepartment);
                            }
                        } else {
                            list.add(formDepartment);
                        }
                        break;

                    case 13:
                        // Ordinal 13 becomes a FormEmployee, filtered by its own field id.
                        FormEmployee formEmployee = gson.fromJson(layoutjson.toString(), FormEmployee.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formEmployee.getFieldId()))
                                        isTrue = map.get(formEmployee.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formEmployee);
                            } else {
                                if (null != formEmployee.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formEmployee.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formEmployee);
                                }
                                mInvisiableList.add(formEmployee);
                            }
                        } else {
                            list.add(formEmployee);
                        }
                        break;

                    case 14:
                        // Ordinal 14 becomes a DividingLine. It also goes through the field-id
                        // visibility check, so it can be hidden like an input.
                        DividingLine dividingLine = gson.fromJson(layoutjson.toString(), DividingLine.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(dividingLine.getFieldId()))
                                        isTrue = map.get(dividingLine.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(dividingLine);
                            } else {
                                if (null != dividingLine.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(dividingLine.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(dividingLine);
                                }
                                mInvisiableList.add(dividingLine);
                            }
                        } else {
                            list.add(dividingLine);
                        }
                        break;

                    case 15:
                        // Ordinal 15 becomes a FormParagraph, filtered by its own field id.
                        FormParagraph formParagraph = gson.fromJson(layoutjson.toString(), FormParagraph.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formParagraph.getFieldId()))
                                        isTrue = map.get(formParagraph.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formParagraph);
                            } else {
                                if (null != formParagraph.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formParagraph.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formParagraph);
                                }
                                mInvisiableList.add(formParagraph);
                            }
                        } else {
                            list.add(formParagraph);
                        }
                        break;

                    // Ordinal 40 adds no object of its own. Its layoutDetail holds groups, each
                    // with its own layoutDetail. The entries inside each group are stamped with
                    // this entry's mFoldId and condition, parsed by a recursive call, and appended
                    // group by group in order.
                    case 40:
                        String tempLayoutKey = "";
                        JSONObject formOtherJsonObject = null;
                        JSONArray formOtherJsonArray = null;

                        // mFoldId is read from this entry itself, so it is present only when an
                        // enclosing container stamped it. A top-level entry of this type passes no
                        // fold id down.
                        if (layoutjson.has("mFoldId"))
                            tempLayoutKey = layoutjson.optString("mFoldId");

                        if (layoutjson.has("condition"))
                            formOtherJsonObject = layoutjson.optJSONObject("condition");

                        formOtherJsonArray = layoutjson.optJSONArray("layoutDetail");
                        if (formOtherJsonArray == null) {
                            // Inside the switch, continue moves on to the next entry of the outer
                            // loop; nothing is added for this one.
                            continue;
                        }
                        if (formOtherJsonArray.length() > 0) {
                            for (int k = 0; k < formOtherJsonArray.length(); k++) {
                                JSONObject formOtherJson = formOtherJsonArray.optJSONObject(k);
                                if (null == formOtherJson) {
                                    continue;
                                }

                                JSONArray formOtherItemJsonArray = formOtherJson.optJSONArray("layoutDetail");
                                // Groups that are not objects, or that have no non-empty
                                // layoutDetail, are skipped, and the remaining groups still run.
                                if (formOtherItemJsonArray == null || formOtherItemJsonArray.length() <= 0) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(tempLayoutKey)) {
                                    for (int m = 0; m < formOtherItemJsonArray.length(); m++) {
                                        JSONObject subFormOtherJson = formOtherItemJsonArray.optJSONObject(m);
                                        if (null != subFormOtherJson) {
                                            subFormOtherJson.put("mFoldId", tempLayoutKey);
                                        }
                                    }
                                }

                                // 把条件传给子控件
                                if (null != formOtherJsonObject) {
                                    // The condition is stored by reference, so every child holds
                                    // the same JSONObject under mTempCondition. Each element of
                                    // the group's layoutDetail must be an object here, because put
                                    // is called on it without a null check.
                                    for (int m = 0; m < formOtherItemJsonArray.length(); m++) {
                                        JSONObject subFormOtherJson = formOtherItemJsonArray.optJSONObject(m);
                                        subFormOtherJson.put("mTempCondition", formOtherJsonObject);
                                    }
                                }

                                // The recursion runs on this same instance. It shares
                                // fieldReadList, adds to the same mInvisiableList, and leaves the
                                // sub-list append to the outermost call.
                                list.addAll(getFormLayout(formOtherItemJsonArray));

                            }
                        }
                        break;

                    // Ordinal 16 also adds nothing for itself. It forwards its own mFoldId and any
                    // mTempCondition it received to its direct children, then appends the
                    // recursive result. A null layoutDetail reaches getFormLayout, which returns
                    // an empty list for it.
                    case 16:

                        String foldLayoutKey = "";
                        JSONObject oldFormOtherJson = null;
                        JSONObject foldFormOtherTableJSON = layoutjson;

                        if (foldFormOtherTableJSON.has("mFoldId"))
                            foldLayoutKey = foldFormOtherTableJSON.optString("mFoldId");

                        JSONArray foldFormOtherJsonArray = foldFormOtherTableJSON.optJSONArray("layoutDetail");
                        if (null != layoutjson) {
                            if (layoutjson.has("mTempCondition"))
                                oldFormOtherJson = layoutjson.optJSONObject("mTempCondition");
                        }


                        // Stamping happens only when this entry carries a non-empty mFoldId.
                        // Without one, the children keep whatever mFoldId and mTempCondition they
                        // already had, because the condition copy is nested inside the same check.
                        if (!TextUtils.isEmpty(foldLayoutKey) && (null != foldFormOtherJsonArray && foldFormOtherJsonArray.length() > 0)) {
                            for (int m = 0; m < foldFormOtherJsonArray.length(); m++) {
                                JSONObject subFormOtherJson = foldFormOtherJsonArray.optJSONObject(m);
                                if (null != subFormOtherJson) {
                                    subFormOtherJson.put("mFoldId", foldLayoutKey);
                                }
                                if (null != oldFormOtherJson) {
                                    subFormOtherJson.put("mTempCondition", oldFormOtherJson);
                                }
                            }
                        }
                        list.addAll(getFormLayout(foldFormOtherJsonArray));
                        break;

                    case 47:
                        // Ordinal 47 uses its own fieldId as the fold id for all of its children
                        // and passes its condition to them, then parses them recursively.
                        // optString gives an empty string when fieldId is absent, and that empty
                        // string is still stamped.
                        String layoutKey = layoutjson.optString("fieldId");
                        JSONObject formOtherJson = null;
                        JSONArray tabJsonArray = null;

                        if (layoutjson.has("condition"))
                            formOtherJson = layoutjson.optJSONObject("condition");

                        tabJsonArray = layoutjson.optJSONArray("layoutDetail");

                        if (null != tabJsonArray && tabJsonArray.length() > 0) {
                            for (int m = 0; m < tabJsonArray.length(); m++) {
                                JSONObject tabJObject = tabJsonArray.optJSONObject(m);
                                // Each element of layoutDetail must be an object, since put is
                                // called on it without a null check.
                                tabJObject.put("mFoldId", layoutKey);

                                if (null != formOtherJson) {
                                    tabJObject.put("mTempCondition", formOtherJson);
                                }
                            }
                        }
                        // The children are appended first and this entry's FormFold last, so in
                        // the returned list the fold follows its contents. The fold itself gets no
                        // visibility check; the children are filtered inside the recursive call.
                        ArrayList<Object> foldObjects = getFormLayout(tabJsonArray);
                        if (foldObjects != null && foldObjects.size() > 0) {
                            list.addAll(foldObjects);
                        }
                        FormFold formFold = gson.fromJson(layoutjson.toString(), FormFold.class);
                        list.add(formFold);
                        break;

                    case 45:
                        // Ordinal 45 adds its FormTabVo before any tab contents, so in the
                        // returned list it comes ahead of the components it holds.
                        FormTabVo formTabVo = gson.fromJson(layoutjson.toString(), FormTabVo.class);
                        String foldId = "";
                        JSONObject formTabJson = null;
                        list.add(formTabVo);
                        if (layoutjson.has("condition"))
                            formTabJson = layoutjson.optJSONObject("condition");
                        if (layoutjson.has("layoutDetail")) {
                            JSONArray tabJsonArrays = layoutjson.optJSONArray("layoutDetail");
                            // If layoutDetail is present but not an array, continue moves to the
                            // next entry of the outer loop, and the FormTabVo already added stays
                            // in the list.
                            if (null == tabJsonArrays)
                                continue;
                            if (tabJsonArrays.length() > 0) {
                                for (int m = 0; m < tabJsonArrays.length(); m++) {
                                    JSONObject tabJObjects = tabJsonArrays.optJSONObject(m);
                                    // uid is written onto every component parsed from this tab's
                                    // layoutDetail, through setTabUid below. optString yields an
                                    // empty string when it is absent.
                                    String uid = tabJObjects.optString("uid");
                                    if (tabJObjects.has("layoutDetail")) {
                                        JSONArray tabItemJsonArray = tabJObjects.optJSONArray("layoutDetail");
                                        // The fold id comes from FormTabVo.getFoldId() and is
                                        // stamped onto the tab's items only when it is non-empty.
                                        if (null != formTabVo && !TextUtils.isEmpty(formTabVo.getFoldId())) {
                                            foldId = formTabVo.getFoldId();
                                            if (null != tabItemJsonArray && tabItemJsonArray.length() > 0) {
                                                for (int n = 0; n < tabItemJsonArray.length(); n++) {
                                                    JSONObject subTabItemJson = tabItemJsonArray.optJSONObject(n);
                                                    if (null != subTabItemJson) {
                                                        subTabItemJson.put("mFoldId", foldId);
                                                    }
                                                }
                                            }

                                        }

                                        if (null != formTabJson) {
                                            // When a condition is present, tabItemJsonArray must
                                            // be non-null, because this loop reads its length
                                            // without a check.
                                            for (int n = 0; n < tabItemJsonArray.length(); n++) {
                                                JSONObject subTabItemJson = tabItemJsonArray.optJSONObject(n);
                                                if (null != subTabItemJson) {
                                                    subTabItemJson.put("mTempCondition", formTabJson);
                                                }
                                            }
                                        }

                                        // Only FormBaseEntity results are kept, because setTabUid
                                        // is called through that type; anything else the recursive
                                        // call returns is left out. Hidden children are already in
                                        // mInvisiableList from the recursive call and get no tab
                                        // uid.
                                        ArrayList<Object> objects = getFormLayout(tabItemJsonArray);
                                        if (objects != null && objects.size() > 0) {
                                            for (int n = 0; n < objects.size(); n++) {
                                                Object formOther = objects.get(n);
                                                if (formOther instanceof FormBaseEntity) {
                                                    FormBaseEntity formBaseEntity = (FormBaseEntity) formOther;
                                                    formBaseEntity.setTabUid(uid);
                                                    list.add(formBaseEntity);
                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }
                        break;

                    // These ordinals all map to FormCommonRelateVo. When
                    // EtUtility.isDisableByCompentKey reports the type as disabled, the entry is
                    // skipped before any parsing and is neither listed nor recorded as hidden.
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 41:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 55:
                    case 56:
                        if (EtUtility.isDisableByCompentKey(type)) {
                            break;
                        }

                        // orderContent为字符串时移除
                        if (layoutjson.has("orderContent") && (layoutjson.opt("orderContent") instanceof String)) {
                            // String-valued orderContent and formEntity are deleted from the entry
                            // before parsing, so Gson sees those keys only when they hold
                            // non-string JSON.
                            layoutjson.remove("orderContent");
                        }

                        // formEntity为字符串时移除
                        if (layoutjson.has("formEntity") && (layoutjson.opt("formEntity") instanceof String)) {
                            layoutjson.remove("formEntity");
                        }

                        // The custom style keys and normalised conditions added earlier are part
                        // of the JSON parsed here.
                        FormCommonRelateVo relateVo = gson.fromJson(layoutjson.toString(), FormCommonRelateVo.class);

                        // filterParams is stored on the object as a JSON string. A non-object
                        // value, for which optJSONObject returns null, leaves the field as Gson
                        // parsed it.
                        if (layoutjson.has("filterParams")) {
                            JSONObject filterParamsJson = layoutjson.optJSONObject("filterParams");
                            if (filterParamsJson != null) {
                                relateVo.setFilterParams(filterParamsJson.toString());
                            }
                        }

                        // The visibility check and hidden-component recording run only for relate
                        // entries that were not skipped as disabled above.
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(relateVo.getFieldId()))
                                        isTrue = map.get(relateVo.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(relateVo);
                            } else {
                                if (null != relateVo.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(relateVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(relateVo);
                                }
                                mInvisiableList.add(relateVo);
                            }
                        } else {
                            list.add(relateVo);
                        }
                        break;

                    case 1:
                        // Ordinal 1 becomes a FormSerialNumberVo, handled like ordinal 0.
                        FormSerialNumberVo formSerialNumberVo = gson.fromJson(layoutjson.toString(), FormSerialNumberVo.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formSerialNumberVo.getFieldId()))
                                        isTrue = map.get(formSerialNumberVo.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formSerialNumberVo);
                            } else {
                                if (null != formSerialNumberVo.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formSerialNumberVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formSerialNumberVo);
                                }
                                mInvisiableList.add(formSerialNumberVo);
                            }
                        } else {
                            list.add(formSerialNumberVo);
                        }
                        break;


                    case 43:
                        // Ordinal 43 becomes a FormSignatureVo, handled like ordinal 0.
                        FormSignatureVo formSignatureVo = gson.fromJson(layoutjson.toString(), FormSignatureVo.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formSignatureVo.getFieldId()))
                                        isTrue = map.get(formSignatureVo.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formSignatureVo);
                            } else {
                                if (null != formSignatureVo.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formSignatureVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formSignatureVo);
                                }
                                mInvisiableList.add(formSignatureVo);
                            }
                        } else {
                            list.add(formSignatureVo);
                        }
                        break;
                    case 38:
                        // Ordinal 38 becomes a FormSingleImageVo, handled like ordinal 0.
                        FormSingleImageVo formSingleImageVo = gson.fromJson(layoutjson.toString(), FormSingleImageVo.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formSingleImageVo.getFieldId()))
                                        isTrue = map.get(formSingleImageVo.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formSingleImageVo);
                            } else {
                                if (null != formSingleImageVo.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formSingleImageVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formSingleImageVo);
                                }
                                mInvisiableList.add(formSingleImageVo);
                            }
                        } else {
                            list.add(formSingleImageVo);
                        }
                        break;
                    case 39:
                        // Ordinal 39 becomes a FormMultiImageVo, handled like ordinal 0.
                        FormMultiImageVo formMultiImageVo = gson.fromJson(layoutjson.toString(), FormMultiImageVo.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formMultiImageVo.getFieldId()))
                                        isTrue = map.get(formMultiImageVo.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formMultiImageVo);
                            } else {
                                if (null != formMultiImageVo.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formMultiImageVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formMultiImageVo);
                                }
                                mInvisiableList.add(formMultiImageVo);
                            }
                        } else {
                            list.add(formMultiImageVo);
                        }
                        break;
                    case 24:
                        // Ordinal 24 becomes a RatingBarVo, handled like ordinal 0.
                        RatingBarVo formRatingBarVo = gson.fromJson(layoutjson.toString(), RatingBarVo.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formRatingBarVo.getFieldId()))
                                        isTrue = map.get(formRatingBarVo.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formRatingBarVo);
                            } else {
                                if (null != formRatingBarVo.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formRatingBarVo.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formRatingBarVo);
                                }
                                mInvisiableList.add(formRatingBarVo);
                            }
                        } else {
                            list.add(formRatingBarVo);
                        }
                        break;

                    case 23:
                        // Ordinal 23 becomes a FormOperatorVo, handled like ordinal 0.
                        FormOperatorVo container = gson.fromJson(layoutjson.toString(), FormOperatorVo.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(container.getFieldId()))
                                        isTrue = map.get(container.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(container);
                            } else {
                                if (null != container.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(container.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(container);
                                }
                                mInvisiableList.add(container);
                            }
                        } else {
                            list.add(container);
                        }
                        break;

                    case 49:
                        // Ordinal 49 becomes a FormSlider, handled like ordinal 0.
                        FormSlider formSlider = gson.fromJson(layoutjson.toString(), FormSlider.class);
                        if (fieldReadList != null) {
                            if (fieldReadList.size() > 0) {
                                for (int k = 0; k < fieldReadList.size(); k++) {
                                    Map<String, Boolean> map = fieldReadList.get(k);
                                    if (null != map.get(formSlider.getFieldId()))
                                        isTrue = map.get(formSlider.getFieldId());
                                }
                            }
                            if (isTrue) {
                                list.add(formSlider);
                            } else {
                                if (null != formSlider.getRelateField()) {
                                    EtConstant.mTempRelateFields.add(formSlider.getRelateField());
                                    EtConstant.mTempWorkflowObjects.add(formSlider);
                                }
                                mInvisiableList.add(formSlider);
                            }
                        } else {
                            list.add(formSlider);
                        }
                        break;

                }
            } catch (Exception e) {
                // Catches Gson syntax errors, JSONException and runtime failures alike. The entry
                // is dropped, but anything it had already added, such as a FormTabVo or the
                // children of earlier groups, stays in the list, and the loop continues with the
                // next element.
                e.printStackTrace();
            }

        }
        // This runs only at the end of the outermost call, not in recursive calls for nested
        // containers. It appends the full current contents of the main temp lists to the sub
        // lists. A sub list that is null is skipped.
        mParseDepth--;
        // Example: on a fresh instance, parsing one hidden entry with relate field R leaves
        // mTempRelateFields as [R], and the sub list gains R. A second top-level parse on the same
        // instance, with hidden S, makes the main list [R, S] and adds R and S to the sub list
        // again, because nothing here clears the main list between calls.
        if (mParseDepth == 0 && EtConstant.mTempRelateFields != null && EtConstant.mTempRelateFields.size() > 0) {
            if (null != EtConstant.mTempSubRelateFields)
                EtConstant.mTempSubRelateFields.addAll(EtConstant.mTempRelateFields);
        }
        if (mParseDepth == 0 && EtConstant.mTempWorkflowObjects != null && EtConstant.mTempWorkflowObjects.size() > 0) {
            if (null != EtConstant.mTempSubWorkflowObjects)
                EtConstant.mTempSubWorkflowObjects.addAll(EtConstant.mTempWorkflowObjects);
        }

        // Each call builds a new list. The lists from recursive calls are merged into their
        // caller's list and not kept anywhere else.
        return list;
    }

    /**
     * to get the value of fieldReadList
     */
    public List<Map<String, Boolean>> getFieldReadList() {
        return fieldReadList;
    }

    /**
     * to set the value of fieldReadList
     */
    public void setFieldReadList(List<Map<String, Boolean>> fieldReadList) {
        // getFormLayout reads this for every entry, so it must be set before parsing to take
        // effect. The list is stored by reference.
        this.fieldReadList = fieldReadList;
    }

    public ArrayList<Object> getInvisiableList() {
        // Returns the live list: later parses keep appending to it, and clearInvisiableList also
        // empties what the caller holds.
        return mInvisiableList;
    }

    public void clearInvisiableList() {
        // Without this call, hidden components from earlier parses on this instance stay in the
        // list next to new ones.
        mInvisiableList.clear();
    }

    public String getTitleColor() {
        // Used as the customTitleColor default for entries that have no such key.
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleSize() {
        // Used as the customTitleSize default for entries that have no such key.
        return titleSize;
    }

    public void setTitleSize(String titleSize) {
        this.titleSize = titleSize;
    }

    public String getInfoColor() {
        // Used as the customInfoColor default for entries that have no such key.
        return infoColor;
    }

    public void setInfoColor(String infoColor) {
        this.infoColor = infoColor;
    }

    public String getInfoSize() {
        // Used as the customInfoSize default for entries that have no such key.
        return infoSize;
    }

    public void setInfoSize(String infoSize) {
        this.infoSize = infoSize;
    }

    public String getBgColor() {
        // Used as the customBgColor default for entries that have no such key.
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getOpacity() {
        // Used as the default written under the key customBgOpacty when an entry has none.
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }
}
