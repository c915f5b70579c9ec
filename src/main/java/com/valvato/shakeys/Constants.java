package com.valvato.shakeys;

import com.valvato.shakeys.model.Product_Item;

import java.util.ArrayList;

/**
 * The app's shared state: the web API's address and what the order being placed carries from
 * screen to screen. The address comes from the setting "shakeys.url" (a system property).
 */
public class Constants {
    public static String url = System.getProperty("shakeys.url", "http://127.0.0.1:8080");

    public static String TransactionNo = "";
    public static String Lat = "";
    public static String Lng = "";
    public static String serving_store = "";
    public static int processing_time = 0;
    public static String address = "";
    public static int address_id = 0;
    public static String schedtype = "";
    public static String datetime = "";
    public static String formatdatetime = "";
    public static int listview_height = 0;
    public static ArrayList<Product_Item> product_item = new ArrayList<>();
    public static ArrayList<String> pizza_flavor = new ArrayList<>();
}
