/*
 * Carries one city row: a name and an ID, both as strings, with TABLE, CITYNAME and CITYID as the
 * table and column names.
 */
package com.valvato.shakeys.model;

public class CityModel
{
    public static String TABLE = "tblcity";
    public static String CITYNAME = "CityName";
    public static String CITYID = "CityID";

    private String CityName, CityID;

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

}
