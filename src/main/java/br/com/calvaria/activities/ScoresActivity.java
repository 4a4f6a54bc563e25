/*
 * Shows a student's grades as one swipeable tab per grading period. onCreate binds the views,
 * creates a GradePresenter for the active student, gives it this activity as its view and shows a
 * loading state. The loaded list or failure arrives through onSuccess or onError. A non-empty
 * result builds one ScoresAdapter per period and wires the pager and sliding tabs. Each page is a
 * ScoresFragment that carries only its period index. Through the Listener callbacks the activity
 * tracks attached fragments and gives each page view its adapter or an empty message, so pages
 * created before the data arrived can be filled once the adapters exist.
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
import br.com.calvaria.adapters.ScoresAdapter;
import br.com.calvaria.fragments.BaseListFragment;
import br.com.calvaria.fragments.ScoresFragment;
import br.com.calvaria.interfaces.EduBaseSceen;
import br.com.calvaria.model.GradeCollection;
import br.com.calvaria.presenters.GradePresenter;
import br.com.calvaria.utils.StudentUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.google.samples.apps.iosched.util.LogUtils;
import com.google.samples.apps.iosched.util.UIUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ScoresActivity extends BaseActivity implements BaseListFragment.Listener,
        EduBaseSceen<ArrayList<GradeCollection>>{
    private static final String TAG = LogUtils.makeLogTag(ScoresActivity.class);

    private static final String SCREEN_LABEL = "Avaliações";
    /**
     * Bundle key under which getItem stores each page's tab index; onFragmentViewCreated reads it
     * back to pick that page's adapter.
     */
    private static final String ARG_SCORE_TAB_INDEX = "br.com.edubem.calvaria.ARG_SCORE_TAB_INDEX";

    @InjectView(R.id.sliding_tabs) SlidingTabLayout mSlidingTabLayout;
    @InjectView(R.id.edu_inner_content) @Optional ViewPager mViewPager;
    OurViewPagerAdapter mViewPagerAdapter=null;

    /**
     * One adapter per period, at the same index as grades and the pager position. It stays null
     * until the first successful load.
     */
    private ScoresAdapter[] mScoresAdapters;
    /**
     * Fragments currently attached, added and removed by onFragmentAttached and
     * onFragmentDetached. initContent walks this set to fill pages whose views already exist.
     */
    private Set<BaseListFragment> mMyScoreFragments = new HashSet<BaseListFragment>();

    private ArrayList<GradeCollection> grades;
    private GradePresenter presenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.inject(this);

        getSupportActionBar().setTitle(R.string.edu_title_scores);

        if(presenter == null) {
            presenter = new GradePresenter(StudentUtils.getActiveStudentId(context));
        }

        // Paired with onTakeView(null) in onDestroy, which clears the view given here.
        presenter.onTakeView(this);

        // The loading state stays until onSuccess or onError replaces it.
        showLoading();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initContent(){
        // For example, three periods give adapters at indexes 0 to 2, matching pager positions 0
        // to 2 from getItem.
        mScoresAdapters = new ScoresAdapter[grades.size()];
        for(int i = 0; i < grades.size(); i++) {
             mScoresAdapters[i] = new ScoresAdapter(this, grades.get(i).getGrades());
        }
        // Pages restored by the fragment manager may already have their views; fill those now.
        for (BaseListFragment fragment : mMyScoreFragments) {
            if (fragment.getView() != null) {
                onFragmentViewCreated(fragment);
            }
        }

        // The pager gets its adapter only after mScoresAdapters is filled, so pages it creates
        // find their adapter in onFragmentViewCreated.
        mViewPagerAdapter = new OurViewPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mSlidingTabLayout.setCustomTabView(R.layout.edu_tab_indicator, android.R.id.text1);
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.edu_tab_selected_strip));
        mSlidingTabLayout.setDistributeEvenly(true);
        // Called after setAdapter, so the tabs are built from the pager's adapter and take their
        // titles from getPageTitle.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_SCORES;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_scores;
    }


    /**
     * Pages hold only an index argument; the grade data itself stays in the activity.
     */
    private class OurViewPagerAdapter extends FragmentPagerAdapter{

        public OurViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.LOGD(TAG, "Creating fragment #" + position);
            ScoresFragment frag = new ScoresFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SCORE_TAB_INDEX, position);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            // Reads grades directly, so this adapter is only set up from initContent, after
            // onSuccess stored a non-empty list.
            return grades.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabName(position);
        }
    }

    private String getTabName(int position) {
        // Out-of-range positions give an empty title instead of an exception.
        return position >= 0 && position < grades.size() ? grades.get(position).getPeriod().getName() : "";
    }

    @Override
    public void onFragmentViewCreated(BaseListFragment fragment) {
        // A missing argument falls back to page 0.
        int periodIndex = fragment.getArguments().getInt(ARG_SCORE_TAB_INDEX, 0);
        // Before the first load mScoresAdapters is null, so an early page shows the empty state
        // until initContent revisits it. A period with zero grades also gets the empty state.
        if (mScoresAdapters != null && mScoresAdapters[periodIndex].getItemCount() != 0) {
            fragment.showContent();
            fragment.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            fragment.getRecyclerView().setAdapter(mScoresAdapters[periodIndex]);
        } else {
            fragment.showEmpty(R.string.edu_empty_grades);
        }
    }


    @Override
    public void onFragmentAttached(BaseListFragment fragment) {
        mMyScoreFragments.add(fragment);
    }

    @Override
    public void onFragmentDetached(BaseListFragment fragment) {
        mMyScoreFragments.remove(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onTakeView(null);

        if(isFinishing()){
            presenter = null;
        }
    }


    @Override
    public void onSuccess(ArrayList<GradeCollection> items) {
        grades = items;
        // An empty result shows the empty message and leaves the pager without an adapter.
        if (UIUtils.isListEmpty(grades)) {
            showEmpty(R.string.edu_empty_grades);
        } else {
            initContent();
            showContent();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // The retry listener shows loading again and asks the presenter for the items; the outcome
        // returns through onSuccess or onError.
        showError(throwable.getMessage(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.getItems();
            }
        });
    }
}
