/*
 * Binds CreditCardActivity's form views by id and clears them again. inject binds the base
 * activity's views first, then looks up seven views in source and casts each into its field. reset
 * mirrors this by calling the base reset and nulling the same seven fields.
 */
package br.com.calvaria.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.customviews.EduEditbox;
import br.com.calvaria.customviews.EduTextBox;

import butterknife.ButterKnife;

public class CreditCardActivity$$ViewInjector {
  /**
   * findRequiredView throws with the quoted field description when an id is absent from source, so
   * every listed id must exist in the inflated layout. Each cast must match the view's real class,
   * or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final CreditCardActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.edu_credit_card_scanner, "field 'btnScanner'");
    target.btnScanner = (Button) view;
    view = finder.findRequiredView(source, R.id.edu_credit_card_name, "field 'eduEditName'");
    target.eduEditName = (EduEditbox) view;
    view = finder.findRequiredView(source, R.id.edu_credit_card_number, "field 'eduEditNumber'");
    target.eduEditNumber = (EduEditbox) view;
    view = finder.findRequiredView(source, R.id.edu_credit_card_brand_image, "field 'eduBrandImage'");
    target.eduBrandImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edu_credit_card_cvv, "field 'eduEditCvv'");
    target.eduEditCvv = (EduEditbox) view;
    view = finder.findRequiredView(source, R.id.edu_credit_card_valid, "field 'eduEditValid'");
    target.eduEditValid = (EduTextBox) view;
    view = finder.findRequiredView(source, R.id.edu_credit_card_header, "field 'header'");
    target.header = (TextView) view;
  }

  /**
   * After reset the seven fields stay null until inject runs again, so nothing may read them in
   * between.
   */
  public static void reset(CreditCardActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.btnScanner = null;
    target.eduEditName = null;
    target.eduEditNumber = null;
    target.eduBrandImage = null;
    target.eduEditCvv = null;
    target.eduEditValid = null;
    target.header = null;
  }
}
