package br.com.calvaria.model;

/**
 * Fields shared by every student; Gson fills them from the same JSON keys.
 */
public class StudentBase {

    protected String id;
    protected String name;
    protected String photoUrl;

    public StudentBase(String id, String name, String photoUrl) {
        this.id = id;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
