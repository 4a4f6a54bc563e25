package br.com.calvaria.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Slides the returning view up out of sight while the list scrolls down and back while it scrolls
 * up.
 */
public class QuickReturnRecyclerView extends RecyclerView {

    private View returningView;

    public QuickReturnRecyclerView(Context context) {
        super(context);
    }

    public QuickReturnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReturnRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setReturningView(View view) {
        returningView = view;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (returningView == null || dy == 0) {
            return;
        }
        returningView.animate().cancel();
        float y = returningView.getTranslationY() - dy;
        returningView.setTranslationY(Math.max(-returningView.getHeight(), Math.min(0, y)));
    }

    /**
     * Does nothing before setReturningView, which the activities post after onCreate.
     */
    public void showReturningView() {
        if (returningView != null) {
            returningView.animate().translationY(0);
        }
    }

    public void showForcedReturningView() {
        if (returningView != null) {
            returningView.animate().cancel();
            returningView.setTranslationY(0);
        }
    }
}
