/*
 * Shows one production's detail screen from the id passed to start(). loadData requests the
 * production, stores its detail list for the "more" button and calls refreshView, which flattens
 * the score groups into one adapter list of header rows and score rows. Tapping a row opens
 * GalleryActivity, and the "more" child opens a bottom dialog of name/value rows. Both fetch their
 * data only when the row's ScoreInfo has none cached, then store the result on it so later taps
 * skip the request. The favorite child toggles the row's status on the server and redraws it. The
 * bottom dialog is built on first use and reused for both production and score info.
 */
package com.lorderel.LorderelStudent.score;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.adapter.ProductionDetailAdapter;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.DetailInfo;
import com.lorderel.LorderelStudent.entity.ProductionDetailEntity;
import com.lorderel.LorderelStudent.entity.ScoreGroupInfo;
import com.lorderel.LorderelStudent.entity.ScoreImageListInfo;
import com.lorderel.LorderelStudent.entity.ScoreInfo;
import com.lorderel.LorderelStudent.entity.ScoreMoreInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.request.ProductionDetailRequest;
import com.lorderel.LorderelStudent.network.request.ScoreDetailRequest;
import com.lorderel.LorderelStudent.network.request.ScoreFavoriteRequest;
import com.lorderel.LorderelStudent.network.request.ScoreImageListRequest;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.view.dialog.GravityDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品集合——乐谱搜集
 */
public class ProductionDetailActivity extends BaseActivity implements OnItemClickListener, OnItemChildClickListener {

    private RecyclerView mRcv;

    private Dialog mMoreDialog;
    private TextView mDialogTitleTv;
    private BaseQuickAdapter<DetailInfo, BaseViewHolder> mMoreAdapter;
    private String mProductionId;

    private TextView mMoreTv, mNameTv, mComposerNameTv, mCountTv;
    private ProductionDetailAdapter mAdapter;
    private List<DetailInfo> mProductionMoreList;

    /**
     * The id goes into the "id" extra, which initVariables reads back; this is how mProductionId
     * gets set.
     */
    public static void start(Context context, String productionId) {
        Intent intent = new Intent(context, ProductionDetailActivity.class);
        intent.putExtra("id", productionId);
        context.startActivity(intent);
    }

    @Override
    public void initVariables() {
        mProductionId = getIntent().getStringExtra("id");
    }

