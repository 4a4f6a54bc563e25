/*
 * Lists a student's attendance days in a RecyclerView that has one leading header row. Position 0
 * is always the header, and position n shows items.get(n - 1), so the count is the list size plus
 * one. A day row either lists its recorded entries as EduAttendanceView children, with a waiting
 * entry at the end when flagged, or shows one text that marks the day as an absence or a holiday.
 */
package br.com.calvaria.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.customviews.EduAttendanceView;
import br.com.calvaria.model.Attendance;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.FrequencyViewHolder> {


    Context context;
    List<Attendance> items;

    public AttendanceAdapter(Context context, List<Attendance> items){
        this.context = context;
        this.items = items;
    }

    /** ViewHolder **/

    static class FrequencyViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.edu_freq_item_content) LinearLayout content;
        @InjectView(R.id.edu_freq_item_header) View header;
        @InjectView(R.id.edu_freq_item_inner_content) LinearLayout innerContent;
        @InjectView(R.id.edu_freq_item_num_day) TextView numDay;
        @InjectView(R.id.edu_freq_item_fault) TextView fault;

        View view;

        public FrequencyViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Header and day rows share one layout and differ only in the visibilities set in
     * onBindViewHolder.
     */
    public FrequencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
        return new FrequencyViewHolder(view);
    }


    public void onBindViewHolder(FrequencyViewHolder holder, int position) {
        // Both branches set all four visibilities, so a recycled holder keeps nothing from the
        // kind of row it showed before.
        if(position == 0){
            holder.header.setVisibility(View.VISIBLE);
            holder.numDay.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
            holder.fault.setVisibility(View.GONE);
        } else {
            holder.header.setVisibility(View.GONE);
            holder.numDay.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            holder.fault.setVisibility(View.VISIBLE);

            // Shifted by one for the header: position 1 shows items.get(0).
            Attendance attendance = items.get(position - 1);
            // SRC_ATOP tints only the badge background's opaque pixels, so its shape is kept.
            holder.numDay.getBackground().setColorFilter(context.getResources().getColor(R.color.edu_freq_item_num_day_image), PorterDuff.Mode.SRC_ATOP);
            holder.numDay.setText(attendance.getNumDay());
            // Clears the entry views left by the row this recycled holder showed before; without
            // this, entries would pile up across binds.
            holder.innerContent.removeAllViews();

            if(attendance.isPresent()){
                holder.content.setVisibility(View.VISIBLE);
                holder.fault.setVisibility(View.GONE);

                for(Attendance.FrequencyItem frequencyItem : attendance.getItems()){
                    EduAttendanceView eduAttendanceView = new EduAttendanceView(context);
                    eduAttendanceView.init(frequencyItem.getFrequencyItemTypeEnum(), frequencyItem.getHour());
                    holder.innerContent.addView(eduAttendanceView);
                }
                // The waiting entry is added after all recorded entries, so it is always last.
                if(attendance.isWaitingExit()){
                    EduAttendanceView eduAttendanceView = new EduAttendanceView(context);
                    eduAttendanceView.initWaiting();
                    holder.innerContent.addView(eduAttendanceView);
                }

            } else {
                holder.content.setVisibility(View.GONE);
                holder.fault.setVisibility(View.VISIBLE);

                if(attendance.isFault()){
                    holder.fault.setText(context.getString(R.string.edu_freq_fault));
                } else {
                    holder.fault.setText(context.getString(R.string.edu_freq_holiday));
                }
            }


        }
    }



    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still shows one row.
        return items.size() + 1;
    }





}
