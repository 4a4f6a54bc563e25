/*
 * Plain model holding a period's name, read through getName.
 */
package br.com.calvaria.model;

public class Period {

    private String name;

    public String getName() {
        return name;
    }
}
