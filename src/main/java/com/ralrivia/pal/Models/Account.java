/*
 * Mutable account record that Firestore maps to and from documents. It has fifteen private fields,
 * each with a getter and setter, plus a no-argument constructor so a document can be turned into
 * an object and written back. With @IgnoreExtraProperties, stored fields that have no matching
 * property are skipped instead of failing the read. location and locationtime are set separately,
 * so nothing here ties one to the other.
 */
package com.ralrivia.pal.Models;

import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.IgnoreExtraProperties;

import java.util.Date;

@IgnoreExtraProperties

public class Account {

    private String Name;
    private String Role;
    private Date Lastlogin;
    private String Photo;
    private String email;
    private String ASM;
    private String Technician;
    private String msgtoken;
    private String Phonenumber;
    private String Engineernumber;
    /**
     * Primitive boolean, so an account made with the empty constructor, or read without this
     * value, reports false.
     */
    private boolean Deactive;
    /**
     * Firestore GeoPoint holding a latitude and longitude; null until set.
     */
    private GeoPoint location;
    private String Cluster;
    private String pending;
    private Date locationtime;


    /**
     * Lets Firestore create an instance before it applies the setters; every object field starts
     * null and Deactive starts false.
     */
    public Account() {
    }

    /**
     * Parameters do not follow the field order: location comes before deactive here, so positional
     * calls must match this list, not the field declarations.
     */
    public Account(String name, String role, Date lastlogin, String photo, String email, String ASM, String technician, String msgtoken, String phonenumber, String engineernumber, GeoPoint location, boolean deactive, String cluster, String pending, Date locationtime) {
        Name = name;
        Role = role;
        Lastlogin = lastlogin;
        Photo = photo;
        this.email = email;
        this.ASM = ASM;
        Technician = technician;
        this.msgtoken = msgtoken;
        Phonenumber = phonenumber;
        Engineernumber = engineernumber;
        Deactive = deactive;
        this.location = location;
        Cluster = cluster;
        this.pending = pending;
        this.locationtime = locationtime;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public Date getLastlogin() {
        return Lastlogin;
    }

    public void setLastlogin(Date lastlogin) {
        Lastlogin = lastlogin;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public static final String FIELD_Email = "Email";

    public void setASM(String ASM) {
        this.ASM = ASM;
    }

    public String getASM() {
        return ASM;
    }

    public void setTechnician(String technician) {
        Technician = technician;
    }

    public String getTechnician() {
        return Technician;
    }

    /**
     * Named getmsgtoken while its setter is setMsgtoken; both act on the one msgtoken field.
     */
    public String getmsgtoken() {
        return msgtoken;
    }

    public String getPhonenumber() {
        return Phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        Phonenumber = phonenumber;
    }

    public String getEngineernumber() {
        return Engineernumber;
    }

    public void setEngineernumber(String engineernumber) {
        Engineernumber = engineernumber;
    }

    public void setMsgtoken(String msgtoken) {
        this.msgtoken = msgtoken;
    }

    public GeoPoint getLocation() {
        return this.location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public boolean getDeactive() {
        return Deactive;
    }

    public void setDeactive(boolean deactive) {
        Deactive = deactive;
    }

    /**
     * Same pattern as getmsgtoken: the lowercase getcluster pairs with setCluster over the Cluster
     * field.
     */
    public String getcluster() {
        return Cluster;
    }

    public void setCluster(String cluster) {
        Cluster = cluster;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public Date getLocationtime() {
        return locationtime;
    }

    public void setLocationtime(Date locationtime) {
        this.locationtime = locationtime;
    }
}
