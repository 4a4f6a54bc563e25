/*
 * Binds the schedule screen's ViewPager and SlidingTabLayout into the activity after the base
 * activity's bindings, and reset nulls both after the base reset. Both views are required, so a
 * layout without either id makes inject fail.
 */
package br.com.calvaria.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import br.com.calvaria.R;

import butterknife.ButterKnife;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

public class ScheduleActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ScheduleActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.edu_inner_content, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = (SlidingTabLayout) view;
  }

  public static void reset(ScheduleActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.mViewPager = null;
    target.mSlidingTabLayout = null;
  }
}
