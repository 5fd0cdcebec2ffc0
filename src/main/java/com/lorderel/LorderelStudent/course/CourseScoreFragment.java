/*
 * Shows one lesson's score material: a single PDF score card and a horizontal strip of score
 * images. The fragment is built through newInstance, reads its page type and lesson id in
 * initVariables, builds the image adapter in initView, and receives its data from outside through
 * setData, so setData must come after initView. In self mode the user can attach one of their
 * saved scores to the lesson, remove it, and upload or delete images in up to ten numbered slots.
 * Each change is sent as a network request and redrawn when the response arrives. In other mode
 * everything is read-only and only opens the gallery.
 */
package com.lorderel.LorderelStudent.course;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.adapter.BaseLoadMoreQuickAdapter;
import com.lorderel.LorderelStudent.base.BaseFragment;
import com.lorderel.LorderelStudent.entity.CoursePersonScoreInfo;
import com.lorderel.LorderelStudent.entity.MusicImageInfo;
import com.lorderel.LorderelStudent.entity.ProductionInfo;
import com.lorderel.LorderelStudent.entity.ScoreImageListInfo;
import com.lorderel.LorderelStudent.entity.SearchProductionListInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.request.AddMusicToCourseRequest;
import com.lorderel.LorderelStudent.network.request.DeleteImageMusicRequest;
import com.lorderel.LorderelStudent.network.request.DeleteMusicToCourseRequest;
import com.lorderel.LorderelStudent.network.request.MyScoresRequest;
import com.lorderel.LorderelStudent.network.request.ScoreImageListRequest;
import com.lorderel.LorderelStudent.network.request.UploadImageMusicRequest;
import com.lorderel.LorderelStudent.score.GalleryActivity;
import com.lorderel.LorderelStudent.utils.PermissionManager;
import com.lorderel.LorderelStudent.utils.PhotoPicker;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.image.ImageUtils;
import com.lorderel.LorderelStudent.view.dialog.GravityDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程乐谱
 */
public class CourseScoreFragment extends BaseFragment {
    // DATA
    private static final String PAGE_TYPE = "PAGE_TYPE";
    /**
     * Argument keys; newInstance writes them into the Bundle and initVariables reads them back, so
     * the two must stay in step.
     */
    private static final String LESSON_ID = "LESSON_ID";
    // 自己的乐谱
    public static final int PAGE_TYPE_SELF = 0;
    // 查看他人乐谱
    public static final int PAGE_TYPE_OTHER = 1;

    // VIEW
    private View mRootView;
    /**
     * Card for the lesson's single PDF score; updatePdfView rebinds its title and click handlers
     * whenever the attached score changes.
     */
    private View mPdfView;
    private RecyclerView mRcv;
    /**
     * Shown only in other mode, when the lesson has neither a PDF score nor any images.
     */
    private View mNullView;
    /**
     * Placeholder shown in place of the card content while no PDF score is attached.
     */
    private View mPdfNullView;

    // VALUE
    // 乐谱数据
    private BaseQuickAdapter mImageAdapter;
    /**
     * Stays null until showFavoriteDialog first builds the picker dialog; the PDF card's click
     * handler uses that null to decide whether page one must be fetched first.
     */
    private BaseQuickAdapter mFavoriteAdapter;
    // 收藏乐谱页码
    private int mScorePage = 1;
    // 页面类型 PAGE_TYPE_SELF和PAGE_TYPE_OTHER
    private int mPageType = PAGE_TYPE_SELF;
    // 课程id
    private String mLessonId = "";
    /**
     * Built once on first use and then reused, so later openings keep the pages already loaded.
     */
    private Dialog mScoreDialog;
    /**
     * True from the start of uploadImage until its response or error arrives; while set, add-slot
     * clicks only show a toast, so a second upload can't start.
     */
    private boolean isUploading;

