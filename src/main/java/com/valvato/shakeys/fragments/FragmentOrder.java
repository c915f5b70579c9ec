/*
 * Runs the cart screen. It loads cart lines from the local database, adds each order's total to
 * the totals of its item rows to get a subtotal, and shows the lines in a list stretched to full
 * height inside a scroll view. Checkout goes ahead only above a minimum that depends on the stored
 * delivery type. The screen can also save the cart as a named favorite, whose result arrives
 * through CallbackAddFavorite, or send the promo code for validation. The cart rows (arr), the
 * subtotal (totalprize) and the shared free-pizza preference are rebuilt together by
 * updateTotalPrice, which needs the views from onCreateView.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterOrderList;
import com.valvato.shakeys.callback.CallbackAddFavorite;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.CouponCheckerModel;
import com.valvato.shakeys.model.FavoriteOrderModel;
import com.valvato.shakeys.model.FavoritesModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.PromoModel;
import com.valvato.shakeys.model.PromoValidation;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncAddFavorites;
import com.valvato.shakeys.network.AsyncValidatePromo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOrder extends Fragment implements CallbackAddFavorite{
private Button btn_validate_promo;
private TextView summarysubtotal;
    private ListView list;
private DatabaseHelper dbh;
/**
 * Cart rows from getAllOrder. They are reloaded by updateTotalPrice and alertPromoItem, and read
 * by the adapter, the favorite builder and the promo request.
 */
private ArrayList<HashMap<String,String>> arr;
/**
 * Item rows of the order being summed. It is overwritten on each pass of the total loops.
 */
private ArrayList<HashMap<String,String>> arr_item;
private EditText edt_promocode;
    private ArrayList<HashMap<String, String>> user;
private AdapterOrderList adapter;
  private ShakeysApplication app;
  private ArrayList<HashMap<String,String>> marr;

/**
 * Running subtotal. Checkout compares it with the delivery minimum, and updateTotalPrice resets it
 * to 0 before summing.
 */
private double totalprize = 0;
    private ArrayList<HashMap<String, String>> coupon;
private ArrayList<HashMap<String,String>> arrcoupon;
    private static String TAG = "FragmentOrder";
    private LinearLayout ordercheckout,orderback;
    public String strminimum;
    private double minimum= 0;
