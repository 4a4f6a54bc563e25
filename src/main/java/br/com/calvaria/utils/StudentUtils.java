/*
 * Stores each student's profile in the app's default SharedPreferences as one string per field,
 * under a key made of a field prefix followed by the student id. Two global keys sit beside these:
 * the id of the chosen active student and a comma-joined list of the user's student ids.
 * setStudents writes every student's fields and then the id list, and getStudents reads the list
 * back and rebuilds each Student through the per-id getters. The getters without an id first
 * resolve the active student id and return null when none is set. Per-id reads return null until
 * setStudent has written that student's id marker key.
 */
package br.com.calvaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import br.com.calvaria.model.Student;

import com.google.samples.apps.iosched.util.LogUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for accessing and modifying shared preferences containing data for logged in user,
 * like current active student or students list
 */
public class StudentUtils {
    private static final String TAG = LogUtils.makeLogTag(StudentUtils.class);

    /**
     * Each prefix is completed by a student id, so student 42's name is stored under
     * "student_name_42". The ID prefix key stores the id itself and acts as the existence marker
     * that hasStudent checks.
     */
    private static final String PREFIX_STUDENT_ID = "student_id_";
    private static final String PREFIX_STUDENT_NAME = "student_name_";
    private static final String PREFIX_STUDENT_BORN_DATE = "student_born_date_";
    private static final String PREFIX_STUDENT_REGISTRY = "student_registry_";
    private static final String PREFIX_STUDENT_COURSE = "student_course_";
    private static final String PREFIX_STUDENT_CLASS = "student_class_";
    private static final String PREFIX_STUDENT_RELATIVE = "student_relative_";
    private static final String PREFIX_STUDENT_IMAGE = "student_image_";
    private static final String PREFIX_STUDENT_IMAGE_BIG = "student_image_big_";
    private static final String PREFIX_STUDENT_VALIDATE = "student_validate_";
    private static final String PREFIX_STUDENT_SCHOOL = "student_school_";

    /**
     * Global keys not tied to any one student: the id chosen as active, and the comma-joined id
     * list written by setStudents.
     */
    private static final String PREF_ACTIVE_STUDENT = "chosen_student";
    private static final String PREF_USER_STUDENTS = "user_students";

    /**
     * Every read and write goes to the app's default preferences file, which UserUtils also uses,
     * so key names here must not clash with the user keys there.
     */
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Builds the per-student key as prefix followed by id, e.g. prefix "student_course_" and id
     * "7" give "student_course_7". Note that the parameters run id first and prefix second.
     */
    private static String makeStudentSpecificPrefKey(String studentId, String prefKey) {
        return prefKey + studentId;
    }

    /**
     * Builds the same kind of key for the active student, or yields null when no active student id
     * is stored, so callers check hasActiveStudent before reading with it.
     */
    private static String makeStudentSpecificPrefKey(Context context, String prefKey) {
        return hasActiveStudent(context) ? makeStudentSpecificPrefKey(getActiveStudentId(context), prefKey) : null;
    }

