// Stand-in for Firebase Cloud Messaging's message: recipient, id and string data (see README).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final String to;
    private final String messageId;
    private final Map<String, String> data;

    private RemoteMessage(Builder builder) {
        this.to = builder.to;
        this.messageId = builder.messageId;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(builder.data));
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {
        private final String to;
        private String messageId;
        private final Map<String, String> data = new LinkedHashMap<>();

        /**
         * Any recipient is kept here, even null or empty; Firebase's Builder throws for an empty
         * one.
         */
        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