    @Override
    public void initView() {
        super.initView();

        initTitleView();

        mMoreTv = findViewById(R.id.production_detail_more_tv);
        mNameTv = findViewById(R.id.production_detail_name_tv);
        mComposerNameTv = findViewById(R.id.production_detail_composer_name_tv);
        mCountTv = findViewById(R.id.production_detail_count_tv);

        // Until loadData succeeds, mProductionMoreList is null, so a tap here only shows
        // showMoreDialog's "no more info" toast.
        mMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(false, mProductionMoreList);
            }
        });

        mRcv = findViewById(R.id.production_detail_rcv);

        mAdapter = new ProductionDetailAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);

        mRcv.setHasFixedSize(true);
        mRcv.setLayoutManager(new LinearLayoutManager(this));
        mRcv.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        showLoadingDialog();
        // On error only the loading dialog is hidden, so the name, composer, count and list stay
        // empty.
        new ProductionDetailRequest(mProductionId).sendPost(new HttpRequestNewListener<ProductionDetailEntity>() {
            @Override
            public void onHttpSuccessResponse(ProductionDetailEntity entity) {
                mProductionMoreList = entity.getScoreDetail();
                refreshView(entity);

                hideLoadingDialog();
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                hideLoadingDialog();
            }
        }, ProductionDetailEntity.class);
    }

    /**
     * flag is 1 to add a favorite and 2 to remove it, as chosen in onItemChildClick. On success
     * only the local status is changed (1 or 0) and that row redrawn, without reloading the list.
     */
    private void favorite(int position, final int flag) {
        final ScoreInfo info = (ScoreInfo) mAdapter.getData().get(position);
        showLoadingDialog();
        new ScoreFavoriteRequest<String>(info.getMusicId(), flag).sendPost(new HttpRequestNewListener<String>() {
            @Override
            public void onHttpSuccessResponse(String result) {
                if (flag == 1) {
                    info.setStatus(1);
                    showToast("收藏成功");
                } else {
                    info.setStatus(0);
                    showToast("取消成功");
                }
                mAdapter.notifyItemChanged(position);

                hideLoadingDialog();
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                hideLoadingDialog();
            }
        }, String.class);
    }

    /**
     * The result is shown first and then cached on the row's ScoreInfo, so a later tap on the same
     * row goes straight to showMoreDialog. If the server returns an empty list, the dialog only
     * toasts and the empty cache makes the next tap request again.
     */
    private void loadScoreMore(final int position, String musicId) {
        showLoadingDialog();
        new ScoreDetailRequest(musicId).sendPost(new HttpRequestNewListener<ScoreMoreInfo>() {
            @Override
            public void onHttpSuccessResponse(ScoreMoreInfo scoreMoreInfo) {
                showMoreDialog(true, scoreMoreInfo.getList());

                hideLoadingDialog();

                ScoreInfo scoreInfo = (ScoreInfo) mAdapter.getData().get(position);
                scoreInfo.setMoreInfoList(scoreMoreInfo.getList());
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                hideLoadingDialog();
            }
        }, ScoreMoreInfo.class);
    }

    /**
     * Same fetch-then-cache pattern as loadScoreMore: the page list is stored on the row's
     * ScoreInfo so onItemClick can reopen the gallery without a request.
     */
    private void getScoreImageList(final int position, String musicId) {
        showLoadingDialog();
        new ScoreImageListRequest(musicId).sendPost(new HttpRequestNewListener<ScoreImageListInfo>() {
            @Override
            public void onHttpSuccessResponse(ScoreImageListInfo scoreImageListInfo) {
                GalleryActivity.start(mContext, scoreImageListInfo);

                hideLoadingDialog();

                ScoreInfo scoreInfo = (ScoreInfo) mAdapter.getData().get(position);
                scoreInfo.setPdfMxList(scoreImageListInfo.getList());
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                hideLoadingDialog();
            }
        }, ScoreImageListInfo.class);
    }

    private void refreshView(ProductionDetailEntity entity) {
        // When getWorkC is non-empty it is appended in brackets after the getWorkE name.
        String name = entity.getWorkE();
        if (!entity.getWorkC().isEmpty()) {
            name += "（" + entity.getWorkC() + ")";
        }

        mNameTv.setText(name);
        mComposerNameTv.setText(entity.getComposerName());

        // groupCount counts the inserted header rows so the score count can exclude them. For
        // example, two groups of 3 and 4 scores give 9 rows, and the label shows 9 - 2 = 7.
        int groupCount = 0;
        List<ScoreInfo> dataList = new ArrayList<>();
        for (ScoreGroupInfo groupInfo : entity.getList()) {
            // Each group gets a synthetic ScoreInfo with item type 1 and a subtitle made of type
            // name plus group name, placed before that group's scores so the adapter can render it
            // as a header row.
            ScoreInfo scoreTypeInfo = new ScoreInfo();
            scoreTypeInfo.setSubTitle(groupInfo.getTypeName() + groupInfo.getGroupName());
            scoreTypeInfo.setItemType(1);

            dataList.add(scoreTypeInfo);
            dataList.addAll(groupInfo.getItemList());

            groupCount++;
        }

        // Replaces all earlier rows, so the positions used by favorite, loadScoreMore and
        // getScoreImageList index into this flattened list.
        mAdapter.setNewInstance(dataList);

        mCountTv.setText("乐谱（" + (dataList.size() - groupCount) + "）");
    }

    private void initTitleView() {
        // 白背景黑色字体
        setTopPadding(mContext.getResources().getColor(R.color.white), false);

        ImageView titleBackIv = findViewById(R.id.title_back_iv);
        titleBackIv.setImageResource(R.drawable.back_black_icon);
        titleBackIv.setOnClickListener(v -> finish());
    }

    /**
     * isScoreInfo only chooses the dialog title: score info for a row's more list, production
     * details for the header's more button. A null or empty list shows a toast and opens nothing.
     */
    private void showMoreDialog(final boolean isScoreInfo, List<DetailInfo> detailInfoList) {
        if (detailInfoList == null || detailInfoList.isEmpty()) {
            ToastUtils.makeShortToast("无更多信息");
            return;
        }

        // mDialogTitleTv and mMoreAdapter are assigned only inside this block, so it must run
        // before they are used below. Later calls skip it and reuse the same dialog.
        if (mMoreDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_list, null);
            mDialogTitleTv = view.findViewById(R.id.dialog_bottom_list_title_tv);
            view.findViewById(R.id.dialog_more_info_close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMoreDialog.dismiss();
                }
            });

            RecyclerView rcv = view.findViewById(R.id.dialog_bottom_list_rcv);

            mMoreAdapter = new BaseQuickAdapter<DetailInfo, BaseViewHolder>(R.layout.item_more_info) {
                @Override
                protected void convert(BaseViewHolder holder, DetailInfo s) {
                    holder.setText(R.id.item_more_info_name_tv, s.getName());
                    holder.setText(R.id.item_more_info_value_tv, s.getValue());
                }
            };

            rcv.setHasFixedSize(true);
            rcv.setLayoutManager(new LinearLayoutManager(mContext));
            rcv.setAdapter(mMoreAdapter);

            // The dialog is full width, anchored to the bottom and slides in with the bottom popup
            // animation. The close text inside the view dismisses it.
            mMoreDialog = new GravityDialog.BaseBuilder<>()
                    .dialogView(view)
                    .layoutWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .layoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .gravity(Gravity.BOTTOM)
                    .animation(R.style.anim_popup_bottom)
                    .cancelable(false)
                    .cancelOnTouchOutside(true)
                    .build(this);
        }

        if (isScoreInfo) {
            mDialogTitleTv.setText("乐谱信息");
        } else {
            mDialogTitleTv.setText("作品详情");
        }

        // Swapping the adapter's data lets one dialog show whichever list was passed in this call.
        mMoreAdapter.setNewInstance(detailInfoList);

        mMoreDialog.show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ScoreInfo scoreInfo = (ScoreInfo) adapter.getData().get(position);
        if (scoreInfo.getPdfMxList() == null || scoreInfo.getPdfMxList().isEmpty()) {
            getScoreImageList(position, scoreInfo.getMusicId());
        } else {
            GalleryActivity.start(mContext, new ScoreImageListInfo(0, scoreInfo.getPdfMxList()));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ScoreInfo scoreInfo = (ScoreInfo) adapter.getData().get(position);
        // Status 0 means not favorited, so the tap sends flag 1; any other status sends flag 2.
        switch (view.getId()) {
            case R.id.item_score_favorite_iv:
                if (scoreInfo.getStatus() == 0) {
                    favorite(position, 1);
                } else {
                    favorite(position, 2);
                }
                break;
            case R.id.item_score_more_tv:
                if (scoreInfo.getMoreInfoList() == null || scoreInfo.getMoreInfoList().isEmpty()) {
                    loadScoreMore(position, scoreInfo.getMusicId());
                } else {
                    showMoreDialog(true, scoreInfo.getMoreInfoList());
                }
                break;
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_production_detail;
    }

}
