/*
 * Error description with a code, type, title, message and an ordered list of clickable message
 * parts. Its getters turn null into empty values so callers can skip null checks.
 */
package com.xh.android.bean;

import java.util.ArrayList;
import java.util.List;

public class UniversalErrorBean {
    private long code;
    private int type;
    private String title;
    private String msg;
    private List<MessageClickEvent> messageClicks;

    public long getCode() {
        return code;
    }

    /**
     * Returns this so the code can be chained. The other setters return nothing.
     */
    public UniversalErrorBean setCode(long code) {
        this.code = code;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns an empty string for a missing title, so an unset title and an empty one look the
     * same.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * When unset, this returns a new empty list each time. Items added to it are lost, so use
     * setMessageClicks to store a list.
     */
    public List<MessageClickEvent> getMessageClicks() {
        if (messageClicks == null) return new ArrayList<>();
        return messageClicks;
    }

    public void setMessageClicks(List<MessageClickEvent> messageClicks) {
        this.messageClicks = messageClicks;
    }

    /**
     * One clickable piece of the message, with its position in order and an event flag.
     */
    public static class MessageClickEvent {

        private int order;
        private String msg;
        private boolean event;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getMsg() {
            return msg == null ? "" : msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isEvent() {
            return event;
        }

        public void setEvent(boolean event) {
            this.event = event;
        }
    }
}
