/*
 * Shows the product menu as a row of scrolling tabs over a ViewPager, one page per product
 * category read from the local database. Before that, it adjusts the stored orders according to
 * the user type kept in preferences. Type 1 adds one default order row, type 2 checks for a
 * SuperCard or asks for one, and any other type rewrites the existing order rows and deletes
 * orders sharing a product's name. The tab host and the pager keep each other on the same index
 * through their listeners, and onTabChanged scrolls the tab strip so the chosen tab is centred.
 * SuperCard results come back through the two callback methods, which may reset the user type to
 * 0.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterDeliveryViewPager;
import com.valvato.shakeys.callback.CallbackGetSupercardPoints;
import com.valvato.shakeys.callback.CallbackUpdateSupercard;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductCategoriesModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncGetSupercardPoints;
import com.valvato.shakeys.network.AsyncUpdateSupercard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class FragmentProduct extends Fragment implements TabHost.OnTabChangeListener,
		CallbackUpdateSupercard, CallbackGetSupercardPoints {

	private String TAG = FragmentProduct.class.getSimpleName();

	/**
	 * Created anew in each onCreateView; every product, user, order and category read there goes
	 * through it.
	 */
	private DatabaseHelper dbh;
	/**
	 * Product rows; only index 0 is read, so in the type 1 branch and the default branch this list
	 * must hold at least one row.
	 */
	private ArrayList<HashMap<String, String>> arr;
	/**
	 * Logged-in user rows; only index 0 is read, so the type 2 branch and the supercard submit
	 * need at least one row.
	 */
	private ArrayList<HashMap<String, String>> user;
	private ArrayList<HashMap<String, String>> order;
	private TabHost mTabHost;
	private HorizontalScrollView hscroll;
	private ViewPager mViewPager;
	private AdapterDeliveryViewPager mAdapter;
	private PopupWindow popupWindow;
	private LayoutInflater minflater;
	/**
	 * Category rows; their order sets both the tab order and the page order, so tab i and page i
	 * name the same category.
	 */
	private ArrayList<HashMap<String, String>> prodcat;
	/**
	 * The dialog listeners read this field, while onCreateView works with its own local instance
	 * declared further down.
	 */
	private ShakeysApplication app;

	/**
	 * Page index at which onPageSelected scrolls the tab strip fully to the right.
	 */
	int cc = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_delivery_tabhost, container, false);
		minflater = inflater;

		dbh = new DatabaseHelper(getActivity());
		app = new ShakeysApplication();
		arr = dbh.getProductByID("157");
		user = dbh.getLoggedInUser();
		order = dbh.getAllOrder();
		prodcat = dbh.getProdCat();

		Log.e(TAG, "prodcat = " + prodcat);

		ShakeysApplication app = new ShakeysApplication();
		Log.e(TAG, "user type " + app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE));
		// User type 1 builds a single order from arr's first row with quantity 1, so the total
		// equals the unit price.
		if (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) == 1) {
			OrderModel o = new OrderModel();
			List<OrderModel> models = new ArrayList<OrderModel>();
			// With no logged-in user the order is stored under user ID "0".
			if (user.size() > 0) {
				o.setUserId(user.get(0).get(UserModel.USERID));
			} else {
				o.setUserId("0");
			}
			o.setProductsID(arr.get(0).get(ProductModel.PRODUCTSID));
			o.setProductTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
			o.setProductsCatId(arr.get(0).get(ProductModel.PRODUCTSCATID));
			o.setDescription(arr.get(0).get(ProductModel.DESCRIPTION));
			o.setPrice(arr.get(0).get(ProductModel.PRICE));
			o.setProdName(arr.get(0).get(ProductModel.PRODNAME));
			o.setImgPath(arr.get(0).get(ProductModel.IMGPATH));
			o.setSize(arr.get(0).get(ProductModel.SIZE));
			o.setCrust(arr.get(0).get(ProductModel.CRUST));
			o.setPOSCode(arr.get(0).get(ProductModel.POSCODE));
			o.setProductSize(arr.get(0).get(ProductModel.PRODUCTSIZE));
			o.setQuantity("1");
			o.setTotalprize(arr.get(0).get(ProductModel.PRICE));
			models.add(o);
			// Inserts only when no order with this product ID exists, so opening the screen again
			// adds no duplicate row.
			if (!dbh.checkIfOrderExist(arr.get(0).get(ProductModel.PRODUCTSID))) {
				dbh.insertToTable(OrderModel.TABLE, models);
			}
		} else if (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) == 2) {

			Log.e(TAG, "supercard " + user.get(0).get(UserModel.SUPERCARDNO));
			// A SuperCard number counts as present only if it is non-null, non-empty and not the
			// text "null"; otherwise the update popup is shown over this view.
			if (!"".equals(user.get(0).get(UserModel.SUPERCARDNO)) && user.get(0).get(UserModel.SUPERCARDNO) != null && !"null".equals(user.get(0).get(UserModel.SUPERCARDNO))) {
				// The points request runs in the background and reports back through
				// CallbackGetSupercardPoints.
				new AsyncGetSupercardPoints(getActivity(), user.get(0).get(UserModel.SUPERCARDNO), this).execute();
			} else {
				showupdatesupercard(v);
			}
		} else {
			// For any other user type, each existing order row is written back with its own
			// values. Any row with a non-null free pizza value gets its free pizza and free drink
			// columns set to the text "null".
			for (int i = 0; i < order.size(); i++) {
				ContentValues cv = new ContentValues();
				cv.put(OrderModel.PRODUCTSID, order.get(i).get(ProductModel.PRODUCTSID));
				cv.put(OrderModel.PRODUCTTYPEID, order.get(i).get(ProductModel.PRODUCTTYPEID));
				cv.put(OrderModel.PRODUCTSCATID, order.get(i).get(ProductModel.PRODUCTSCATID));
				cv.put(OrderModel.DESCRIPTION, order.get(i).get(ProductModel.DESCRIPTION));
				cv.put(OrderModel.PRICE, order.get(i).get(ProductModel.PRICE));
				cv.put(OrderModel.PRODNAME, order.get(i).get(ProductModel.PRODNAME));
				cv.put(OrderModel.IMGPATH, order.get(i).get(ProductModel.IMGPATH));
				cv.put(OrderModel.SIZE, order.get(i).get(ProductModel.SIZE));
				cv.put(OrderModel.CRUST, order.get(i).get(ProductModel.CRUST));
				cv.put(OrderModel.POSCODE, order.get(i).get(ProductModel.POSCODE));
				cv.put(OrderModel.PRODUCTSIZE, order.get(i).get(ProductModel.PRODUCTSIZE));
				cv.put(OrderModel.QUANTITY, order.get(i).get(OrderModel.QUANTITY));
				cv.put(OrderModel.TOTALPRIZE, order.get(i).get(OrderModel.TOTALPRIZE));
				cv.put(OrderModel.TOPPINGS, order.get(i).get(OrderModel.TOPPINGS));
				if (order.get(i).get(OrderModel.FREEPIZZA) != null) {
					cv.put(OrderModel.FREEPIZZA, "null");
					cv.put(OrderModel.FREEDRINK, "null");
				}
				dbh.updateOrderById(cv, order.get(i).get(OrderModel.ORDERID));
			}

			// Removes orders with the same product name as arr's first row; when this first call
			// reports false, it runs a second time.
			if (dbh.delOrderByProdName(arr.get(0).get(OrderModel.PRODNAME))) {

			} else {
				dbh.delOrderByProdName(arr.get(0).get(OrderModel.PRODNAME));
			}
		}
		// TABS
		List<Fragment> fragments = new Vector<Fragment>();
		mTabHost = (TabHost) v.findViewById(R.id.tabhost);
		mTabHost.setup();
		// One tab and one page are added per category in the same loop, so their indices match.
		// "Pizza 1954" and "Pizza" get their own fragments, and every other description gets
		// FragmentProductList. The TextView passed as tab content is never shown in place of the
		// pages; the pager supplies what the user sees.
		if (prodcat.size() > 0) {
			for (int i = 0; i < prodcat.size(); i++) {
				TextView tv = new TextView(v.getContext());
				setupTab(tv, prodcat.get(i).get(ProductCategoriesModel.DESCRIPTION));
				if ("Pizza 1954".equals(prodcat.get(i).get(ProductCategoriesModel.DESCRIPTION))) {
					fragments.add(Fragment.instantiate(getActivity(), FragmentProductPizza1954.class.getName()));
				} else if ("Pizza".equals(prodcat.get(i).get(ProductCategoriesModel.DESCRIPTION))) {
					fragments.add(Fragment.instantiate(getActivity(), FragmentProductPizza.class.getName()));
				} else {
					fragments.add(Fragment.instantiate(getActivity(), FragmentProductList.class.getName()));
				}
			}
		}
		mAdapter = new AdapterDeliveryViewPager(getFragmentManager(), fragments);

		hscroll = (HorizontalScrollView) v.findViewById(R.id.horizontal);
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);

		mTabHost.setOnTabChangedListener(this);
		// The tab host and the pager both start at the "index" argument, so the arguments bundle
		// must be set.
		mTabHost.setCurrentTab(getArguments().getInt("index"));
		mViewPager.setCurrentItem(getArguments().getInt("index"));
		// Moving the pager selects the matching tab. Page 0 scrolls the tab strip to its left end,
		// and page cc scrolls it to its right end.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabHost.setCurrentTab(position);
				if (position == 0) {
					hscroll.fullScroll(HorizontalScrollView.FOCUS_LEFT);
				} else if (position == cc) {
					hscroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			}
		});
		// END TABS

		FragmentManager fm = getActivity().getSupportFragmentManager();
		// popBackStack is asynchronous, so the entry count does not drop inside the loop and one
		// pop is queued per entry.
		for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
			fm.popBackStack();
		}
		return v;
	}

	/**
	 * Shows a full-screen popup asking for a SuperCard number and security code; making it
	 * focusable lets its EditTexts take keyboard input.
	 */
	private void showupdatesupercard(View v) {
		View popupView = minflater.inflate(R.layout.fragment_update_supercard, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		TextView updatesupercarddismiss = (TextView) popupView.findViewById(R.id.updatesupercarddismiss);
		// Dismissing gives up the SuperCard: the popup closes, "Regular price will apply" is
		// shown, and pressing Okay stores user type 0.
		updatesupercarddismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Regular price will apply");

				builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						app.saveToPrefs(getActivity(), app.PREFS_USER_TYPE, 0);
					}
				});
				// builder.show() creates and shows the dialog, so its message TextView already
				// exists and can be centred.
				AlertDialog alertDialog = builder.show();
				TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				alertDialog.show();
			}
		});
		final EditText updatesupercardnumber = (EditText) popupView.findViewById(R.id.updatesupercardnumber);
		final EditText updatesupercardcode = (EditText) popupView.findViewById(R.id.updatesupercardcode);

		LinearLayout updatesupercardback = (LinearLayout) popupView.findViewById(R.id.updatesupercardback);
		// The back area does the same as the dismiss text.
		updatesupercardback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Regular price will apply");

				builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						app.saveToPrefs(getActivity(), app.PREFS_USER_TYPE, 0);
					}
				});
				AlertDialog alertDialog = builder.show();
				TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				alertDialog.show();
			}
		});
		LinearLayout updatesupercardsubmit = (LinearLayout) popupView.findViewById(R.id.updatesupercardsubmit);
		updatesupercardsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is checked before the code, so an empty number reports only the
				// number message. With both fields filled, the update is sent for the first user
				// row, and CallbackUpdateSupercard closes the popup.
				if ("".equals(updatesupercardnumber.getText().toString())) {
					showPopUp("Please insert your supercard number.");
				} else if ("".equals(updatesupercardcode.getText().toString())) {
					showPopUp("Please insert your security code");
				} else {
					new AsyncUpdateSupercard(getActivity(), user.get(0).get(UserModel.USERID), updatesupercardnumber.getText().toString(), updatesupercardcode.getText().toString(),
							FragmentProduct.this).execute();
				}
			}
		});
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * Shows a plain message whose Okay button only closes it; the submit validation uses it.
	 */
	private void showPopUp(String s) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(s);

		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	@Override
	public void onTabChanged(String tabId) {
		// Scrolls the tab strip so the selected tab's centre sits at the screen centre, then moves
		// the pager to the same index.
		int pos = mTabHost.getCurrentTab();
		TabWidget widget = mTabHost.getTabWidget();
		int left = 0;
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// left = tab left + half tab width − half screen width. For example, a tab at 600 px that
		// is 200 px wide on a 1080 px screen gives 600 + 100 − 540 = 160. A tab at 100 px gives
		// −340, which is clamped to 0.
		left = widget.getChildAt(pos).getLeft() + widget.getChildAt(pos).getWidth() / 2 - width / 2;
		if (left < 0) {
			left = 0;
		}
		hscroll.scrollTo(left, 0);
		mViewPager.setCurrentItem(pos);
	}

	/**
	 * The tag is both the tab ID and its label, and the content factory hands back the given view.
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return view;
			}
		});
		mTabHost.addTab(setContent);
	}

	/**
	 * Inflates tabs_bg and puts the text into its tabsText view; it needs no fragment state, so it
	 * can be static.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	@Override
	public void CallbackUpdateSupercard() {
		// Called from AsyncUpdateSupercard; it only closes the popup and leaves the stored user
		// type unchanged.
		popupWindow.dismiss();
	}

	@Override
	public void CallbackGetSupercardPoints(String points, String dayLeft, String cardType) {
		// A dayLeft below 1 means the card has expired, and pressing Okay stores user type 0. From
		// 1 to 7 a renewal reminder is shown, and 8 or more shows nothing. For example, "0" is
		// treated as expired, "5" gives a warning and "10" stays silent.
		try {
			if (Integer.parseInt(dayLeft) < 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Your SuperCard has expired. Please visit the Shakey's branch nearest you to renew your SuperCard. Regular price will apply.");

				builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						app.saveToPrefs(getActivity(), app.PREFS_USER_TYPE, 0);
					}
				});
				AlertDialog alertDialog = builder.show();
				TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				alertDialog.show();
			} else if (Integer.parseInt(dayLeft) < 8) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("You only have " + dayLeft + "day/s left before your Supercard expires. Renew now!");

				builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = builder.show();
				TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				alertDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
