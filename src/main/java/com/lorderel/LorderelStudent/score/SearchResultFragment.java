/*
 * Shows paged search results of a single kind: all, composers or productions, fixed by the
 * newInstance argument. initView picks the matching adapter, and the hosting screen runs a search
 * by calling search. The load-more listener advances mPageNum and calls search again with the
 * stored word. The three request methods share one pattern. Page 1 replaces the list or shows the
 * no-data view, later pages are appended, isLastPage decides between ending and completing
 * load-more, and a failure moves mPageNum back one page. Tapping a result opens the composer or
 * production detail activity for its id.
 */
package com.lorderel.LorderelStudent.score;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.adapter.SearchAllAdapter;
import com.lorderel.LorderelStudent.adapter.SearchComposerAdapter;
import com.lorderel.LorderelStudent.adapter.SearchProductionAdapter;
import com.lorderel.LorderelStudent.base.BaseFragment;
import com.lorderel.LorderelStudent.entity.AllScoreInfo;
import com.lorderel.LorderelStudent.entity.ComposerInfo;
import com.lorderel.LorderelStudent.entity.ProductionInfo;
import com.lorderel.LorderelStudent.entity.SearchAllListInfo;
import com.lorderel.LorderelStudent.entity.SearchComposerListInfo;
import com.lorderel.LorderelStudent.entity.SearchProductionListInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.request.SearchAllRequest;
import com.lorderel.LorderelStudent.network.request.SearchComposerRequest;
import com.lorderel.LorderelStudent.network.request.SearchProductRequest;
import com.lorderel.LorderelStudent.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果 ——乐谱搜集
 */
