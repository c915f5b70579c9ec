package com.valvato.shakeys;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentProduct;
import com.valvato.shakeys.model.ProductCategoriesModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The menu. Holds the catalogue lists and pictures that FragmentProduct's pages and their
 * adapters read, then shows FragmentProduct at the tab given by the int extra "index".
 */
public class ActivityProduct extends FragmentActivity {

    /** One entry per active category, in getProdCat order: that category's product types. */
    public ArrayList<ArrayList<HashMap<String, String>>> arrrr = new ArrayList<ArrayList<HashMap<String, String>>>();
    /** Category id, then product type id, to the type's picture (null until its file exists). */
    public HashMap<String, HashMap<String, Bitmap>> temphasbit = new HashMap<String, HashMap<String, Bitmap>>();
    /** Product type id to its size variants. */
    public HashMap<String, ArrayList<HashMap<String, String>>> tempmap = new HashMap<String, ArrayList<HashMap<String, String>>>();
    /** The same pictures as temphasbit, in the order of arrrr. */
    public ArrayList<ArrayList<Bitmap>> arrbit = new ArrayList<ArrayList<Bitmap>>();

    private HashSet<String> requested = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        DatabaseHelper dbh = new DatabaseHelper(this);
        ArrayList<HashMap<String, String>> prodcat = dbh.getProdCat();
        for (int i = 0; i < prodcat.size(); i++) {
            ArrayList<HashMap<String, String>> products = dbh.getProductsByCatID(prodcat.get(i).get(ProductCategoriesModel.ID));
            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            for (int j = 0; j < products.size(); j++) {
                String typeid = products.get(j).get(ProductModel.PRODUCTTYPEID);
                String catid = products.get(j).get(ProductModel.PRODUCTSCATID);
                tempmap.put(typeid, dbh.getProductByTypeID(typeid));
                if (temphasbit.get(catid) == null) {
                    temphasbit.put(catid, new HashMap<String, Bitmap>());
                }
                bitmaps.add(null);
            }
            arrrr.add(products);
            arrbit.add(bitmaps);
        }
        loadPictures();

        if (savedInstanceState == null) {
            FragmentProduct f = new FragmentProduct();
            Bundle b = new Bundle();
            b.putInt("index", getIntent().getIntExtra("index", 0));
            f.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.baseFramelayout, f).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pictures downloaded since are shown from the next time a list binds its rows.
        loadPictures();
    }

    /**
     * Decodes each missing picture from the file ImageWorkerThread writes for its product type,
     * and starts that download once when the file is not there yet.
     */
    private void loadPictures() {
        for (int i = 0; i < arrrr.size(); i++) {
            for (int j = 0; j < arrrr.get(i).size(); j++) {
                if (arrbit.get(i).get(j) != null) {
                    continue;
                }
                HashMap<String, String> product = arrrr.get(i).get(j);
                String typeid = product.get(ProductModel.PRODUCTTYPEID);
                File f = new File(getFilesDir() + "/shakeys/" + typeid + ".png");
                if (f.exists()) {
                    try {
                        Bitmap bitmap = decodeSampledBitmapFromResourceMemOpt(new FileInputStream(f), 300, 300);
                        arrbit.get(i).set(j, bitmap);
                        temphasbit.get(product.get(ProductModel.PRODUCTSCATID)).put(typeid, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (requested.add(typeid)) {
                    new ImageWorkerThread(this, product.get(ProductModel.IMGPATH), typeid).startDownload();
                }
            }
        }
    }

    public Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream in, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(in, reqWidth, reqHeight);
    }

    /**
     * Reads the stream once (and closes it), then decodes it with the power-of-two sample size
     * that ImageWorkerThread.calculateInSampleSize picks for reqWidth x reqHeight. Null when the
     * stream cannot be read or decoded.
     */
    public static Bitmap decodeSampledBitmap(InputStream in, int reqWidth, int reqHeight) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            byte[] data = out.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = new ImageWorkerThread(null, null, null).calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | RuntimeException e) {
            // A picture still being written by ImageWorkerThread can't be decoded yet (the
            // host's decoder throws where a device's returns null): it is tried again on resume.
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
