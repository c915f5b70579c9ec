/*
 * Builds each row of a toppings list from a list of string maps, showing the topping's name, size,
 * price and a darkened picture. The picture is read from a PNG named after the topping in the
 * app's files directory and decoded through the hosting ActivityOrder. A bundled drawable is used
 * instead when the file is absent or decoding yields nothing. The context passed in must therefore
 * be an ActivityOrder.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.R;
import com.valvato.shakeys.model.ToppingsModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterOrderTopList extends BaseAdapter{
    private ArrayList<HashMap<String, String>> marr;
    private Context mcontext;
    private Fragment mfragment;

    public AdapterOrderTopList(Context context, ArrayList<HashMap<String, String>> arrlist, Fragment fragment){
        this.marr = arrlist;
        this.mcontext = context;
        this.mfragment = fragment;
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

        // Inflates only when the list hands over no recycled row; a recycled row keeps its views,
        // and every field is overwritten below.
        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.fragment_delivery_order_toppings_row, null);
        }

        TextView toppingstext = (TextView)rowView.findViewById(R.id.ordertopname);
        toppingstext.setText(marr.get(position).get(ToppingsModel.TOPPINGSNAME));

        ImageView toppingsimage = (ImageView)rowView.findViewById(R.id.ordertopimg);
        // The file name is the topping name itself; for example, a topping named Bacon maps to
        // files/shakeys/Bacon.png.
        File toppingsimg = new File(mcontext.getFilesDir()+"/shakeys/"+marr.get(position).get(ToppingsModel.TOPPINGSNAME)+".png");

        Bitmap originalimg;

        if(toppingsimg.exists()){
            try {
                originalimg = ((ActivityOrder) this.mcontext).decodeSampledBitmapFromResourceMemOpt(new FileInputStream(toppingsimg), 300, 300);
            }catch(Exception e){
                originalimg = null;
                e.printStackTrace();
            }
        }else{
            originalimg = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.toppings1);
        }
        // Covers both a caught exception and a decode that returned null, so both cases fall back
        // to the bundled drawable.
        if(originalimg == null){
            originalimg = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.toppings1);
        }
        // Copies the bitmap without its last column and last row; for example, a 300 by 300 image
        // becomes 299 by 299.
        Bitmap mutableBitmap = Bitmap.createBitmap(originalimg, 0, 0, originalimg.getWidth() - 1,originalimg.getHeight() - 1);
        Paint paint = new Paint();

        // Multiplies red, green and blue each by 0x88/0xFF (about 0.53) and adds 1 to blue, so a
        // channel of 200 becomes about 106; the multiplier's alpha byte is ignored.
        LightingColorFilter lightingColorFilter=new LightingColorFilter(0xFF888888,0x000001);
        paint.setColorFilter(lightingColorFilter);

        toppingsimage.setImageBitmap(mutableBitmap);
        // Draws the copy onto itself through the filter, so the darkening lands in the same bitmap
        // the ImageView was just given.
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(mutableBitmap, 0, 0, paint);


        TextView toppingsize = (TextView)rowView.findViewById(R.id.ordertopsize);
        toppingsize.setText(marr.get(position).get(ToppingsModel.SIZE));

        TextView toppingprize = (TextView)rowView.findViewById(R.id.ordertopprize);
        toppingprize.setText(marr.get(position).get(ToppingsModel.PRIZE));

        return rowView;
    }




}
