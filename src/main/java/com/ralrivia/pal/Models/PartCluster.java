/*
 * Plain holder that ties a part number and description to a Ukclus1 string and a long Ukclus1qty,
 * with a full constructor and an empty one.
 */
package com.ralrivia.pal.Models;

public class PartCluster {

    private String Partnumber;
    private String Ukclus1;
    private String Description;
    /**
     * Primitive long, so an unset quantity reads as 0 rather than null.
     */
    private long Ukclus1qty;

    /**
     * Leaves the three strings null and Ukclus1qty at 0 until the setters run.
     */
    public PartCluster(){}


    public PartCluster(String partnumber, String ukclus1, String description, long ukclus1qty) {
        Partnumber = partnumber;
        Ukclus1 = ukclus1;
        Description = description;
        Ukclus1qty = ukclus1qty;
    }

    public String getPartnumber() {
        return Partnumber;
    }

    public void setPartnumber(String partnumber) {
        Partnumber = partnumber;
    }

    public String getUkclus1() {
        return Ukclus1;
    }

    public void setUkclus1(String ukclus1) {
        Ukclus1 = ukclus1;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public long getUkclus1qty() {
        return Ukclus1qty;
    }

    public void setUkclus1qty(long ukclus1qty) {
        Ukclus1qty = ukclus1qty;
    }
}
