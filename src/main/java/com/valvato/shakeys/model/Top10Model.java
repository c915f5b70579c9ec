/*
 * Holds only column-name constants under the table name tbltop10. There are no fields or
 * accessors, so this class describes the table's shape and carries no row data.
 */
package com.valvato.shakeys.model;

/**
 * The columns of tbltop10, a table of stores that ActivityMain creates beside tblstorelocation.
 */
public class Top10Model
{
    /**
     * Only the table name differs from StoreLocationModel; every column name matches, so the same
     * keys fit both tables.
     */
    public static String TABLE = "tbltop10";
    public static String STOREID = "StoreID";
    public static String STORENAME = "StoreName";
    public static String CONTACTNO = "ContactNo";
    public static String ADDRESS = "Address";
    public static String CATEGORY = "Category";
    public static String DAY1 = "Day1";
    public static String DAY2 = "Day2";
    public static String DAY3 = "Day3";
    public static String DAY4 = "Day4";
    public static String DAY5 = "Day5";
    public static String DAY6 = "Day6";
    public static String DAY7 = "Day7";
    public static String LOCX = "LocX";
    public static String LOCY = "LocY";
    public static String STATUS = "Status";
}