    /**
     * Arguments go through a Bundle so the values survive the fragment being recreated by the
     * framework.
     */
    public static CourseScoreFragment newInstance(int pageType, String lessonId) {
        CourseScoreFragment fragment = new CourseScoreFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_TYPE, pageType);
        args.putString(LESSON_ID, lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables() {
        // getString yields null when no lesson id was stored, which then replaces the empty-string
        // default.
        mPageType = getArguments().getInt(PAGE_TYPE, PAGE_TYPE_SELF);
        mLessonId = getArguments().getString(LESSON_ID);
    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_course_score;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRootView = rootView.findViewById(R.id.course_score_root_view);
        mPdfView = rootView.findViewById(R.id.course_score_pdf_cv);
        mRcv = rootView.findViewById(R.id.course_score_rcv);
        mNullView = rootView.findViewById(R.id.course_score_no_data_tv);
        mPdfNullView = rootView.findViewById(R.id.course_score_pdf_bg_iv);

        // The adapter chosen here fixes the fragment's behaviour; setData and updatePdfView switch
        // on the same mPageType.
        switch (mPageType) {
            // 自己添加乐谱 课程乐谱页面
            case PAGE_TYPE_SELF:
                // Self mode: an item with an empty image path is drawn as an add slot, and the
                // others are uploaded images with a delete button.
                mImageAdapter = new BaseQuickAdapter<MusicImageInfo, BaseViewHolder>(R.layout.item_course_image) {
                    @Override
                    protected void convert(BaseViewHolder helper, MusicImageInfo item) {
                        ImageView imageIv = helper.getView(R.id.course_image_iv);
                        View deleteIv = helper.getView(R.id.course_image_delete_iv);
                        if (TextUtils.isEmpty(item.getImgPath())) {
                            // 添加按钮
                            deleteIv.setVisibility(View.GONE);
                            imageIv.setImageDrawable(null);
                        } else {
                            //图片列表
                            deleteIv.setVisibility(View.VISIBLE);
                            // Rounded load with a loading-background placeholder; the radius value
                            // is passed to ImageUtils as written.
                            ImageUtils.loadRoundedImage(getActivity(), item.getImgPath(), R.drawable.image_loading_bg,
                                    imageIv, 17);
                        }
                        helper.setVisible(R.id.course_image_bg_iv, true);
                        // 点击
                        imageIv.setOnClickListener(v -> {
                            if (TextUtils.isEmpty(item.getImgPath())) {
                                // 空数据 添加按钮
                                if (isUploading) {
                                    showToast("图片正在上传中，请稍后");
                                    return;
                                }
                                // The picker and the Tiny compressor are set up lazily on the
                                // first add-slot click, because the pick callback compresses
                                // through Tiny.
                                if (photoPicker == null) {
                                    initPhotoPicker();
                                    Tiny.getInstance().init((Application) LorderelApplication.getApplication());
                                }
                                // Remembered before the picker opens because the pick callback
                                // runs later and uses this position as the upload slot
                                // (uploadImage sends index + 1).
                                uploadIndex = helper.getAdapterPosition();
                                // The three checks short-circuit, so the picker opens only when
                                // every check returns true; otherwise nothing further happens in
                                // this handler.
                                if (PermissionManager.checkSelfPermission(getActivity(), PermissionManager.UPLOAD_PERMISSIONS[0],
                                        22, PermissionManager.UPLOAD_PERMISSIONS)
                                        &&
                                        PermissionManager.checkSelfPermission(getActivity(), PermissionManager.UPLOAD_PERMISSIONS[1],
                                        22, PermissionManager.UPLOAD_PERMISSIONS)
                                        &&
                                        PermissionManager.checkSelfPermission(getActivity(), PermissionManager.UPLOAD_PERMISSIONS[2],
                                                22, PermissionManager.UPLOAD_PERMISSIONS)) {
                                    photoPicker.show(getActivity().getSupportFragmentManager(), "picturePicker");
                                }
                            } else {
                                // 图片列表
                                ScoreImageListInfo info = new ScoreImageListInfo();
                                // The gallery gets the whole adapter list, add slots included, so
                                // the clicked layout position lines up with the list index.
                                info.setIndex(helper.getLayoutPosition());
                                info.setList(mImageAdapter.getData());
                                GalleryActivity.start(getActivity(), info);
                            }
                        });
                        // 删除
                        deleteIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is read at click time, not at bind time, so it
                                // stays correct after items shift.
                                int position = helper.getAdapterPosition();
                                deleteImage(position, (MusicImageInfo) mImageAdapter.getData().get(position));
                            }
                        });
                    }
                };
                break;
            case PAGE_TYPE_OTHER:
                // Other mode: plain images, no add slot and no delete button.
                mImageAdapter = new BaseQuickAdapter<MusicImageInfo, BaseViewHolder>(R.layout.item_course_image) {
                    @Override
                    protected void convert(BaseViewHolder helper, MusicImageInfo item) {
                        ImageView imageIv = helper.getView(R.id.course_image_iv);
                        ImageUtils.loadRoundedImage(getActivity(), item.getImgPath(), 0, imageIv, 10);
                        // 点击
                        imageIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 图片列表
                                ScoreImageListInfo info = new ScoreImageListInfo();
                                info.setIndex(helper.getLayoutPosition());
                                info.setList(mImageAdapter.getData());
                                GalleryActivity.start(getActivity(), info);
                            }
                        });
                    }
                };
                break;
        }
        mRcv.setHasFixedSize(true);
        // Horizontal strip; refreshDate scrolls it to the end so the add slot is in view.
        mRcv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRcv.setAdapter(mImageAdapter);
    }

    /**
     * The image adapter must already exist (initView) before this runs, since both branches use
     * it.
     */
    public void setData(CoursePersonScoreInfo info) {
        ProductionInfo productionInfo = null;
        switch (mPageType) {
            case PAGE_TYPE_SELF:
                // 课程乐谱
                if (info.getYuepuList() != null && info.getYuepuList().size() != 0) {
                    // Only the first score in the list is shown; a lesson displays at most one PDF
                    // score.
                    productionInfo = info.getYuepuList().get(0);
                }
                // Called with null as well, so the placeholder is shown and the card's click
                // handler offers to add a score.
                updatePdfView(productionInfo);
                // 乐谱图片
                refreshDate(info.getImgList());
                break;
            case PAGE_TYPE_OTHER:
                // 课程乐谱
                if (info.getYuepuList() != null && info.getYuepuList().size() != 0) {
                    // Here updatePdfView runs only when a score exists, so the card keeps its
                    // layout state otherwise.
                    updatePdfView(info.getYuepuList().get(0));
                }
                // 乐谱图片
                if (info.getImgList() != null) {
                    mImageAdapter.setNewInstance(info.getImgList());
                }

                // Both lists null or empty: the whole content view is hidden in favour of the
                // no-data view.
                if ((info.getYuepuList() == null || info.getYuepuList().isEmpty()) &&
                        (info.getImgList() == null || info.getImgList().isEmpty())) {
                    // 无数据
                    mRootView.setVisibility(View.GONE);
                    mNullView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 刷新pdf乐谱页面ui
     */
    private void updatePdfView(ProductionInfo productionInfo) {
        // Rebinds the card each time it is called, from setData and again after an add or remove
        // succeeds, so the click handlers always capture the current productionInfo.
        switch (mPageType) {
            case PAGE_TYPE_SELF:
                if (productionInfo != null) {
                    ((TextView) mPdfView.findViewById(R.id.course_score_title_tv)).setText(productionInfo.getWorkE());
                    mPdfNullView.setVisibility(View.GONE);

                    View deleteView = mPdfView.findViewById(R.id.course_score_delete_iv);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the score captured when the card was bound; after removal the
                            // card is rebound with null.
                            removeMusicToCourse(productionInfo);
                        }
                    });
                } else {
                    mPdfNullView.setVisibility(View.VISIBLE);
                }
                // 查看大图
                mPdfView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no score attached, the first click fetches page one of the saved
                        // scores (getMyScoreList then shows the dialog); later clicks reopen the
                        // existing dialog.
                        if (productionInfo == null) {
                            // 添加乐谱
                            if (mFavoriteAdapter == null) {
                                showLoadingDialog();
                                getMyScoreList();
                            } else {
                                showFavoriteDialog(false, null);
                            }
                        } else {
                            // Pages already in the score are shown straight away from index 0;
                            // otherwise they are fetched by music id first.
                            if (productionInfo.getPdfMxList() == null || productionInfo.getPdfMxList().isEmpty()) {
                                getScoreImageList(productionInfo.getMusicId());
                            } else {
                                // 乐谱大图展示
                                GalleryActivity.start(getActivity(), new ScoreImageListInfo(0, productionInfo.getPdfMxList()));
                            }
                        }
                    }
                });
                break;
            case PAGE_TYPE_OTHER:
                if (productionInfo != null) {
                    ((TextView) mPdfView.findViewById(R.id.course_score_title_tv)).setText(productionInfo.getWorkE());
                    mPdfView.findViewById(R.id.course_score_delete_iv).setVisibility(View.GONE);
                    mPdfNullView.setVisibility(View.GONE);
                } else {
                    // INVISIBLE keeps the card's space in the layout while the placeholder shows.
                    mPdfView.setVisibility(View.INVISIBLE);
                    mPdfNullView.setVisibility(View.VISIBLE);
                }
                // 查看大图
                mPdfView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //乐谱大图展示
                        if (productionInfo != null) {
                            getScoreImageList(productionInfo.getMusicId());
                        }
                    }
                });
                break;
        }
    }

    /**
     * 最爱曲目弹窗
     */
    private void showFavoriteDialog(boolean isNetData, List<ProductionInfo> data) {
        // isNetData is true only when called from a page-one response, so an empty first page
        // gives a toast and no dialog is built.
        if (isNetData && (data == null || data.isEmpty())) {
            ToastUtils.makeShortToast("暂无收藏的乐谱");
            return;
        }
        // The dialog and adapter are created only once; data is applied only here on first build,
        // and later pages arrive through addData.
        if (mScoreDialog == null) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_list, null);
            TextView titleTv = dialogView.findViewById(R.id.dialog_bottom_list_title_tv);
            titleTv.setText("请选择您要上传的乐谱");
            dialogView.findViewById(R.id.dialog_more_info_close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScoreDialog.dismiss();
                }
            });
            RecyclerView rcv = dialogView.findViewById(R.id.dialog_bottom_list_rcv);
            mFavoriteAdapter = new BaseLoadMoreQuickAdapter<ProductionInfo, BaseViewHolder>(R.layout.item_favorite) {
                @Override
                protected void convert(BaseViewHolder helper, ProductionInfo info) {
                    String name = info.getWorkE();
                    // The display name joins the two titles, e.g. workE "Moonlight" and workC "月光"
                    // give "Moonlight（月光)", brackets taken as written.
                    if (!info.getWorkC().isEmpty()) {
                        name += "（" + info.getWorkC() + ")";
                    }
                    helper.setText(R.id.item_production_title_tv, name);
                    View openView = helper.getView(R.id.item_production_open_iv);
                    openView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same open logic as the PDF card: show cached pages or fetch them by
                            // music id.
                            if (info.getPdfMxList() == null || info.getPdfMxList().isEmpty()) {
                                getScoreImageList(info.getMusicId());
                            } else {
                                // 乐谱大图展示
                                GalleryActivity.start(getActivity(), new ScoreImageListInfo(0, info.getPdfMxList()));
                            }
                        }
                    });
                    openView.setVisibility(View.VISIBLE);
                }
            };
            // Each load-more advances the page before fetching; the error path in getMyScoreList
            // steps it back.
            mFavoriteAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    mScorePage++;
                    getMyScoreList();
                }
            });
            mFavoriteAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // Picking a score attaches it to the lesson and closes the dialog; the card
                    // updates when the add request succeeds.
                    ProductionInfo info = (ProductionInfo) mFavoriteAdapter.getData().get(position);
                    addMusicToCourse(info);
                    mScoreDialog.dismiss();
                }
            });
            rcv.setHasFixedSize(true);
            rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcv.setAdapter(mFavoriteAdapter);

            // Back-press cancellation is off, but a touch outside the sheet still closes it.
            mScoreDialog = new GravityDialog.BaseBuilder<>()
                    .dialogView(dialogView)
                    .layoutWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .layoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .gravity(Gravity.BOTTOM)
                    .animation(R.style.anim_popup_bottom)
                    .cancelable(false)
                    .cancelOnTouchOutside(true)
                    .build(getActivity());
            mFavoriteAdapter.setNewInstance(data);
        }
        mScoreDialog.show();
    }

    // 选图控件及待上传图片的位置
    private PhotoPicker photoPicker;
    private int uploadIndex;

    /**
     * The listener is set once; each pick compresses the file and uploads it to the slot saved in
     * uploadIndex.
     */
    private void initPhotoPicker() {
        photoPicker = PhotoPicker.newInstance(false);
        photoPicker.setOnPickFinishListener(new PhotoPicker.OnPickFinishListener() {
            @Override
            public void onPickFinished(File file) {
                if (file == null) {
                    showToast("图片获取失败");
                    return;
                }
                // compressSync blocks until compression ends; only the compressed output file is
                // uploaded.
                FileResult result = Tiny.getInstance().source(file.getAbsolutePath()).asFile().withOptions(new Tiny.FileCompressOptions()).compressSync();
                if (result.success) {
                    // 压缩成功
                    uploadImage(uploadIndex, new File(result.outfile));
                } else {
                    showToast("图片压缩失败，请重试");
                }
            }

            @Override
            public void onError() {
                showToast("读取文件权限失败");
            }

            @Override
            public void onCancel() {
                showToast("取消上传");
            }
        });
    }

    /**
     * 刷新乐谱图片
     */
    private void refreshDate(List<MusicImageInfo> list) {
        // The list is normalised first so gaps and the trailing add slot are in place before
        // display.
        mImageAdapter.setNewInstance(disposeImageList(list));
        // 滚动到最后一项
        mRcv.scrollToPosition(mImageAdapter.getData().size() - 1);
    }

    /**
     * 整理图片数据
     */
    private List<MusicImageInfo> disposeImageList(List<MusicImageInfo> list) {
        // Fills numbering gaps: getType is the image's 1-based slot, and a placeholder is inserted
        // while the slot is ahead of its position. Example: types [1,3] become [1, placeholder,
        // 3]; types [4] become three placeholders then 4, as each inserted item shifts the real
        // one forward and it is checked again. The list is changed in place.
        for (int i = 0; i < list.size(); i++) {
            MusicImageInfo info = list.get(i);
            if (!TextUtils.isEmpty(info.getImgPath()) && info.getType() > i + 1) {
                list.add(i, new MusicImageInfo());
            }
        }
        // Trailing empty entries are dropped so exactly one add slot ends up at the end. For
        // example, [A, B, empty, add] becomes [A, B] before the add slot is appended again.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(list.get(i).getImgPath())) {
                list.remove(i);
            } else {
                break;
            }
        }
        // Ten entries means every slot is used, so no add slot is appended.
        if (list.size() < 10) {
            list.add(new MusicImageInfo());
        }
        return list;
    }

    /**
     * 乐谱大图展示
     */
    private void getScoreImageList(String musicId) {
        // The loading dialog covers the request, and the gallery opens only on success.
        showLoadingDialog();
        new ScoreImageListRequest(musicId).sendPost(new HttpRequestNewListener<ScoreImageListInfo>() {
            @Override
            public void onHttpSuccessResponse(ScoreImageListInfo object) {
                hideLoadingDialog();
                GalleryActivity.start(getActivity(), object);
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                hideLoadingDialog();
            }
        }, ScoreImageListInfo.class);
    }

    /**
     * 上传乐谱图片
     */
    private void uploadImage(int index, File picFile) {
        // The slot number sent is 1-based (adapter position 0 → 1), matching the getType check in
        // disposeImageList.
        showLoadingDialog();
        isUploading = true;
        new UploadImageMusicRequest(mLessonId, index + 1, picFile).sendFilePost(new HttpRequestNewListener<CoursePersonScoreInfo>() {
            @Override
            public void onHttpSuccessResponse(CoursePersonScoreInfo object) {
                hideLoadingDialog();
                // The strip is redrawn from the server's returned list only when that list is
                // non-empty; isUploading is cleared either way.
                if (object.getImgList() != null && object.getImgList().size() != 0) {
                    refreshDate(object.getImgList());
                    showToast("上传成功");
                }
                isUploading = false;
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                hideLoadingDialog();
                isUploading = false;
            }
        }, CoursePersonScoreInfo.class);
    }

    /**
     * 删除乐谱图片
     */
    private void deleteImage(int index, MusicImageInfo musicImageInfo) {
        showLoadingDialog();
        // Deletes by image id; the adapter position is used only locally after success.
        new DeleteImageMusicRequest(musicImageInfo.getId()).sendPost(new HttpRequestNewListener<String>() {
            @Override
            public void onHttpSuccessResponse(String object) {
                hideLoadingDialog();
                showToast("删除成功");
                // The slot becomes a placeholder in the adapter's own list, and refreshDate then
                // normalises that same list. Example: deleting B from [A, B, C, add] gives [A,
                // placeholder, C, add]; deleting C from [A, B, C, add] trims to [A, B, add].
                mImageAdapter.getData().set(index, new MusicImageInfo());
                List<MusicImageInfo> list = mImageAdapter.getData();
                refreshDate(list);
                mImageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                hideLoadingDialog();
            }
        }, String.class);
    }

    /**
     * 我的乐谱页数据
     */
    private void getMyScoreList() {
        // Captured so the callback knows which page it answered, even if mScorePage changes
        // meanwhile.
        int pageNum = mScorePage;
        new MyScoresRequest(pageNum).sendPost(new HttpRequestNewListener<SearchProductionListInfo>() {
            @Override
            public void onHttpSuccessResponse(SearchProductionListInfo object) {
                ArrayList<ProductionInfo> data = (ArrayList<ProductionInfo>) object.getList();
                // Page one builds and shows the dialog. If it is empty, no dialog is built,
                // mFavoriteAdapter stays null and the next card click fetches page one again.
                if (pageNum == 1) {
                    hideLoadingDialog();
                    if (data == null || data.isEmpty()) {
                        ToastUtils.makeShortToast("暂无收藏的乐谱");
                        return;
                    }
                    showFavoriteDialog(true, data);
                    if (object.isLastPage()) {
                        mFavoriteAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mFavoriteAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                } else {
                    // Later pages are appended, and the load-more footer is ended on the last
                    // page.
                    mFavoriteAdapter.addData(data);
                    if (!object.isLastPage()) {
                        mFavoriteAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        ToastUtils.makeShortToast("没有更多内容");
                        mFavoriteAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                hideLoadingDialog();
                // A null adapter means page one failed; mScorePage was never advanced for it, so
                // only the loading dialog is hidden.
                if (mFavoriteAdapter != null) {
                    // The failed page is asked for again when the footer is tapped.
                    mScorePage--;
                    mFavoriteAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        }, SearchProductionListInfo.class);
    }

    /**
     * 添加课程乐谱
     */
    private void addMusicToCourse(ProductionInfo info) {
        // On success the card is rebound with the chosen score directly, with no refetch of the
        // lesson data.
        showLoadingDialog();
        new AddMusicToCourseRequest(mLessonId, info.getMusicId()).sendPost(new HttpRequestNewListener<String>() {
            @Override
            public void onHttpSuccessResponse(String object) {
                hideLoadingDialog();
                showToast("增加成功");
                updatePdfView(info);
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                hideLoadingDialog();
            }
        }, String.class);
    }

    /**
     * 删除课程乐谱
     */
    private void removeMusicToCourse(ProductionInfo productionInfo) {
        // On success the card is rebound with null, which shows the placeholder and turns its
        // click back into "add a score".
        showLoadingDialog();
        new DeleteMusicToCourseRequest(mLessonId, productionInfo.getMusicId()).sendPost(new HttpRequestNewListener<String>() {
            @Override
            public void onHttpSuccessResponse(String object) {
                hideLoadingDialog();
                showToast("删除成功");
                updatePdfView(null);
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                hideLoadingDialog();
            }
        }, String.class);
    }
}
