/*
 * Binds the login screen's views to fields of LoginActivity and wires its two buttons to click
 * handlers, and can later release those fields. inject looks up each view by id in the given
 * source and casts it to the field's type. reset nulls the same eight fields so the activity stops
 * holding its views.
 */
package br.com.calvaria.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.calvaria.R;
import br.com.calvaria.customviews.EduEditbox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewInjector {
    /**
     * Each lookup is required: findRequiredView fails with the quoted description when the id is
     * not found, so every id listed here must exist in the layout being injected.
     */
    public static void inject(ButterKnife.Finder finder, final br.com.calvaria.activities.LoginActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edu_login_logo, "field 'imgVwLogo'");
        target.imgVwLogo = (ImageView) view;
        view = finder.findRequiredView(source, R.id.edu_login_user, "field 'editUser'");
        target.editUser = (EduEditbox) view;
        view = finder.findRequiredView(source, R.id.edu_login_password, "field 'editPassword'");
        target.editPassword = (EduEditbox) view;
        view = finder.findRequiredView(source, R.id.edu_login_box, "field 'loginBox'");
        target.loginBox = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.edu_login_button_facebook, "field 'loginButtonFacebook' and method 'loginFacebook'");
        target.loginButtonFacebook = (ImageButton) view;
        // DebouncingOnClickListener ignores further taps until the main thread has finished with
        // the first one, so a quick double tap starts the Facebook login once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.loginFacebook();
                    }
                });
        view = finder.findRequiredView(source, R.id.edu_password_divider, "field 'passwordDivider'");
        // passwordDivider, passwordBox and loginButton are declared as plain View, so no cast is
        // needed for them.
        target.passwordDivider = view;
        view = finder.findRequiredView(source, R.id.edu_login_password_box, "field 'passwordBox'");
        target.passwordBox = view;
        view = finder.findRequiredView(source, R.id.edu_login_button, "field 'loginButton' and method 'login'");
        target.loginButton = view;
        // Same debouncing as the Facebook button; a tap here starts the Firebase phone sign-in.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.login();
                    }
                });
    }

    /**
     * Undoes inject for the same eight fields only; the click listeners set on the views are left
     * in place.
     */
    public static void reset(br.com.calvaria.activities.LoginActivity target) {
        target.imgVwLogo = null;
        target.editUser = null;
        target.editPassword = null;
        target.loginBox = null;
        target.loginButtonFacebook = null;
        target.passwordDivider = null;
        target.passwordBox = null;
        target.loginButton = null;
    }
}
