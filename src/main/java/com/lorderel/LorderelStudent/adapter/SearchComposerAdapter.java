/*
 * Load-more adapter for composer search results, binding each ComposerInfo's English and Chinese
 * names into two text views.
 */
package com.lorderel.LorderelStudent.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.entity.ComposerInfo;

public class SearchComposerAdapter extends BaseQuickAdapter<ComposerInfo, BaseViewHolder>
        implements LoadMoreModule {

    /**
     * The caller's layout must contain item_score_name_tv and item_score_chn_name_tv, which
     * convert fills.
     */
    public SearchComposerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ComposerInfo composerInfo) {
        viewHolder.setText(R.id.item_score_name_tv, composerInfo.getComposerE());
        viewHolder.setText(R.id.item_score_chn_name_tv, composerInfo.getComposerC());
    }
}
