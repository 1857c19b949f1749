/*
 * Holds one sales-report record as the constructor receives it: thirteen values and no setters.
 * Only id, area name, creation date and time, and the total sales amount can be read back. The
 * user ids, summary id, report, status, modification date and remarks are stored without getters.
 * MessageSummary extends it and passes 0 as the summary id.
 */
package com.dalbeto.sellam;

public class Message {

    private int id, user_id, stockist_user_id, team_user_id, messagesummary_id, report, status;
    private String area_name, date_created, time_created, date_modified, remarks;
    private double total_sales_amount;

    public Message(int id, int user_id, int stockist_user_id, int team_user_id,
                   int messagesummary_id, int report, int status, String area_name,
                   String date_created, String time_created, String date_modified,
                   String remarks, double total_sales_amount) {
        this.id = id;
        this.user_id = user_id;
        this.stockist_user_id = stockist_user_id;
        this.team_user_id = team_user_id;
        this.messagesummary_id = messagesummary_id;
        this.report = report;
        this.status = status;
        this.area_name = area_name;
        this.date_created = date_created;
        this.time_created = time_created;
        this.date_modified = date_modified;
        this.remarks = remarks;
        this.total_sales_amount = total_sales_amount;
    }

    public int getId() {
        return id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getDate_created() {
        return date_created;
    }

    public String getTime_created() {
        return time_created;
    }

    public double getTotal_sales_amount() {
        return total_sales_amount;
    }
}
