/*
 * Fetches the user's course accounts and pages through them, one AccountFragment per account, with
 * a row of indicator bars above the pager. initVariables creates the empty lists, initView finds
 * the indicator row and pager, and loadData requests the accounts. A non-empty successful result
 * is stored in mList, and refreshView builds pages and indicators from it. mFragments and
 * mIndicators are filled in the same loop, so index i in each refers to the same account, which
 * the page-change listener relies on.
 */
package com.lorderel.LorderelStudent.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.AccountInfo;
import com.lorderel.LorderelStudent.network.HttpRequestListener;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends BaseActivity {

    private LinearLayout mTitleLl;
    private ViewPager mViewPager;
    /**
     * Pages, indicator views and accounts share indices: the page at position i shows mList.get(i)
     * and is marked by mIndicators.get(i).
     */
    private List<Fragment> mFragments;
    private List<AccountInfo> mList;
    private List<View> mIndicators;

    @Override
    public void initVariables() {
        mList=new ArrayList<>();
        mService=new AppService<>();
        mIndicators=new ArrayList<>();
        mFragments=new ArrayList<>();
    }

    @Override
    public void initView() {
        initTitleView();
        mTitleLl=findViewById(R.id.account_title_ll);
        mViewPager=findViewById(R.id.account_vp);
    }

    private void initTitleView(){
        setTopPadding(mContext.getResources().getColor(R.color.white),false);
        TextView titleTv= findViewById(R.id.title_tv);
        ImageView backIv=findViewById(R.id.title_back_iv);

        titleTv.setText(getStringText(R.string.my_account));
        titleTv.setTextColor(mContext.getResources().getColor(R.color.main_black));
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        mService.getAccountInfo(new HttpRequestListener<AccountInfo>() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity<AccountInfo> baseEntity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(baseEntity.isSuccess()){
                            // Null or empty rows leave the screen without pages rather than
                            // building an empty pager.
                            if(baseEntity.getRows()!=null && !baseEntity.getRows().isEmpty()){
                                mList=baseEntity.getRows();
                                refreshView();
                            }
                        }else{
                            showToast("请求错误："+baseEntity.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int code, String msg) {

            }
        },AccountInfo.class);
    }

    private void refreshView(){
        for(int i=0;i<mList.size();i++){
            // The loop index becomes the fragment's zero-based position, which it shows as i + 1.
            AccountFragment fragment=new AccountFragment(i,mList.get(i));
            mFragments.add(fragment);
            View indicatorItem= LayoutInflater.from(this).inflate(R.layout.item_account_title_line,null);
            View indicator=indicatorItem.findViewById(R.id.item_account_title_line_tv);
            // Only the first bar starts highlighted because the pager opens on page 0; the others
            // keep the layout's own background until a page is selected.
            if(i==0){
                indicator.setBackgroundResource(R.color.main_black);
            }
            mIndicators.add(indicator);
            mTitleLl.addView(indicatorItem);
        }
        // The limit equals the number of accounts, so every page stays alive once created instead
        // of being destroyed and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(mList.size());
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Fragments are built up front in refreshView and returned as they are; the
                // adapter does not create new ones.
                return mFragments.get(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every bar is recoloured on each selection: for three accounts, selecting
                // position 1 makes bar 1 black and bars 0 and 2 gray (color_808080).
                for (int i=0;i<mIndicators.size();i++){
                    if(position==i){
                        mIndicators.get(i).setBackgroundResource(R.color.main_black);
                    }else{
                        mIndicators.get(i).setBackgroundResource(R.color.color_808080);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_my_account;
    }
}
