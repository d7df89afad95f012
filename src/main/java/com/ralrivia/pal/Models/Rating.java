package com.ralrivia.pal.Models;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

/**
 * One rating of a part, stored under the part's "ratings" collection. The timestamp is filled in
 * by the server when the rating is written, and the ratings lists are ordered by it.
 */
@IgnoreExtraProperties
public class Rating {

    private String userId;
    private String userName;
    private double rating;
    private String text;
    private Date timestamp;

    public Rating() {
    }

    public Rating(FirebaseUser user, double rating, String text) {
        this.userId = user.getUid();
        this.userName = TextUtils.isEmpty(user.getDisplayName()) ? user.getEmail() : user.getDisplayName();
        this.rating = rating;
        this.text = text;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @ServerTimestamp
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