public class SearchResultFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Bundle key that carries the search type from newInstance to initVariables.
     */
    private static final String SEARCH_TYPE = "SEARCH_TYPE";

    /**
     * These values choose the adapter in initView and the request in search. Any other value
     * leaves mAdapter unset.
     */
    public static final int SEARCH_TYPE_ALL = 0;
    public static final int SEARCH_TYPE_COMPOSER = 1;
    public static final int SEARCH_TYPE_PRODUCTION = 2;

    private int mSearchType;

    private BaseQuickAdapter mAdapter;

    private RecyclerView mRcv;
    /**
     * The page last requested. A failed request moves it back to the page before, so the failed
     * page is requested again; 0 means the word's first page failed. It is reset to 1 whenever the
     * query word changes or the first page is searched again.
     */
    private int mPageNum = 1;
    /**
     * Starts empty, so the first non-empty word always counts as a new word and begins at page 1.
     */
    private String mCurrentWord = "";

    /**
     * Stores the type as an argument; initVariables reads it back.
     */
    public static SearchResultFragment newInstance(int searchType) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SEARCH_TYPE, searchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initVariables() {
        // Relies on the arguments set by newInstance; a missing key falls back to SEARCH_TYPE_ALL.
        mSearchType = getArguments().getInt(SEARCH_TYPE, SEARCH_TYPE_ALL);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        mRcv = rootView.findViewById(R.id.search_rcv);

        switch (mSearchType) {
            case SEARCH_TYPE_ALL:
                mAdapter = new SearchAllAdapter();
                mAdapter.setOnItemClickListener(this);
                break;
            case SEARCH_TYPE_COMPOSER:
                mAdapter = new SearchComposerAdapter(R.layout.item_score_composer);
                mAdapter.setOnItemClickListener(this);
                break;
            case SEARCH_TYPE_PRODUCTION:
                mAdapter = new SearchProductionAdapter(R.layout.item_production);
                mAdapter.setOnItemClickListener(this);
                break;
        }

        // For example, with page 1 shown, reaching the list end sets mPageNum to 2. search is then
        // called with the same word and false, so there is no reset, and page 2 is requested.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageNum++;
                search(mCurrentWord, false);
            }
        });

        mRcv.setHasFixedSize(true);
        mRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRcv.setAdapter(mAdapter);

        // Shows the default search hint until the first search hides it.
        showErrorView(R.string.score_search_default__hint, R.drawable.score_search_default_icon);
    }

    @Override
    public void loadData() {
        super.loadData();

    }

    /**
     * Runs a search for wordContent, and an empty word is ignored. A new word, or a word whose
     * first page failed, restarts at page 1 and shows the loading dialog. The same word again from
     * the search button is otherwise ignored, while the same word from load-more requests mPageNum.
     */
    public void search(String wordContent, boolean isSearchBtnClick) {
        if (TextUtils.isEmpty(wordContent)) {
            return;
        }

        // After a first-page failure mPageNum is 0, so even the same word restarts at page 1. The
        // loading dialog is shown only on this path, which is why only the page-1 branches of the
        // callbacks hide it on success.
        if (!mCurrentWord.equals(wordContent) || mPageNum == 0) {
            mPageNum = 1;
            mCurrentWord = wordContent;
            showLoadingDialog();
        } else {
            if (isSearchBtnClick) {
                return;
            }
        }

        // Runs for load-more calls too, clearing the hint or no-data view before the request.
        hideErrorView();

        // Each request reads mCurrentWord itself; only the page is passed.
        switch (mSearchType) {
            case SEARCH_TYPE_ALL:
                getAllData(mPageNum);
                break;
            case SEARCH_TYPE_COMPOSER:
                getComposerData(mPageNum);
                break;
            case SEARCH_TYPE_PRODUCTION:
                getProductData(mPageNum);
                break;
        }
    }

    /**
     * pageNum is captured, so the callbacks act on the page that was sent, not on mPageNum, which
     * load-more may have changed since.
     */
    private void getAllData(final int pageNum) {
        new SearchAllRequest(mCurrentWord, pageNum).sendPost(new HttpRequestNewListener<SearchAllListInfo>() {
            @Override
            public void onHttpSuccessResponse(SearchAllListInfo allListInfo) {
                ArrayList<AllScoreInfo> allScoreInfoList = (ArrayList<AllScoreInfo>) allListInfo.getList();

                // Page 1 replaces the list. An empty first page hides the list and shows the
                // no-data view instead.
                if (pageNum == 1) {
                    if (allScoreInfoList == null || allScoreInfoList.isEmpty()) {
                        mRcv.setVisibility(View.GONE);
                        showErrorView(R.string.no_score_data_hint, R.drawable.score_search_default_icon);
                    } else {
                        mAdapter.setNewInstance(allScoreInfoList);

                        mRcv.setVisibility(View.VISIBLE);
                        // Scrolling to the top keeps a new word's results from opening at the old
                        // scroll offset.
                        mRcv.scrollToPosition(0);

                        // A first page that is already the last one ends load-more at once, so no
                        // page 2 is requested.
                        if (allListInfo.isLastPage()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }

                    hideLoadingDialog();
                } else {
                    // Later pages are appended. The last-page flag then ends load-more with a
                    // toast; otherwise load-more stays open.
                    if (allListInfo.isLastPage()) {
                        mAdapter.addData(allScoreInfoList);
                        ToastUtils.makeShortToast("没有更多内容");
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mAdapter.addData(allScoreInfoList);
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                // Marks the load-more footer as failed so loading can be tried again from it, and
                // steps back so that the failed page is the one requested again.
                mPageNum = pageNum - 1;
                mAdapter.getLoadMoreModule().loadMoreFail();

                hideLoadingDialog();
            }
        }, SearchAllListInfo.class);
    }


    /**
     * Same page-1 and later-page handling as getAllData, over composer results.
     */
    private void getComposerData(final int pageNum) {
        new SearchComposerRequest(mCurrentWord, pageNum).sendPost(new HttpRequestNewListener<SearchComposerListInfo>() {
            @Override
            public void onHttpSuccessResponse(SearchComposerListInfo searchComposerListInfo) {
                List<ComposerInfo> list = searchComposerListInfo.getList();

                if (pageNum == 1) {
                    if (list == null || list.isEmpty()) {
                        mRcv.setVisibility(View.GONE);
                        showErrorView(R.string.no_score_data_hint, R.drawable.score_search_default_icon);
                    } else {
                        // Replaces the previous word's rows; later pages use addData below.
                        mAdapter.setNewInstance(list);

                        mRcv.setVisibility(View.VISIBLE);
                        mRcv.scrollToPosition(0);

                        if (searchComposerListInfo.isLastPage()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }

                    hideLoadingDialog();
                } else {
                    if (searchComposerListInfo.isLastPage()) {
                        mAdapter.addData(list);
                        ToastUtils.makeShortToast("没有更多内容");
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mAdapter.addData(list);
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                // Steps mPageNum back so the next load-more asks for this same page again.
                mPageNum = pageNum - 1;
                mAdapter.getLoadMoreModule().loadMoreFail();

                hideLoadingDialog();
            }
        }, SearchComposerListInfo.class);
    }


    /**
     * Same page-1 and later-page handling as getAllData, over production results.
     */
    private void getProductData(final int pageNum) {
        new SearchProductRequest(mCurrentWord, pageNum).sendPost(new HttpRequestNewListener<SearchProductionListInfo>() {
            @Override
            public void onHttpSuccessResponse(SearchProductionListInfo searchProductionListInfo) {
                ArrayList<ProductionInfo> productionList = (ArrayList<ProductionInfo>) searchProductionListInfo.getList();

                if (pageNum == 1) {
                    if (productionList == null || productionList.isEmpty()) {
                        mRcv.setVisibility(View.GONE);
                        showErrorView(R.string.no_score_data_hint, R.drawable.score_search_default_icon);
                    } else {
                        // Replaces the previous word's rows; later pages use addData below.
                        mAdapter.setNewInstance(productionList);

                        mRcv.setVisibility(View.VISIBLE);
                        mRcv.scrollToPosition(0);

                        if (searchProductionListInfo.isLastPage()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }

                    hideLoadingDialog();
                } else {
                    if (searchProductionListInfo.isLastPage()) {
                        mAdapter.addData(productionList);
                        ToastUtils.makeShortToast("没有更多内容");
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mAdapter.addData(productionList);
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                }
            }

            @Override
            public void onHttpErrorResponse(int httpCode, String errorMessage) {
                // Steps mPageNum back so the next load-more asks for this same page again.
                mPageNum = pageNum - 1;
                mAdapter.getLoadMoreModule().loadMoreFail();

                hideLoadingDialog();
            }
        }, SearchProductionListInfo.class);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (adapter instanceof SearchAllAdapter) {
            AllScoreInfo allScoreInfo = (AllScoreInfo) mAdapter.getData().get(position);
            if (allScoreInfo.getFlag() == 2) {
                ProductionDetailActivity.start(getActivity(), allScoreInfo.getId());
            } else if (allScoreInfo.getFlag() == 1) {
                ComposerDetailActivity.start(getActivity(), allScoreInfo.getId());
            }
        } else if (adapter instanceof SearchComposerAdapter) {
            ComposerInfo composerInfo = (ComposerInfo) mAdapter.getData().get(position);
            ComposerDetailActivity.start(getActivity(), composerInfo.getId());
        } else if (adapter instanceof SearchProductionAdapter) {
            ProductionInfo productionInfo = (ProductionInfo) mAdapter.getData().get(position);
            ProductionDetailActivity.start(getActivity(), productionInfo.getId());
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_search;
    }

}
