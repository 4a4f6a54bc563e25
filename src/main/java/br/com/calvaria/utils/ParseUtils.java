/*
 * Wraps the Parse SDK. initAndSaveInstalation sets up the client with keys from string resources
 * and registers the device installation, which the update and clear methods then modify.
 * Installation fields use the Edu-prefixed keys defined here and are written with saveEventually,
 * while new-user rows in the Users class are written with saveInBackground.
 */
package br.com.calvaria.utils;

import android.content.Context;

import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.Student;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class ParseUtils {

    public final static String CLASS_NEW_USERS = "Users";
    public final static String INSTALATION_USER_ID = "EduUserId";
    public final static String INSTALATION_USER_ROLE = "EduUserRole";
    public final static String INSTALATION_SCHOOL = "EduUserSchool";
    public final static String INSTALATION_STUDENT_ID = "EduStudentId";
    public final static String INSTALATION_STUDENT_CLASS = "EduStudentClass";


    /**
     * Parse.initialize has to run before the other methods here use ParseInstallation or
     * ParseObject. The DEBUG flag picks the development key pair instead of the production one.
     */
    public static void initAndSaveInstalation(Context context) {

        String parseAppId;
        String parseClientKey;

        if (MyApplication.DEBUG) {
            parseAppId = context.getString(R.string.PARSE_PUSHING_APPLICATION_ID_DEV);
            parseClientKey = context.getString(R.string.PARSE_PUSHING_CLIENT_KEY_DEV);
        } else {
            parseAppId = context.getString(R.string.PARSE_PUSHING_APPLICATION_ID);
            parseClientKey = context.getString(R.string.PARSE_PUSHING_CLIENT_KEY);
        }

        Parse.initialize(context, parseAppId,
                parseClientKey);

        ParseInstallation.getCurrentInstallation().saveInBackground();

    }

    /**
     * Adds a row whose school comes from the app_client_key string resource; the save runs in the
     * background and no result reaches the caller.
     */
    public static void saveNewUser(Context context, String email, String phoneNumber, boolean isFacebook) {

        ParseObject newUser = new ParseObject(CLASS_NEW_USERS);

        newUser.put("email", email);
        newUser.put("phone", phoneNumber);
        newUser.put("isFacebook", isFacebook);
        newUser.put("idSchool", context.getResources().getString(R.string.app_client_key));
        newUser.saveInBackground();

    }

    public static void updateCurrentInstalation(Context context, String user, String userRole, List<Student> studentList) {

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();

        installation.put(INSTALATION_USER_ID, user);
        installation.put(INSTALATION_USER_ROLE, userRole);
        installation.put(INSTALATION_SCHOOL, context.getResources().getString(R.string.app_client_key));

        // The two lists are parallel: index i in the ids and in the classes comes from the same
        // student, in studentList order.
        List<String> studentIds = new ArrayList<>();
        List<String> studentClasses = new ArrayList<>();


        for (Student student : studentList) {
            studentIds.add(student.getId());
            studentClasses.add(student.get_class());
        }

        installation.put(INSTALATION_STUDENT_ID,studentIds);
        installation.put(INSTALATION_STUDENT_CLASS,studentClasses);

        // saveEventually keeps the change queued on the device until the server can be reached.
        installation.saveEventually();
    }


    /**
     * Removes the same five keys that updateCurrentInstalation sets, leaving the installation
     * itself registered.
     */
    public static void clearDataInCurrentInstalation(Context context){

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();

        installation.remove(ParseUtils.INSTALATION_USER_ID);
        installation.remove(ParseUtils.INSTALATION_USER_ROLE);
        installation.remove(ParseUtils.INSTALATION_SCHOOL);
        installation.remove(ParseUtils.INSTALATION_STUDENT_ID);
        installation.remove(ParseUtils.INSTALATION_STUDENT_CLASS);

        installation.saveEventually();

    }

}
