/*
 * Binds the optional content-state views of a BaseActivity by resource ID and clears them again.
 * inject looks up each ID in source through the finder and stores the result, casting where the
 * field type is narrower. A view absent from the layout leaves its field null. The casts accept a
 * null result without error.
 */
package br.com.calvaria.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;

public class BaseActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final br.com.calvaria.activities.BaseActivity target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.edu_inner_content);
        target.innerContent = view;
        view = finder.findOptionalView(source, R.id.edu_inner_content_response);
        target.innerContentResponse = view;
        target.progressBar = (ProgressBar) finder.findOptionalView(source, R.id.edu_inner_content_progress);
        view = finder.findOptionalView(source, R.id.edu_inner_content_error);
        target.innerContentError = (ImageView) view;
        view = finder.findOptionalView(source, R.id.edu_inner_content_empty);
        target.innerContentEmpty = view;
        target.innerContentEmptySubtitle = (TextView) finder.findOptionalView(source, R.id.edu_content_empty_subtitle);
    }

    /**
     * Clears the same six fields that inject sets, so the target keeps no view references
     * afterwards.
     */
    public static void reset(br.com.calvaria.activities.BaseActivity target) {
        target.innerContent = null;
        target.innerContentResponse = null;
        target.progressBar = null;
        target.innerContentError = null;
        target.innerContentEmpty = null;
        target.innerContentEmptySubtitle = null;
    }
}
