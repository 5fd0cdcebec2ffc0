/*
 * Lists the user's scores page by page and opens a tapped score's images in GalleryActivity.
 * loadData shows the loading dialog and requests page 1. Load-more increments mPageNum and
 * requests the next page. Each response either replaces or extends the list, then tells the
 * load-more module whether more pages remain. A tap reuses the row's cached image list, or fetches
 * it by music id and caches it on the row.
 */
package com.lorderel.LorderelStudent.score;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.adapter.SearchProductionAdapter;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.ProductionInfo;
import com.lorderel.LorderelStudent.entity.ScoreImageListInfo;
import com.lorderel.LorderelStudent.entity.SearchProductionListInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.request.MyScoresRequest;
import com.lorderel.LorderelStudent.network.request.ScoreImageListRequest;
import com.lorderel.LorderelStudent.utils.ToastUtils;

import java.util.List;

/**
 * 我的乐谱——收藏的乐谱
 */
public class MyScoreActivity extends BaseActivity implements OnItemClickListener {

    private RecyclerView mRcv;
    private SearchProductionAdapter mAdapter;
    /**
     * The page to request next; load-more advances it before fetching.
     */
    private int mPageNum = 1;

    @Override
    public int setContentViewId() {
        return R.layout.activity_my_score;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initView() {
        super.initView();

        initTitleView();

        mRcv = findViewById(R.id.my_score_rcv);

        mAdapter = new SearchProductionAdapter(R.layout.item_production);
        mAdapter.setOnItemClickListener(this);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter moves before the request, so it always holds the page most recently
                // requested.
                mPageNum++;
                getMyScoreList(mPageNum);
            }
        });

        // Rows changing does not change the RecyclerView's own size, so it can skip relayout on
        // updates.
        mRcv.setHasFixedSize(true);
        mRcv.setLayoutManager(new LinearLayoutManager(this));
        mRcv.setAdapter(mAdapter);
    }

    @Override
    public void loadData() {
        // This dialog is hidden by the page-1 success path or by the error path.
        showLoadingDialog();
        getMyScoreList(mPageNum);
    }

    /**
     * Requests one page of the user's scores. Page 1 replaces the list and an empty one shows
     * the no-data hint; a later page is appended, and the last-page flag ends load-more.
     */
    private void getMyScoreList(final int pageNum) {
        new MyScoresRequest(pageNum).sendPost(new HttpRequestNewListener<SearchProductionListInfo>() {
            @Override
            public void onHttpSuccessResponse(SearchProductionListInfo searchProductionListInfo) {
                List<ProductionInfo> data = searchProductionListInfo.getList();
                // Only page 1 hides the dialog, because loadData shows it only for page 1.
                if (pageNum == 1) {
                    hideLoadingDialog();
                    if (data == null || data.isEmpty()) {
                        // An empty first page hides the list and shows the no-data hint. It
                        // returns before any load-more state is set.
                        mRcv.setVisibility(View.GONE);
                        showErrorView(R.string.no_score_data_hint);
                        return;
                    }
                    mAdapter.setNewInstance(data);
                } else if (data != null && !data.isEmpty()) {
                    mAdapter.addData(data);
                }

                if (searchProductionListInfo.isLastPage()) {
                    // The toast appears only on later pages, so a list that fits in one page ends
                    // quietly.
                    if (pageNum != 1) {
                        ToastUtils.makeShortToast("没有更多内容");
                    }
                    // loadMoreEnd stops further load-more calls. loadMoreComplete lets the next
                    // scroll to the end trigger one.
                    mAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    mAdapter.getLoadMoreModule().loadMoreComplete();
                }
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                hideLoadingDialog();
                // Any failure, on page 1 as well, puts the load-more footer into its failed state.
                mAdapter.getLoadMoreModule().loadMoreFail();
            }
        }, SearchProductionListInfo.class);
    }

    /**
     * Fetches the page images for one score and opens the gallery. The image list is stored on the
     * row, so later taps go straight to GalleryActivity.
     */
    private void getScoreImageList(final ProductionInfo info) {
        showLoadingDialog();
        new ScoreImageListRequest(info.getMusicId()).sendPost(new HttpRequestNewListener<ScoreImageListInfo>() {
            @Override
            public void onHttpSuccessResponse(ScoreImageListInfo scoreImageListInfo) {
                // The gallery gets the whole response, including the index the server returned.
                GalleryActivity.start(mContext, scoreImageListInfo);

                hideLoadingDialog();

                // The list is cached after the gallery opens. A later tap passes it with index 0.
                info.setPdfMxList(scoreImageListInfo.getList());
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                hideLoadingDialog();
            }
        }, ScoreImageListInfo.class);
    }

    private void initTitleView() {
        // 白背景黑色字体
        setTopPadding(mContext.getResources().getColor(R.color.white), false);

        ImageView titleBackIv = findViewById(R.id.title_back_iv);
        titleBackIv.setImageResource(R.drawable.back_black_icon);
        titleBackIv.setOnClickListener(v -> finish());
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Adapter data holds ProductionInfo rows, as set through setNewInstance and addData.
        ProductionInfo info = (ProductionInfo) adapter.getData().get(position);
        // Uses the cached image list when there is one, and otherwise requests it by music id.
        if (info.getPdfMxList() == null || info.getPdfMxList().isEmpty()) {
            getScoreImageList(info);
        } else {
            // A cached list always opens at index 0, the first kept image.
            GalleryActivity.start(mContext, new ScoreImageListInfo(0, info.getPdfMxList()));
        }
    }
}
