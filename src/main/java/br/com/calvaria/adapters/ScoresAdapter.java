/*
 * Lists one row per subject grade, each able to expand into rows for its tests. onBindViewHolder
 * shows or hides the grade text and rebuilds the tests container from scratch. The container is
 * shown only when the grade has tests and its open flag is set. The click listener flips that flag
 * on the model and asks for the row to be rebound, so the open state lives in each Grade, not in
 * the views.
 */
package br.com.calvaria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.model.Grade;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

/**
 * A grade with tests opens and closes its test rows on tap.
 */
public class ScoresAdapter extends RecyclerView.Adapter<ScoresAdapter.ScoreViewHolder> {

    Context context;
    List<Grade> items;

    public ScoresAdapter(Context context, List<Grade> items){
        this.context = context;
        this.items = items;
    }

    static class ScoreViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.edu_scores_item_subject) TextView subject;
        @InjectView(R.id.edu_scores_item_grade) TextView grade;
        @InjectView(R.id.edu_scores_item_tests) LinearLayout tests;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_score, parent, false);
        return new ScoreViewHolder(view);
    }

    public void onBindViewHolder(final ScoreViewHolder holder, int position) {
        final Grade grade = items.get(position);
        holder.subject.setText(grade.getSubject());
        // With no grade the view is GONE and the subject fills the row; the other branch must set
        // VISIBLE again, because a recycled holder may come from a row without a grade.
        if(grade.hasGrade()){
            holder.grade.setVisibility(View.VISIBLE);
            holder.grade.setText(grade.getGrade());
            holder.grade.setTextColor(context.getResources().getColor(grade.getColor()));
        } else {
            holder.grade.setVisibility(View.GONE);
        }

        // Both checks are needed: hasTests can be true with an empty test list, and such a grade
        // counts as having none, so it never expands. The result is captured by the click listener
        // below.
        final boolean hasTests = grade.hasTests() && !grade.getTests().isEmpty();
        // Cleared first so a recycled holder does not keep another grade's tests.
        holder.tests.removeAllViews();
        if(hasTests && grade.isOpenned()){
            LayoutInflater inflater = LayoutInflater.from(context);
            for(Grade.Test test : grade.getTests()){
                // Inflated with the container as parent but not attached, so the row gets the
                // container's layout params and is added explicitly below.
                View row = inflater.inflate(R.layout.item_score_test, holder.tests, false);
                ((TextView) row.findViewById(R.id.edu_scores_test_name)).setText(test.getName());
                TextView testGrade = (TextView) row.findViewById(R.id.edu_scores_test_grade);
                testGrade.setText(test.getGrade());
                // getColor returns a color resource id, resolved through the context as for the
                // grade text above.
                testGrade.setTextColor(context.getResources().getColor(test.getColor()));
                holder.tests.addView(row);
            }
            holder.tests.setVisibility(View.VISIBLE);
        } else {
            holder.tests.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasTests){
                    grade.setOpenned(!grade.isOpenned());
                    // getAdapterPosition gives the holder's current place, which stays right if
                    // rows moved since this bind; the rebind then draws or clears the tests.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
