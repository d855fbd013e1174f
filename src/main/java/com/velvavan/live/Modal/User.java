/*
 * Holds one user's profile as plain fields with getters and setters, and is Serializable so a
 * whole instance can be written out and read back with standard Java serialization. Two
 * constructors fill different subsets of fields, so which one created an instance decides whether
 * the friend flag or the level and limit values are set. Several accessor pairs share fields under
 * other names: the phone accessors read and write lastname, and the username accessors read and
 * write firstname.
 */
package com.velvavan.live.Modal;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * The fields are package-private, so code in the same package can bypass the setters. Each
     * string stays null until a constructor or setter assigns it.
     */
    String id, firstname, lastname, photo, thumb, email, gender, dob,uniqid,type,country,onlinestatus,firebaseid;
    /**
     * These default to 0. Only the second constructor or the setters give limit and level a value.
     */
    long coin,limit,level;
    /**
     * This defaults to false. Only the first constructor or setIsfriend can make it true.
     */
    boolean isfriend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(boolean isfriend) {
        this.isfriend = isfriend;
    }

    /**
     * Leaves every field at its default (null, 0 or false) for the setters to fill in afterwards.
     */
    public User() {
    }

    /**
     * Sets isfriend but never level or limit, so instances built here report 0 for both.
     */
    public User(String id, String firstname, String lastname, String photo, String thumb, String email, String gender, String dob, long coin, String uniqid, String type, String country, String onlinestatus, String firebaseid, boolean isfriend
            ) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.photo = photo;
        this.thumb = thumb;
        this.email = email;
        this.gender = gender;
        this.dob = dob;
        this.coin = coin;
        this.uniqid = uniqid;
        this.type = type;
        this.country = country;
        this.onlinestatus=onlinestatus;
        this.firebaseid = firebaseid;
        this.isfriend = isfriend;
    }

    /**
     * Takes level before limit, the reverse of the field declaration, so callers must pass them in
     * this order. isfriend is left false.
     */
    public User(String id, String firstname, String lastname, String photo, String thumb, String email, String gender, String dob, long coin, String uniqid, String type, String country, String onlinestatus, String firebaseid, long level, long limit
    ) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.photo = photo;
        this.thumb = thumb;
        this.email = email;
        this.gender = gender;
        this.dob = dob;
        this.coin = coin;
        this.uniqid = uniqid;
        this.type = type;
        this.country = country;
        this.onlinestatus=onlinestatus;
        this.firebaseid = firebaseid;
        this.limit = limit;
        this.level = level;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public String getFirebaseid() {
        return firebaseid;
    }

    public void setFirebaseid(String firebaseid) {
        this.firebaseid = firebaseid;
    }

    public String getOnlinestatus() {
        return onlinestatus;
    }

    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }



    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }


    public void setType(String type) {
        this.type = type;
    }
    public  String getType()
    {
        return type;
    }
    public void  setDob(String dob)
    {
        this.dob=dob;
    }
    public void setGender(String gender)
    {
        this.gender=gender;
    }
    /**
     * Writes the lastname field, so setPhone and setLastname overwrite each other. For example,
     * setLastname("A") followed by setPhone("123") makes getLastname() return "123".
     */
    public void setPhone(String lastname)
    {
        this.lastname=lastname;
    }

    public void setPhoto(String photo)
    {
        this.photo=photo;
    }
    public  void setCoin(long coin)
    {
        this.coin=coin;
    }
    public  String getUniqid()
    {
        return uniqid;
    }

    public  void setUniqid(String uniqid)
    {
        this.uniqid=uniqid;
    }

    public  long getCoin()
    {
        return coin;
    }
    /**
     * Writes the same firstname field as setFirstname, so the last of the two calls wins.
     */
    public void setUsername(String firstname)
    {
        this.firstname=firstname;
    }
    public String getDob()
    {
        return dob;
    }
    public String getGender()
    {
        return gender;
    }
    public String getFirstname() {
        return firstname;
    }
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }
    public String getLastname() {
        return lastname;
    }
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Returns lastname, the same value that getLastname returns.
     */
    public String getPhone()
    {
        return lastname;
    }


    public String getPhoto()
    {
        return photo;

    }

    /**
     * Returns firstname, the same value that getFirstname returns.
     */
    public String getUsername()
    {
        return firstname;
    }
}
