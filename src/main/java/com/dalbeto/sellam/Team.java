/*
 * Holds one team record as passed to the constructor. All five fields, including place id and
 * status, can be read back but cannot be changed after construction.
 */
package com.dalbeto.sellam;

public class Team {

    private int id, place_id, status;
    private String team_name, date_modified;

    public Team(int id, int place_id, int status, String team_name, String date_modified) {
        this.id = id;
        this.place_id = place_id;
        this.status = status;
        this.team_name = team_name;
        this.date_modified = date_modified;
    }

    public int getId() {
        return id;
    }

    public int getPlace_id() {
        return place_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getDate_modified() {
        return date_modified;
    }
}
