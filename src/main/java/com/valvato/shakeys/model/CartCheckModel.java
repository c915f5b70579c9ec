/*
 * Holds a single Cart string, with TABLE and CART naming the table and its one column.
 */
package com.valvato.shakeys.model;

public class CartCheckModel {

    public static String TABLE = "tblCart";
    public static String CART = "Cart";
    String Cart;

    public String getCart() {
        return Cart;
    }

    public void setCart(String cart) {
        Cart = cart;
    }
}
