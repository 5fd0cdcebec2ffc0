/*
 * Renders mixed search results with load-more support: item type 1 uses the composer layout and
 * type 2 the production layout. Both types show an icon; composers get English and Chinese names
 * in separate views, while productions get one combined title.
 */
package com.lorderel.LorderelStudent.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.entity.AllScoreInfo;

public class SearchAllAdapter extends BaseMultiItemQuickAdapter<AllScoreInfo, BaseViewHolder>
        implements LoadMoreModule {

    public SearchAllAdapter() {
        addItemType(1, R.layout.item_score_composer);
        addItemType(2, R.layout.item_production);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AllScoreInfo allScoreInfo) {
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                // The composer layout must also contain the item_production_icon_iv id, and the
                // icon is made visible explicitly for both row types.
                baseViewHolder.setImageResource(R.id.item_production_icon_iv, R.drawable.socre_composer_icon);
                baseViewHolder.setVisible(R.id.item_production_icon_iv, true);
                baseViewHolder.setText(R.id.item_score_name_tv, allScoreInfo.geteName());
                baseViewHolder.setText(R.id.item_score_chn_name_tv, allScoreInfo.getcName());
                break;
            case 2:
                baseViewHolder.setImageResource(R.id.item_production_icon_iv, R.drawable.score_product_icon);
                baseViewHolder.setVisible(R.id.item_production_icon_iv, true);
                String workE = allScoreInfo.geteName();
                // getcName must be non-null; eName "Sonata" with cName "X" becomes "Sonata（X)",
                // and an empty cName leaves "Sonata".
                if (!allScoreInfo.getcName().isEmpty()) {
                    workE += "（" + allScoreInfo.getcName() + ")";
                }
                baseViewHolder.setText(R.id.item_production_title_tv, workE);
                break;
        }
    }
}
