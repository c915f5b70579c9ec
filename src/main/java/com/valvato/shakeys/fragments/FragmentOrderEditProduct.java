/*
 * Lets the user edit one saved order line for a single product. It loads the order row named by
 * the "orderid" argument and every product variant sharing its product type, then shows name,
 * price, picture and a size grid. Picking a size overwrites the working row arr[0] with that
 * variant, and the plus and minus buttons change the quantity; both recompute the shown price as
 * unit price times quantity. On update, the row is written back, or merged into an identical other
 * order line, before a dialog opens ActivityOrder again.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterSizeGrid;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentOrderEditProduct extends Fragment {
	private DatabaseHelper dbh;
	/**
	 * arr holds the order row, and its index 0 is the working copy that size picks replace; prod
	 * holds the variants of the product type shown in the size grid; user holds the logged-in user
	 * rows.
	 */
	private ArrayList<HashMap<String, String>> arr, prod, user;
	private TextView productprice, productquantity, productsize, productname;
	private ImageView productpic;
	private Button productquantityminus, productquantityplus;
	private LinearLayout productcancel, productaddtoorder, productsizetxt;
	private ExpandableHeightGridView productgridview;
	private String TAG = FragmentOrderEditProduct.class.getSimpleName();
    private AdapterSizeGrid adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_product_summary, container, false);

		dbh = new DatabaseHelper(getActivity());
		// Requires an "orderid" argument and at least one matching order row, since arr.get(0) is
		// read throughout without a size check.
		arr = dbh.getOderByID(getArguments().getString("orderid"));
		prod = dbh.getProductByTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
		user = dbh.getLoggedInUser();

        TextView productcanceltxt = (TextView) v.findViewById(R.id.productcanceltxt);
        productcanceltxt.setText("BACK");

        TextView productaddtoordertxt = (TextView) v.findViewById(R.id.productaddtoordertxt);
        productaddtoordertxt.setText("UPDATE ORDER");

		productquantity = (TextView) v.findViewById(R.id.productquantity);
		productsizetxt = (LinearLayout) v.findViewById(R.id.productsizetxt);
		productsize = (TextView) v.findViewById(R.id.productsize);

        productname = (TextView) v.findViewById(R.id.productname);
		productname.setText(arr.get(0).get(ProductModel.PRODNAME));

        // For these two product names the variant grid is labelled as a side dish choice instead
        // of a size.
        if ("Super Platter Meal".equals(arr.get(0).get(ProductModel.PRODNAME)) || "Garlic Bread".equals(arr.get(0).get(ProductModel.PRODNAME))) {
            productsize.setText("SELECT SIDE DISH");
        }

		productprice = (TextView) v.findViewById(R.id.productprice);
		productprice.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));

		productpic = (ImageView) v.findViewById(R.id.productpic);
		// Pictures are cached per product type at files/shakeys/<typeid>.png; when that file is
		// absent the bundled logo is shown and a download for the row's image path is started.
		File imgFile = new  File(getActivity().getFilesDir() + "/shakeys/" + arr.get(0).get(ProductModel.PRODUCTTYPEID) + ".png");
		if(imgFile.exists()){
	        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	        productpic.setImageBitmap(myBitmap);
		}
		else{
			Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
			productpic.setImageBitmap(icon);
			ImageWorkerThread iwt = new ImageWorkerThread(getActivity(), arr.get(0).get(ProductModel.IMGPATH), arr.get(0).get(ProductModel.PRODUCTTYPEID));
			iwt.startDownload();
		}

		adapter = new AdapterSizeGrid(getActivity(), prod);
		productgridview = (ExpandableHeightGridView) v.findViewById(R.id.productgridview);

		// The grid appears only with two or more variants, one column each (three sizes give three
		// columns), and the variant whose PRODUCTSID matches the order is preselected; with one
		// variant the size section is hidden.
		if(prod.size() > 1){
			productgridview.setNumColumns(prod.size());
			productgridview.setAdapter(adapter);

			for (int i = 0; i < prod.size(); i++) {
				if(prod.get(i).get(ProductModel.PRODUCTSID).equals(arr.get(0).get(ProductModel.PRODUCTSID))){
			        adapter.setSelected(i);
			        adapter.notifyDataSetChanged();
				}
			}
		}
		else
			productsizetxt.setVisibility(View.GONE);

		productgridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The chosen product row replaces arr[0], so the save reads the new variant's id,
            	// size and price. The price is that unit price times the quantity text, e.g. 250 ×
            	// 2 = 500 before formatting.
            	arr.set(0, prod.get(position));
		        productprice.setText(NumberFormatting.currencyFormat(Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * Integer.parseInt(productquantity.getText().toString()))));
		        adapter.setSelected(position);
		        adapter.notifyDataSetChanged();
            }
		});

		productquantityminus = (Button) v.findViewById(R.id.productquantityminus);
		productquantityminus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				setQuatity(false);
			}
		});
		
		productquantityplus = (Button) v.findViewById(R.id.productquantityplus);
		productquantityplus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				setQuatity(true);
			}
		});
		
		productcancel = (LinearLayout) v.findViewById(R.id.productcancel);
		productcancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				getActivity().onBackPressed();
			}
		});

		productaddtoorder = (LinearLayout) v.findViewById(R.id.productaddtoorder);
		productaddtoorder.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Builds the complete order row from arr[0]; QUANTITY and TOTALPRIZE come from the
				// on-screen text, so the total is stored in its formatted form.
				ContentValues cv = new ContentValues();
				cv.put(OrderModel.PRODUCTSID, arr.get(0).get(ProductModel.PRODUCTSID));
				cv.put(OrderModel.PRODUCTTYPEID, arr.get(0).get(ProductModel.PRODUCTTYPEID));
				cv.put(OrderModel.PRODUCTSCATID, arr.get(0).get(ProductModel.PRODUCTSCATID));
				cv.put(OrderModel.DESCRIPTION, arr.get(0).get(ProductModel.DESCRIPTION));
				cv.put(OrderModel.PRICE, arr.get(0).get(ProductModel.PRICE));
				cv.put(OrderModel.PRODNAME, arr.get(0).get(ProductModel.PRODNAME));
				cv.put(OrderModel.IMGPATH, arr.get(0).get(ProductModel.IMGPATH));
				cv.put(OrderModel.SIZE, arr.get(0).get(ProductModel.SIZE));
				cv.put(OrderModel.CRUST, arr.get(0).get(ProductModel.CRUST));
				cv.put(OrderModel.POSCODE, arr.get(0).get(ProductModel.POSCODE));
				cv.put(OrderModel.PRODUCTSIZE, arr.get(0).get(ProductModel.PRODUCTSIZE));
				cv.put(OrderModel.QUANTITY, productquantity.getText().toString());
				cv.put(OrderModel.TOTALPRIZE, productprice.getText().toString());
				// A single product has no toppings, free items or halves; the add screens store "null".
				cv.put(OrderModel.TOPPINGS, "null");
				cv.put(OrderModel.FREEDRINK, "null");
				cv.put(OrderModel.FREEPIZZA, "null");
				cv.put(OrderModel.FIRSTTOPPINGS, "null");
				cv.put(OrderModel.SECONDTOPPINGS, "null");
				cv.put(OrderModel.HALFSECOND, "null");
				
				// Looks for an order line with the same product, name, size, crust and "null"
				// extras, which is how duplicate lines are detected.
				ArrayList<HashMap<String, String>> order = dbh.checkIfOrderExist(cv.getAsString(OrderModel.PRODUCTSID), arr.get(0).get(ProductModel.PRODNAME), cv.getAsString(OrderModel.SIZE), cv.getAsString(OrderModel.CRUST), cv.getAsString(OrderModel.TOPPINGS), cv.getAsString(OrderModel.FREEDRINK), cv.getAsString(OrderModel.FREEPIZZA), cv.getAsString(OrderModel.FIRSTTOPPINGS), cv.getAsString(OrderModel.SECONDTOPPINGS), cv.getAsString(OrderModel.HALFSECOND));

				// A merge happens only when the match is a different order line; matching this
				// same line falls through to a plain update. Example: existing quantity 2 with
				// total "500" plus this line's 1 at "250" gives quantity 3 and total 750.0.
				if(order != null && order.size() > 0 && !order.get(0).get(OrderModel.ORDERID).equals(getArguments().getString("orderid"))){
					int quantity = Integer.parseInt(order.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(cv.getAsString(OrderModel.QUANTITY));
					
					ContentValues cvv = new ContentValues();
					cvv.put(OrderModel.QUANTITY, quantity);
					// Commas are stripped because both totals hold currency-formatted text that
					// Double.parseDouble cannot read with separators.
					cvv.put(OrderModel.TOTALPRIZE, Double.parseDouble(order.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(productprice.getText().toString().replace(",", "")));

					dbh.updateOrderById(cvv, order.get(0).get(OrderModel.ORDERID));
					
					// The edited line is deleted after its quantity and total are folded into the
					// other line, so the items are not counted twice.
					dbh.delOrderById(getArguments().getString("orderid"));
				}else
					dbh.updateOrderById(cv, getArguments().getString("orderid"));
				
	    		// Confirming opens a new ActivityOrder and finishes the current activity instead
	    		// of only popping this fragment.
	    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    		builder.setMessage("Order Updated.");
	    		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();

	    				Intent intent = new Intent(getActivity(), ActivityOrder.class);
	    				getActivity().startActivity(intent);
	    				getActivity().finish();
	    			}
	    		});

	    		AlertDialog alert = builder.show();
	    		// The message view is looked up only after show(), because the dialog's views are
	    		// not created before it is shown.
	    		TextView messageText = (TextView)alert.findViewById(android.R.id.message);
	    		messageText.setGravity(Gravity.CENTER);
	    		alert.show();
			}
		});

		// Runs before any click, while arr[0] is still the order row, so its stored QUANTITY is
		// available; e.g. unit price 250 and quantity 3 show 750 formatted.
		productquantity.setText(arr.get(0).get(OrderModel.QUANTITY));
		productprice.setText(NumberFormatting.currencyFormat(Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * Integer.parseInt(arr.get(0).get(OrderModel.QUANTITY)))));

        return v;
    }

	/**
	 * true adds one, false removes one; both redraw the price from arr[0]'s unit price, so after a
	 * size pick the new variant's price is used.
	 */
	private void setQuatity(Boolean qty){
		int quantity, prize;
		
		if(qty){
			quantity = Integer.parseInt(productquantity.getText().toString()) + 1;
			productquantity.setText(Integer.toString(quantity));
			
			prize = Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * quantity;
			productprice.setText(NumberFormatting.currencyFormat(prize));
		}else{
			quantity = Integer.parseInt(productquantity.getText().toString());
			
			// The quantity never drops below 1: at 1 the minus button changes neither quantity nor
			// price.
			if(quantity > 1){
				quantity = quantity - 1;
				productquantity.setText(Integer.toString(quantity));
				
				prize = Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * quantity;
				productprice.setText(NumberFormatting.currencyFormat(prize));
			}
		}
	}
}
