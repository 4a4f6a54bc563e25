/*
 * Wraps a server notification whose date, icon and classification stay as raw strings and are
 * turned into a Calendar, formatted text or an enum on each read. The icon and type lookups
 * compare the stored text with the server names held in Config through the NotificationIcon and
 * NotificationType enums. Each lookup falls back to a default when nothing matches.
 * NotificationCollection uses getType to split lists.
 */
package br.com.calvaria.model;

import br.com.calvaria.Config;
import br.com.calvaria.R;
import br.com.calvaria.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Notification {

    /**
     * Not set by the constructor, so getId returns null for objects built with it.
     */
    private String id;
    private String title;
    private String content;
    /**
     * Raw date text, parsed again by CalendarUtil in getDate, getDateFormatted and
     * getTimeFormatted.
     */
    private String date;
    private String icon;
    private String classification;
    private boolean isNew;
    private boolean showHour;


    public Notification(String title, String content, String date, String icon, String classification, boolean isNew, boolean showHour) {
        this.title = title;
        this.content = content;
        this.date = date;
        this.icon = icon;
        this.classification = classification;
        this.isNew = isNew;
        this.showHour = showHour;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Calendar getDate() {
        return CalendarUtil.getCalendar(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public NotificationIcon getIcon() {
        // Exact, case-sensitive match against each server name; null or unknown icon text gives
        // MONEY.
        return StringUtils.equals(icon, NotificationIcon.MONEY.getServerName()) ? NotificationIcon.MONEY :
                StringUtils.equals(icon, NotificationIcon.CHECK.getServerName()) ? NotificationIcon.CHECK :
                        StringUtils.equals(icon, NotificationIcon.CALENDAR.getServerName()) ? NotificationIcon.CALENDAR :
                                StringUtils.equals(icon, NotificationIcon.TIMER.getServerName()) ? NotificationIcon.TIMER :
                                        NotificationIcon.MONEY;
    }

    public void setIcon(NotificationIcon icon) {
        // Stores the enum's server name, so getIcon maps it back to the same constant; a null
        // argument throws NullPointerException.
        this.icon = icon.getServerName();
    }

    /**
     * Package-private, so code outside br.com.calvaria.model cannot name the type that getType
     * returns.
     */
    enum NotificationType {
        OCCURRENCE(Config.SERVER_NOTIFICATION_TYPE_OCCURRENCE),
        COMUNICATE(Config.SERVER_NOTIFICATION_TYPE_COMMUNICATION);

        private String serverName;

        private NotificationType(String serverName) {
            this.serverName = serverName;
        }

        public String getServerName() {
            return serverName;
        }

        /**
         * Enum constants are shared, so changing a server name here changes what getType matches
         * for every notification.
         */
        public void setServerName(String serverName) {
            this.serverName = serverName;
        }
    }

    public NotificationType getType() {
        // Only an exact OCCURRENCE match yields OCCURRENCE; a null, empty or any other
        // classification is treated as COMUNICATE.
        return StringUtils.equals(classification, NotificationType.OCCURRENCE.getServerName()) ? NotificationType.OCCURRENCE : NotificationType.COMUNICATE;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getDateFormatted() {
        return CalendarUtil.getDateFormatPattern(date, "dd/MM/yyyy");
    }

    public String getTimeFormatted() {
        // In SimpleDateFormat-style patterns quoted text is literal, so the result starts with a
        // space, as in " às 14:30", ready to follow the date.
        return CalendarUtil.getDateFormatPattern(date, " 'às' HH:mm");
    }

    public boolean isShowHour() {
        return showHour;
    }

    /**
     * Pairs each server icon name with the drawable resource shown for it.
     */
    public enum NotificationIcon {
        MONEY(Config.SERVER_NOTIFICATION_ICON_MONEY, R.drawable.edu_notification_icon_money),
        CHECK(Config.SERVER_NOTIFICATION_ICON_CHECK, R.drawable.edu_notification_icon_check),
        TIMER(Config.SERVER_NOTIFICATION_ICON_TIMER, R.drawable.edu_notification_icon_time),
        CALENDAR(Config.SERVER_NOTIFICATION_ICON_CALENDAR, R.drawable.edu_notification_icon_calendar);

        private String serverName;
        private int resDrawable;

        NotificationIcon(String serverName, int resDrawable) {
            this.serverName = serverName;
            this.resDrawable = resDrawable;
        }

        public int getResDrawable() {
            return resDrawable;
        }

        public String getServerName() {
            return serverName;
        }
    }


    public static List<Notification> getMocks() {
        return new ArrayList<Notification>();
    }
}
