/*
 * Student profile as received from the server, extending StudentBase (id, name, photo URL) and
 * adding display helpers. Dates stay raw strings and are parsed only when a formatted getter is
 * called. A parse failure is reported to Crashlytics and yields an empty string, never an
 * exception. Equality is by id alone.
 */
package br.com.calvaria.model;

import android.content.Context;

import br.com.calvaria.R;
import br.com.calvaria.exceptions.CalvaRiaDateString;
import br.com.calvaria.utils.CalendarUtil;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class Student extends StudentBase {

    private String birthDate;
    private String registry;
    private String course;
    /**
     * Gson maps the JSON key "class" to this field, since class is a reserved word in Java.
     */
    @SerializedName("class")
    private String _class;
    private String relative;
    private String bigPhotoUrl;
    private String expirationDate;
    private String school;

    public Student(String id, String name, String birthDate, String registry, String course, String _class, String relative, String photoUrl, String bigPhotoUrl, String expirationDate, String school) {
        super(id, name, photoUrl);
        this.birthDate = birthDate;
        this.registry = registry;
        this.course = course;
        this._class = _class;
        this.relative = relative;
        this.bigPhotoUrl = bigPhotoUrl;
        this.expirationDate = expirationDate;
        this.school = school;
    }

    public String getRegistry() {
        return registry;
    }

    public String getRegistryFormatted() {
        // Prefixes the registry with "Mat: "; a null registry yields "Mat: null" through string
        // concatenation.
        return "Mat: " + getRegistry();
    }

    public void setRegistry(String registry) {
        this.registry = registry;
    }

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getBirthDateFormatted() {
        // Starts empty, so when CalendarUtil throws the caller gets "" and the failure is logged,
        // wrapped in CalvaRiaDateString, instead of propagating.
        String result = "";

        try {
            result = CalendarUtil.getddMMyyyyWithSlash(birthDate);
        } catch (Exception e) {
            Crashlytics.logException(new CalvaRiaDateString("Data de nascimento.", e));
        }

        return result;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getExpirationDateFormatted(Context context) {
        String result = "";

        try {
            // The month name comes from the "MMMM" pattern, and StringUtils.capitalize upper-cases
            // only its first letter; the year comes from "yyyy". Both fill the two format
            // arguments of edu_credential_valid.
            String month = StringUtils.capitalize(CalendarUtil.getDateFormatPattern(expirationDate, "MMMM"));
            String year = CalendarUtil.getDateFormatPattern(expirationDate, "yyyy");
            result = context.getString(R.string.edu_credential_valid, month, year);
        } catch (Exception e) {
            // Any failure, even one after the month was computed, leaves the result empty.
            Crashlytics.logException(new CalvaRiaDateString("Data de expiracao da carteirinha", e));
        }

        return result;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getBigPhotoUrl() {
        return bigPhotoUrl;
    }

    public void setBigPhotoUrl(String bigPhotoUrl) {
        this.bigPhotoUrl = bigPhotoUrl;
    }

    public String getRelative() {
        return relative;
    }

    public String getSchool() {
        return school;
    }

    @Override
    public boolean equals(Object object) {
        // Students are equal when their ids match, whatever their other fields; a null or
        // non-Student argument fails the instanceof check and gives false.
        return object instanceof Student && id.equals(((Student) object).getId());
    }

}
