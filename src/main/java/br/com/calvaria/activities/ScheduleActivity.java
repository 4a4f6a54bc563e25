/*
 * Shows the active student's schedule as one swipeable tab per day. A presenter built with the
 * active student id reports back through onSuccess, which keeps the day collections, builds one
 * ScheduleAdapter per day and installs a pager whose pages are ScheduleFragment instances carrying
 * their day index. Fragments report attach, detach and view creation through
 * BaseListFragment.Listener. The activity tracks attached fragments and, once a fragment's view
 * exists, gives its list the adapter for its index or an empty message.
 */
package br.com.calvaria.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import br.com.calvaria.R;
import br.com.calvaria.adapters.ScheduleAdapter;
import br.com.calvaria.fragments.BaseListFragment;
import br.com.calvaria.fragments.ScheduleFragment;
import br.com.calvaria.interfaces.EduBaseSceen;
import br.com.calvaria.model.ScheduleCollection;
import br.com.calvaria.presenters.SchedulePresenter;
import br.com.calvaria.utils.StudentUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.google.samples.apps.iosched.util.LogUtils;
import com.google.samples.apps.iosched.util.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ScheduleActivity extends BaseActivity implements
        BaseListFragment.Listener,
        EduBaseSceen<ArrayList<ScheduleCollection>> {
    private static final String TAG = LogUtils.makeLogTag(ScheduleActivity.class);
    /**
     * Argument key carrying a page's zero-based day index from getItem to onFragmentViewCreated.
     */
    private static final String ARG_SCHEDULE_TAB_INDEX = "br.com.edubem.calvaria.ARG_SCHEDULE_TAB_INDEX";

    /**
     * Set by onSuccess; getCount and getTabName read it, so the pager adapter is created only
     * after data arrives.
     */
    ArrayList<ScheduleCollection> collections;

    @InjectView(R.id.edu_inner_content)
    ViewPager mViewPager;
    @InjectView(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabLayout;

    /**
     * One adapter per entry of collections at the same index; null until data loads.
     */
    private ScheduleAdapter[] mScheduleAdapters;

    OurViewPagerAdapter mViewPagerAdapter = null;

    private static final String SCREEN_LABEL = "Horários";

    private SchedulePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        getSupportActionBar().setTitle(R.string.edu_title_schedule);
        if (presenter == null) {
            // Loads the schedule of whichever student StudentUtils reports as active when the
            // presenter is first created.
            presenter = new SchedulePresenter(StudentUtils.getActiveStudentId(context));
        }
        presenter.onTakeView(this);
        showLoading();
        // Passing zero for both animations removes the transition into this screen.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initList();
    }

    private void initList() {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_schedule;
    }

    /**
     * Out-of-range positions get an empty title instead of an exception, e.g. position 5 when
     * there are five days (indices 0 to 4).
     */
    private String getTabName(int position) {
        if (position >= 0 && position < collections.size()) {
            return collections.get(position).getDay();
        }
        return "";
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_SCHEDULE;
    }

    @Override
    public void onFragmentViewCreated(BaseListFragment fragment) {
        // Falls back to day 0 when the fragment has no index argument.
        int dayIndex = fragment.getArguments().getInt(ARG_SCHEDULE_TAB_INDEX, 0);
        // A fragment whose view appears before data has loaded finds no adapters and shows the
        // empty state until initContent fills it.
        if (mScheduleAdapters == null || mScheduleAdapters[dayIndex].getItemCount() == 0) {
            fragment.showEmpty(R.string.edu_empty_schedule);
        } else {
            // A day with schedules gets a vertical list bound to its adapter; a day with none
            // shows the same empty message.
            fragment.showContent();
            fragment.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            fragment.getRecyclerView().setAdapter(mScheduleAdapters[dayIndex]);
        }

    }

    @Override
    public void onFragmentAttached(BaseListFragment fragment) {
        // Kept in a set, so a fragment attached twice is stored once.
        mMyScheduleFragments.add(fragment);
    }

    @Override
    public void onFragmentDetached(BaseListFragment fragment) {
        mMyScheduleFragments.remove(fragment);
    }


    /**
     * Fragments currently attached, which initContent revisits once adapters exist.
     */
    private Set<BaseListFragment> mMyScheduleFragments = new HashSet<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onTakeView(null);
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public void onSuccess(ArrayList<ScheduleCollection> items) {
        collections = items;
        // When UIUtils.isListEmpty reports no days, the screen shows the empty state and no
        // adapters or pager are set up.
        if (UIUtils.isListEmpty(collections)) {
            showEmpty(R.string.edu_empty_schedule);
        } else {
            initContent();
            showContent();
        }
    }

    private void initContent() {
        // Adapters are built before any fragment is filled, because onFragmentViewCreated indexes
        // into mScheduleAdapters.
        mScheduleAdapters = new ScheduleAdapter[collections.size()];
        for (int i = 0; i < collections.size(); i++) {
            mScheduleAdapters[i] = new ScheduleAdapter(this, collections.get(i).getSchedules());
        }
        // Pages restored by the fragment manager may already have their views; fill those now.
        for (BaseListFragment fragment : mMyScheduleFragments) {
            if (fragment.getView() != null) {
                onFragmentViewCreated(fragment);
            }
        }
        // FragmentPagerAdapter reuses fragments the FragmentManager already holds for this pager
        // and position instead of calling getItem, which is why those were filled above.
        mViewPagerAdapter = new OurViewPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mSlidingTabLayout.setCustomTabView(R.layout.edu_tab_indicator, android.R.id.text1);
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.edu_tab_selected_strip));
        mSlidingTabLayout.setDistributeEvenly(true);
        // Called last so the tabs are built with the custom tab view, color and even spacing set
        // above; tab titles come from getPageTitle.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onError(Throwable throwable) {
        showError(throwable.getMessage(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.getItems();
            }
        });
    }

    /**
     * Page count follows collections, and each tab's title is that day's name from getTabName.
     */
    private class OurViewPagerAdapter extends FragmentPagerAdapter {
        public OurViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.LOGD(TAG, "Creating fragment #" + position);
            // The fragment carries only its index; it receives its adapter later through
            // onFragmentViewCreated.
            ScheduleFragment frag = new ScheduleFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SCHEDULE_TAB_INDEX, position);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            return collections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabName(position);
        }
    }
}
