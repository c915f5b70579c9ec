/*
 * Carries one banner record: the static strings name the table and its columns, and the fields
 * hold one row's values.
 */
package com.valvato.shakeys.model;

public class BannersModel {

    public static String TABLE = "tblbanners";
    public static String ID = "Id";
    public static String ORDERID = "OrderId";
    public static String FILENAME = "FileName";
    public static String DATEUPLOADED = "DateUploaded";
    public static String ACTIVE = "Active";
    public static String HASCART = "HasCart";

    /**
     * Id and OrderId are ints and read as 0 until set, while the string fields read as null.
     */
    private int Id, OrderId;
    /**
     * Active and HasCart are flags kept as strings, so callers compare their text.
     */
    private String FileName, DateUploaded, Active, HasCart;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getDateUploaded() {
        return DateUploaded;
    }

    public void setDateUploaded(String dateUploaded) {
        DateUploaded = dateUploaded;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    public String getHasCart() {
        return HasCart;
    }

    public void setHasCart(String hasCart) {
        HasCart = hasCart;
    }

}