    /**
     * Commits synchronously and returns true whatever the commit result. It does not check that
     * the id has stored fields, so getActiveStudent can then return a Student whose fields are all
     * null.
     */
    public static boolean setActiveStudent(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREF_ACTIVE_STUDENT, studentId).commit();
        return true;
    }

    /**
     * Returns null when no student has been chosen, or after clearStudents has removed the key.
     */
    public static String getActiveStudentId(Context context) {
        return getSharedPreferences(context).getString(PREF_ACTIVE_STUDENT, null);
    }

    /**
     * Reads the id marker written by setStudentId, so a non-null result means setStudent ran for
     * this id.
     */
    public static String getStudentId(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_ID), null);
    }

    /**
     * An empty stored id counts as no active student, the same as null.
     */
    public static boolean hasActiveStudent(Context context) {
        return !TextUtils.isEmpty(getActiveStudentId(context));
    }

    public static boolean hasStudent(Context context, String studentId) {
        return !TextUtils.isEmpty(getStudentId(context, studentId));
    }

    /**
     * Each getter looks up the active id again through its own preference reads. With no active
     * student every field, the id included, comes back null, yet a Student object is still built
     * instead of returning null.
     */
    public static Student getActiveStudent(Context context) {
        String id = getActiveStudentId(context);
        String name = getName(context);
        String bornDate = getBornDate(context);
        String registry = getRegistry(context);
        String course = getCourse(context);
        String _class = getClass(context);
        String relative = getRelative(context);
        String image = getImage(context);
        String imageBig = getImageBig(context);
        String validate = getValidate(context);
        String school = getSchool(context);
        return new Student(id, name, bornDate, registry, course, _class, relative, image, imageBig, validate, school);
    }

    /**
     * For an id whose marker is absent, every getter returns null, so the result is a Student with
     * all fields null rather than null itself.
     */
    public static Student getStudent(Context context, String studentId) {
        String id = getStudentId(context, studentId);
        String name = getName(context, studentId);
        String bornDate = getBornDate(context, studentId);
        String registry = getRegistry(context, studentId);
        String course = getCourse(context, studentId);
        String _class = getClass(context, studentId);
        String relative = getRelative(context, studentId);
        String image = getImage(context, studentId);
        String imageBig = getImageBig(context, studentId);
        String validate = getValidate(context, studentId);
        String school = getSchool(context, studentId);
        return new Student(id, name, bornDate, registry, course, _class, relative, image, imageBig, validate, school);
    }

    /**
     * A student with a null or empty id is skipped without error. Each setter commits on its own,
     * so this makes eleven separate writes rather than one atomic update. The id marker is written
     * first, so hasStudent turns true before the other fields are saved.
     */
    public static void setStudent(Context context, Student student) {
        if (!StringUtils.isEmpty(student.getId())) {
            setStudentId(context, student.getId());
            setName(context, student.getId(), student.getName());
            setImage(context, student.getId(), student.getPhotoUrl());
            setBornDate(context, student.getId(), student.getBirthDate());
            setRegistry(context, student.getId(), student.getRegistry());
            setCourse(context, student.getId(), student.getCourse());
            setClass(context, student.getId(), student.get_class());
            setRelative(context, student.getId(), student.getRelative());
            setImageBig(context, student.getId(), student.getBigPhotoUrl());
            setValidate(context, student.getId(), student.getExpirationDate());
            setSchool(context, student.getId(), student.getSchool());
        }
    }

    /**
     * The active-student getters share one pattern: check hasActiveStudent, then read the field
     * stored under prefix plus active id, with null as the default for a missing key.
     */
    public static String getName(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return hasActiveStudent(context) ? sp.getString(makeStudentSpecificPrefKey(context, PREFIX_STUDENT_NAME), null)
            : null;
    }

    public static String getBornDate(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return hasActiveStudent(context) ? sp.getString(makeStudentSpecificPrefKey(context, PREFIX_STUDENT_BORN_DATE), null)
            : null;
    }

    public static String getRegistry(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return hasActiveStudent(context) ? sp.getString(makeStudentSpecificPrefKey(context, PREFIX_STUDENT_REGISTRY), null)
            : null;
    }

    public static String getCourse(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return hasActiveStudent(context) ? sp.getString(makeStudentSpecificPrefKey(context, PREFIX_STUDENT_COURSE), null)
            : null;
    }

    /**
     * The key can be null here when no student is active, but the ternary reads with it only after
     * an active student is confirmed.
     */
    public static String getClass(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(context, PREFIX_STUDENT_CLASS);
        return hasActiveStudent(context) ? sp.getString(keyName, null)
            : null;
    }

    public static String getRelative(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(context, PREFIX_STUDENT_RELATIVE);
        return hasActiveStudent(context) ? sp.getString(keyName, null)
            : null;
    }

    public static String getImage(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(context, PREFIX_STUDENT_IMAGE);
        return hasActiveStudent(context) ? sp.getString(keyName, null)
            : null;
    }

    public static String getImageBig(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(context, PREFIX_STUDENT_IMAGE_BIG);
        return hasActiveStudent(context) ? sp.getString(keyName, null)
            : null;
    }

    public static String getValidate(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(context, PREFIX_STUDENT_VALIDATE);
        return hasActiveStudent(context) ? sp.getString(keyName, null)
            : null;
    }

    public static String getSchool(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(context, PREFIX_STUDENT_SCHOOL);
        return hasActiveStudent(context) ? sp.getString(keyName, null)
            : null;
    }

    /**
     * The per-id getters gate each read on hasStudent, so a field stored without the id marker
     * still reads as null.
     */
    public static String getName(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        return hasStudent(context, studentId) ? sp.getString(makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_NAME), null)
            : null;
    }

    public static String getBornDate(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        return hasStudent(context, studentId) ? sp.getString(makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_BORN_DATE), null)
            : null;
    }

    public static String getRegistry(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        return hasStudent(context, studentId) ? sp.getString(makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_REGISTRY), null)
            : null;
    }

    public static String getCourse(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        return hasStudent(context, studentId) ? sp.getString(makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_COURSE), null)
            : null;
    }

    public static String getClass(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_CLASS);
        return hasStudent(context, studentId) ? sp.getString(keyName, null)
            : null;
    }

    public static String getRelative(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_RELATIVE);
        return hasStudent(context, studentId) ? sp.getString(keyName, null)
            : null;
    }

    public static String getImage(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_IMAGE);
        return hasStudent(context, studentId) ? sp.getString(keyName, null)
            : null;
    }

    public static String getImageBig(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_IMAGE_BIG);
        return hasStudent(context, studentId) ? sp.getString(keyName, null)
            : null;
    }

    public static String getValidate(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_VALIDATE);
        return hasStudent(context, studentId) ? sp.getString(keyName, null)
            : null;
    }

    public static String getSchool(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_SCHOOL);
        return hasStudent(context, studentId) ? sp.getString(keyName, null)
            : null;
    }

    /**
     * Stores the id as its own value under the ID prefix key, which is exactly what getStudentId
     * and hasStudent look for.
     */
    private static boolean setStudentId(Context context, String studentId) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_ID), studentId).commit();
        return true;
    }

    /**
     * Each setter opens its own editor and commits at once. Under SharedPreferences rules,
     * putString with a null value removes the key, so a null field erases any earlier value.
     */
    private static void setName(Context context, String studentId, String studentName) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_NAME), studentName).commit();
    }

    private static void setBornDate(Context context, String studentId, String studentBornDate) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_BORN_DATE);
        sp.edit().putString(keyName, studentBornDate).commit();
    }

    private static void setRegistry(Context context, String studentId, String studentRegistry) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_REGISTRY);
        sp.edit().putString(keyName, studentRegistry).commit();
    }

    private static void setCourse(Context context, String studentId, String studentCourse) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_COURSE);
        sp.edit().putString(keyName, studentCourse).commit();
    }

    private static void setClass(Context context, String studentId, String studentClass) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_CLASS);
        sp.edit().putString(keyName, studentClass).commit();
    }

    private static void setRelative(Context context, String studentId, String studentRelative) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_RELATIVE);
        sp.edit().putString(keyName, studentRelative).commit();
    }

    private static void setImage(Context context, String studentId, String studentImage) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_IMAGE);
        sp.edit().putString(keyName, studentImage).commit();
    }

    private static void setImageBig(Context context, String studentId, String studentImageBig) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_IMAGE_BIG);
        sp.edit().putString(keyName, studentImageBig).commit();
    }

    private static void setValidate(Context context, String studentId, String studentValidate) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_VALIDATE);
        sp.edit().putString(keyName, studentValidate).commit();
    }

    private static void setSchool(Context context, String studentId, String studentSchool) {
        SharedPreferences sp = getSharedPreferences(context);
        String keyName = makeStudentSpecificPrefKey(studentId, PREFIX_STUDENT_SCHOOL);
        sp.edit().putString(keyName, studentSchool).commit();
    }

    /**
     * The id array keeps the input order and length, even for students that setStudent skips
     * because their id is empty. The list is written last, after every student's fields are saved.
     */
    public static void setStudents(Context context, ArrayList<Student> students) {
        String[] studentsIds = new String[students.size()];
        for(int i = 0; i < students.size(); i++){
            studentsIds[i] = students.get(i).getId();
            setStudent(context, students.get(i));
        }
        setStudentsIds(context, studentsIds);
    }

    /**
     * StringUtils.join writes null entries as empty text, e.g. {"3", null, "5"} becomes "3,,5".
     */
    private static void setStudentsIds(Context context, String[] studentIds) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREF_USER_STUDENTS, StringUtils.join(studentIds, ",")).commit();
    }

    /**
     * StringUtils.split drops empty tokens, so "3,,5" reads back as ["3","5"], and a missing key
     * (default "") gives an empty array, never null.
     */
    public static String[] getStudentsIds(Context context){
        return StringUtils.split(getSharedPreferences(context).getString(PREF_USER_STUDENTS, ""), ",");
    }

    /**
     * Rebuilds the students in stored list order, with the array sized by the parsed id count. An
     * id that is listed but has no marker yields a Student with all fields null.
     */
    public static Student[] getStudents(Context context){
        String[] studentsIds = getStudentsIds(context);
        Student[] students = new Student[studentsIds.length];
        for(int i = 0; i < students.length; i++){
            students[i] = getStudent(context, studentsIds[i]);
        }
        return students;
    }

    /**
     * Removes only the active id and the id list, in one commit. The per-student field keys stay
     * stored, so hasStudent and getStudent still find them by id.
     */
    public static void clearStudents(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(PREF_ACTIVE_STUDENT);
        editor.remove(PREF_USER_STUDENTS);
        editor.commit();
    }
}
