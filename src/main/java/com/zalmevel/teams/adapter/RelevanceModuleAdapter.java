/*
 * Lists one row per module, each a RelevanceItemView fed that module's relevances along with the
 * id and module of the object they belong to. setObjectId and setObjectModule need to be called
 * before binding so that every row receives them.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.RelevanceItemView;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.RelevanceModuleItem;

import java.util.List;

public class RelevanceModuleAdapter extends BaseQuickAdapter<RelevanceModuleItem,BaseViewHolder>{

    private String mObjectId;
    private Module mObjectMoudle;

    public RelevanceModuleAdapter(@Nullable List<RelevanceModuleItem> data) {
        super(R.layout.list_item_relevance_module, data);
    }

    public void setObjectId(String objectId) {
        this.mObjectId = objectId;
    }

    public void setObjectModule(Module moudle) {
        this.mObjectMoudle = moudle;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelevanceModuleItem item) {
        RelevanceItemView view  = helper.addOnClickListener(R.id.relevance_item_view).getView(R.id.relevance_item_view);
        if (view != null) {
            view.setObjectId(mObjectId);
            view.setObjectModule(mObjectMoudle);
        }
        // The top divider shows from the second row on, and the bottom divider only on the last
        // row. Example: with 3 items, position 2 is greater than 1.
        view.setTopLineVisible(helper.getAdapterPosition() > 0);
        //判断是否是最后一个
        view.setBottomLineVisible(helper.getAdapterPosition() > getItemCount() - 2);
        view.setModule(item.module);
        view.setRelevanceList(item.relevanceList);

    }
}
