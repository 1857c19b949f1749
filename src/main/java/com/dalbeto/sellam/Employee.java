/*
 * Holds one staff record as passed to the constructor, with no setters. Id, role id, name and
 * mobile number can be read back. Status, e-mail, security PIN and modification date are kept but
 * have no getters.
 */
package com.dalbeto.sellam;

public class Employee {

    private int id, role_id, status;
    private String name, mobile_no, email_id, security_pin, date_modified;

    public Employee(int id, int role_id, int status, String name, String mobile_no,
                    String email_id, String security_pin, String date_modified) {
        this.id = id;
        this.role_id = role_id;
        this.status = status;
        this.name = name;
        this.mobile_no = mobile_no;
        this.email_id = email_id;
        this.security_pin = security_pin;
        this.date_modified = date_modified;
    }

    public int getId() {
        return id;
    }

    public int getRole_id() {
        return role_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile_no() {
        return mobile_no;
    }
}
