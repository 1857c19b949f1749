/*
 * Holds one feedback record as given to the constructor, with no setters. Every one of its six
 * fields, including the integer feedback status and the comments, has a getter, so the whole entry
 * can be read back.
 */
package com.dalbeto.sellam;

public class Support {

    private int id, feedback_status;
    private String feedback_title, feedback_message, date_create, comments;

    public Support(int id, int feedback_status, String feedback_title, String feedback_message,
                   String date_create, String comments) {
        this.id = id;
        this.feedback_status = feedback_status;
        this.feedback_title = feedback_title;
        this.feedback_message = feedback_message;
        this.date_create = date_create;
        this.comments = comments;
    }

    public int getId() {
        return id;
    }

    public int getFeedback_status() {
        return feedback_status;
    }

    public String getFeedback_title() {
        return feedback_title;
    }

    public String getFeedback_message() {
        return feedback_message;
    }

    public String getDate_create() {
        return date_create;
    }

    public String getComments() {
        return comments;
    }
}
