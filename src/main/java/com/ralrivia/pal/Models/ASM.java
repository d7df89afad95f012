/*
 * Holds a name and an area as two mutable strings; the empty constructor leaves both null until
 * setName and setArea fill them.
 */
package com.ralrivia.pal.Models;

public class ASM {

    private String Name;
    private String Area;


    public ASM(String name, String area) {
        Name = name;
        Area = area;
    }

    public ASM() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {

        Name = name;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {

        Area = area;
    }
}
