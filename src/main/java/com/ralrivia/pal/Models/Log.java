package com.ralrivia.pal.Models;

import java.util.Date;

/**
 * One entry of a user's "Login Log" collection, written at each sign-in.
 */
public class Log {

    private Date lastloggedin;

    public Log() {
    }

    public Date getLastloggedin() {
        return lastloggedin;
    }

    public void setLastloggedin(Date lastloggedin) {
        this.lastloggedin = lastloggedin;
    }
}
