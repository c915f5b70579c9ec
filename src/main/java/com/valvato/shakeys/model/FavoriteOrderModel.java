/*
 * Carries one item of a favorite order: the product, quantity, toppings, size, drinks, free
 * products, crust, supercard flag and total price, plus the half-and-half fields. The static
 * strings name the table and its columns, and the private fields hold one row's values. Apart from
 * the int ID, every value is a string, and the accessors only read and write them.
 */
package com.valvato.shakeys.model;

public class FavoriteOrderModel
{
    public static String TABLE = "tblfavoriteorder";
    public static String FAVE_ID = "fave_order_id";
    public static String PRODUCTS_ID = "ProductsID";
    public static String QUANTITY = "Quantity";
    public static String TOPPINGS = "Toppings";
    public static String SIZE = "Size";
    public static String DRINKS = "Drinks";
    public static String FREEPRODUCST = "FreeProducts";
    public static String CRUST = "Crust";
    public static String ISSUPERCARD = "isSupercard";
    public static String TOTALPRICE = "TotalPrice";

    /**
     * These four columns describe the second half of a half-and-half item and a free product
     * count.
     */
    public static String OTHERHALFTOPPINGS = "OtherHalfToppings";
    public static String OTHERHALFID = "OtherHalfId";
    public static String FREEPRODUCTCOUNT = "FreeProductCount";
    public static String HALFANDHALFTYPEID = "HalfAndHalfTypeId";

    /**
     * An int, so it reads as 0 until set, while every string field reads as null.
     */
    private int fave_order_id;
    /**
     * Quantity, TotalPrice and FreeProductCount are strings, so a caller must parse them before
     * any arithmetic.
     */
    private String Size, ProductsID, Quantity, Toppings, Drinks, FreeProducts, Crust, isSupercard, TotalPrice,
                                OtherHalfToppings, OtherHalfId, HalfAndHalfTypeId, FreeProductCount;

    public int getFave_order_id() {
        return fave_order_id;
    }

    public void setFave_order_id(int fave_order_id) {
        this.fave_order_id = fave_order_id;
    }

    public String getProductsID() {
        return ProductsID;
    }

    public void setProductsID(String productsID) {
        ProductsID = productsID;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getToppings() {
        return Toppings;
    }

    public void setToppings(String toppings) {
        Toppings = toppings;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getDrinks() {
        return Drinks;
    }

    public void setDrinks(String drinks) {
        Drinks = drinks;
    }

    public String getFreeProducts() {
        return FreeProducts;
    }

    public void setFreeProducts(String freeProducts) {
        FreeProducts = freeProducts;
    }

    public String getCrust() {
        return Crust;
    }

    public void setCrust(String crust) {
        Crust = crust;
    }

    public String getIsSupercard() {
        return isSupercard;
    }

    /**
     * Sets the field isSupercard; the parameter name differs but the field is the same.
     */
    public void setIsSupercard(String superCard) {
        isSupercard = superCard;
    }

    public String getOtherHalfToppings() {
        return OtherHalfToppings;
    }

    public void setOtherHalfToppings(String otherHalfToppings) {
        OtherHalfToppings = otherHalfToppings;
    }

    public String getOtherHalfId() {
        return OtherHalfId;
    }

    public void setOtherHalfId(String otherHalfId) {
        OtherHalfId = otherHalfId;
    }

    public String getFreeProductCount() {
        return FreeProductCount;
    }

    public void setFreeProductCount(String freeProductCount) {
        FreeProductCount = freeProductCount;
    }

    public String getHalfAndHalfTypeId() {
        return HalfAndHalfTypeId;
    }

    public void setHalfAndHalfTypeId(String halfAndHalfTypeId) {
        HalfAndHalfTypeId = halfAndHalfTypeId;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }


}
