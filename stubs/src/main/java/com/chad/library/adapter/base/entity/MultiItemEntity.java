// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.x MultiItemEntity: an item that names its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
