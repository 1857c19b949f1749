/*
 * Holds one category record as the constructor receives it, with no setters. Only the id and the
 * name can be read back; user id, status, description and modification date are stored without
 * getters.
 */
package com.dalbeto.sellam;

public class Category {

    private int id, user_id, status;
    private String category_name, category_description, date_modified;

    public Category(int id, int user_id, int status, String category_name,
                    String category_description, String date_modified) {
        this.id = id;
        this.user_id = user_id;
        this.status = status;
        this.category_name = category_name;
        this.category_description = category_description;
        this.date_modified = date_modified;
    }

    public int getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
