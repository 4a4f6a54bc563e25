/*
 * Shows schedule entries as read-only RecyclerView rows. onCreateViewHolder inflates
 * item_schedule, and ButterKnife binds its four text views. onBindViewHolder copies one Schedule's
 * hour, title, subtitle and location into them.
 */
package br.com.calvaria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.model.Schedule;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    Context context;
    /**
     * Kept by reference from the caller and read directly by getItemCount and binding, so a caller
     * that changes the list must notify the adapter.
     */
    List<Schedule> items;

    public ScheduleAdapter(Context context, List<Schedule> items){
        this.context = context;
        this.items = items;
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.edu_schedule_item_hour) TextView hour;
        @InjectView(R.id.edu_schedule_item_title) TextView title;
        @InjectView(R.id.edu_schedule_item_sub_title) TextView subTitle;
        @InjectView(R.id.edu_schedule_item_location) TextView location;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    /**
     * No click listener is set here, and all four views are overwritten on each bind, so a
     * recycled holder keeps nothing from its previous item.
     */
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        Schedule schedule = items.get(position);
        holder.hour.setText(schedule.getHour());
        holder.title.setText(schedule.getTitle());
        holder.subTitle.setText(schedule.getSubTitle());
        holder.location.setText(schedule.getLocation());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
