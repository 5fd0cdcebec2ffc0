/*
 * Generic single-layout adapter with the load-more module attached; subclasses must override
 * convert, since this convert binds nothing to rows.
 */
package com.lorderel.LorderelStudent.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseLoadMoreQuickAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH>
        implements LoadMoreModule {


    public BaseLoadMoreQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(VH vh, T t) {

    }
}
