package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.interfaces.EduBaseSceen;

/**
 * Keeps the last result, so a view attached later still receives it.
 */
public abstract class BasePresenter<T> {

    protected T items;
    protected Throwable error;

    private EduBaseSceen<T> view;

    public abstract void getItems();

    /**
     * Attach the view to the presenter and calls publish
     *
     * @param view EduBaseScreen
     */
    @SuppressWarnings("unchecked")
    public void onTakeView(EduBaseSceen view) {
        // Publishes at once, so data that arrived before the view did is delivered now.
        this.view = view;
        publish();
    }

    /**
     * If a view is attached, send it the loaded data, or the error if loading failed
     */
    protected void publish() {
        // Nothing is shown until a view is attached. When both items and error are set, items take
        // priority.
        if (view != null) {
            if (items != null) {
                MyApplication.getCache();
                view.onSuccess(items);
            } else if (error != null) {
                view.onError(error);
            }
        }

    }

}
