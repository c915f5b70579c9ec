/*
 * Holds one ordered item as text: its group, product code, quantity, name, category, price and
 * pizza options. It can be created empty and filled through setters, or filled all at once through
 * the ten-argument constructor. No value is checked, so quantity and price stay strings and unset
 * fields are null.
 */
package com.valvato.shakeys.model;

public class Product_Item {

    private String CGroup;
    private String ProductCode;
    /**
     * Qty and ProdPrice are both text. A line total needs the caller to parse them, so "2" and
     * "150.00" give 2 × 150.00 = 300.00 only after conversion.
     */
    private String Qty;
    private String ProdName;
    private String ProdCat;
    private String ProdPrice;
    private String PizzaChoice;
    private String PizzaSize;
    private String PizzCrust;
    private String PizzaSpinner;

    public Product_Item() {
    }

    /**
     * The ten values are taken by position and all are String. Swapping two arguments, such as
     * pizzaSize and pizzCrust, still compiles but stores each value in the wrong field.
     */
    public Product_Item(String cGroup, String productCode, String qty, String prodName, String prodCat, String prodPrice, String pizzaChoice, String pizzaSize, String pizzCrust, String pizzaSpinner) {
        CGroup = cGroup;
        ProductCode = productCode;
        Qty = qty;
        ProdName = prodName;
        ProdCat = prodCat;
        ProdPrice = prodPrice;
        PizzaChoice = pizzaChoice;
        PizzaSize = pizzaSize;
        PizzCrust = pizzCrust;
        PizzaSpinner = pizzaSpinner;
    }

    public String getPizzaSpinner() {
        return PizzaSpinner;
    }

    public void setPizzaSpinner(String pizzaSpinner) {
        PizzaSpinner = pizzaSpinner;
    }

    public String getPizzCrust() {
        return PizzCrust;
    }

    public void setPizzCrust(String pizzCrust) {
        PizzCrust = pizzCrust;
    }

    public String getPizzaSize() {
        return PizzaSize;
    }

    public void setPizzaSize(String pizzaSize) {
        PizzaSize = pizzaSize;
    }

    public String getPizzaChoice() {
        return PizzaChoice;
    }

    public void setPizzaChoice(String pizzaChoice) {
        PizzaChoice = pizzaChoice;
    }

    public String getProdPrice() {
        return ProdPrice;
    }

    public void setProdPrice(String prodPrice) {
        ProdPrice = prodPrice;
    }

    public String getCGroup() {
        return CGroup;
    }

    public void setCGroup(String cGroup) {
        CGroup = cGroup;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getProdName() {
        return ProdName;
    }

    public void setProdName(String prodName) {
        ProdName = prodName;
    }

    public String getProdCat() {
        return ProdCat;
    }

    public void setProdCat(String prodCat) {
        ProdCat = prodCat;
    }
}
