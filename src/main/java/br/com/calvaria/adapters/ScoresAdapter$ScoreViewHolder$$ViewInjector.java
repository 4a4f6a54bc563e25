/*
 * Binds ScoreViewHolder's subject and grade TextViews and its tests LinearLayout from an
 * item_score row, and reset nulls all three; ButterKnife.inject in the holder's constructor
 * reaches inject.
 */
package br.com.calvaria.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;

/**
 * Binds the holder from item_score. Every id is required.
 */
public class ScoresAdapter$ScoreViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScoresAdapter.ScoreViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edu_scores_item_subject, "field 'subject'");
    target.subject = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_scores_item_grade, "field 'grade'");
    target.grade = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_scores_item_tests, "field 'tests'");
    // Cast to LinearLayout because the adapter adds test rows to it and removes them again.
    target.tests = (LinearLayout) view;
  }

  public static void reset(ScoresAdapter.ScoreViewHolder target) {
    target.subject = null;
    target.grade = null;
    target.tests = null;
  }
}