private List<FavoritesModel> favlist;
    private FavoritesModel favemodel;
    private List<FavoriteOrderModel> orderlist;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate added.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;
    @Override
    public void onDestroy() {
        if (backStackListener != null && getFragmentManager() != null) {
            getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"onresume");
        updateTotalPrice();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbh = new DatabaseHelper(getActivity());
        user =  dbh.getLoggedInUser();

        // The warning cannot be cancelled, so its only button removes the promo item from the
        // cart.
        if (dbh.checkIfHasPromo() == true) {
                alertPromoItem("Your freebie/promo item will be removed.");
        }


        // An availed coupon stands in the cart as one line under its POS code, at the coupon's price.
        arrcoupon = dbh.getCoupons(CouponCheckerModel.TABLE);
        // Only the first coupon row is used. It is inserted only when the cart does not already
        // hold its POS code, so re-creating the fragment does not add a second copy.
        if (arrcoupon.size() > 0 && !dbh.checkIfCouponExist(arrcoupon.get(0).get(CouponCheckerModel.POSCODE))) {
            OrderModel line = new OrderModel();
            // A guest with no logged-in row gets user id "0" on the coupon line.
            line.setUserId(user.size() > 0 ? user.get(0).get(UserModel.USERID) : "0");
            line.setProductsID(arrcoupon.get(0).get(CouponCheckerModel.PRODUCTSID));
            line.setProductsCatId(arrcoupon.get(0).get(CouponCheckerModel.PRODUCTCATID));
            line.setProdName(arrcoupon.get(0).get(CouponCheckerModel.PRODUCTSNAME));
            line.setDescription(arrcoupon.get(0).get(CouponCheckerModel.COUPONDESC));
            line.setPOSCode(arrcoupon.get(0).get(CouponCheckerModel.POSCODE));
            line.setPrice(arrcoupon.get(0).get(CouponCheckerModel.PRICE));
            line.setQuantity("1");
            line.setTotalprize(arrcoupon.get(0).get(CouponCheckerModel.PRICE));
            ArrayList<OrderModel> lines = new ArrayList<OrderModel>();
            lines.add(line);
            dbh.insertToTable(OrderModel.TABLE, lines);
        }

        // Loaded after the coupon insert so the new coupon line is part of the cart.
        arr = dbh.getAllOrder();
        app   = new ShakeysApplication();
        // Resets the free-pizza count to 0 so onCreateView can count it again from the cart lines.
        app.saveToPrefs(getActivity(),app.PREFS_FREE_PIZZA,0);
        // Any back stack change, such as popping the delivery info screen added on top, recomputes
        // the list and subtotal.
        getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager fm = getFragmentManager();
                Log.e(TAG,"onbackstack");
                if (fm != null) {

                    updateTotalPrice();

                }
            }
        });


    }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	View v = inflater.inflate(
			R.layout.fragment_delivery_order,
			container, false);
	edt_promocode = (EditText) v.findViewById(R.id.edt_promocode);
	btn_validate_promo = (Button) v.findViewById(R.id.btn_validate_promo);



    orderback = (LinearLayout) v.findViewById(R.id.orderback);
    orderback.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    });


    ordercheckout = (LinearLayout) v.findViewById(R.id.ordercheckout);
    ordercheckout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Delivery type 0 needs a subtotal above 299.0 and type 1 needs one above 499.0. Any
            // other value does nothing on click. The test is strict, so 299.00 fails and shows the
            // P300.00 popup, while 299.50 passes.
            int deliveryTypePrefs = app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE);
            // Saves the list's current height in a shared static before leaving this screen.
            Constants.listview_height = list.getHeight();

            if(deliveryTypePrefs == 0){
                if (totalprize > 299.0){
                    // A logged-in user gets delivery info added on top with a back stack entry, so
                    // Back returns to this cart. A guest gets the account confirmation screen in
                    // place of this fragment, with no back stack entry, and it is given
                    // "delivery_info" as its target.
                    if (dbh.isUserLoggedIn() == true){
                        FragmentDeliveryInfo orderto = new FragmentDeliveryInfo();

                        Bundle args = new Bundle();
                        // Reads the first logged-in user row, which must exist once isUserLoggedIn
                        // is true.
                        args.putString("userid",user.get(0).get(UserModel.USERID));
                        orderto.setArguments(args);

                        getFragmentManager().beginTransaction()
                                .add(R.id.baseFramelayout, orderto)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .addToBackStack(null)
                                .commit();
                    }else{
                        FragmentAccConfirmation deliverytype = new FragmentAccConfirmation();
                        Bundle args = new Bundle();
                        args.putString("tofragment","delivery_info");
                        deliverytype.setArguments(args);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.baseFramelayout, deliverytype)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .commit();
                    }

                }else{
                    showPopUp("Minimum purchase of P300.00");

                }
        }
                 if(deliveryTypePrefs == 1){
                if (totalprize > 499.0){
                    if (dbh.isUserLoggedIn() == true){
                        FragmentDeliveryInfo orderto = new FragmentDeliveryInfo();

                        Bundle args = new Bundle();
                        args.putString("userid",user.get(0).get(UserModel.USERID));
                        orderto.setArguments(args);

                        getFragmentManager().beginTransaction()
                                .add(R.id.baseFramelayout, orderto)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .addToBackStack(null)
                                .commit();
                    }else{
                        FragmentAccConfirmation deliverytype = new FragmentAccConfirmation();
                        Bundle args = new Bundle();
                        args.putString("tofragment","delivery_info");
                        deliverytype.setArguments(args);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.baseFramelayout, deliverytype)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .commit();
                    }

                }else{
                    showPopUp("Minimum purchase of P500.00");
                }
            }

        }
    });
    summarysubtotal = (TextView)v.findViewById(R.id.summarysubtotal);


	// Each order adds its TOTALPRIZE unchanged plus, for each of its item rows, TOTALPRIZE times
	// QUANTITY. Commas are stripped and "null" prices count as 0. For example, an order of
	// "1,250.00" with one item row of "60.00" × "2" adds 1250 + 120 = 1370.
	if (arr.size() > 0){
        for (int x = 0; x < arr.size();x++){
  System.out.println("Price +"+arr.get(x).get(OrderModel.TOTALPRIZE));
            arr_item = dbh.getAllOrderItem(arr.get(x).get(OrderModel.ORDERID));

            double totalOtherProductsPrice = 0.0;
            for (int y = 0; y < arr_item.size();y++){
                totalOtherProductsPrice += (Double.parseDouble(arr_item.get(y).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null","0")) * Double.parseDouble(arr_item.get(y).get(OrderModel.QUANTITY).replace(",", "")));
            }
            totalprize = totalprize + Double.parseDouble(arr.get(x).get(OrderModel.TOTALPRIZE).replace(",","").replace("null", "0"))+totalOtherProductsPrice;

        }

	// The subtotal text is set only for a non-empty cart, so an empty cart keeps the layout's text
	// here.
	summarysubtotal.setText(NumberFormatting.currencyFormat(totalprize));



	}
    ScrollView orderscroll = (ScrollView) v.findViewById(R.id.orderscroll);
    list = (ListView) v.findViewById(R.id.checkoutListview);
    adapter = new AdapterOrderList(getActivity(),arr,this,false);

    list.setAdapter(adapter);

    // Stops ancestors of the scroll view from taking its gestures. Returning false lets the scroll
    // view handle the touch itself.
    orderscroll.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    });
    // The list sits inside a scroll view, so it is sized to all of its rows.
    getTotalHeightofListView(list);
    // Adds the quantity of every line whose FREEPIZZA is neither null nor "null". A line is added
    // only while the count is below 3, so one line can push it past 3: a count of 2 plus a
    // quantity of 2 gives 4, and later lines are skipped.
    for (int x = 0; x < arr.size();x++) {
        if (arr.get(x).get(OrderModel.FREEPIZZA) != null) {
            if (!"null".equals(arr.get(x).get(OrderModel.FREEPIZZA))) {
                if (app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) < 3) {
                    app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA,(Integer.parseInt(arr.get(x).get(OrderModel.QUANTITY)) + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)));

                    Log.e("AdapterOrderList", "free pizza here" + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));
                }
            }
        }
    }


    LinearLayout orderaddfave = (LinearLayout) v.findViewById(R.id.orderaddfave);
    orderaddfave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty cart cannot be saved as a favorite.
            if (arr.size() < 1){
                showPopUp("Please add order to cart.");
            }else {
                final Dialog mdialog = new Dialog(getActivity());
                mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mdialog.setContentView(R.layout.customdialog);
                TextView customdialogtxt = (TextView) mdialog.findViewById(R.id.customdialogtxt);
                customdialogtxt.setText("Favorite Name");
                final EditText customdialogedttxt = (EditText) mdialog.findViewById(R.id.customdialogedttxt);
                LinearLayout customdialogcancel = (LinearLayout) mdialog.findViewById(R.id.customdialogcancel);
                customdialogcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialog.cancel();
                    }
                });
                LinearLayout customdialogokay = (LinearLayout) mdialog.findViewById(R.id.customdialogokay);
                customdialogokay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Compares the typed name exactly, case included, with the favorites
                        // stored locally under the user's email.
                        boolean isExists = false;
                        if (user.size() > 0) {
                            favlist = (List<FavoritesModel>) dbh.getFavoritesByEmail(user.get(0).get(UserModel.EMAILADDRESS));
                            for (int x = 0; x < favlist.size(); x++) {
                                if (customdialogedttxt.getText().toString().equals(favlist.get(x).getFave_name())){
                                    isExists = true;
                                }
                            }
                            // An empty name is reported before the duplicate check result.
                            if ("".equals(customdialogedttxt.getText().toString())) {
                                showPopUp("Please enter your favorite name.");
                            }else if (isExists == true){
                                showPopUp("Favorite name already exists.");
                            }else {
                                // A fresh list is started so that CallbackAddFavorite inserts only
                                // the favorite being saved now.
                                favlist = new ArrayList<>();

                                orderlist = new ArrayList<>();

                                for (int x = 0; x < arr.size(); x++) {
                                    FavoriteOrderModel f_model = new FavoriteOrderModel();
                                    // Each line gets order id 1. The favorite's own id is later
                                    // set from the id that CallbackAddFavorite receives.
                                    f_model.setFave_order_id(1);
                                    f_model.setProductsID(arr.get(x).get(OrderModel.PRODUCTSID));
                                    f_model.setQuantity(arr.get(x).get(OrderModel.QUANTITY));
                                    // First-half toppings are used when present. Otherwise the
                                    // whole-pizza toppings are used. Either way they become a
                                    // comma-joined id list.
                                    if (arr.get(x).get(OrderModel.FIRSTTOPPINGS) != null && !"".equals(arr.get(x).get(OrderModel.FIRSTTOPPINGS)) && !"null".equals(arr.get(x).get(OrderModel.FIRSTTOPPINGS))) {
                                        f_model.setToppings(parseToppings(arr.get(x).get(OrderModel.FIRSTTOPPINGS)));
                                    } else {
                                        f_model.setToppings(parseToppings(arr.get(x).get(OrderModel.TOPPINGS)));
                                    }
                                    f_model.setSize(arr.get(x).get(OrderModel.SIZE));
                                    f_model.setDrinks(arr.get(x).get(OrderModel.FREEDRINK));
                                    f_model.setFreeProducts(arr.get(x).get(OrderModel.FREEPIZZA));
                                    f_model.setCrust(arr.get(x).get(OrderModel.CRUST));
                                    // Free-pizza lines are flagged with "1" and also carry their
                                    // product type id as the half-and-half type.
                                    if (arr.get(x).get(OrderModel.FREEPIZZA) != null && !"".equals(arr.get(x).get(OrderModel.FREEPIZZA)) && !"null".equals(arr.get(x).get(OrderModel.FREEPIZZA))) {
                                        f_model.setIsSupercard("1");
                                        f_model.setHalfAndHalfTypeId(arr.get(x).get(OrderModel.PRODUCTTYPEID));
                                    }else{
                                        f_model.setIsSupercard("0");
                                    }
                                    f_model.setOtherHalfToppings(parseToppings(arr.get(x).get(OrderModel.SECONDTOPPINGS)));

                                    // The second half is stored by name, so it is turned into a
                                    // product id through the database.
                                    if (arr.get(x).get(OrderModel.HALFSECOND) != null && !"".equals(arr.get(x).get(OrderModel.HALFSECOND)) && !"null".equals(arr.get(x).get(OrderModel.HALFSECOND))){
                                        f_model.setOtherHalfId(dbh.getProductIdByName(arr.get(x).get(OrderModel.HALFSECOND)));
                                    }
                                    f_model.setFreeProductCount(arr.get(x).get(OrderModel.FREEDRINKCOUNT));
                                    f_model.setTotalPrice(arr.get(x).get(OrderModel.TOTALPRIZE));
                                    orderlist.add(f_model);
                                }
                                favemodel = new FavoritesModel(1, customdialogedttxt.getText().toString(), user.get(0).get(UserModel.EMAILADDRESS), orderlist);
                                // The save runs in the background and reports back through
                                // CallbackAddFavorite. The dialog closes right away, without
                                // waiting for that result.
                                new AsyncAddFavorites(getActivity(), favemodel, user.get(0).get(UserModel.EMAILADDRESS), FragmentOrder.this).execute();
                                mdialog.dismiss();
                            }
                        } else {
                            // An empty user list means no one is logged in.
                            showPopUp("Your are not logged in.");
                        }
                    }
                });
                mdialog.show();
            }
        }
    });



    btn_validate_promo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both request models take the same trimmed code and user fields. The current cart
            // rows go to AsyncValidatePromo along with them.
            ArrayList<PromoValidation> promoValidation = new ArrayList<PromoValidation>();
            // The code is trimmed. The supercard number is sent only when the user type is not 0.
            // A "later" schedule sends "True" together with Constants.datetime, and otherwise
            // "False" with an empty time.
            // A guest checks the code without an account.
            HashMap<String, String> u = user.size() > 0 ? user.get(0) : new HashMap<String, String>();
            promoValidation.add(new PromoValidation(edt_promocode.getText().toString().trim(),u.get(UserModel.USERID),u.get(UserModel.EMAILADDRESS),app.getFromPrefs(getActivity(),app.PREFS_USER_TYPE) != 0 ? u.get(UserModel.SUPERCARDNO) : "",Constants.schedtype.equals("later") ? "True":"False","",Constants.schedtype.equals("later") ? Constants.datetime : ""));

            ArrayList<PromoModel> promoModels = new ArrayList<PromoModel>();
            // The delivery type chooses "For MySelf" for 0 and "SAS" for any other value. Payment
            // is always sent as "Cash".
            promoModels.add(new PromoModel(Constants.TransactionNo,edt_promocode.getText().toString().trim(),u.get(UserModel.USERID),u.get(UserModel.EMAILADDRESS),app.getFromPrefs(getActivity(),app.PREFS_USER_TYPE) != 0 ? u.get(UserModel.SUPERCARDNO) : "","",Constants.schedtype.equals("later") ? Constants.datetime : "","","5","3",app.getFromPrefs(getActivity(),app.PREFS_DELIVERY_TYPE) == 0 ? "For MySelf" : "SAS","","Cash","",""));
            new AsyncValidatePromo(getActivity(),promoValidation,promoModels,arr).execute();
        }

    });


	return v;

}


    /**
     * Joins the TOPPINGSID values of a JSON array of objects with commas, keeping "null" for an
     * empty slot so the slots keep their positions. For example, ids "4", "null", "7" give
     * "4,null,7". Malformed input is logged and returns whatever was joined so far, which is "" if
     * it fails at the start.
     */
    private String parseToppings(String firstTopping){
        String toppings ="";
        try {
            JSONArray jsonArray = new JSONArray(firstTopping);
            for (int x = 0;x < jsonArray.length();x++){
                JSONObject jsonObject = jsonArray.getJSONObject(x);
                // If a TOPPINGSID is an empty string, the check below still sees toppings as "",
                // so the next id is joined without a leading comma.
                Log.e("AdapterOrder","id"+ jsonObject.getString(ToppingsModel.TOPPINGSID));
                if ("".equals(toppings)) {
                    toppings = toppings + jsonObject.getString(ToppingsModel.TOPPINGSID);
                } else {
                    toppings = toppings + "," + jsonObject.getString(ToppingsModel.TOPPINGSID);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return toppings;

    }


/**
 * Rebuilds the cart from the database. It binds a new adapter, recomputes the subtotal and
 * free-pizza count from zero, and resizes the list. It is called from onResume, the back stack
 * listener and the promo removal dialog, and it needs list and summarysubtotal from onCreateView.
 */
public void updateTotalPrice(){
    OrderModel check_model = new OrderModel();
    ArrayList<ToppingsModel> toppingslist = new ArrayList<ToppingsModel>();
    marr = new ArrayList<HashMap<String, String>>();
    arr = dbh.getAllOrder();
    adapter = new AdapterOrderList(getActivity(), arr,this,false);
    list.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    // Resetting here stops repeated calls from adding the cart onto the previous total.
    totalprize = 0;
    app.saveToPrefs(getActivity(),app.PREFS_FREE_PIZZA,0);
    if (arr.size() > 0 ) {
        for (int x = 0; x < arr.size();x++) {

            arr_item = dbh.getAllOrderItem(arr.get(x).get(OrderModel.ORDERID));
            double totalOtherProductsPrice = 0.0;
            for (int y = 0; y < arr_item.size();y++){
                totalOtherProductsPrice = totalOtherProductsPrice + (Double.parseDouble(arr_item.get(y).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null","0")) * Double.parseDouble(arr_item.get(y).get(OrderModel.QUANTITY).replace(",", "")));
            }
            totalprize = totalprize + Double.parseDouble(arr.get(x).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null","0"))+totalOtherProductsPrice;

        }
        summarysubtotal.setText(NumberFormatting.currencyFormat(totalprize));

    }else{
        // An empty cart shows "00" and keeps the free-pizza count at 0.
        summarysubtotal.setText("00");
        app.saveToPrefs(getActivity(),app.PREFS_FREE_PIZZA,0);
    }
    getTotalHeightofListView(list);
    // Same counting rule as in onCreateView, applied to the freshly loaded rows.
    for (int x = 0; x < arr.size();x++) {
        if (arr.get(x).get(OrderModel.FREEPIZZA) != null) {
            if (!"null".equals(arr.get(x).get(OrderModel.FREEPIZZA))) {
                if (app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) < 3) {
                    app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA,(Integer.parseInt(arr.get(x).get(OrderModel.QUANTITY)) + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)));

                    Log.e("AdapterOrderList", "free pizza here" + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));
                }
            }
        }
    }

}



        /**
         * Shows a message that cannot be cancelled. Okay deletes the promo item and rebinds the
         * list from the database, then recomputes the subtotal.
         */
        private void alertPromoItem(String message){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbh.delPromoItem();
                    arr = dbh.getAllOrder();
                    adapter = new AdapterOrderList(getActivity(), arr,FragmentOrder.this,false);
                    list.setAdapter(adapter);
                    updateTotalPrice();
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        /**
         * Unlike alertPromoItem, this dialog can be cancelled, and Okay only closes it.
         */
        private void showPopUp(String message){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message);
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }

        // Sizes the list to the sum of its row heights, dividers and padding so it shows fully inside the scroll view.
        private void getTotalHeightofListView(ListView listView1) {
            ListAdapter mAdapter = listView1.getAdapter();
            // With no rows, the list keeps its current layout height.
            if (mAdapter.getCount() > 0) {
                int totalHeight = 0;
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    View mView = mAdapter.getView(i, null, listView1);
                    mView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    totalHeight += mView.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView1.getLayoutParams();
                // The dividers count one fewer than the rows. For example, 3 rows of 100 px with a
                // 2 px divider and 8 px top and bottom padding give 300 + 4 + 16 = 320.
                params.height = totalHeight + listView1.getDividerHeight() * (mAdapter.getCount() - 1) + listView1.getPaddingTop() + listView1.getPaddingBottom();
                listView1.setLayoutParams(params);
                listView1.requestLayout();
            }
        }
    @Override
    public void CallbackAddFavorite(String id, String msg) {
        showPopUp(msg);
        if (id != null){
            favemodel.setFave_id(Integer.parseInt(id));
            favlist.add(favemodel);
            dbh.insertToTable(FavoritesModel.TABLE, favlist);
        }

    }

}
