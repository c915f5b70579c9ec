/*
 * Public static strings name the table and its columns, and the private fields with their getters
 * and setters hold one store's values. Every value is kept as text, so any code that reads a store
 * must do its own parsing into numbers or times.
 */
package com.valvato.shakeys.model;

/**
 * A row of tblstorelocation, as /data/getlocations sends it. LocX is the latitude, LocY the longitude.
 */
public class StoreLocationModel
{
    /**
     * These constants are static and shared by every user of the class; they name columns and hold
     * no row data.
     */
    public static String TABLE = "tblstorelocation";
    public static String STOREID = "StoreID";
    public static String STORENAME = "StoreName";
    public static String CONTACTNO = "ContactNo";
    public static String ADDRESS = "Address";
    public static String CATEGORY = "Category";
    /**
     * Day1 to Day7 are seven separate text columns; nothing here ties each one to a given day or
     * sets a format.
     */
    public static String DAY1 = "Day1";
    public static String DAY2 = "Day2";
    public static String DAY3 = "Day3";
    public static String DAY4 = "Day4";
    public static String DAY5 = "Day5";
    public static String DAY6 = "Day6";
    public static String DAY7 = "Day7";
    /**
     * The coordinates are strings too, so a reader must parse them before using them as numbers.
     */
    public static String LOCX = "LocX";
    public static String LOCY = "LocY";
    public static String STATUS = "Status";

    /**
     * One field for each column above. A new instance has all of them null until set, and the
     * setters store whatever string they get, null included.
     */
    private String StoreID, StoreName, ContactNo, Address, Category, Day1, Day2, Day3, Day4, Day5, Day6, Day7, LocX, LocY, Status;

    public String getStoreID() {
        return StoreID;
    }

    public void setStoreID(String storeID) {
        StoreID = storeID;
    }

    /**
     * The accessor names lower-case the second word (getStorename, getContactno), unlike the
     * StoreName and ContactNo constants; callers must use them as spelled.
     */
    public String getStorename() {
        return StoreName;
    }

    public void setStorename(String storeName) {
        StoreName = storeName;
    }

    public String getContactno() {
        return ContactNo;
    }

    public void setContactno(String contactNo) {
        ContactNo = contactNo;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getDay1() {
        return Day1;
    }

    public void setDay1(String day1) {
        Day1 = day1;
    }

    public String getDay2() {
        return Day2;
    }

    public void setDay2(String day2) {
        Day2 = day2;
    }

    public String getDay3() {
        return Day3;
    }

    public void setDay3(String day3) {
        Day3 = day3;
    }

    public String getDay4() {
        return Day4;
    }

    public void setDay4(String day4) {
        Day4 = day4;
    }

    public String getDay5() {
        return Day5;
    }

    public void setDay5(String day5) {
        Day5 = day5;
    }

    public String getDay6() {
        return Day6;
    }

    public void setDay6(String day6) {
        Day6 = day6;
    }

    public String getDay7() {
        return Day7;
    }

    public void setDay7(String day7) {
        Day7 = day7;
    }

    public String getLocX() {
        return LocX;
    }

    public void setLocX(String locX) {
        LocX = locX;
    }

    public String getLocY() {
        return LocY;
    }

    public void setLocY(String locY) {
        LocY = locY;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
