/*
 * Chat message model stored in Firestore, holding a name, the message text, the sender uid and a
 * timestamp, and overriding AbstractChat's getName, getMessage and getUid. The three-argument
 * constructor leaves the timestamp null, and @ServerTimestamp on getTimestamp lets Firestore fill
 * in the server's time when such a message is written. equals, hashCode and toString cover all
 * four fields.
 */
package com.ralrivia.pal.Models;

import com.google.firebase.firestore.IgnoreExtraProperties;
import com.google.firebase.firestore.ServerTimestamp;
import com.ralrivia.pal.Adapters.AbstractChat;

import java.util.Date;

@IgnoreExtraProperties
public class Chat extends AbstractChat {

    private String mName;
    private String mMessage;
    private String mUid;
    private Date mTimestamp;

    /**
     * Empty constructor used when Firestore rebuilds a message from a document; all fields start
     * null.
     */
    public Chat() {}

    public Chat(String name, String message, String uid) {
        this.mName = name;
        this.mMessage = message;
        this.mUid = uid;

    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String text) {
        this.mMessage = text;
    }

    @Override
    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    /**
     * When this returns null on write, Firestore stores the server's time instead; a non-null
     * value is stored as given.
     */
    @ServerTimestamp
    public Date getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.mTimestamp = timestamp;
    }

    /**
     * Uid must be non-null because it is compared without a null check, while timestamp (null until
     * the server sets it), name and message may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Chat chat = (Chat) o;

        return (mTimestamp != null ? mTimestamp.equals(chat.mTimestamp) : chat.mTimestamp == null)
                &&  (mUid.equals(chat.mUid))
                && (mName != null ? mName.equals(chat.mName) : chat.mName == null)
                && (mMessage != null ? mMessage.equals(chat.mMessage) : chat.mMessage == null);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, with each null field counting as 0. For
        // name "a" (hash 97) and a null message, the result is 97, then 31*97 = 3007, before uid
        // and timestamp are added.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mMessage != null ? mMessage.hashCode() : 0);
        result = 31 * result + mUid.hashCode();
        result = 31 * result + (mTimestamp != null ? mTimestamp.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Chat{" +
                "mName='" + mName + '\'' +
                ", mMessage='" + mMessage + '\'' +
                ", mUid='" + mUid + '\'' +
                ", mTimestamp=" + mTimestamp +
                '}';
    }
}
