/*
 * Lets the user pick one product from category "1", change its quantity and add it to the local
 * order table. onCreate loads the product rows into arr once. onCreateView shows the row at index
 * pos, wires the quantity buttons and the cancel and add-to-order actions, and fills a grid whose
 * taps move pos to another row. The state they share is pos, the selected row, and the quantity
 * text view. setQuatity reads and rewrites that text together with the displayed total, and the
 * add action copies both into the order as they stand.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterGrandslamGrid;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentGrandSlamSummary extends Fragment {
	private String TAG = FragmentGrandSlamSummary.class.getSimpleName();
	private TextView grandslampizzaname;
	private TextView grandslampizzaprize;
	private TextView grandslamquantity;
	private Button grandslamquantityminus;
	private Button grandslamquantityplus;
	private ArrayList<HashMap<String, String>> arr;
	private ArrayList<HashMap<String, String>> user;
	private ImageView grandslampizzapic;
	private LinearLayout grandslamsummarycancel;
	private LinearLayout grandslamsummaryaddtoorder;
	private DatabaseHelper dbh;
	/**
	 * Index into arr of the product shown in the summary. It starts at 0, so arr must hold at
	 * least one row when the view is built.
	 */
	private int pos = 0;
	/**
	 * Last quantity set by setQuatity or a grid tap. The buttons read the quantity text instead of
	 * this value.
	 */
	private int x = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbh = new DatabaseHelper(getActivity());
		arr = dbh.getProductsByCatID("1");
		user = dbh.getLoggedInUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grandslam_summary, container, false);
		grandslampizzaname = (TextView) view.findViewById(R.id.grandslampizzaname);
		grandslampizzaprize = (TextView) view.findViewById(R.id.grandslampizzaprize);
		grandslamquantity = (TextView) view.findViewById(R.id.grandslamquantity);
		grandslampizzapic = (ImageView) view.findViewById(R.id.grandslampizzapic);
		grandslamsummarycancel = (LinearLayout) view.findViewById(R.id.grandslamsummarycancel);
		grandslamsummaryaddtoorder = (LinearLayout) view.findViewById(R.id.grandslamsummaryaddtoorder);

		grandslamquantityminus = (Button) view.findViewById(R.id.grandslamquantityminus);
		grandslamquantityplus = (Button) view.findViewById(R.id.grandslamquantityplus);
		grandslampizzaname.setText(arr.get(pos).get(ProductModel.PRODNAME));
		grandslampizzaprize.setText(arr.get(pos).get(ProductModel.PRICE));
		// Product images are cached as files named after PRODUCTTYPEID, so products that share a
		// type also share one picture.
		File file = new File(getActivity().getFilesDir() + "/shakeys/" + arr.get(pos).get(ProductModel.PRODUCTTYPEID)
				+ ".png");

		if (file.exists()) {
			Bitmap bmp;
			try (FileInputStream fis = new FileInputStream(file)) {
				// The cast requires the host activity to be an ActivityProduct. Any failure here,
				// including a different host, is caught and only logged, which leaves the image
				// view unchanged.
				bmp = ((ActivityProduct) getActivity()).decodeSampledBitmapFromResourceMemOpt(fis, 300, 300);
				grandslampizzapic.setImageBitmap(bmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			grandslampizzapic.setImageResource(R.drawable.logo);
		}

		grandslamquantityminus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setQuatity(false);
			}
		});

		grandslamquantityplus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setQuatity(true);
			}
		});

		grandslamsummarycancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Are you sure you want to cancel your order?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().onBackPressed();
					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		grandslamsummaryaddtoorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				OrderModel ps = new OrderModel();

				List<OrderModel> orderlist = new ArrayList<OrderModel>();

				// Without a logged-in user the order row is stored with user id "0".
				if (user.size() > 0) {
					ps.setUserId(user.get(0).get(UserModel.USERID));
				} else {
					ps.setUserId("0");
				}

				ps.setProductsID(arr.get(pos).get(ProductModel.PRODUCTSID));
				ps.setProductTypeID(arr.get(pos).get(ProductModel.PRODUCTTYPEID));
				ps.setProductsCatId(arr.get(pos).get(ProductModel.PRODUCTSCATID));
				ps.setDescription(arr.get(pos).get(ProductModel.DESCRIPTION));
				ps.setPrice(arr.get(pos).get(ProductModel.PRICE));
				ps.setProdName(arr.get(pos).get(ProductModel.PRODNAME));
				ps.setImgPath(arr.get(pos).get(ProductModel.IMGPATH));
				ps.setSize(arr.get(pos).get(ProductModel.SIZE));
				ps.setCrust(arr.get(pos).get(ProductModel.CRUST));
				ps.setPOSCode(arr.get(pos).get(ProductModel.POSCODE));
				ps.setProductSize(arr.get(pos).get(ProductModel.PRODUCTSIZE));
				// Quantity and total are copied from the screen, so they are whatever setQuatity
				// or the last grid tap displayed, e.g. "3" and "448.50" for a unit price of
				// 149.50.
				ps.setQuantity(grandslamquantity.getText().toString());
				ps.setTotalprize(grandslampizzaprize.getText().toString());
				orderlist.add(ps);

				dbh.insertToTable(OrderModel.TABLE, orderlist);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(arr.get(pos).get(ProductModel.PRODNAME) + " was added to your cart.");
				builder.setNegativeButton("View Cart", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						getActivity().onBackPressed();
						Intent myIntent = new Intent(getActivity(), ActivityOrder.class);
						startActivity(myIntent);
					}
				});
				builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						getActivity().onBackPressed();
					}
				});
				builder.show();
			}

		});

		final ExpandableHeightGridView gridView = (ExpandableHeightGridView) view.findViewById(R.id.grandslamgridview);

		final AdapterGrandslamGrid adapter = new AdapterGrandslamGrid(getActivity(), arr, 0);

		gridView.setAdapter(adapter);
		gridView.setExpanded(true);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// A new selection resets the quantity to 1 and shows the bare unit price, which
				// discards any quantity chosen for the previous product.
				pos = position;
				x = 1;
				grandslamquantity.setText("1");
				adapter.setSelected(position);
				adapter.notifyDataSetChanged();
				grandslampizzaname.setText(arr.get(pos).get(ProductModel.PRODNAME));
				grandslampizzaprize.setText(arr.get(pos).get(ProductModel.PRICE));
				File fi = new File(getActivity().getFilesDir() + "/shakeys/" + arr.get(pos)
						.get(ProductModel.PRODUCTTYPEID) + ".png");
				if (fi.exists()) {
					// Decoded at full size here, unlike the sampled 300 by 300 decode used when
					// the view is first built.
					Bitmap myBitmap = BitmapFactory.decodeFile(fi.getAbsolutePath());
					grandslampizzapic.setImageBitmap(myBitmap);
				} else {
					// While the file is missing the logo is shown. Nothing in this handler
					// refreshes the picture once the download ends, and the file is looked up
					// again only on the next tap.
					Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
					grandslampizzapic.setImageBitmap(icon);
					ImageWorkerThread thread = new ImageWorkerThread(getActivity(), arr.get(pos).get(ProductModel.IMGPATH),
							arr.get(pos).get(ProductModel.PRODUCTTYPEID));
					thread.startDownload();
				}
			}
		});
		return view;
	}

	/**
	 * Steps the displayed quantity up or down and recomputes the displayed total as unit price
	 * times quantity. The count is parsed from grandslamquantity, not taken from x. PRICE must be
	 * a plain decimal string or the BigDecimal constructor throws.
	 */
	private void setQuatity(Boolean addit) {

		if (addit) {
			x = Integer.parseInt(grandslamquantity.getText().toString());
			x++;
			grandslamquantity.setText(Integer.toString(x));
			// The unit price keeps its decimals: PRICE "149.50" at quantity 2 shows "299.00".
			BigDecimal price = new BigDecimal(arr.get(pos)
					.get(ProductModel.PRICE)).multiply(BigDecimal.valueOf(x));
			grandslampizzaprize.setText(price.toPlainString());
		} else {
			int quantity = Integer.parseInt(grandslamquantity.getText().toString());
			// The quantity never drops below 1, so at 1 the minus button does nothing. At 3 it
			// becomes 2, and the total is recomputed from the unit price rather than by
			// subtracting.
			if (quantity > 1) {
				x = quantity - 1;
				grandslamquantity.setText(Integer.toString(x));
				BigDecimal price = new BigDecimal(arr.get(pos)
						.get(ProductModel.PRICE)).multiply(BigDecimal.valueOf(x));
				grandslampizzaprize.setText(price.toPlainString());
			}
		}
	}
}
