package com.lorderel.LorderelStudent.main;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseFragment;
import com.lorderel.LorderelStudent.login.TextActivity;
import com.lorderel.LorderelStudent.score.MyScoreActivity;
import com.lorderel.LorderelStudent.score.SearchResultFragment;
import com.lorderel.LorderelStudent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicScoreFragment extends BaseFragment implements View.OnClickListener {

    private EditText mContentEt;
    private ImageView mContentDeleteIv;
    private TextView mCopyrightTv, mMyScoresTv;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<String> mTitles;
    private List<Fragment> mFragments;

    private SearchResultFragment mCurrentFragment;
    /**
     * The last submitted keyword; empty until the first search, and not changed by clearing the
     * box.
     */
    private String mCurrentWord = "";

    @Override
    public void initVariables() {
        mTitles = new ArrayList<>();
        mTitles.add("综合");
        mTitles.add("作曲家");
        mTitles.add("作品");

        mFragments = new ArrayList<>();
        mFragments.add(SearchResultFragment.newInstance(SearchResultFragment.SEARCH_TYPE_ALL));
        mFragments.add(SearchResultFragment.newInstance(SearchResultFragment.SEARCH_TYPE_COMPOSER));
        mFragments.add(SearchResultFragment.newInstance(SearchResultFragment.SEARCH_TYPE_PRODUCTION));

        // The pager opens on page 0, so the first fragment is current until instantiateItem or a
        // page change replaces it.
        mCurrentFragment = (SearchResultFragment) mFragments.get(0);

    }

    @Override
    public int setContentViewId() {
        return R.layout.fragment_music_socre;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mContentEt = view.findViewById(R.id.music_score_content_et);
        mContentDeleteIv = view.findViewById(R.id.music_score_content_delete_iv);
        mCopyrightTv = view.findViewById(R.id.music_score_copyright_tv);
        mMyScoresTv = view.findViewById(R.id.music_score_my_tv);
        mTabLayout = view.findViewById(R.id.music_score_tl);
        mViewPager = view.findViewById(R.id.music_score_vp);

        mContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Trimmed, so a box holding only spaces counts as empty and shows the toast.
                    String content = mContentEt.getText().toString().trim();
                    if (content.isEmpty()) {
                        showToast("请输入关键字");
                        // Returning true consumes the search action whether or not a keyword was
                        // given; other actions return false and keep their default handling.
                        return true;
                    }

                    mCurrentWord = content;
                    // Only the visible tab searches now; the other tabs get the word when they are
                    // selected.
                    mCurrentFragment.search(mCurrentWord, true);

                    ScreenUtils.hideKeyBroad(textView);
                    return true;
                }
                return false;
            }
        });
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //当输入框中有东西时显示删除按钮，没有内容时不显示
                if (editable.toString().trim().length() > 0) {
                    mContentDeleteIv.setVisibility(View.VISIBLE);
                } else mContentDeleteIv.setVisibility(View.GONE);
            }
        });

        // Linked before the adapter is set; TabLayout listens for the adapter change and builds
        // its tabs from getPageTitle once setAdapter runs.
        mTabLayout.setupWithViewPager(mViewPager);

        // Keeps all three result pages alive so switching tabs does not recreate them. The pages
        // are this fragment's children, so they are restored with its view.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A restored pager hands back its restored pages instead of getItem's, so those
                // become the tracked ones.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // From here on, mFragments and mCurrentFragment point at the pages actually in the
                // pager, so searches reach the fragments on screen.
                mFragments.set(position, fragment);
                if (position == mViewPager.getCurrentItem()) {
                    mCurrentFragment = (SearchResultFragment) fragment;
                }
                return fragment;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every tab switch searches again with mCurrentWord, so each tab shows results for
                // the last submitted word; before any search, the word passed is the empty string.
                mCurrentFragment = (SearchResultFragment) mFragments.get(i);
                mCurrentFragment.search(mCurrentWord, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mContentDeleteIv.setOnClickListener(this);
        mCopyrightTv.setOnClickListener(this);
        mMyScoresTv.setOnClickListener(this);

    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_score_content_delete_iv:
                // Clearing the text triggers afterTextChanged, which hides this delete icon again.
                if (!mContentEt.getText().toString().isEmpty()) {
                    mContentEt.setText("");
                }
                break;
            case R.id.music_score_copyright_tv:
                TextActivity.start(getActivity(), Constants.TEXT_TYPE_3);
                break;
            case R.id.music_score_my_tv:
                startActivity(new Intent(getActivity(), MyScoreActivity.class));
                break;
        }
    }

}
