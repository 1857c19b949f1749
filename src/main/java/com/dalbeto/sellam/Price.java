/*
 * Holds one product's pricing record: ids, case count and status as ints; case, ss, dis, ret, unit
 * and mrp prices as doubles; and tax, margins, modification date and product name as strings. The
 * constructor sets every field at once, and each field has a plain getter and setter, so any field
 * can be changed after construction.
 */
package com.dalbeto.sellam;

public class Price {

    /**
     * No value is checked, so negative counts or prices are stored as given.
     */
    private int id, stock_id, case_count, status;
    private double case_price, ss_price, dis_price, ret_price,
            unit_price, mrp;
    /**
     * Tax and margins are stored as strings, so this class keeps them as received and does no
     * arithmetic on them.
     */
    private String gst_tax, ss_margin, dis_margin, date_modified, product_name;

    /**
     * Arguments are positional and many share a type, for example the six doubles from case_price
     * to mrp. Swapping two of them still compiles but stores the values in the wrong fields.
     */
    public Price(int id, int stock_id, int case_count, int status, double case_price,
                 double ss_price, double dis_price, double ret_price, double unit_price,
                 double mrp, String gst_tax, String ss_margin, String dis_margin,
                 String date_modified, String product_name) {
        this.id = id;
        this.stock_id = stock_id;
        this.case_count = case_count;
        this.status = status;
        this.case_price = case_price;
        this.ss_price = ss_price;
        this.dis_price = dis_price;
        this.ret_price = ret_price;
        this.unit_price = unit_price;
        this.mrp = mrp;
        this.gst_tax = gst_tax;
        this.ss_margin = ss_margin;
        this.dis_margin = dis_margin;
        this.date_modified = date_modified;
        this.product_name = product_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStock_id() {
        return stock_id;
    }

    public void setStock_id(int stock_id) {
        this.stock_id = stock_id;
    }

    public int getCase_count() {
        return case_count;
    }

    public void setCase_count(int case_count) {
        this.case_count = case_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getCase_price() {
        return case_price;
    }

    public void setCase_price(double case_price) {
        this.case_price = case_price;
    }

    public double getSs_price() {
        return ss_price;
    }

    public void setSs_price(double ss_price) {
        this.ss_price = ss_price;
    }

    public double getDis_price() {
        return dis_price;
    }

    public void setDis_price(double dis_price) {
        this.dis_price = dis_price;
    }

    public double getRet_price() {
        return ret_price;
    }

    public void setRet_price(double ret_price) {
        this.ret_price = ret_price;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(double unit_price) {
        this.unit_price = unit_price;
    }

    public double getMrp() {
        return mrp;
    }

    public void setMrp(double mrp) {
        this.mrp = mrp;
    }

    public String getGst_tax() {
        return gst_tax;
    }

    public void setGst_tax(String gst_tax) {
        this.gst_tax = gst_tax;
    }

    public String getSs_margin() {
        return ss_margin;
    }

    public void setSs_margin(String ss_margin) {
        this.ss_margin = ss_margin;
    }

    public String getDis_margin() {
        return dis_margin;
    }

    public void setDis_margin(String dis_margin) {
        this.dis_margin = dis_margin;
    }

    public String getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(String date_modified) {
        this.date_modified = date_modified;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
