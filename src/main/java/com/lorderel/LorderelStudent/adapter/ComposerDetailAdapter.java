/*
 * Shows a composer's works as a mixed list: each ProductionInfo's item type picks the group-header
 * layout (1) or the work-row layout (0), and convert fills whichever view that layout holds.
 */
package com.lorderel.LorderelStudent.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.entity.ProductionInfo;

public class ComposerDetailAdapter extends BaseMultiItemQuickAdapter<ProductionInfo, BaseViewHolder> {

    public ComposerDetailAdapter() {
        addItemType(1, R.layout.item_production_group);
        addItemType(0, R.layout.item_production);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ProductionInfo production) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                String workE = production.getWorkE();
                // getWorkC must be non-null; an empty value leaves the English title alone,
                // otherwise workE "Sonata" with workC "X" becomes "Sonata（X)".
                if (!production.getWorkC().isEmpty()) {
                    workE += "（" + production.getWorkC() + ")";
                }
                viewHolder.setText(R.id.item_production_title_tv, workE);
                break;
            case 1:
                viewHolder.setText(R.id.item_production_group_name_tv, production.getWorkTitleName());
                break;
        }
    }
}
