package com.dalbeto.sellam;

/** A day's sales total: the same fields as a Message, less the summary it would belong to. */
public class MessageSummary extends Message {

    public MessageSummary(int id, int user_id, int stockist_user_id, int team_user_id,
                          int report, int status, String area_name, String date_created,
                          String time_created, String date_modified, String remarks,
                          double total_sales_amount) {
        super(id, user_id, stockist_user_id, team_user_id, 0, report, status, area_name,
                date_created, time_created, date_modified, remarks, total_sales_amount);
    }
}
