/*
 * Read-only value holding the display fields of one boosted profile. All fields are text, age
 * included. They are set once in the constructor and only read after that.
 */
package com.velvavan.live.Modal;

/** A boosted profile: name, photo, age and country. */
public class Boosted {
    private final String name;
    private final String image;
    private final String age;
    private final String country;

    public Boosted(String name, String image, String age, String country) {
        this.name = name;
        this.image = image;
        this.age = age;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }
}
