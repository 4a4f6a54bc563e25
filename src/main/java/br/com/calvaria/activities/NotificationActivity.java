/*
 * Shows the active student's notifications on three swipeable tabs: all of them newest first,
 * occurrences only, and communicates only. A presenter bound in onCreate reports back through
 * onSuccess or onError. When either list has items, onSuccess stores the collection and calls
 * initContent, which builds one adapter per tab and then sets up the pager and its tab strip. Page
 * fragments report attach, detach and view creation through the Listener callbacks; the activity
 * keeps the attached ones in a set and binds each page's view to the adapter at that page's index.
 * That index links NOTIFICATION_TYPE_TITLE, mNotificationAdapters and the empty messages, so all
 * three must keep the same order.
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
import br.com.calvaria.adapters.NotificationAdapter;
import br.com.calvaria.fragments.BaseListFragment;
import br.com.calvaria.fragments.NotificationFragment;
import br.com.calvaria.interfaces.EduBaseSceen;
import br.com.calvaria.model.Notification;
import br.com.calvaria.model.NotificationCollection;
import br.com.calvaria.presenters.NotificationPresenter;
import br.com.calvaria.utils.StudentUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.google.samples.apps.iosched.util.LogUtils;
import com.google.samples.apps.iosched.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class NotificationActivity extends BaseActivity implements
        BaseListFragment.Listener, EduBaseSceen<NotificationCollection> {
    OurViewPagerAdapter mViewPagerAdapter = null;

    @InjectView(R.id.edu_inner_content) ViewPager mViewPager;
    @InjectView(R.id.sliding_tabs) SlidingTabLayout mSlidingTabLayout;

    private static final String ARG_NOTIFICATION_TYPE_INDEX =
            "br.com.edubem.calvaria.ARG_NOTIFICATION_TYPE_INDEX";
    private static final String TAG = LogUtils.makeLogTag(NotificationActivity.class);
    private static final String SCREEN_LABEL = "Notificações";

    /**
     * Attached page fragments, kept so initContent can fill pages whose views already exist.
     */
    private Set<BaseListFragment> mMyNotificationFragments = new HashSet<>();
    /**
     * One adapter per tab by index: 0 for all, 1 for occurrences and 2 for communicates. Entries
     * stay null until initContent runs.
     */
    private NotificationAdapter[] mNotificationAdapters =
            new NotificationAdapter[NOTIFICATION_TYPE_TITLE.length];

    private NotificationCollection data;
    private NotificationPresenter presenter;
    private ArrayList<Notification> allNotificationsList;


    /**
     * Tab titles in page order; its length sets the page count and the adapter array size.
     */
    public static final int[] NOTIFICATION_TYPE_TITLE = {
            R.string.edu_notification_type_1,
            R.string.edu_notification_type_2,
            R.string.edu_notification_type_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        getSupportActionBar().setTitle(R.string.edu_title_notification);

        // Once the presenter is bound, the loading state stays up until onSuccess or onError
        // replaces it.
        if (presenter == null){
            presenter = new NotificationPresenter(StudentUtils.getActiveStudentId(context));
        }
        presenter.onTakeView(this);
        showLoading();

        // Zero resources turn off the enter and exit animations for this transition.
        overridePendingTransition(0, 0);
    }

    private void initContent() {
        allNotificationsList = new ArrayList<Notification>();
        // Communicates are added before occurrences, and Collections.sort is stable, so entries
        // with equal dates keep that order.
        allNotificationsList.addAll(data.getComunicates());
        allNotificationsList.addAll(data.getOccurrence());

        // Sort list by date desc
        Collections.sort(allNotificationsList, new Comparator<Notification>() {
            @Override
            public int compare(Notification lhs, Notification rhs) {
                // Uses only the sign of the difference instead of casting the long to int, which
                // could flip its sign. With lhs at 1000 ms and rhs at 2000 ms, timeDiff is 1000
                // and 1 is returned, so lhs sorts after rhs and the newest comes first.
                long timeDiff = rhs.getDate().getTimeInMillis() - lhs.getDate().getTimeInMillis();
                int response = 0;
                if (timeDiff > 0) {
                    response = 1;
                } else if (timeDiff < 0) {
                    response = -1;
                }

                return response;
            }
        });

        // Only tab 0 gets the merged, sorted list; tabs 1 and 2 show the collection's lists in
        // their own order.
        mNotificationAdapters[0] = new NotificationAdapter(this, allNotificationsList);
        mNotificationAdapters[1] = new NotificationAdapter(this, data.getOccurrence());
        mNotificationAdapters[2] = new NotificationAdapter(this, data.getComunicates());

        // Pages restored by the fragment manager may already have their views; fill those now.
        for (BaseListFragment fragment : mMyNotificationFragments) {
            if (fragment.getView() != null) {
                onFragmentViewCreated(fragment);
            }
        }

        // The pager adapter is set after the adapters exist, so pages it creates find their data
        // in onFragmentViewCreated.
        mViewPagerAdapter = new OurViewPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        // Setting custom tab layout, for the ViewPager tabs.
        mSlidingTabLayout.setCustomTabView(R.layout.edu_tab_indicator, android.R.id.text1);

        // Setting custom color for the Tab selector.
        Resources res = getResources();
        mSlidingTabLayout.setSelectedIndicatorColors(res.getColor(R.color.edu_tab_selected_strip));
        mSlidingTabLayout.setDistributeEvenly(true);
        // Called after the custom tab view and colours are set, since the tabs are built from the
        // pager here.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_NOTIFICATION;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_notification;
    }

    private String getTabName(int index) {
        // Positions outside the title array get an empty title.
        if (index >= 0 && index < NOTIFICATION_TYPE_TITLE.length) {
            return getResources().getString(NOTIFICATION_TYPE_TITLE[index]);
        }
        return "";
    }

    /**
     * OurViewPagerAdapter builds each page's fragment (a
     * {@link NotificationFragment}).
     */
    private class OurViewPagerAdapter extends FragmentPagerAdapter {
        public OurViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for pages the fragment manager does not
            // already hold. The tab index stored in the arguments is how onFragmentViewCreated
            // picks the page's adapter.
            LogUtils.LOGD(TAG, "Creating fragment #" + position);
            NotificationFragment frag = new NotificationFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_NOTIFICATION_TYPE_INDEX, position);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            return NOTIFICATION_TYPE_TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabName(position);
        }
    }

    @Override
    public void onFragmentViewCreated(BaseListFragment fragment) {
        // A missing index reads as 0, the all-notifications tab.
        int typeIndex = fragment.getArguments().getInt(
                ARG_NOTIFICATION_TYPE_INDEX, 0);
        // Pages restored after a re-creation get their views before data arrives and show the
        // empty state until initContent fills them.
        boolean dataAvailable = mNotificationAdapters[typeIndex] != null
                && mNotificationAdapters[typeIndex].getItemCount() != 0;

        // Each tab has its own empty message: tab 1 the occurrence text, tab 2 the communicate
        // text, and any other index the general one. For example, an empty occurrence list gives
        // tab 1 an adapter with 0 items, so it shows the occurrence message.
        if (!dataAvailable) {
            int emptyMessageRes = R.string.edu_empty_notification;
            switch (typeIndex) {
                case 1:
                    emptyMessageRes = R.string.edu_empty_notification_ocorrencie;
                    break;
                case 2:
                    emptyMessageRes = R.string.edu_empty_notification_comunication;
                    break;
            }
            fragment.showEmpty(emptyMessageRes);

        } else {
            fragment.showContent();
            // A new layout manager is set each time the view is bound.
            fragment.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            fragment.getRecyclerView().setAdapter(mNotificationAdapters[typeIndex]);
        }
    }

    @Override
    public void onFragmentAttached(BaseListFragment fragment) {
        mMyNotificationFragments.add(fragment);
    }

    @Override
    public void onFragmentDetached(BaseListFragment fragment) {
        mMyNotificationFragments.remove(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this screen so the presenter no longer calls into it once destroyed.
        presenter.onTakeView(null);
        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public void onSuccess(NotificationCollection item) {
        data = item;
        // Content shows when at least one list has items. A null collection or two empty lists
        // show the general empty message, and initContent does not run.
        if (data != null &&
                (!UIUtils.isListEmpty(data.getComunicates()) ||
                        !UIUtils.isListEmpty(data.getOccurrence()))) {
            initContent();
            showContent();
        } else {
            showEmpty(R.string.edu_empty_notification);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        showError(throwable.getMessage(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the loading state back and asks the same presenter for the items
                // again.
                showLoading();
                presenter.getItems();
            }
        });
    }
}
