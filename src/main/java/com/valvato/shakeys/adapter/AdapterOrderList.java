/*
 * Backs the order list: each map in marr is one order line, shown with name, crust, size,
 * quantity, unit price and a total that adds its sub-items, plus nested lists of sub-items,
 * toppings and half toppings loaded through DatabaseHelper. Each row's delete button asks for
 * confirmation, removes database rows, drops the map from marr and has the hosting fragment
 * recompute its total. The edit button opens ActivityOrderEdit and finishes the current activity.
 * Deleting the "Super Card" line first reprices every line that carries free items. The fragment
 * is cast to FragmentOrder, so the adapter must be hosted by one.
 */
package com.valvato.shakeys.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrderEdit;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentOrder;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.CouponCheckerModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ToppingsModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterOrderList extends BaseAdapter{
	/**
	 * Backing list owned by the caller; deletes remove entries from it in place, so it must be
	 * mutable.
	 */
	private ArrayList<HashMap<String, String>> marr;
	private Context mcontext;
	private Fragment mfragment;
	/**
	 * Scratch result of the product lookup in the Super Card delete; getView's local JSON arrays
	 * named arr shadow it.
	 */
	private ArrayList<HashMap<String, String>> arr;
	private ShakeysApplication app;
	private DatabaseHelper dbh;
	/**
	 * When true the list is read-only and rows hide their delete and edit buttons.
	 */
	private boolean edit;
	/**
	 * Rebuilt on every getView call, so they only ever hold the row being drawn: whole toppings,
	 * first-half and second-half toppings.
	 */
	private ArrayList<HashMap<String, String>> toppings,xtoppings,xxtoppings;
	private ArrayList<HashMap<String, String>> prodcg;
	private ArrayList<HashMap<String, String>> coup;
	private ArrayList<HashMap<String, String>> arr_item;
	public AdapterOrderList(Context context, ArrayList<HashMap<String, String>> list,
			Fragment fragment, boolean edit) {
		this.marr = list;
		this.mcontext = context;
		this.mfragment = fragment;
		this.edit = edit;
	}
	
	@Override
	public int getCount() {
		return marr.size();
	}

	@Override
	public Object getItem(int position) {
		return marr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
		       LayoutInflater vi = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		       v = vi.inflate(R.layout.fragment_delivery_order_listrow, null);
		}
		// A new helper and application object are made per row, and the click listeners below use
		// whichever was set last.
		dbh = new DatabaseHelper(mcontext);
		app = new ShakeysApplication();
		toppings = new ArrayList<HashMap<String,String>>();
		xtoppings = new ArrayList<HashMap<String,String>>();
		xxtoppings = new ArrayList<HashMap<String,String>>();
		arr_item = new ArrayList<HashMap<String,String>>();
		Button del = (Button) v.findViewById(R.id.orderrowdelete);
		TextView promo_item = (TextView) v.findViewById(R.id.promo_item);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a line named exactly "Super Card" takes the repricing path; every other
				// line goes to the plain delete below.
				if ("Super Card".equals(marr.get(position).get(OrderModel.PRODNAME))){
					AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
					dialog.setMessage("Deleting Supercard will delete all free products. Regular price will apply. Are you sure you want to delete Supercard?");
					dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Reset every order that carries free items back to its regular price
							for (int i = 0; i < marr.size(); i++) {
								ContentValues cv = new ContentValues();
								cv.put(OrderModel.PRODUCTTYPEID, marr.get(i).get(ProductModel.PRODUCTTYPEID));
								cv.put(OrderModel.PRODUCTSCATID, marr.get(i).get(ProductModel.PRODUCTSCATID));
								cv.put(OrderModel.DESCRIPTION, marr.get(i).get(ProductModel.DESCRIPTION));
								cv.put(OrderModel.PRODNAME, marr.get(i).get(ProductModel.PRODNAME));
								cv.put(OrderModel.IMGPATH, marr.get(i).get(ProductModel.IMGPATH));
								cv.put(OrderModel.SIZE, marr.get(i).get(ProductModel.SIZE));
								cv.put(OrderModel.CRUST, marr.get(i).get(ProductModel.CRUST));
								cv.put(OrderModel.POSCODE, marr.get(i).get(ProductModel.POSCODE));
								cv.put(OrderModel.PRODUCTSIZE, marr.get(i).get(ProductModel.PRODUCTSIZE));
								cv.put(OrderModel.QUANTITY, marr.get(i).get(OrderModel.QUANTITY));
								cv.put(OrderModel.TOPPINGS, marr.get(i).get(OrderModel.TOPPINGS));
								
								if (marr.get(i).get(OrderModel.FREEPIZZA) != null && !"null".equals(marr.get(i).get(OrderModel.FREEPIZZA))) {
									// Looks the product up by name, size and crust, and the first
									// match supplies its regular id and price.
									arr = dbh.getProduct(marr.get(i).get(ProductModel.PRODNAME),marr.get(i).get(ProductModel.SIZE),marr.get(i).get(ProductModel.CRUST));
									cv.put(OrderModel.FREEPIZZA, "null");
									cv.put(OrderModel.FREEDRINK, "null");
									cv.put(OrderModel.PRODUCTSID, arr.get(0).get(ProductModel.PRODUCTSID));
									cv.put(OrderModel.PRICE, arr.get(0).get(ProductModel.PRICE));
									cv.put(OrderModel.TOTALPRIZE,Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * Integer.parseInt(marr.get(i).get(OrderModel.QUANTITY))));
								}
								dbh.updateOrderById(cv, marr.get(i).get(OrderModel.ORDERID));
							}
							// Removal from marr and the total refresh happen only after the
							// database delete succeeds, so list and database stay aligned.
							if(dbh.delOrderById(marr.get(position).get(OrderModel.ORDERID))){
								marr.remove(position);
								notifyDataSetChanged();
								((FragmentOrder)mfragment).updateTotalPrice();
								// The saved user type is reset to 0 once the Super Card is gone.
								app.saveToPrefs(mcontext, app.PREFS_USER_TYPE, 0);
							}
							else {
								AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
								dialog.setTitle("Failed.");
								dialog.setMessage("Failed to delete item.");
								dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {}
								});
								dialog.show();
							}
						}
					});
					dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
						}
					});
					dialog.show();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
					dialog.setMessage("Are you sure you want to delete?");
					dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// The line's sub-items (meal parts, keyed by its order id) are removed only
							// after the order itself was deleted. An availed coupon's line is removed
							// under its POS code, and the coupon is freed for another avail.
							String poscode = marr.get(position).get(OrderModel.POSCODE);
							ArrayList<HashMap<String, String>> coupon = dbh.getCoupons(CouponCheckerModel.TABLE);
							// Only the first row of the coupon table is checked; an empty table
							// means the line is treated as an ordinary order.
							boolean isCoupon = coupon.size() > 0 && coupon.get(0).get(CouponCheckerModel.POSCODE).equals(poscode);
							// On the coupon path both deletes must succeed, and the second runs
							// only if the first does.
							if(isCoupon ? dbh.delCouponInOrderList(poscode) && dbh.delCoupons(CouponCheckerModel.TABLE)
									: dbh.delOrderById(marr.get(position).get(OrderModel.ORDERID))){
								dbh.delOrderItemById(marr.get(position).get(OrderModel.ORDERID));
								marr.remove(position);
								notifyDataSetChanged();
								((FragmentOrder)mfragment).updateTotalPrice();
							}
							else {
								AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
								dialog.setTitle("Failed.");
								dialog.setMessage("Failed to delete item.");
								dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {}
								});
								dialog.show();
							}
						}
					});
					dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							dialogInterface.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		Button edit = (Button) v.findViewById(R.id.orderrowedit);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The POS code decides whether the product has a composition group; the editor
				// receives this as the string "1" or "0".
				prodcg = dbh.getCompositionGroup(marr.get(position).get(OrderModel.POSCODE));
				Intent intent = new Intent(mcontext, ActivityOrderEdit.class);
				intent.putExtra("catid", marr.get(position).get(OrderModel.PRODUCTSCATID));
				intent.putExtra("orderid", marr.get(position).get(OrderModel.ORDERID));
				if (prodcg.size() > 0) {
					intent.putExtra("hasComposition", "1");
				} else {
					intent.putExtra("hasComposition", "0");
				}
				mcontext.startActivity(intent);
				// The hosting activity is closed, so the order list is rebuilt when the editor
				// returns.
				mfragment.getActivity().finish();
			}
		});
		
		// this.edit is the read-only flag, not the edit Button local declared above.
		if (this.edit == true) {
			del.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
		}
		TextView name = (TextView) v.findViewById(R.id.orderprodname);
		name.setText(marr.get(position).get(OrderModel.PRODNAME));
		TextView crust = (TextView) v.findViewById(R.id.orderprodcrust);
		crust.setText(marr.get(position).get(OrderModel.CRUST));
		TextView seperator = (TextView) v.findViewById(R.id.orderseparator);
		// Crust and its separator show only for category ids "2" and "12"; both are set either way
		// because row views are recycled.
		if (!"2".equals(marr.get(position).get(OrderModel.PRODUCTSCATID)) && !"12".equals(marr.get(position).get(OrderModel.PRODUCTSCATID))) {
			crust.setVisibility(View.GONE);
			seperator.setVisibility(View.GONE);
		} else {
			crust.setVisibility(View.VISIBLE);
			seperator.setVisibility(View.VISIBLE);
		}
		
		
		double totalSubItemPrice = 0.00;
		TextView free_pizza = (TextView) v.findViewById(R.id.orderfreepizza);
		TextView price = (TextView) v.findViewById(R.id.orderprice);
		TextView free_drinks = (TextView) v.findViewById(R.id.orderfreedrinks);
		// Non-promo lines load their sub-items by order id; promo lines skip that and show a label
		// instead.
		if(marr.get(position).get(OrderModel.ISPROMOITEM) == null){
			promo_item.setVisibility(View.GONE);
			arr_item = dbh.getAllOrderItem(marr.get(position).get(OrderModel.ORDERID));
			if(arr_item.size() > 0) {
				String item_name = "";
				String item_price = "";
				for (int term = 0; term < arr_item.size(); term++) {
					// Names are shortened by replacing the phrases with their surrounding spaces,
					// so a name without those exact spaced phrases stays unchanged.
					item_name += "\n" + arr_item.get(term).get(OrderModel.PRODNAME).replace(" Thin Crust ", "TC").replace(" Hand Tosed ", "HT") + "-("+arr_item.get(term).get(OrderModel.QUANTITY)+")";
					item_price += "\n" + "\u20b1" + NumberFormatting.currencyFormat(arr_item.get(term).get(OrderModel.TOTALPRIZE));
					// Each sub-item adds TOTALPRIZE times its quantity, with commas stripped. For
					// example, "1,200" with quantity "2" adds 2400.
					totalSubItemPrice += Double.parseDouble(arr_item.get(term).get(OrderModel.TOTALPRIZE).replace(",", "")) * Double.parseDouble(arr_item.get(term).get(OrderModel.QUANTITY).replace(",", ""));
				}
				free_pizza.setText("with "+item_name);
				price.setText(item_price);
				price.setVisibility(View.GONE);
				free_drinks.setVisibility(View.GONE);
				free_pizza.setVisibility(View.GONE);
				// Sub-items use the same ListView as the toppings below, so a later toppings list
				// replaces this adapter.
				ListView list_top = (ListView) v.findViewById(R.id.orderextratoppings);
				AdapterOrderSubItem adapter = new AdapterOrderSubItem(mcontext, arr_item);
				list_top.setAdapter(adapter);
				setListViewHeightBasedOnChildren(list_top);
				adapter.notifyDataSetChanged();
			}
		} else {
			promo_item.setVisibility(View.VISIBLE);
			promo_item.setText("Promo Item");
		}
		
		// A null value and the string "null" are both treated as having no free item.
		if ("null".equals(marr.get(position).get(OrderModel.FREEPIZZA)) || marr.get(position).get(OrderModel.FREEPIZZA) == null) {
			free_pizza.setVisibility(View.GONE);
			free_drinks.setVisibility(View.GONE);
		} else {
			// Free items show only when both a free pizza and a free drink are set; each id is
			// resolved through getProductByID, using its first result.
			if (marr.get(position).get(OrderModel.FREEDRINK) != null && !"null".equals(marr.get(position).get(OrderModel.FREEDRINK))) {
				free_pizza.setText("with Free "+marr.get(position).get(OrderModel.FREEPIZZACOUNT)+" "+dbh.getProductByID(marr.get(position).get(OrderModel.FREEPIZZA)).get(0).get(ProductModel.PRODNAME)+" - "+dbh.getProductByID(marr.get(position).get(OrderModel.FREEPIZZA)).get(0).get(ProductModel.SIZE));
				free_drinks.setText("and "+marr.get(position).get(OrderModel.FREEDRINKCOUNT)+" "+dbh.getProductByID(marr.get(position).get(OrderModel.FREEDRINK)).get(0).get(ProductModel.PRODNAME));
				free_pizza.setVisibility(View.VISIBLE);
				free_drinks.setVisibility(View.VISIBLE);
			}
			else {
				free_pizza.setVisibility(View.GONE);
				free_drinks.setVisibility(View.GONE);
			}
		}
		
		TextView size = (TextView) v.findViewById(R.id.orderprodsize);
		if(!"null".equals(marr.get(position).get(OrderModel.SIZE))){
			size.setText(marr.get(position).get(OrderModel.SIZE));
		} else {
			size.setText("");
		}
		TextView quantity = (TextView) v.findViewById(R.id.orderprodquantity);
		quantity.setText(marr.get(position).get(OrderModel.QUANTITY));
		TextView prize = (TextView) v.findViewById(R.id.orderprodprize);
		// When the formatter yields ".00" for a zero price it is shown as "0.00".
		prize.setText(".00".equals(NumberFormatting.currencyFormat(marr.get(position).get(OrderModel.PRICE))) ? "0.00" : NumberFormatting.currencyFormat(marr.get(position).get(OrderModel.PRICE)));
		TextView totalprize = (TextView) v.findViewById(R.id.ordertotalprodprize);
		
		final double total_prize = totalSubItemPrice;
		// A missing stored total becomes 0 and commas are removed before parsing. For example,
		// "1,250" plus 2400 of sub-items gives 3650.
		double total = Double.parseDouble(marr.get(position).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")) + total_prize;
		totalprize.setText(".00".equals(NumberFormatting.currencyFormat(total)) ? "0.00" : NumberFormatting.currencyFormat(total));
		
		try {
			// TOPPINGS holds a JSON array of objects keyed by TOPPINGSID; entries whose id is
			// "null" are skipped. A parse error is printed and the row is still drawn with
			// whatever was collected.
			if (marr.get(position).get(OrderModel.TOPPINGS) != null && ! marr.get(position).get(OrderModel.TOPPINGS).equals("null")) {
				JSONArray arr = new JSONArray(marr.get(position).get(OrderModel.TOPPINGS));
				if (arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
					JSONObject oj = arr.getJSONObject(i);
						Log.e("AdapterOrder", "id"+oj.getString(ToppingsModel.TOPPINGSID));
						if (!"null".equals(oj.getString(ToppingsModel.TOPPINGSID))) toppings.add(dbh.getToppingsId(oj.getString(ToppingsModel.TOPPINGSID)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Promo lines are never editable; other lines show edit unless the list is read-only.
		if (marr.get(position).get(OrderModel.ISPROMOITEM) != null) {
			edit.setVisibility(View.GONE);
		} else if (!this.edit) {
			edit.setVisibility(View.VISIBLE);
		}
		if(toppings.size() > 0) {
			TextView tv = (TextView) v.findViewById(R.id.ordertoppingslistheader);
			tv.setVisibility(View.VISIBLE);
			ListView list_top = (ListView) v.findViewById(R.id.orderextratoppings);
			list_top.setAdapter(new AdapterOrderTopList(mcontext, toppings, mfragment));
			setListViewHeightBasedOnChildren(list_top);
		} else {
			v.findViewById(R.id.ordertoppingslistheader).setVisibility(View.GONE);
			// When there are neither toppings nor sub-items the adapter is cleared, so a recycled
			// row does not keep a previous row's list.
			if (arr_item.size() == 0) {
				((ListView) v.findViewById(R.id.orderextratoppings)).setAdapter(null);
			}
		}
		
		try {
			if (marr.get(position).get(OrderModel.FIRSTTOPPINGS) != null && ! marr.get(position).get(OrderModel.FIRSTTOPPINGS).equals("null")) {
				JSONArray arr = new JSONArray(marr.get(position).get(OrderModel.FIRSTTOPPINGS));
				if (arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
					JSONObject oj = arr.getJSONObject(i);
						if (!"null".equals(oj.getString(ToppingsModel.TOPPINGSID))) xtoppings.add(dbh.getToppingsId(oj.getString(ToppingsModel.TOPPINGSID)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// First-half toppings replace any whole-pizza list in the shared ListView. The header is
		// HALFFIRST with every "1" removed, so "A1" becomes "A".
		if(xtoppings.size() > 0) {
			TextView tv = (TextView) v.findViewById(R.id.ordertoppingslistheader);
			tv.setText(marr.get(position).get(OrderModel.HALFFIRST).replace("1", ""));
			tv.setVisibility(View.VISIBLE);
			ListView list_top = (ListView) v.findViewById(R.id.orderextratoppings);
			list_top.setAdapter(new AdapterOrderTopList(mcontext, xtoppings, mfragment));
			setListViewHeightBasedOnChildren(list_top);
		}
		
		try {
			if (marr.get(position).get(OrderModel.SECONDTOPPINGS) != null && ! marr.get(position).get(OrderModel.SECONDTOPPINGS).equals("null")) {
				JSONArray arr = new JSONArray(marr.get(position).get(OrderModel.SECONDTOPPINGS));
				if (arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject oj = arr.getJSONObject(i);
						if (!"null".equals(oj.getString(ToppingsModel.TOPPINGSID))) xxtoppings.add(dbh.getToppingsId(oj.getString(ToppingsModel.TOPPINGSID)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Second-half toppings get their own header and list, with every "2" removed from
		// HALFSECOND.
		if(xxtoppings.size() > 0) {
			TextView tv = (TextView) v.findViewById(R.id.ordertoppingslistheader2);
			tv.setText(marr.get(position).get(OrderModel.HALFSECOND).replace("2", ""));
			tv.setVisibility(View.VISIBLE);
			ListView list_top = (ListView) v.findViewById(R.id.orderextra2toppings);
			list_top.setAdapter(new AdapterOrderTopList(mcontext, xxtoppings, mfragment));
			setListViewHeightBasedOnChildren(list_top);
		}
		
		return v;
	}

	/**
	 * Fixes a ListView's height to the sum of its rows so it shows fully inside an outer scrolling
	 * row instead of scrolling on its own.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
		// pre-condition
			return;
		}

		int totalHeight = 0;
		// The list's current width is passed with UNSPECIFIED mode, so each row measures to its
		// natural size.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
		View.MeasureSpec.UNSPECIFIED);
		View view = null;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is handed back as the convert view, so adapters that recycle
			// can reuse one view for every measurement.
			view = listAdapter.getView(i, view, listView);
			if (i == 0){
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
	    }

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair plus 20 pixels. For example, three
		// 40-pixel rows with 2-pixel dividers give 120 + 4 + 20 = 144; an empty adapter gives 20
		// minus one divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 20;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}
}
