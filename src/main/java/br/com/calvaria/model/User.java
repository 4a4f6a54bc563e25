/*
 * Bare public holder for a user's id and name, with no behavior.
 */
package br.com.calvaria.model;

public class User {

    public String id;
    public String name;

}
