/*
 * Holds strings and numbers exchanged with the server: date patterns, role names, card brands,
 * notification icon and type values, the login grant type, a header name and device registration
 * fields. None of the fields is final, so any code can reassign them at run time.
 */
package br.com.calvaria;

public class Config {

    public static String API_VERSION = "1.0";

    /**
     * Input parses server timestamps with a literal T and seconds; output keeps only day, month
     * and year.
     */
    public static String SERVER_PATTERN_INPUT = "yyyy-MM-dd'T'HH:mm:ss";
    public static String SERVER_PATTERN_OUTPUT = "dd/MM/yyyy";

    public static String SERVER_LOGIN_ROLE_STUDENT = "Student";
    public static String SERVER_LOGIN_ROLE_RELATIVE = "Relative";
    public static String SERVER_LOGIN_ROLE_UNKNOWN = "Unknown";

    public static String SERVER_CREDITCARD_BRAND_MASTER = "Mastercard";
    public static String SERVER_CREDITCARD_BRAND_VISA = "Visa";

    public static String SERVER_NOTIFICATION_ICON_MONEY = "money";
    public static String SERVER_NOTIFICATION_ICON_CHECK = "check";
    public static String SERVER_NOTIFICATION_ICON_TIMER = "timer";
    public static String SERVER_NOTIFICATION_ICON_CALENDAR = "calendar";

    public static String SERVER_NOTIFICATION_TYPE_OCCURRENCE = "occurrence";
    public static String SERVER_NOTIFICATION_TYPE_COMMUNICATION = "communication";

    public static String SERVER_LOGIN_GRANT_TYPE = "password";

    public static String SERVER_TWITTER_HEADER = "X-Verify-Credentials-Authorization";

    public static String SERVER_ONE_SIGNAL_DEVICE_TYPE = "Android";
    public static String SERVER_ONE_SIGNAL_DEVICE_LANGUAGE = "pt-br";
    public static int SERVER_ONE_SIGNAL_DEVICE_TIMEZONE = -28800;
    public static String SERVER_ONE_SIGNAL_DEVICE_ADVERTISING_ID = "";
}
