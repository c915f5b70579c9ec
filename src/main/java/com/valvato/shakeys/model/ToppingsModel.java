/*
 * Carries one row of tbltoppings as strings and names the table and its columns through static
 * constants. The private fields are reached through getter and setter pairs that store values
 * without checks, so an unset field reads as null.
 */
package com.valvato.shakeys.model;

public class ToppingsModel {
    public static String TABLE          = "tbltoppings";
    public static String TOPPINGSID     = "ToppingsID";
    public static String TOPPINGSNAME   = "ToppingsName";
    public static String TOPPINGSDESC   = "ToppingsDesc";
    public static String TOPPINGSIMG    = "ToppingsImg";
    public static String TOPPINGSIMG2   = "ToppingsImg2";
    public static String TOPPINGSPOS    = "ToppingsPOS";
    public static String SIZE           = "Size";
    /**
     * The constant for the price column is named PRIZE, while its value is "Price" and the
     * matching field is Price. Code that maps columns must use PRIZE to get this name.
     */
    public static String PRIZE          = "Price";

    private String ToppingsID;
    private String ToppingsName;
    private String ToppingsDesc;
    private String ToppingsImg;
    /**
     * ToppingsImg and ToppingsImg2 are two independent image values. The class keeps both and sets
     * no relation between them.
     */
    private String ToppingsImg2;
    private String ToppingsPOS;
    private String Size;
    /**
     * Size and Price are text. Any size matching or price arithmetic happens in the caller after
     * parsing.
     */
    private String Price;

    public String getToppingsID() {
        return ToppingsID;
    }

    public void setToppingsID(String toppingsId) {
        ToppingsID = toppingsId;
    }

    public String getToppingsName() {
        return ToppingsName;
    }

    public void setToppingsName(String toppingsName) {
        ToppingsName = toppingsName;
    }

    public String getToppingsDesc() {
        return ToppingsDesc;
    }

    public void setToppingsDesc(String toppingsDesc) {
        ToppingsDesc = toppingsDesc;
    }

    public String getToppingsImg() {
        return ToppingsImg;
    }

    public void setToppingsImg(String toppingsImg) {
        ToppingsImg = toppingsImg;
    }

    public String getToppingsImg2() {
        return ToppingsImg2;
    }

    public void setToppingsImg2(String toppingsImg2) {
        ToppingsImg2 = toppingsImg2;
    }

    public String getToppingsPOS() {
        return ToppingsPOS;
    }

    public void setToppingsPOS(String toppingsPos) {
        ToppingsPOS = toppingsPos;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
