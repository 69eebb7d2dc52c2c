/*
 * Shows a list of search equations in swipeable rows. Each row shows the left condition's name, an
 * operator and values, laid out according to the type resolved from the left condition.
 * generateView inflates a row, and fillValues binds it, reusing a ViewHolder kept in the view's
 * tag. Tapping a row's delete view reports that row's position to OnSwipeDeleteListener. The list
 * is held by reference, and getCount reads its current size on every call.
 */
package com.zalmevel.teams.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.SearchCondition;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.SearchEquationType;
import com.zalmevel.teams.model.SearchOperator;

import java.util.List;

public class EquationAdapter extends BaseSwipeAdapter {
    private List<SearchEquation> mEquationList;
    private OnSwipeDeleteListener mOnSwipeDeleteListener;

    public EquationAdapter(List<SearchEquation> list) {
        mEquationList = list;
    }

    public void setOnSwipeDeleteListener(OnSwipeDeleteListener listener) {
        mOnSwipeDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return mEquationList.size();
    }

    @Override
    public SearchEquation getItem(int position) {
        return mEquationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when equations are removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe base adapter which child of the inflated row is the swipe layout.
        return R.id.swipe_menu_layout;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_equation,
                parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // generateView does not set a tag, so the holder is created and attached the first time a
        // view is filled, and then reused.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }

        final SearchEquation equation = getItem(position);
        vh.tvLeft.setText(equation.getLeftCondition().getDisplayName());
        // This operator text is set first, and the type branches below may replace it.
        if (equation.getOperator() != null) {
            vh.tvOperator.setText(equation.getOperator().getDisplayName());
        }

        final List<SearchEquation.RightValue> valueList = equation.getRightCondition()
                .getValueList();
        final SearchEquationType type = SearchCondition.resolveSearchType(equation
                .getLeftCondition().getType());
        switch (type) {
            case date:
            case number:
            case money:
                vh.tvValue1.setVisibility(View.VISIBLE);
                vh.tvOperator.setVisibility(View.VISIBLE);

                vh.tvEtc.setVisibility(View.GONE);

                // With no values, both value fields are cleared.
                if (!valueList.isEmpty()) {
                    // The range label replaces the operator's own name. Missing ends become
                    // infinities: values ["10"] show "10" to "+∞", and ["", "5"] show "-∞" to "5".
                    vh.tvOperator.setText(R.string.str_operator_range);

                    String name1 = valueList.get(0).displayName;
                    if (TextUtils.isEmpty(name1)) {
                        name1 = "-∞";
                    }
                    vh.tvValue1.setText(name1);

                    String name2 = "";
                    if (valueList.size() > 1) {
                        name2 = valueList.get(1).displayName;
                    }
                    if (TextUtils.isEmpty(name2)) {
                        name2 = "+∞";
                    }
                    vh.tvValue2.setText(name2);
                } else {
                    vh.tvValue1.setText("");
                    vh.tvValue2.setText("");
                }
                break;
            case multiSelect:
            case radio:
                // Choice types hide the first value field and show only the first chosen name. The
                // extra marker appears when there are more, so three choices show the first name
                // plus the marker.
                vh.tvValue1.setVisibility(View.GONE);
                vh.tvOperator.setVisibility(View.VISIBLE);
                if (type == SearchEquationType.radio) {
                    // For radio conditions, equals and notEquals get belong and not-belong
                    // wording. Any other operator uses its own name.
                    if (equation.getOperator() == SearchOperator.equals) {
                        vh.tvOperator.setText(R.string.str_operator_belong);
                    } else if (equation.getOperator() == SearchOperator.notEquals) {
                        vh.tvOperator.setText(R.string.str_operator_not_belong);
                    } else {
                        vh.tvOperator.setText(equation.getOperator().getDisplayName());
                    }
                } else {
                    vh.tvOperator.setText(equation.getOperator().getDisplayName());
                }

                if (!valueList.isEmpty()) {
                    vh.tvValue2.setText(valueList.get(0).displayName);
                    if (valueList.size() > 1) {
                        vh.tvEtc.setVisibility(View.VISIBLE);
                    } else {
                        vh.tvEtc.setVisibility(View.GONE);
                    }
                } else {
                    vh.tvValue2.setText("");
                    vh.tvEtc.setVisibility(View.GONE);
                }
                break;
            case string:
            case phone:
            case email:
                // Text-like types show a single value with no range and no extra marker.
                vh.tvValue1.setVisibility(View.GONE);
                vh.tvOperator.setVisibility(View.VISIBLE);
                vh.tvOperator.setText(equation.getOperator().getDisplayName());

                vh.tvEtc.setVisibility(View.GONE);
                if (!valueList.isEmpty()) {
                    vh.tvValue2.setText(valueList.get(0).displayName);
                } else {
                    vh.tvValue2.setText("");
                }
                break;
        }

        // The position was captured when the row was filled, so the listener receives the position
        // from the last bind.
        vh.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeDeleteListener != null) {
                    mOnSwipeDeleteListener.onSwipeDelete(position);
                }
            }
        });
    }

    /**
     * Caches the row's child views so each fill avoids repeated findViewById lookups.
     */
    private static class ViewHolder {
        TextView tvLeft;
        TextView tvOperator;
        TextView tvValue1;
        TextView tvValue2;
        TextView tvEtc;
        View delete;

        ViewHolder(View v) {
            tvLeft = (TextView) v.findViewById(R.id.tv_left);
            tvOperator = (TextView) v.findViewById(R.id.tv_operator);
            tvValue1 = (TextView) v.findViewById(R.id.tv_value1);
            tvValue2 = (TextView) v.findViewById(R.id.tv_value2);
            tvEtc = (TextView) v.findViewById(R.id.tv_etc);
            delete = v.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Receives the adapter position whose delete view was tapped. Removing the item and refreshing
     * is left to the listener.
     */
    public interface OnSwipeDeleteListener {
        void onSwipeDelete(int pos);
    }
}
