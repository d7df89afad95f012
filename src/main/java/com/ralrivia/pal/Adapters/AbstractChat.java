/*
 * Defines a chat entry with a name, message and uid, leaving equals and hashCode to subclasses.
 */
package com.ralrivia.pal.Adapters;

public abstract class AbstractChat {

    public abstract String getName();

    public abstract String getMessage();

    public abstract String getUid();

    public abstract boolean equals(Object obj);

    public abstract int hashCode();
}
