package br.com.calvaria.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson fills data from the JSON field "news".
 */
public class NotificationCollection {

    @SerializedName("news")
    ArrayList<Notification> data;


    /**
     * Each call builds a new list, and null data gives an empty one. Because getType defaults to
     * COMUNICATE, every item lands in exactly one of these two lists.
     */
    public ArrayList<Notification> getComunicates() {

        ArrayList<Notification> response = new ArrayList<>();

        if (data != null) {

            for (Notification notif : data) {
                if (notif.getType().equals(Notification.NotificationType.COMUNICATE)) {
                    response.add(notif);
                }
            }
        }

        return response;
    }

    public ArrayList<Notification> getOccurrence() {

        ArrayList<Notification> response = new ArrayList<>();

        if (data != null) {

            for (Notification notif : data) {
                if (notif.getType().equals(Notification.NotificationType.OCCURRENCE)) {
                    response.add(notif);
                }
            }
        }

        return response;
    }
}
