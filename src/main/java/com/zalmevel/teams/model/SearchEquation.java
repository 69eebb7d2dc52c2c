/*
 * Models one filter row as a left side (field id, label, raw type), an operator, and a right side
 * holding the chosen values, plus the fixed or custom flag from SearchCondition.
 * transformSearchParam walks a list of rows and turns each into a SearchParam.Condition, choosing
 * the encoding through SearchCondition.resolveSearchType and sorting results into fixed or custom
 * lists by that flag.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchEquation  implements Serializable {
    private static final long serialVersionUID = 1689888718152432297L;
    /**
     * The left side and conditionType are set once in the constructor; the operator can change
     * later, and the right side is a list the caller fills in place.
     */
    private final LeftCondition leftCondition;
    private SearchOperator operator;
    private RightCondition rightCondition;
    private final int conditionType;

    public SearchEquation(LeftCondition left, SearchOperator operator,int conditionType) {
        this.leftCondition = left;
        this.operator = operator;
        // Starts with an empty value list, never null, so getRightCondition().getValueList().add
        // works right after construction.
        this.rightCondition = new RightCondition();
        this.conditionType = conditionType;
    }

    public LeftCondition getLeftCondition() {
        return leftCondition;
    }

    public void setOperator(SearchOperator operator) {
        this.operator = operator;
    }

    public SearchOperator getOperator() {
        return this.operator;
    }

    public RightCondition getRightCondition() {
        return rightCondition;
    }

    /**
     * Kept with the row for callers; transformSearchParam never reads it.
     */
    private List<AdvancedSearchOption> optionList;

    public List<AdvancedSearchOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<AdvancedSearchOption> optionList) {
        this.optionList = optionList;
    }

    public static class LeftCondition implements Serializable {
        private String id;
        private String displayName;
        private String type;

        public LeftCondition(String id, String displayName, String type) {
            this.id = id;
            this.displayName = displayName;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getType() {
            return type;
        }
    }
    public static class RightValue implements Serializable{
        public String id;
        public String displayName;

        public RightValue(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        /**
         * Leaves id null; the text, number, money and date branches of transformSearchParam read
         * only displayName, while radio and multiSelect read id.
         */
        public RightValue(String displayName) {
            this.displayName = displayName;
        }
    }
    public static class RightCondition implements Serializable {
        private List<RightValue> valueList;

        private RightCondition() {
            this.valueList = new ArrayList<>();
        }

        public List<RightValue> getValueList() {
            return valueList;
        }
    }

    /**
     * A null list gives a SearchParam with two empty lists. A row whose conditionType is neither
     * FLAG_FIXED nor FLAG_CUSTOM is built but then dropped.
     */
    public static SearchParam transformSearchParam(List<SearchEquation> searchEquations) {
        SearchParam searchParam = new SearchParam();
        List<SearchParam.Condition> conditions = new ArrayList<>();
        List<SearchParam.Condition> customConditions = new ArrayList<>();
        if (searchEquations != null) {
            for (SearchEquation searchEquation : searchEquations) {
                SearchParam.Condition condition = new SearchParam.Condition();
                LeftCondition leftCondition = searchEquation.getLeftCondition();
                List<RightValue> rightValues = searchEquation.getRightCondition().getValueList();
                condition.setId(leftCondition.id);
                // Only the exact type DateComponent is rewritten to date in the output; every
                // other type string passes through unchanged.
                if ("DateComponent".equals(leftCondition.type)) {
                    condition.setType("date");
                } else {
                    condition.setType(leftCondition.type);
                }
                SearchEquationType type = SearchCondition.resolveSearchType(leftCondition.type);
                // An unknown type matches no case, so its condition carries only id and type, with
                // no operate or value.
                switch (type) {
                    case string:
                    case phone:
                    case email:
                        condition.setOperate(searchEquation.getOperator().getValue());
                        // Needs at least one right value; an empty list throws
                        // IndexOutOfBoundsException here.
                        condition.setValue(rightValues.get(0).displayName);
                        break;
                    case money:
                    case number:
                        // Always sends operate range, ignoring the chosen operator, and needs two
                        // right values: index 0 is the start number and index 1 the end.
                        condition.setOperate("range");
                        condition.setStartNumber(rightValues.get(0).displayName);
                        condition.setEndNumber(rightValues.get(1).displayName);
                        break;
                    case date:
                        // Needs two right values. An empty or null side becomes all, so a blank
                        // start and an end of X give all~X; no operate is set.
                        String startDate = rightValues.get(0).displayName;
                        if (TextUtils.isEmpty(startDate)) {
                            startDate = "all";
                        }
                        String endDate = rightValues.get(1).displayName;
                        if (TextUtils.isEmpty(endDate)) {
                            endDate = "all";
                        }
                        condition.setValue(startDate + "~" + endDate);
                        break;
                    case radio:
                    case multiSelect:
                        condition.setOperate(searchEquation.getOperator().getValue());
                        // Sends ids, not display names, joined by commas: values with ids 3 and 7
                        // give 3,7, and an empty list gives an empty string.
                        List<String> ids = new ArrayList<>();
                        for (RightValue rightValue : rightValues) {
                            ids.add(rightValue.id);
                        }
                        condition.setValue(TextUtils.join(",", ids));
                        break;
                }
                if (searchEquation.conditionType == SearchCondition.FLAG_FIXED) {
                    conditions.add(condition);
                } else if (searchEquation.conditionType == SearchCondition.FLAG_CUSTOM) {
                    customConditions.add(condition);
                }
            }
        }
        searchParam.setConditions(conditions);
        searchParam.setCustomConditions(customConditions);
        return searchParam;
    }
}
