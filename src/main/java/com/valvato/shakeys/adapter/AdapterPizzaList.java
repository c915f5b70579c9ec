/*
 * Binds pizza products to list rows showing name, description, an image, and a price chosen from
 * the user type and free-pizza count in preferences. The image is looked up by category and
 * product type. Tapping a row's add button opens the pizza summary screen for that product on top
 * of the current screen. getView reads images from the nested map set by the second constructor,
 * while the download callback writes into the bitmap list set by the first; each instance holds
 * only one of the two.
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
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.callback.CallbackImageDownloader;
import com.valvato.shakeys.fragments.FragmentProductPizzaSummary;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterPizzaList extends BaseAdapter implements CallbackImageDownloader {
    private ArrayList<HashMap<String, String>> marr;
    private Context mcontext;
    private Fragment mfragment;
    private HashMap<String, HashMap<String, Bitmap>> mhbitmap;
    private ArrayList<Bitmap> mbitmap;
    private ImageView image;
    private ShakeysApplication app;

    /**
     * Keeps a flat bitmap list for the download callback; getView needs the nested image map,
     * which only the other constructor sets.
     */
    public AdapterPizzaList(Context context, ArrayList<HashMap<String, String>> arrlist, ArrayList<Bitmap> bitmap, Fragment fragment){
        this.marr = arrlist;
        this.mcontext = context;
        this.mfragment = fragment;
        this.mbitmap = bitmap;
    }

    /**
     * Keeps images keyed first by category ID, then by product type ID, as getView reads them; the
     * flat list used by the download callback stays unset.
     */
    public AdapterPizzaList(Context context, ArrayList<HashMap<String, String>> arrlist, HashMap<String, HashMap<String, Bitmap>> hbitmap, Fragment fragment){
        this.marr = arrlist;
        this.mcontext = context;
        this.mfragment = fragment;
        this.mhbitmap = hbitmap;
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
        app = new ShakeysApplication();
        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.fragment_delivery_listrow, null);
        }

        Button addtoorder = (Button)rowView.findViewById(R.id.addtoorder);
        // The listener is set anew on each bind and captures this call's position, so a recycled
        // row opens the product it now shows.
        addtoorder.setOnClickListener(new View.OnClickListener(){
            public void onClick(android.view.View p1)
            {
                FragmentProductPizzaSummary productpizzasummary = new FragmentProductPizzaSummary();
                Bundle b = new Bundle();
                b.putString("pizzaid", marr.get(position).get(ProductModel.PRODUCTSID));
                productpizzasummary.setArguments(b);

                // Adds the summary over the current content in baseFramelayout rather than
                // replacing it, and puts the transaction on the back stack so Back returns to this
                // list.
                mfragment.getFragmentManager().beginTransaction().add(R.id.baseFramelayout, productpizzasummary).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
            }
        });

        TextView prodname = (TextView)rowView.findViewById(R.id.prodname);
        prodname.setText(marr.get(position).get(ProductModel.PRODNAME));

        TextView prodbrief = (TextView)rowView.findViewById(R.id.description);
        prodbrief.setText(marr.get(position).get(ProductModel.DESCRIPTION));
        TextView prodprice = (TextView)rowView.findViewById(R.id.price);

        // The reduced price applies only when the stored user type is non-zero, the free-pizza
        // count is 2 or less, and the reduced price is not stored as "null". For example, user
        // type 0 or a count of 3 shows the regular price.
        if(app.getFromPrefs(mcontext, app.PREFS_USER_TYPE)!=0){
            if(app.getFromPrefs(mcontext, app.PREFS_FREE_PIZZA)<=2){
                if(!"null".equals(marr.get(position).get(ProductModel.SC_PRICE))){
                    prodprice.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.SC_PRICE)));
                }else{
                    prodprice.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.PRICE)));
                }
            }else{
                prodprice.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.PRICE)));
            }
        }else{
            prodprice.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.PRICE)));
        }


        this.image = (ImageView)rowView.findViewById(R.id.prodimage);
        // The outer lookup by category ID must find a map for every category in the list; only the
        // inner lookup by type ID may come back empty, which selects the loading image.
        if(mhbitmap.get(marr.get(position).get(ProductModel.PRODUCTSCATID)).get(marr.get(position).get(ProductModel.PRODUCTTYPEID))!=null){

            image.setScaleType(ImageView.ScaleType.FIT_END);

            image.setImageBitmap(mhbitmap.get(marr.get(position).get(ProductModel.PRODUCTSCATID)).get(marr.get(position).get(ProductModel.PRODUCTTYPEID)));



        }else{
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.loading);

            // The loading drawable must be an AnimationDrawable for this cast; starting it in a
            // posted Runnable defers the start until the UI thread runs the queued task, after
            // this row is returned.
            final AnimationDrawable myAnimationDrawable = (AnimationDrawable) image.getDrawable();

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
     * Stores a downloaded image at index x of the flat list; the index must already exist, since
     * set does not grow the list.
     */
    public void CallbackImageDownloader(int x, Bitmap bvimage) {
        mbitmap.set(x, bvimage);
    }

    /**
     * Empties the list shared with the caller; notifyDataSetChanged is not called here, so the
     * list view refreshes only when the caller notifies it.
     */
    public void clearData() {
        // clear the data
        marr.clear();
    }

    /**
     * Appends to the same shared list, again without notifying the list view.
     */
    public void addAll(ArrayList<HashMap<String, String>> result) {
        // add the data
        marr.addAll(result);
    }


}
