/*
 * Part record that Firestore maps to and from documents. It holds a part number and description,
 * an alternative part with its own info, description and photo, a price, a rating count and
 * average, the addedBy, approved and technician strings, a warning flag and a cluster string.
 * Every field is private, so the getter and setter names decide the stored property names; for
 * example, the lowercase getpartnumber and setpartnumber map to the "partnumber" key held in
 * FIELD_PARTNUMBER. @IgnoreExtraProperties lets documents carry extra fields without breaking the
 * read.
 */
package com.ralrivia.pal.Models;

import com.google.firebase.firestore.IgnoreExtraProperties;

import java.util.Date;

@IgnoreExtraProperties
public class Part {

    private String photo;
    private String photoalt;
    private String partnumber;
    private String description;
    private String alternative;
    private String alternativeinfo;
    private Date Timestamp;
    private int price;
    /**
     * Count of ratings behind avgRating; nothing in this class updates the two together, so code
     * that adds a rating has to change both.
     */
    private int numRatings;
    private double avgRating;
    private String addedBy;
    private String alternativedescription;
    private String approved;
    private String technician;
    private boolean Warning;
    private String cluster;


    /**
     * No-argument constructor for Firestore; the numbers start at 0, Warning at false, and the
     * strings and Timestamp at null.
     */
    public Part() {

    }

    /**
     * Takes neither photo nor photoalt, so both stay null until setPhoto and setPhotoalt are
     * called.
     */
    public Part(String partnumber, String description, String alternative, String alternativeinfo, Date timestamp,
                int price, int numRatings, double avgRating, String addedBy, String alternativedescription, String approved, String technician, boolean warning, String cluster) {
        this.partnumber = partnumber;
        this.description = description;
        this.alternative = alternative;
        this.alternativeinfo = alternativeinfo;
        Timestamp = timestamp;
        this.price = price;
        this.numRatings = numRatings;
        this.avgRating = avgRating;
        this.addedBy = addedBy;
        this.alternativedescription = alternativedescription;
        this.approved = approved;
        this.technician = technician;
        Warning = warning;
        this.cluster = cluster;
    }

    public String getpartnumber() {
        return partnumber;
    }

    public void setpartnumber(String partnumber) {
        this.partnumber = partnumber;
    }

    public String getdescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public String getalternative() {
        return alternative;
    }

    public void setalternative(String alternative) {
        this.alternative = alternative;
    }

    public String getalternativeinfo() {
        return alternativeinfo;
    }

    public void setalternativeinfo(String alternativeinfo) {
        this.alternativeinfo = alternativeinfo;
    }

    public void setTimestamp(Date timestamp) { Timestamp = timestamp;  }

    public Date getTimestamp() { return Timestamp; }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getNumRatings() {
        return numRatings;
    }

    public void setNumRatings(int numRatings) {
        this.numRatings = numRatings;
    }

    public double getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(double avgRating) {
        this.avgRating = avgRating;
    }

    public static final String FIELD_AVG_RATING = "avgRating";
    public static final String FIELD_PRICE = "price";
    /**
     * Unlike the other FIELD_ constants, this is a Date rather than a key string: a single value
     * captured when the class loads and shared by every use.
     */
    public static final Date FIELD_TIMESTAMP = new Date();
    public static final String FIELD_POPULARITY = "numRatings";
    public static final String FIELD_PARTNUMBER = "partnumber";
    public static final String FIELD_alternative = "alternative";
    public static final String FIELD_alternativeinfo = "alternative Info";
    public static final String FIELD_desciption = "desciption";



    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }

    public String getAddedBy() {
        return addedBy;
    }


    /**
     * Setter spelled with a lowercase "a" while its getter is getAlternativedescription; both act
     * on the alternativedescription field.
     */
    public void setalternativedescription(String alternativedescription) { this.alternativedescription = alternativedescription; }

    public String getAlternativedescription() { return alternativedescription; }

    public String getPhotoalt() {
        return photoalt;
    }

    public void setPhotoalt(String photoalt) {
        this.photoalt = photoalt;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getTechnician() {
        return technician;
    }

    public void setTechnician(String technician) {
        this.technician = technician;
    }

    /**
     * Boolean getter in the "is" form for the Warning field.
     */
    public boolean isWarning() {
        return Warning;
    }

    public void setWarning(boolean warning) {
        Warning = warning;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }
}
