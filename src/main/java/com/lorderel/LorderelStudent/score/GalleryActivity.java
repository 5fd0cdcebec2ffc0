/*
 * Shows score or lesson images full screen in a swipeable pager, with a "current/total" title.
 * start() puts a ScoreImageListInfo into the Intent. initVariables() reads it back, keeps only the
 * entries that have an image address, and maps the tapped index onto that shorter list. initView()
 * then builds a PagerAdapter over mUrls, jumps to mStartIndex and updates the title on every page
 * change. The adapter and the title both read mUrls and mStartIndex, so initVariables must have
 * filled them before initView runs.
 */
package com.lorderel.LorderelStudent.score;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.MusicImageInfo;
import com.lorderel.LorderelStudent.entity.ScoreImageListInfo;
import com.lorderel.LorderelStudent.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 谱图大图浏览
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Intent extra key under which start() stores the list and initVariables() reads it back.
     */
    private static final String KEY_IMAGE_LIST_INFO = "KEY_IMAGE_LIST_INFO";

    private ViewPager mViewPager;
    private TextView mTitleTv;
    /**
     * Only the entries that hold an image, in their original order.
     */
    private List<String> mUrls;
    /**
     * Position in mUrls, not in the incoming list, of the image that opens first.
     */
    private int mStartIndex;

    /**
     * Opens the images of info, starting at info's index.
     */
    public static void start(Context context, ScoreImageListInfo info) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(KEY_IMAGE_LIST_INFO, info);
        context.startActivity(intent);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void initVariables() {
        ScoreImageListInfo info = (ScoreImageListInfo) getIntent().getSerializableExtra(KEY_IMAGE_LIST_INFO);
        // The list is created before the early return, so it is never null. With no extra, the
        // pager is empty and the title is blank.
        mUrls = new ArrayList<>();
        mStartIndex = 0;
        if (info == null || info.getList() == null) {
            return;
        }
        // Lesson score lists carry empty slots and the add button; they are skipped, and the start
        // index moves with them so the tapped image still opens first.
        List<MusicImageInfo> list = info.getList();
        for (int i = 0; i < list.size(); i++) {
            String url = getImageUrl(list.get(i));
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Each kept entry at or before the tapped index moves the start to its own slot. For
            // example, with [empty, A, B, empty] and index 2: i=1 sets 0 and adds A; i=2 sets 1
            // and adds B; i=3 is skipped, so B opens. If an empty slot was tapped, the nearest
            // kept image before it opens, or the first one if there is none.
            if (i <= info.getIndex()) {
                mStartIndex = mUrls.size();
            }
            mUrls.add(url);
        }
    }

    /**
     * Score pages use imgPath, lesson images path.
     */
    private String getImageUrl(MusicImageInfo info) {
        if (info == null) {
            return null;
        }
        // imgPath wins when it is non-empty. If both fields are empty, the result is empty and the
        // entry is dropped.
        return TextUtils.isEmpty(info.getImgPath()) ? info.getPath() : info.getImgPath();
    }

    @Override
    public void initView() {
        super.initView();
        initTitleView();

        mViewPager = findViewById(R.id.gallery_vp);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView that instantiateItem returns, so
                // identity comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A new ImageView is made for each page. The pager keeps only pages near the
                // current one, so each view is added here and removed again in destroyItem.
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ImageUtils.loadBigImage(mContext, mUrls.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        // The pager jumps without animation. showPosition is also called directly, so the title is
        // set even if no page change is reported. mTitleTv is already set because initTitleView
        // ran first.
        mViewPager.setCurrentItem(mStartIndex, false);
        showPosition(mStartIndex);
    }

    /**
     * The title shows the page as "current/total", e.g. "2/5".
     */
    private void showPosition(int position) {
        if (mUrls.isEmpty()) {
            mTitleTv.setText("");
        } else {
            // Positions are zero-based, so position 1 of 5 shows "2/5".
            mTitleTv.setText((position + 1) + "/" + mUrls.size());
        }
    }

    private void initTitleView() {
        // 白背景黑色字体
        setTopPadding(mContext.getResources().getColor(R.color.white), false);

        mTitleTv = findViewById(R.id.title_tv);
        ImageView titleBackIv = findViewById(R.id.title_back_iv);
        titleBackIv.setImageResource(R.drawable.back_black_icon);
        titleBackIv.setOnClickListener(v -> finish());
    }
}
