/*
 * Lists a work's scores as group headers (type 1) and score rows (type 0), taken from each
 * ScoreInfo's item type. Score rows show a title, a favourite icon, a size/page summary and a
 * publisher. Clicks on the "more" text and favourite icon go to the adapter's child-click
 * listener.
 */
package com.lorderel.LorderelStudent.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.entity.ScoreInfo;

public class ProductionDetailAdapter extends BaseMultiItemQuickAdapter<ScoreInfo, BaseViewHolder> {

    public ProductionDetailAdapter() {
        addItemType(1, R.layout.item_score_group);
        addItemType(0, R.layout.item_score);
        // These ids must exist in the score-row layout for the child-click listener to receive
        // taps on them.
        addChildClickViewIds(R.id.item_score_more_tv, R.id.item_score_favorite_iv);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ScoreInfo scoreInfo) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                viewHolder.setText(R.id.item_score_title_tv, scoreInfo.getSubTitle());
                // Only status 1 shows the filled favourite icon; any other value shows the
                // unfilled one.
                if (scoreInfo.getStatus() == 1) {
                    viewHolder.setImageResource(R.id.item_score_favorite_iv, R.drawable.favorite_icon_h);
                } else {
                    viewHolder.setImageResource(R.id.item_score_favorite_iv, R.drawable.favorite_icon_n);
                }
                // Size and page count join around " * ": size "2.5" with 10 pages gives "2.5M *
                // 10" plus the page suffix; an empty size or zero pages swaps in placeholder text
                // for that half.
                StringBuilder des = new StringBuilder();
                if(scoreInfo.getSize().isEmpty()){
                    des.append("文件大小不明");
                }else {
                    des.append(scoreInfo.getSize()).append("M");
                }
                des.append(" * ");
                if(scoreInfo.getPageNum() == 0){
                    des.append("文件页数不明");
                }else{
                    des.append(scoreInfo.getPageNum()).append("页数");
                }
                viewHolder.setText(R.id.item_score_pdf_tv, des.toString());
                // An empty publisher string is replaced by a placeholder, and the result always
                // gets the publisher label prefix.
                String publisherStr = scoreInfo.getPublisherInfo().isEmpty() ? "不明" : scoreInfo.getPublisherInfo();
                viewHolder.setText(R.id.item_score_publish_tv, "出版商：" + publisherStr);
                break;
            case 1:
                viewHolder.setText(R.id.item_score_group_name_tv, scoreInfo.getSubTitle());
                break;
        }
    }
}
