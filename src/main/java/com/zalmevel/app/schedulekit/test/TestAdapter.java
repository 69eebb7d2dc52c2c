/*
 * Adapts a list of Operate values to rows built from a data-binding item layout, one row per
 * value.
 */
package com.zalmevel.app.schedulekit.test;

import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMAdapter;
import com.zalmevel.app.schedulekit.databinding.CoopItemTestLayoutBinding;

import java.util.List;

/**
 * @ClassName: TestAdapter
 * @Description : 测试 Adapter
 */
public class TestAdapter extends BaseMVVMAdapter<CoopItemTestLayoutBinding, Operate> {

    /**
     * BR.operate is the id of the layout variable that receives each Operate.
     */
    public TestAdapter(List<Operate> itemList) {
        super(itemList, R.layout.coop_item_test_layout, BR.operate);
    }
}
