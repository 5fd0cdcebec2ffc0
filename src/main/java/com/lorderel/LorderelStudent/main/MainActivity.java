/*
 * Hosts the classroom, music score and mine fragments in a ViewPager kept in sync with a bottom
 * navigation bar. Tapping a navigation item moves the pager, and a swipe checks the matching menu
 * item, so the menu items and mFragments must share one order. Whenever the classroom page is
 * reached, a ClassroomShowAction is posted on EventBus, and ClassRoomFragment uses it to return to
 * its first card.
 */
package com.lorderel.LorderelStudent.main;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.entity.eventbus.ClassroomShowAction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView mNavigationView;
    private ViewPager mViewPager;

    private List<Fragment> mFragments;

    @Override
    public void initVariables() {
        // The index order here is the page order, and it must match the menu order relied on by
        // onPageSelected and onNavigationItemSelected.
        mFragments = new ArrayList<>();
        mFragments.add(new ClassRoomFragment());
        mFragments.add(new MusicScoreFragment());
        mFragments.add(new MineFragment());
    }

    @Override
    public void initView() {
        this.setTopPadding(mContext.getResources().getColor(R.color.white), false);

        mViewPager = findViewById(R.id.main_vp);
        mNavigationView = findViewById(R.id.main_bottom_view);

        // The limit equals the page count, so all three fragments stay alive while the activity is
        // shown.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragments.get(i);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checks the menu item at the same index, so a swipe also updates the bottom bar.
                mNavigationView.getMenu().getItem(position).setChecked(true);
                if (position == 0) {
                    //获取点击在课堂选择栏目的动作
                    EventBus.getDefault().post(new ClassroomShowAction());

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mNavigationView.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_choose:
                // setCurrentItem does not fire onPageSelected when page 0 is already showing, so
                // the action is also posted here. When coming from another tab, it is posted
                // twice, and the receiver just sets its first card twice.
                mViewPager.setCurrentItem(0);
                //当手动选择“课堂”这个item时也发送课堂推荐的action
                EventBus.getDefault().post(new ClassroomShowAction());
                // Returning true lets the bar show the item as selected; an unknown id returns
                // false and leaves the selection unchanged.
                return true;
            case R.id.navigation_music_score:
                mViewPager.setCurrentItem(1);
                return true;
            case R.id.navigation_mine:
                mViewPager.setCurrentItem(2);
                return true;
        }
        return false;
    }
}
