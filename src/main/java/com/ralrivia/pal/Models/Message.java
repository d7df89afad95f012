package com.ralrivia.pal.Models;

import com.google.firebase.firestore.IgnoreExtraProperties;

/**
 * A message in a user's "Messages" collection. A message about a submitted part carries its
 * partnumber; a role request carries the requesting user's email as username.
 */
@IgnoreExtraProperties
public class Message {

    private String name;
    private String email;
    private String photo;
    private String msg;
    private boolean aNew;
    /**
     * A server timestamp (Date) when sent from the app's screens, or the formatted local time
     * string that Reply writes; both show through toString.
     */
    private Object date;
    private String partnumber;
    private String username;

    public Message() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean getaNew() {
        return aNew;
    }

    public void setaNew(boolean aNew) {
        this.aNew = aNew;
    }

    public Object getDate() {
        return date;
    }

    public void setDate(Object date) {
        this.date = date;
    }

    public String getPartnumber() {
        return partnumber;
    }

    public void setPartnumber(String partnumber) {
        this.partnumber = partnumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
