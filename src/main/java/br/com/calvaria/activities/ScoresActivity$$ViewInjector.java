package br.com.calvaria.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.calvaria.R;

import butterknife.ButterKnife;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

/**
 * Binds ScoresActivity's views after binding the fields declared by BaseActivity.
 */
public class ScoresActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScoresActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // This view is optional, so mViewPager stays null when the layout has no such id. The tab
    // layout is required.
    view = finder.findOptionalView(source, R.id.edu_inner_content);
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = (SlidingTabLayout) view;
  }

  public static void reset(ScoresActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.mViewPager = null;
    target.mSlidingTabLayout = null;
  }
}
