/*
 * Hosts a list screen whose activity, when it implements Listener, is told when the fragment
 * attaches, when its views exist and when it detaches. onCreateView looks up the list and the
 * empty-state text. showEmpty and showContent switch which of the two is visible, and
 * getRecyclerView hands the list to the host. Those three need onCreateView to have run, since the
 * view fields are null before it.
 */
package br.com.calvaria.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calvaria.R;

/**
 * A list page: a RecyclerView, or an empty-state text in its place. The host activity fills it
 * through Listener once the view exists.
 */
public class BaseListFragment extends Fragment {

    public interface Listener {
        void onFragmentViewCreated(BaseListFragment fragment);
        void onFragmentAttached(BaseListFragment fragment);
        void onFragmentDetached(BaseListFragment fragment);
    }

    private Listener listener;
    private RecyclerView recyclerView;
    private TextView empty;

    /**
     * onAttach(Context) calls this one on newer platforms, so it runs once on every version.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement Listener is accepted and simply never called back.
        if (activity instanceof Listener) {
            listener = (Listener) activity;
            listener.onFragmentAttached(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.edu_base_list);
        empty = (TextView) view.findViewById(R.id.edu_base_list_empty);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // Runs after onCreateView has stored both views, so the host can set an adapter or
            // call showEmpty from this callback.
            listener.onFragmentViewCreated(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.onFragmentDetached(this);
            // Cleared so the fragment keeps no reference to the activity it left and a later
            // onViewCreated does not call it.
            listener = null;
        }
    }

    public void showEmpty(int stringRes) {
        empty.setText(stringRes);
        empty.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showContent() {
        empty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
