/*
 * Names the tblquickorder table and three of its columns for code that queries it, and holds no
 * data or methods of its own.
 */
package com.valvato.shakeys.model;

public class QuickOrderModel {
    public static String TABLE              = "tblquickorder";
    public static String TRANSACTIONNO      = "TransactionNo";
    public static String PRODUCTSNAME       = "ProductsName";
    public static String USERID             = "UserID";

}
