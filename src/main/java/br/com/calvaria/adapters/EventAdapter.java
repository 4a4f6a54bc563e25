/*
 * Shows calendar events grouped by month in a RecyclerView that has a leading header row. Rows
 * after the header are flattened from the month list: an empty month takes one row, and any other
 * month takes one row per event. The constructor counts those rows and records the first row of
 * each start date for getDayPositionByYYYYMMDD. onBindViewHolder walks the same month list again
 * to map a position back to its month and event, so both walks must count rows the same way.
 * setSelectedPosition marks one row whose background fades from translucent grey to transparent
 * when it is bound.
 */
package br.com.calvaria.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.model.Event;
import br.com.calvaria.model.EventCalendar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.HashMap;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {


    Context context;
    List<EventCalendar> items;
    /**
     * Rows before the first month: position 0 is the header.
     */
    int SIZE_HEADER = 1;
    int listSize;
    /**
     * Maps a start date string to the adapter position of the first event starting that day.
     */
    HashMap<String, Integer> dateToPosition;

    /**
     * -1 means no row is highlighted.
     */
    int selectedPosition = INVALID_POSITION;

    private static final int INVALID_POSITION = -1;

    public EventAdapter(Context context, List<EventCalendar> items){
        this.context = context;
        this.items = items;
        // Example: months A with two events, B empty and C with one event give 1 + 2 + 1 + 1 = 5
        // rows. A's events sit at 1 and 2, B at 3 and C's event at 4.
        listSize = 0;
        listSize += SIZE_HEADER;

        dateToPosition = new HashMap<String, Integer>();
        for(EventCalendar eventCalendar : items){
            if(eventCalendar.isEmpty()){
                listSize++;
            } else {
                for(Event event : eventCalendar.getItems()){

                    String yyyyMMdd = event.getStartDateInYYYYMMDD();

                    // Before the increment, listSize is this event's own position. Only the first
                    // event of each start date is stored, so later same-day events keep the
                    // earlier row.
                    if(!dateToPosition.containsKey(yyyyMMdd)){
                        dateToPosition.put(event.getStartDateInYYYYMMDD(), listSize);
                    }
                    listSize++;
                }
            }
        }
    }




    /** ViewHolder **/

    static class EventViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.edu_event_item_header) View header;
        @InjectView(R.id.edu_event_item_month) TextView titleMonth;
        @InjectView(R.id.edu_event_item_content) LinearLayout content;
        @InjectView(R.id.edu_event_item_num_day) TextView numDay;
        @InjectView(R.id.edu_event_item_title) TextView title;
        @InjectView(R.id.edu_event_item_local_box) LinearLayout localBox;
        @InjectView(R.id.edu_event_item_local) TextView local;
        @InjectView(R.id.edu_event_item_time_box) LinearLayout timeBox;
        @InjectView(R.id.edu_event_item_time) TextView time;
        @InjectView(R.id.edu_event_item_empty) TextView empty;

        View view;

        public EventViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * One layout serves both the header and the event rows.
     */
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new EventViewHolder(view);
    }

    /**
     * getItemViewType reports HEADER for position 0 and NORMAL otherwise, while onCreateViewHolder
     * inflates the same layout for both.
     */
    private class VIEW_TYPES {
        public static final int HEADER = 1;
        public static final int NORMAL = 2;
    }

    /**
     * Every visibility is set on both branches, so a recycled holder keeps nothing from the row it
     * showed before.
     */
    public void onBindViewHolder(final EventViewHolder holder, int position) {
        if(position == 0){
            holder.header.setVisibility(View.VISIBLE);
            holder.titleMonth.setVisibility(View.GONE);
            holder.content.setVisibility(View.GONE);
            holder.empty.setVisibility(View.GONE);
        } else {
            holder.header.setVisibility(View.GONE);
            holder.titleMonth.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.VISIBLE);
            holder.empty.setVisibility(View.VISIBLE);

            // Find the month that holds this position and the event's index inside it
            int index = 1;
            int eventIndex = 0;
            EventCalendar eventCalendar = null;
            Event event = null;
            // index is the exclusive end of the rows seen so far. With the constructor example,
            // position 2 ends A at index 3, so eventIndex is 2 - (3 - 2) = 1, A's second event.
            // Position 3 passes A, and B brings index to 4, so event stays null and eventIndex
            // stays 0.
            for(EventCalendar item : items){
                eventCalendar = item;

                if(item.isEmpty()){
                    index++;
                } else {
                    index += item.getItems().size();
                }

                if(position < index){
                    if(!item.isEmpty()){
                        eventIndex = item.getItems().size() - (index - position);
                        event = item.getItems().get(eventIndex);
                    }
                    break;
                }
            }
            // eventIndex is 0 both for a month's first event and for an empty month, so the month
            // title shows only on a month's first row.
            if(eventIndex == 0){
                holder.titleMonth.setVisibility(View.VISIBLE);
                holder.titleMonth.setText(eventCalendar.getMonthName());
            } else {
                holder.titleMonth.setVisibility(View.GONE);
            }
            holder.numDay.getBackground().setColorFilter(context.getResources().getColor(R.color.edu_event_item_num_day_image), PorterDuff.Mode.SRC_ATOP);

            // Within a month, a day number is hidden when the event falls on the same day as the
            // one before it. INVISIBLE keeps the badge's space, so the rest of the row does not
            // shift.
            if(position == 1 || eventIndex == 0){
                holder.numDay.setVisibility(View.VISIBLE);
            } else {
                Event previousEvent = eventCalendar.getItems().get(eventIndex - 1);
                if(event.isSameDay(previousEvent)){
                    holder.numDay.setVisibility(View.INVISIBLE);
                } else {
                    holder.numDay.setVisibility(View.VISIBLE);
                }
            }

            // For an empty month, event is null and only the empty text is shown.
            if(!eventCalendar.isEmpty()){
                holder.content.setVisibility(View.VISIBLE);
                holder.empty.setVisibility(View.GONE);
                holder.numDay.setText(event.getNumDay());
                holder.title.setText(event.getTitle());
                // Holidays get their own title color and never show a location.
                if(event.isHoliday()){
                    holder.title.setTextColor(context.getResources().getColor(R.color.edu_event_item_holiday));
                    holder.localBox.setVisibility(View.GONE);
                    holder.time.setText(event.getFullTimeFormatted());
                } else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.edu_event_item_title));
                    if(event.hasLocal()){
                        holder.localBox.setVisibility(View.VISIBLE);
                        holder.local.setText(event.getLocation());
                    } else {
                        holder.localBox.setVisibility(View.GONE);
                    }
                    holder.time.setText(event.getFullTimeFormatted());
                }
            } else {
                holder.content.setVisibility(View.GONE);
                holder.empty.setVisibility(View.VISIBLE);
            }

            // The selected row's content fades from translucent grey to transparent after a 100 ms
            // delay. ArgbEvaluator blends each color channel separately.
            if(position == selectedPosition){
                final View view = holder.content;

                Integer colorFrom = context.getResources().getColor(R.color.edu_grey0730Trans);
                Integer colorTo = context.getResources().getColor(android.R.color.transparent);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        view.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }

                });
                colorAnimation.setStartDelay(100);
                colorAnimation.start();
            } else {
                // Other rows are reset to transparent, so a recycled holder does not keep a
                // highlight.
                holder.content.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
        }
    }

    /**
     * Takes effect only when the row is next bound.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // Counted once in the constructor, so later changes to items do not change the count.
        return listSize;
    }

   @Override public int getItemViewType(int position) {
      return position == 0 ? VIEW_TYPES.HEADER : VIEW_TYPES.NORMAL;
   }

    private EventCalendar getItem(int position){
        return items.get(position - 1);
    }

    /**
     * Returns INVALID_POSITION (-1) when no event starts on that day. The key must use the same
     * format that getStartDateInYYYYMMDD produced when the map was built.
     */
    public int getDayPositionByYYYYMMDD(String yyyyMMdd){
        return (dateToPosition.containsKey(yyyyMMdd))
                ? dateToPosition.get(yyyyMMdd).intValue() : INVALID_POSITION;

    }



}
