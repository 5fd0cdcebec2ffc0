/*
 * Load-more adapter for production search results, binding one title per ProductionInfo into a
 * caller-supplied layout.
 */
package com.lorderel.LorderelStudent.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.entity.ProductionInfo;

public class SearchProductionAdapter extends BaseQuickAdapter<ProductionInfo, BaseViewHolder>
        implements LoadMoreModule {

    public SearchProductionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ProductionInfo production) {
        String workE = production.getWorkE();
        // getWorkC must be non-null; workE "Sonata" with workC "X" shows "Sonata（X)", and an empty
        // workC shows "Sonata".
        if (!production.getWorkC().isEmpty()) {
            workE += "（" + production.getWorkC() + ")";
        }
        viewHolder.setText(R.id.item_production_title_tv, workE);
    }
}
