/*
 * Binds CredentialActivity's views to its fields. The content view is also wired so a tap calls
 * clickScreen and a long press calls clickLongScreen. No parent binding is involved, so reset
 * clears only these fields. Each lookup is required, and a missing id fails binding with the
 * description string naming the field.
 */
package br.com.calvaria.activities;

import android.view.View;

import br.com.calvaria.R;

import butterknife.ButterKnife;

public class CredentialActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.calvaria.activities.CredentialActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edu_credential_content, "field 'content', method 'clickScreen', and method 'clickLongScreen'");
    target.content = (android.view.ViewGroup) view;
    // A single tap goes through ButterKnife's debouncing listener, so a burst of taps does not
    // flip the card several times.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clickScreen();
        }
      });
    // The long-press listener is not debounced and returns clickLongScreen's result. Since that
    // result is true, Android treats the long press as consumed and does not also deliver a click.
    view.setOnLongClickListener(
      new android.view.View.OnLongClickListener() {
        @Override public boolean onLongClick(
          android.view.View p0
        ) {
          return target.clickLongScreen();
        }
      });
    // The remaining views are plain field bindings with no listeners.
    view = finder.findRequiredView(source, R.id.edu_credential_screen, "field 'screen'");
    target.screen = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.edu_credential_verse, "field 'verse'");
    target.verse = (android.view.ViewGroup) view;
    view = finder.findRequiredView(source, R.id.edu_credential_image, "field 'image'");
    target.image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.edu_credential_schollname_unity, "field 'schoolUnity'");
    target.schoolUnity = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edu_credential_name, "field 'name'");
    target.name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edu_credential_registry, "field 'registry'");
    target.registry = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edu_credential_born_date, "field 'bornDate'");
    target.bornDate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edu_credential_course, "field 'course'");
    target.course = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edu_credential_room, "field 'room'");
    target.room = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edu_credential_responsable, "field 'responsableView'");
    target.responsableView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.edu_credential_valid, "field 'valid'");
    target.valid = (android.widget.TextView) view;
  }

  public static void reset(br.com.calvaria.activities.CredentialActivity target) {
    // reset only clears the fields. The listeners set in inject stay attached to the content view
    // itself.
    target.content = null;
    target.screen = null;
    target.verse = null;
    target.image = null;
    target.schoolUnity = null;
    target.name = null;
    target.registry = null;
    target.bornDate = null;
    target.course = null;
    target.room = null;
    target.responsableView = null;
    target.valid = null;
  }
}
