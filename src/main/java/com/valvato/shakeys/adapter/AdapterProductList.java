/*
 * Binds non-pizza products to list rows showing name, description, price and image, plus an add
 * button that opens the product summary for that row. The second constructor takes the nested
 * image map and also a map from product type ID to the product rows of that type. The size of that
 * second map's entry picks whether the price is labelled as a starting price. getView relies on
 * both maps, which only the second constructor sets; the first sets only the bitmap list used by
 * the download callback.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.R;
import com.valvato.shakeys.callback.CallbackImageDownloader;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentProductSummary;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterProductList extends BaseAdapter implements CallbackImageDownloader {
    private ArrayList<HashMap<String, String>> marr;
    private Context mcontext;
    private Fragment mfragment;
    private HashMap<String, HashMap<String, Bitmap>> mhbitmap;
    /**
     * Maps a product type ID to the product rows of that type; getView reads it for every row, so
     * each type ID in the list needs an entry.
     */
    private HashMap<String, ArrayList<HashMap<String, String>>> mtempmap;
    private DatabaseHelper dbh;
    private ArrayList<HashMap<String, String>> prod;
    private ArrayList<Bitmap> mbitmap;
    private ExpandableHeightGridView productgridview;

    public AdapterProductList(Context context, ArrayList<HashMap<String, String>> arrlist, ArrayList<Bitmap> bitmap, Fragment fragment){
        this.marr = arrlist;
        this.mcontext = context;
        this.mfragment = fragment;
        this.mbitmap = bitmap;
    }

    public AdapterProductList(Context context, ArrayList<HashMap<String, String>> arrlist, HashMap<String, HashMap<String, Bitmap>> hbitmap, HashMap<String, ArrayList<HashMap<String, String>>> tempmap, Fragment fragment){
        this.marr = arrlist;
        this.mcontext = context;
        this.mfragment = fragment;
        this.mhbitmap = hbitmap;
        this.mtempmap = tempmap;
    }


    public int getCount(){
        return marr.size();
    }

    public Object getItem(int position){
        return marr.get(position);
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(final int position, View rowView, ViewGroup parent){
        // Looked up before inflating and kept in a field that every bind overwrites, so it holds
        // only the current row's entries.
        prod = mtempmap.get(marr.get(position).get(ProductModel.PRODUCTTYPEID));
        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.fragment_delivery_listrow, null);
        }

        Button addtoorder = (Button)rowView.findViewById(R.id.addtoorder);
        // Set on every bind so the listener captures this call's position and a recycled row opens
        // the product it now shows.
        addtoorder.setOnClickListener(new View.OnClickListener(){
            public void onClick(android.view.View p1)
            {
            FragmentProductSummary productsummary = new FragmentProductSummary();
            Bundle b = new Bundle();
            b.putString("product_id", marr.get(position).get(ProductModel.PRODUCTSID));
productsummary.setArguments(b);

            // Adds the summary over baseFramelayout and records it on the back stack so Back
            // returns to the list.
            mfragment.getFragmentManager().beginTransaction().add(R.id.baseFramelayout, productsummary).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
        }
        });

        TextView pricelabel = (TextView)rowView.findViewById(R.id.pricelabel);
        // More than one product of the same type gets the starting-price label, while a single
        // product gets the plain label; for example, a type with two rows shows "*Price starts at
        // ₱".
        if(prod.size()>1){
            pricelabel.setText("*Price starts at ₱");
        }else{
            pricelabel.setText("Price is ₱");
        }

        TextView prodname = (TextView)rowView.findViewById(R.id.prodname);
        prodname.setText(marr.get(position).get(ProductModel.PRODNAME));

        TextView prodbrief = (TextView)rowView.findViewById(R.id.description);

        // A description stored as the text "null" shows as empty.
        if(!"null".equals(marr.get(position).get(ProductModel.DESCRIPTION))){
            prodbrief.setText(marr.get(position).get(ProductModel.DESCRIPTION));
        }else{
            prodbrief.setText("");
        }

        TextView prodprice = (TextView)rowView.findViewById(R.id.price);
        // The price shown is this row's own PRICE value, formatted as currency.
        prodprice.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.PRICE)));



        ImageView image = (ImageView)rowView.findViewById(R.id.prodimage);
        // Images are found by category ID, then product type ID; the category entry must exist,
        // while a missing type entry shows the animated loading drawable instead.
        if(mhbitmap.get(marr.get(position).get(ProductModel.PRODUCTSCATID)).get(marr.get(position).get(ProductModel.PRODUCTTYPEID))!=null){

            image.setScaleType(ImageView.ScaleType.FIT_END);

            image.setImageBitmap(mhbitmap.get(marr.get(position).get(ProductModel.PRODUCTSCATID)).get(marr.get(position).get(ProductModel.PRODUCTTYPEID)));

        }else{
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.loading);

            final AnimationDrawable myAnimationDrawable = (AnimationDrawable) image.getDrawable();

            // Posting the start defers it to a later run of the UI thread, after getView has
            // returned the row.
            image.post(new Runnable() {
                @Override
                public void run() {
                    myAnimationDrawable.start();
                }
            });
        }

        return rowView;
    }

    /**
     * Writes into the flat bitmap list from the first constructor; index x must already exist in
     * that list.
     */
    public void CallbackImageDownloader(int x, Bitmap bvimage) {
        mbitmap.set(x, bvimage);
    }

}
