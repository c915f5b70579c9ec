/*
 * Lets the user change an order line to a product from category "1". onCreate loads that
 * category's products from DatabaseHelper, and the view shows the selected one with name, price,
 * image and quantity beside a grid for switching product. pos indexes arr for the selection, and
 * the grid click resets it along with the quantity. The plus and minus buttons change the quantity
 * and the displayed total. Add to order passes the selected product's fields plus the quantity and
 * total texts to updateOrderById for the "orderid" argument, then opens ActivityOrder and finishes
 * the current activity.
 */
package com.valvato.shakeys.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.valvato.shakeys.adapter.AdapterGrandslamGrid;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentOrderEditGrandSlam extends Fragment{
	
	private String TAG = FragmentOrderEditGrandSlam.class.getSimpleName();
	
	private TextView grandslampizzaname, grandslampizzaprize, grandslamquantity;
	private ImageView grandslampizzapic;
	private Button grandslamquantityminus,grandslamquantityplus;
	private LinearLayout grandslamsummarycancel,grandslamsummaryaddtoorder;
	
	/**
	 * pos starts at 0 so the first product is shown before any grid tap. setQuatity re-reads the
	 * quantity text rather than trusting x.
	 */
	private int pos = 0, x = 1;
	
	private ArrayList<HashMap<String,String>> arr;
	private DatabaseHelper dbh;
	
	private String orderid;
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The arguments bundle is required; without it getArguments() is null and this throws.
		orderid = getArguments().getString("orderid");
		
		dbh = new DatabaseHelper(getActivity());
		// arr must not be empty, because onCreateView reads arr.get(0) straight away and an empty
		// list throws IndexOutOfBoundsException.
		arr = dbh.getProductsByCatID("1");
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_grandslam_summary, container, false);

		
		TextView grandslamsummarycanceltxt = ((TextView)view.findViewById(R.id.grandslamsummarycanceltxt));
		// Relabels the shared layout's cancel text; the handler below leaves through the
		// activity's back handling without saving.
		grandslamsummarycanceltxt.setText("BACK");
		
		grandslampizzaname = (TextView)view.findViewById(R.id.grandslampizzaname);
		grandslampizzaprize = (TextView)view.findViewById(R.id.grandslampizzaprize);
		grandslamquantity = (TextView)view.findViewById(R.id.grandslamquantity);
		
		grandslampizzapic = (ImageView)view.findViewById(R.id.grandslampizzapic);
		
		grandslamsummarycancel = (LinearLayout)view.findViewById(R.id.grandslamsummarycancel);
		grandslamsummaryaddtoorder = (LinearLayout)view.findViewById(R.id.grandslamsummaryaddtoorder);
		
		grandslamquantityminus = (Button)view.findViewById(R.id.grandslamquantityminus);
		grandslamquantityplus = (Button)view.findViewById(R.id.grandslamquantityplus);
		
		grandslampizzaname.setText(arr.get(pos).get(ProductModel.PRODNAME));
		// This is the unit price for quantity 1. Afterwards the text holds the line total, and
		// that total is what gets saved.
		grandslampizzaprize.setText(arr.get(pos).get(ProductModel.PRICE));
		
		
		// Show the cached product image, or the logo while the image downloads
	    File imgFileMain = new  File(getActivity().getFilesDir()+"/shakeys/"+arr.get(pos).get(ProductModel.PRODUCTTYPEID)+".png");

	    // The cached file is named after PRODUCTTYPEID, so products sharing a type id share one
	    // image file.
	    if(imgFileMain.exists()){

	        Bitmap myBitmap = BitmapFactory.decodeFile(imgFileMain.getAbsolutePath());
	        grandslampizzapic.setImageBitmap(myBitmap);
    	}else{

	        Bitmap myBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
	        grandslampizzapic.setImageBitmap(myBitmap);

	        // This code sets the logo and starts the download; it does not itself replace the logo
	        // afterwards.
	        new ImageWorkerThread(getActivity(),arr.get(pos).get(ProductModel.IMGPATH),arr.get(pos).get(ProductModel.PRODUCTTYPEID)).startDownload();
    	}
		

		grandslamquantityminus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setQuatity(false);
				
			}
			
		});
		
		grandslamquantityplus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setQuatity(true);				
			}
			
		});
		
		
		grandslamsummarycancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Leaving this way writes nothing to the database.
				getActivity().onBackPressed();
			}
			
		});
		
		grandslamsummaryaddtoorder.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Every product column is copied from the selected product, so choosing another
				// product in the grid replaces the whole line, not just its quantity.
				ContentValues cv = new ContentValues();
					cv.put(OrderModel.PRODUCTSID, arr.get(pos).get(ProductModel.PRODUCTSID));
					cv.put(OrderModel.PRODUCTTYPEID, arr.get(pos).get(ProductModel.PRODUCTTYPEID));
					cv.put(OrderModel.PRODUCTSCATID, arr.get(pos).get(ProductModel.PRODUCTSCATID));
					cv.put(OrderModel.DESCRIPTION, arr.get(pos).get(ProductModel.DESCRIPTION));
					cv.put(OrderModel.PRICE, arr.get(pos).get(ProductModel.PRICE));
					cv.put(OrderModel.PRODNAME, arr.get(pos).get(ProductModel.PRODNAME));
					cv.put(OrderModel.IMGPATH, arr.get(pos).get(ProductModel.IMGPATH));
					cv.put(OrderModel.SIZE, arr.get(pos).get(ProductModel.SIZE));
					cv.put(OrderModel.CRUST, arr.get(pos).get(ProductModel.CRUST));
					cv.put(OrderModel.POSCODE, arr.get(pos).get(ProductModel.POSCODE));
					cv.put(OrderModel.PRODUCTSIZE, arr.get(pos).get(ProductModel.PRODUCTSIZE));
					// Both values are taken as on-screen strings; quantity "3" with unit "199.50"
					// stores "3" and "598.50".
					cv.put(OrderModel.QUANTITY, grandslamquantity.getText().toString());
					cv.put(OrderModel.TOTALPRIZE, grandslampizzaprize.getText().toString());
					
				dbh.updateOrderById(cv,orderid);
				
				Intent i = new Intent(getActivity(), ActivityOrder.class);
				getActivity().startActivity(i);
				// The new activity is started while getActivity() is still valid, and the current
				// one is finished afterwards.
				getActivity().finish();
				
			}
			
		});
		
		// The adapter starts with index 0 selected, which matches pos = 0.
		final AdapterGrandslamGrid adapter = new AdapterGrandslamGrid(getActivity(),arr,0);
		
		ExpandableHeightGridView grid = (ExpandableHeightGridView)view.findViewById(R.id.grandslamgridview);
	
		grid.setAdapter(adapter);
		grid.setExpanded(true);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	
		    	// A new product resets the quantity to 1 and the price to its unit price, because
		    	// the old total belongs to the previous product.
		    	pos = position;
		    	x = 1;
		    	
		    	grandslamquantity.setText("1");
		       
		    	adapter.setSelected(position);
		    	adapter.notifyDataSetChanged();
				
				grandslampizzaname.setText(arr.get(pos).get(ProductModel.PRODNAME));
				grandslampizzaprize.setText(arr.get(pos).get(ProductModel.PRICE));
				
				
			    File imgFileMain = new  File(getActivity().getFilesDir()+"/shakeys/"+arr.get(pos).get(ProductModel.PRODUCTTYPEID)+".png");

			    if(imgFileMain.exists()){

			        Bitmap myBitmap = BitmapFactory.decodeFile(imgFileMain.getAbsolutePath());
			        grandslampizzapic.setImageBitmap(myBitmap);
		    	}else{

			        Bitmap myBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
			        grandslampizzapic.setImageBitmap(myBitmap);

			        new ImageWorkerThread(getActivity(),arr.get(pos).get(ProductModel.IMGPATH),arr.get(pos).get(ProductModel.PRODUCTTYPEID)).startDownload();
		    	}

		    }
		});
		
		return view;
	}
	
	
	/**
	 * true adds one and false subtracts one but never goes below 1, so minus at quantity 1 does
	 * nothing. The total is always recomputed from the unit price in arr rather than from the
	 * shown total; with unit "120", quantity 2 and minus, the quantity becomes 1 and the total
	 * "120".
	 */
	private void setQuatity(Boolean flag)
	{
		if (flag)
		{
			// The quantity text is only ever set here and in the grid handler, always to digits,
			// so parseInt gets a plain integer.
			x = Integer.parseInt(grandslamquantity.getText().toString());
			x++;
			grandslamquantity.setText(Integer.toString(x));
			// The unit price is scaled exactly, keeping its decimals: "199.50" with x = 3 gives
			// 598.50.
			BigDecimal xprice = new BigDecimal(arr.get(pos).get(ProductModel.PRICE)).multiply(BigDecimal.valueOf(x));
			grandslampizzaprize.setText(xprice.toPlainString());
		}
		else
		{
			int quantity = Integer.parseInt(grandslamquantity.getText().toString());
			// A quantity of 1 leaves both the quantity and the total unchanged.
			if (quantity>1)
			{
				x = quantity - 1;
				grandslamquantity.setText(Integer.toString(x));
				// new BigDecimal throws NumberFormatException if PRICE is not a decimal string,
				// just as in the increment branch.
				BigDecimal xprice = new BigDecimal(arr.get(pos).get(ProductModel.PRICE)).multiply(BigDecimal.valueOf(x));
				grandslampizzaprize.setText(xprice.toPlainString());
			}
				
		}
	}
}
