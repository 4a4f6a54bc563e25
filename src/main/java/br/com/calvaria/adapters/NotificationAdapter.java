/*
 * Shows notifications as RecyclerView rows and lets a tap clear a notification's new flag through
 * the server. onCreateViewHolder inflates item_notification, and the holder's constructor has
 * ButterKnife fill its view fields. onBindViewHolder copies one Notification into those views and
 * installs a click listener that captures that notification. markAsRead sends the request through
 * MyApplication's server API; on success, back on the main thread, it flips the model flag and
 * redraws the row it finds by searching items for the notification.
 */
package br.com.calvaria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.Notification;
import br.com.calvaria.network.EduBaseRequest;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Tapping a new notification marks it read on the server; the mark goes once the server agrees.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    Context context;
    /**
     * Kept by reference from the caller; binding, counting and the position search in markAsRead
     * all read this same list.
     */
    List<Notification> items;

    public NotificationAdapter(Context context, List<Notification> items){
        this.context = context;
        this.items = items;
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.edu_notification_item_icon) ImageView icon;
        @InjectView(R.id.edu_notification_item_title) TextView title;
        @InjectView(R.id.edu_notification_item_content) TextView content;
        @InjectView(R.id.edu_notification_item_date) TextView date;
        @InjectView(R.id.edu_notification_item_new) View newMark;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        final Notification notification = items.get(position);
        holder.icon.setImageResource(notification.getIcon().getResDrawable());
        holder.title.setText(notification.getTitle());
        holder.content.setText(notification.getContent());
        // The time text is appended straight onto the date text, only when isShowHour is true;
        // otherwise the date shows alone.
        String date = notification.getDateFormatted();
        if(notification.isShowHour()){
            date += notification.getTimeFormatted();
        }
        holder.date.setText(date);
        // GONE rather than INVISIBLE, so the row lays out as if the mark were absent; it is set on
        // every bind because holders are reused between notifications.
        holder.newMark.setVisibility(notification.isNew() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, not bind time, so a tap after a successful mark
                // does nothing even before the row is rebound.
                if(notification.isNew()){
                    markAsRead(notification);
                }
            }
        });
    }

    private void markAsRead(final Notification notification){
        // observeOn moves only the callbacks to the main thread, where changing the model and
        // calling notifyItemChanged belong.
        MyApplication.getServerAPI().markNotificationAsRead(notification.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EduBaseRequest>() {
                    @Override
                    public void call(EduBaseRequest response) {
                        notification.setNew(false);
                        // The position is searched again rather than reusing the bound one,
                        // because the list may have changed while the request was out; -1 means
                        // the notification is no longer listed, and nothing is redrawn.
                        int position = items.indexOf(notification);
                        if(position >= 0){
                            notifyItemChanged(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Stays new, so a later tap tries again.
                    }
                });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
