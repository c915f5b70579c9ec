/*
 * Runs the delivery checkout screen. It shows the cart held in the local database and lets the
 * user choose an address, a delivery schedule, a payment method and an optional promo code. It
 * then posts the order and hands payment to PayPal, to the IxmeMex checkout, to a PesopayWebview,
 * or finishes cash orders on the spot. onCreateView wires every listener and reads the user, cart
 * and address rows through dbh. The nested AsyncTasks make the network calls and write their
 * results back into shared fields such as arr, discount, haspromo, promocode and promoref on the
 * main thread. An order goes from the payment button, through an optional AsyncValidateNoPromo, to
 * AsyncOrder, then to the chosen payment path; payment outcomes go to AsyncOrderUpdate or
 * AsyncGetPaymayID with this fragment as their callback, and CallbackOrderUpdate clears the cart
 * and opens the rating screen.
 */
package com.valvato.shakeys.fragments;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterAddressGrid;
import com.valvato.shakeys.adapter.AdapterOrderList;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.CouponCheckerModel;
import com.valvato.shakeys.model.CouponDetailsModel;
import com.valvato.shakeys.network.PesopayWebview;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckout;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutCallback;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalItem;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.PromoModel;
import com.valvato.shakeys.model.PromoValidation;
import com.valvato.shakeys.model.UserModel;
import com.ixmemex.sdk.android.IxmeMexConfig;
import com.paypal.android.sdk.payments.PayPalService;
import android.app.Activity;
import android.view.KeyEvent;
import com.valvato.shakeys.custom.Analytics;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.network.AsyncGetPaymayID;
import com.valvato.shakeys.network.AsyncOrderUpdate;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.AsyncTask;
import com.ixmemex.sdk.android.checkout.models.Checkout;
import java.net.NetworkInterface;
import java.util.Collections;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import com.valvato.shakeys.model.ProductModel;
import android.content.Context;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;
import com.valvato.shakeys.model.ToppingsModel;
import java.math.BigDecimal;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutActivity;
import com.ixmemex.sdk.android.checkout.models.Address;
import com.ixmemex.sdk.android.checkout.models.Buyer;
import com.ixmemex.sdk.android.checkout.models.Contact;
import com.ixmemex.sdk.android.checkout.models.Item;
import com.ixmemex.sdk.android.checkout.models.RedirectUrl;
import com.ixmemex.sdk.android.checkout.models.TotalAmount;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import java.text.DecimalFormat;

/**
 * Receives IxmeMex checkout results and order update callbacks, besides building the delivery info
 * screen.
 */
@SuppressWarnings("deprecation")
public class FragmentDeliveryInfo extends Fragment implements IxmeMexCheckoutCallback, CallbackOrderUpdate {

    /**
     * The same holds for cod, maya, pal and ccod: each stays null while its payment method is
     * active. CheckPayment stores the server's Description text here only for a method reported
     * inactive. The matching button's click handler shows this text in a popup when the button is
     * dimmed.
     */
    private String cod;
    private String maya;
    private String pal;
    /**
     * Built with new rather than taken from the activity. In this class it serves only the
     * preference helpers getFromPrefs and saveToPrefs and the preference key constants, so no
     * application state is read through it.
     */
    private ShakeysApplication app;
    /**
     * Holds the date and time picked for a later delivery. The date listener sets year, month and
     * day; timePickerListener sets hour and minute. The deliver-later confirm button compares it
     * with the current time plus two hours.
     */
    private Calendar myCalendar;
    /**
     * These point into the deliver-later popup and stay null until showDeliverLater inflates it.
     * The date and time listeners write to them, so they work only after that popup has been
     * opened at least once.
     */
    private TextView delinfolaterdate, delinfolatertime;
    private String strdelinfoadd, strdelinfoaddconno, strdelinfoaddtype, strdelinfochangefor, strdelinfoemailadd, strdelinfocontact, strdelinfospecinst;
    /**
     * The fields of the add-address popup, assigned each time showAddAddress runs. AsyncAddAddress
     * reads them later on a background thread, so they must still hold the values of the popup
     * that started that task.
     */
    private EditText delinfoadd, delinfoaddconno, delinfoaddtype, delinfochangefor, delinfoemailadd, delinfocontact, delinfospecinst;
    /**
     * currentdate is rebuilt on every deliver-later confirm as the current time plus two hours and
     * serves as the earliest accepted schedule.
     */
    private Calendar timenow, currentdate;
    private ScrollView orderscroll;
    /**
     * The web view for the "peso" payment method. A successful "peso" order dismisses the previous
     * one before creating a new one, so only one is shown at a time.
     */
    private PesopayWebview pesopayview;
    private CheckBox exactamount;
    private TextView deliveryaddress, deliveryschedule;
    /**
     * The status code sent with a payment update: 1 after a confirmed payment and 6 after a cancel
     * or failure. CallbackOrderUpdate checks it and skips the cart cleanup and rating screen when
     * it is 6.
     */
    public int statussend;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Grid of saved addresses. A tap stores the tapped position in addresspos and highlights it
     * through the adapter.
     */
    private ExpandableHeightGridView delinfoaddresses;
    /**
     * True once the server has accepted a promo code for this cart. While it is set, the validate
     * button refuses a second code, the order is posted with Haspromo "True", and the back button
     * and back stack listener warn that the promo will be dropped.
     */
    private boolean haspromo;
    /**
     * Shared by the add-address and deliver-later popups. It refers only to the popup opened last,
     * and the dismiss and confirm handlers of each popup close whatever it points to at that
     * moment.
     */
    private PopupWindow popupWindow;
    private AdapterAddressGrid adapter;
    private LayoutInflater inflater;
    /**
     * The user's own addresses when the delivery type is 0, or friend addresses otherwise, read
     * from dbh. addresspos indexes into this list, and AsyncAddAddress replaces it after an
     * address is added.
     */
    private ArrayList<HashMap<String, String>> address;
    private EditText edt_promocode;
    private MaterialSpinner sp_country;
    private Button btn_remove_promo, btn_validate_promo;
    private AdapterOrderList orderadapter;
    /**
     * Scratch list that updateTotalAmount refills for each cart row with that row's sub-items.
     */
    private ArrayList<HashMap<String, String>> sub_item;
    /**
     * Static, so every instance of this fragment shares one list. loadCountry clears and refills
     * it, and the spinner index saved under "SenderCountry" refers to positions in it.
     */
    public static List<String> country_list = new ArrayList<>();
    private TextView txt_discount;
    private ViewGroup container;
    /**
     * Used to inflate both popups; setView uses the inflater field instead.
     */
    private LayoutInflater minflater;
    private View view;
    private ListView list;
    /**
     * Shared with AsyncOrder, which creates it in onPreExecute and dismisses it when the response
     * arrives or the request fails.
     */
    private ProgressDialog progressDialog;
    private String ccod;
    /**
     * The trimmed promo text from the last validate attempt. It is cleared when the promo is
     * removed or rejected, and promoref is built from it on acceptance.
     */
    private String promocode;
    /**
     * Sent as promoreference in the order. It is built as "PROMO-" + code + "-" + PromoID when the
     * server accepts a code, so code ABC with PromoID 12 gives "PROMO-ABC-12", and it is set to ""
     * when a code is rejected.
     */
    private String promoref;
    private ArrayList<HashMap<String, String>> coup;
    /**
     * Written after a successful order to record the availed coupon under the new transaction
     * number.
     */
    private CouponDetailsModel cdm;
    private ArrayList<CouponDetailsModel> cdmlist;
    /**
     * The discount row is shown only while a value or percentage discount (promo types 3 and 4) is
     * applied.
     */
    private LinearLayout less_discount, ll_sender_country;
    /**
     * The country picked on the spinner for friend deliveries. An empty string means none, and the
     * payment button refuses to order with it when the delivery type is 1.
     */
    private String sender_country;
    /**
     * Payment buttons. CheckPayment sets alpha 0.5 on inactive methods, and each click handler
     * treats an alpha above 0.5 as selectable.
     */
    private LinearLayout paymentmaya;
    private LinearLayout paymentpeso;
    private LinearLayout paymentpaypal;
    private LinearLayout paymentccod;
    private LinearLayout paymentcod;
    private LinearLayout delinfoaddaddress;
    private LinearLayout delinfodelnow;
    private LinearLayout delinfodellater;
    private LinearLayout delinfopayment;
    private LinearLayout paymentformyself;
    private LinearLayout delinfochangeforlin;
    private LinearLayout delinfodellaterlin;
    private TextView delinfochangeforlintxt;
    private TextView delinfodellatertxt;
    private LinearLayout delinfoback;
    /**
     * Created in onCreateView with this fragment as its callback. onActivityResult forwards
     * request code 707 to it, and it answers through onCheckoutSuccess, onCheckoutCanceled or
     * onCheckoutFailure.
     */
    private IxmeMexCheckout mIxmeMexCheckout;
    /**
     * Created by AsyncOrder with arr.size() + 3 slots: slot 0 for the transaction label, slots
     * 1..n for the cart lines, then the transaction fee and the online fee.
     */
    private PayPalItem[] palitems;
    private String TAG = FragmentDeliveryInfo.class.getSimpleName();
    private TextView delinfoname;
    private TextView delinfoemail;
    private TextView delinfototal;
    private TextView delinfocity;
    /**
     * Starts at -1, which is not a valid list index, until a position is assigned.
     * An addresspos of -1 means no address is selected, and the order check rejects it.
     */
    private int addresspos = -1;
    /**
     * The delivery schedule as year-month-day hour:minute with no zero padding, so 9:05 is written
     * "9:5". An empty value means no schedule was chosen, and the payment button blocks the order.
     */
    private String datetime = "";
    /**
     * The session time, taken once in onCreateView in the same format as datetime. It is sent as
     * the order's DateTime and saved as the coupon avail date.
     */
    private String currenttime = "";
    /**
     * One of "cod", "ccod", "peso", "maya" or "pal" once a payment button is tapped, and "" before
     * that. Promo validation, the order post and the post-order routing all branch on it.
     */
    private String paymenthod = "";
    /**
     * Either "now" or "later". Only "later" makes promo validation send isDeliverLater "True"
     * together with the delivery time.
     */
    private String schedtype = "";
    /**
     * Running amounts start at zero until they are set.
     * Amounts are in pesos. discount is subtracted from totalprize wherever the net total is shown
     * or compared.
     */
    private double totalprize = 0;
    /*PayPal Configurations*/
    private static final String CONFIG_ENVIRONMENT = "live";
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    /**
     * The PayPal online fee, 2.7% of totalprize, computed when PayPal is chosen. A 1000-peso cart
     * gives about 27. It becomes the "Online Fee" PayPal item rounded to two decimals.
     */
    private double onlinefee = 0;
    /**
     * The Status string of the last order response. "1000" sends the flow to payment; anything
     * else counts as a failed post.
     */
    private String resultCode = "";
    /**
     * The TransactionNo returned by the order post. Payment updates, analytics, the coupon record
     * and the rating screen all use it.
     */
    private String transactionNumber = "";
    /**
     * Static PayPal configuration, passed to PayPalService when the screen is built.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID);
    /**
     * The TotalAmount string from the order response. It is parsed as a double for analytics and
     * passed to the PesopayWebview.
     */
    private String totalAmount = "";

    /**
     * Set before the payment button starts an AsyncOrder and reset in AsyncOrder.onPostExecute, so
     * repeated taps cannot post a second order while one is in flight.
     */
    private Boolean isPosted = false;
    /**
     * Counts order responses without Status "1000". AsyncOrder resubmits itself until this reaches
     * 3, then resets it to 0 and shows a connection alert.
     */
    private int SyncOrderCounter = 0;
    private DatabaseHelper dbh;
    /**
     * The logged-in user row from dbh. Index 0 is read everywhere, so the screen expects exactly
     * one logged-in user to exist.
     */
    private ArrayList<HashMap<String, String>> user;
    /**
     * Top-level cart rows from dbh.getAllOrder, the source for totals, the list adapter, the order
     * items and analytics. Every promo change reloads it.
     */
    private ArrayList<HashMap<String, String>> arr;
    /**
     * Group-deal item rows, sent as OrderDetails when a promo is validated. They are reloaded
     * together with arr.
     */
    private ArrayList<HashMap<String, String>> arr_item;
    /**
     * Product row found by POS code for the reward item of promo types 1 and 2.
     */
    private ArrayList<HashMap<String, String>> itempromo;
    /**
     * Pesos taken off the total. Type 3 promos set it to the capped value and type 4 to the capped
     * percentage; removal or rejection resets it to 0.
     */
    private double discount = 0;
    /**
     * Counts AsyncValidateNoPromo answers with Status "1000". Once it is above 0, the payment
     * button posts the order directly instead of validating again.
     */
    private int npcounter = 0;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Stores the picked time both in the hour and minute fields and in myCalendar. The label shows
     * a 12-hour value while hour keeps the 24-hour value used for datetime: 15:05 shows "03:05",
     * 9:30 shows "09:30" and 12:10 shows "12:10".
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;
            myCalendar.set(Calendar.HOUR_OF_DAY, hour);
            myCalendar.set(Calendar.MINUTE, minute);
            // Convert afternoon hours to a 12-hour display value
            int meridiem = 0;
            if (hour > 12) {
                meridiem = hour - 12;
            } else {
                meridiem = hour;
            }
            // pad keeps two digits, so minute 5 shows as "05".
            delinfolatertime.setText(pad(meridiem) + ":"
                    + pad(minute));
        }
    };
    /**
     * Start at the current time in onCreateView and seed the time picker. After a pick they hold
     * the chosen time, which the deliver-later confirm writes into datetime and the label.
     */
    private int hour;
    private int minute;

    /**
     * Builds the whole screen in one pass. The order of steps matters: the country list is filled
     * before the spinner gets it, dbh and the cart are loaded before the list and totals use them,
     * and the total views are found before updateTotalAmount runs. Click handlers read fields that
     * later steps assign, such as address, addresspos and datetime.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(final LayoutInflater minflater, ViewGroup container, Bundle savedInstanceState) {

        // Sets the IxmeMex SDK environment to 1. The checkout helper is then created with the
        // public_facing_api string resource and this fragment as the receiver of checkout results.
        IxmeMexConfig.setEnvironment(1);
        // This fragment receives the IxmeMex checkout callbacks.
        mIxmeMexCheckout = new IxmeMexCheckout(getString(R.string.public_facing_api), this);

        // minflater and inflater hold the same inflater. The popups use minflater and setView uses
        // inflater.
        this.minflater = minflater;
        this.inflater = minflater;
        this.container = container;
        view = minflater.inflate(R.layout.fragment_delivery_info, container, false);
        app = new ShakeysApplication();
        paymentcod = (LinearLayout) view.findViewById(R.id.paymentcod);
        paymentccod = (LinearLayout) view.findViewById(R.id.paymentccod);
        paymentpeso = (LinearLayout) view.findViewById(R.id.paymentpeso);
        paymentpaypal = (LinearLayout) view.findViewById(R.id.paymentpaypal);
        paymentmaya = (LinearLayout) view.findViewById(R.id.paymentmaya);
        edt_promocode = (EditText) view.findViewById(R.id.edt_promocode);
        btn_validate_promo = (Button) view.findViewById(R.id.btn_validate_promo);
        btn_remove_promo = (Button) view.findViewById(R.id.btn_remove_promo);
        less_discount = (LinearLayout) view.findViewById(R.id.less_discount);
        txt_discount = (TextView) view.findViewById(R.id.discount);
        ll_sender_country = (LinearLayout) view.findViewById(R.id.ll_sender_country);


        // loadCountry clears and refills the shared list, so it must run before setItems hands
        // that list to the spinner.
        sp_country = (MaterialSpinner) view.findViewById(R.id.sendercountry);
        loadCountry();
        sp_country.setItems(country_list);

        // A stored index other than 0 restores the last chosen country: index 2 selects "Albania",
        // since 0 is the blank entry and 1 is "Afghanistan". A stored 0 is treated as no country,
        // and sender_country becomes "".
        if (app.getFromPrefs(getActivity(), "SenderCountry") != 0) {
            sp_country.setSelectedIndex(app.getFromPrefs(getActivity(), "SenderCountry"));
            sender_country = country_list.get(app.getFromPrefs(getActivity(), "SenderCountry"));
        } else{
            sp_country.setSelectedIndex(0);
            sender_country = "";
        }




        // Starts the PayPal service with the static configuration, then asks the server which
        // payment methods are active. CheckPayment dims the inactive buttons when it returns.
        Intent intent = new Intent(getActivity(), PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        getActivity().startService(intent);
        new CheckPayment(getActivity()).execute();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("For bulk orders over Php 3000.00 please expect a call from our store to confirm details.");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }

        });
        // builder.show() creates and shows the dialog. The message view can only be found after
        // that, which is why the gravity change comes after show().
        AlertDialog alert = builder.show();

        final TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);

        alert.show();

        paymentformyself = (LinearLayout) view.findViewById(R.id.paymentformyself);
        // For friend deliveries (delivery type 1) the for-myself payment section is hidden.
        if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 1) {
            paymentformyself.setVisibility(View.GONE);
        }

        myCalendar = Calendar.getInstance();
        hour = myCalendar.get(Calendar.HOUR_OF_DAY);
        minute = myCalendar.get(Calendar.MINUTE);
        Log.e(TAG, "Calendar" + myCalendar);
        // Calendar months are zero-based, hence the + 1: month index 2 becomes "3". No field is
        // padded, so 14:07 is written "14:7".
        currenttime = Integer.toString(myCalendar.get(Calendar.YEAR)) + "-" + Integer.toString(myCalendar.get(Calendar.MONTH) + 1) + "-" + Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + " " + myCalendar.get(Calendar.HOUR_OF_DAY) + ":" + myCalendar.get(Calendar.MINUTE);

        dbh = new DatabaseHelper(getActivity());
        // Deletes promo rows left from an earlier visit, so the cart starts with no promo item,
        // matching haspromo being false.
        if (dbh.checkIfHasPromo())
            dbh.delPromoItem();

        user = dbh.getLoggedInUser();
        arr = dbh.getAllOrder();
        arr_item = dbh.getAllItemOrder();
        Log.e(TAG, "ALL ORDER: " + dbh.getAllOrder());

        // Delivery type 0 reads the user's own addresses. Any other type reads friend addresses
        // and shows the sender country row, which the order check then requires.
        if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
            address = dbh.getUserAddress(user.get(0).get(UserModel.USERID));
        }else{
            address = dbh.getUserAddressForFriend(user.get(0).get(UserModel.USERID));
            ll_sender_country.setVisibility(View.VISIBLE);
        }

        orderscroll = (ScrollView) view.findViewById(R.id.orderscroll);
        list = (ListView) view.findViewById(R.id.checkoutListview);
        orderadapter = new AdapterOrderList(getActivity(), arr, this, true);
        list.setAdapter(orderadapter);
        // The list gets the fixed height Constants.listview_height so it can sit inside the scroll
        // view. Every later cart reload sets the same height again.
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = Constants.listview_height;
        list.setLayoutParams(params);
        list.requestLayout();

        // Both touch listeners ask the parent not to intercept the gesture, so the nested scroll
        // view and list can scroll. They return false so the views still handle the touch
        // themselves.
        orderscroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        exactamount = (CheckBox) view.findViewById(R.id.exactamount);
        delinfoname = (TextView) view.findViewById(R.id.delinfoname);
        delinfoemail = (TextView) view.findViewById(R.id.delinfoemail);
        delinfocontact = (EditText) view.findViewById(R.id.delinfocontact);
        delinfochangefor = (EditText) view.findViewById(R.id.delinfochangefor);
        delinfospecinst = (EditText) view.findViewById(R.id.delinfospecinst);
        delinfototal = (TextView) view.findViewById(R.id.delinfototal);
        delinfochangeforlintxt = (TextView) view.findViewById(R.id.delinfochangeforlintxt);
        delinfodellatertxt = (TextView) view.findViewById(R.id.delinfodellatertxt);
        delinfodellaterlin = (LinearLayout) view.findViewById(R.id.delinfodellaterlin);
        delinfochangeforlin = (LinearLayout) view.findViewById(R.id.delinfochangeforlin);
        deliveryaddress = (TextView) view.findViewById(R.id.delinfoaddress);
        deliveryschedule = (TextView) view.findViewById(R.id.delinfodatetime);

        // The address label, schedule label, datetime, addresspos and schedtype start from values
        // an earlier screen left in Constants. If that screen already chose them, the order check
        // passes without picking again; Constants.address_id is used as the starting index into
        // address.
        deliveryaddress.setText(Constants.address);
        if(Constants.schedtype== "now"){
            deliveryschedule.setText("Deliver Now");
        }else if(Constants.schedtype== "later"){
            deliveryschedule.setText("Deliver Later | " + Constants.formatdatetime);
        }

        datetime = Constants.datetime;
        addresspos = Constants.address_id;
        schedtype = Constants.schedtype;

        delinfoback = (LinearLayout) view.findViewById(R.id.delinfoback);
        // Without a promo this is a plain back. With a promo, the user must confirm; Yes deletes
        // the promo rows and adds a new FragmentOrder for this user on top of the current screen,
        // and No only closes the dialog.
        delinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (haspromo) {

                    if (haspromo) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Pressing the back button will remove the applied promo code.");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {

                                dbh.delPromoItem();
                                Fragment f = new FragmentOrder();
                                Bundle bundle = new Bundle();
                                bundle.putString("userid", user.get(0).get(UserModel.USERID));
                                f.setArguments(bundle);
                                getFragmentManager().beginTransaction()
                                        .add(R.id.baseFramelayout, f)
                                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                        .commitAllowingStateLoss();
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }

                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        // Alpha above 0.5 means CheckPayment left cash on delivery active; otherwise the server's
        // reason in cod is shown. The payment method is sent with promo validation, so an applied
        // promo is checked again: haspromo is cleared, then the validate button is clicked. The
        // cash choice also shows the change-for row.
        paymentcod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(paymentcod.getAlpha() > 0.5) {
                    paymenthod = "cod";
                    if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                        haspromo = false;
                        btn_validate_promo.callOnClick();
                    }
                    paymentcod.setBackgroundResource(R.drawable.yellow_gradient);
                    paymentccod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentpeso.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentmaya.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentpaypal.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    delinfochangeforlin.setVisibility(View.VISIBLE);
                }else{
                    showPopUp(cod);
                }
            }
        });

        // Same flow as the cash button above, for "ccod". Its inactive reason comes from ccod, and
        // the change-for row is shown here as well.
        paymentccod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(paymentccod.getAlpha() > 0.5) {
                    paymenthod = "ccod";
                    if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                        haspromo = false;
                        btn_validate_promo.callOnClick();
                    }
                    paymentcod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentccod.setBackgroundResource(R.drawable.yellow_gradient);
                    paymentpeso.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentmaya.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentpaypal.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    delinfochangeforlin.setVisibility(View.VISIBLE);
                }else{
                    showPopUp(ccod);
                }
            }
        });

        // No alpha check here, since CheckPayment never dims this button. An applied promo is
        // checked again for the new method, and the change-for row is hidden.
        paymentpeso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymenthod = "peso";
                if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                    haspromo = false;
                    btn_validate_promo.callOnClick();
                }
                paymentcod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                paymentccod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                paymentpeso.setBackgroundResource(R.drawable.yellow_gradient);
                paymentmaya.setBackgroundResource(R.drawable.bg_red_onpress_image);
                paymentpaypal.setBackgroundResource(R.drawable.bg_red_onpress_image);
                delinfochangeforlin.setVisibility(View.GONE);
            }
        });

        // Same pattern for "maya": selectable only while active, an applied promo is checked
        // again, and the change-for row is hidden.
        paymentmaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(paymentmaya.getAlpha() > 0.5) {
                    paymenthod = "maya";
                    if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                        haspromo = false;
                        btn_validate_promo.callOnClick();
                    }
                    paymentcod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentccod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentpeso.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentmaya.setBackgroundResource(R.drawable.yellow_gradient);
                    paymentpaypal.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    delinfochangeforlin.setVisibility(View.GONE);
                }else{
                    showPopUp(maya);
                }
            }
        });


        // Besides the usual selection steps, this shows the PayPal fees and stores the online fee.
        // At totalprize 1000 the popup shows a transaction fee of 15 and an online fee of about
        // 27, and AsyncOrder later adds both as PayPal items.
        paymentpaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(paymentpaypal.getAlpha() > 0.5) {
                    paymenthod = "pal";
                    if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                        haspromo = false;
                        btn_validate_promo.callOnClick();
                    }
                    paymentcod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentccod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentpeso.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentmaya.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentpaypal.setBackgroundResource(R.drawable.yellow_gradient);
                    delinfochangeforlin.setVisibility(View.GONE);
                    showPopUp("PayPal has additional fees: \nTransaction Fee : 15\nOnline Fee: "+totalprize * 0.027+"\n");
                    onlinefee=totalprize * 0.027;
                }else{
                    showPopUp(pal);
                }
            }
        });


        // Saves the chosen index, so the next visit restores the same country from preferences.
        sp_country.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                sender_country = country_list.get(position).toString();
                app.saveToPrefs(getActivity(), "SenderCountry", position);
            }
        });

        delinfopayment = (LinearLayout) view.findViewById(R.id.delinfopayment);
        // Runs the checks in this order and shows the first failing message. The empty change-for
        // check must come before the comparison, because Double.valueOf would throw on an empty
        // field. For a cash order with total 500 and discount 50, the change must be at least 450
        // unless exact amount is checked.
        delinfopayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Guards the equals call on sender_country in the last check.
                if (sender_country == null) {sender_country = "";}
                if ("".equals(delinfoname.getText().toString())) {
                    showPopUp("Please insert your name.");
                } else if ("".equals(delinfoemail.getText().toString())) {
                    showPopUp("Please insert your email.");
                } else if ("".equals(delinfocontact.getText().toString())) {
                    showPopUp("Please insert your contact number.");
                } else if ("cod".equals(paymenthod) && "".equals(delinfochangefor.getText().toString()) && !exactamount.isChecked()) {
                    showPopUp("Please insert change for.");
                } else if ("cod".equals(paymenthod) && Double.valueOf(delinfochangefor.getText().toString()) < Double.valueOf(String.format("%.2f", totalprize-discount)) && !exactamount.isChecked()) {
                    showPopUp("Change for bill is less than total bill.");
                } else if (address.size() == 0) {
                    showPopUp("Please add your address.");
                } else if ("".equals(datetime) || datetime == null) {
                    showPopUp("Select delivery schedule.");
                } else if ("".equals(paymenthod)) {
                    showPopUp("Please select payment method.");
                } else if (addresspos == -1) {
                    showPopUp("Please select your address.");
                } else if(app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 1 && sender_country.equals("")){
                    showPopUp("Please select sender country.");
                }
                else if (isPosted==false) {
                    if (haspromo && promocode.equals("")) {
                        isPosted = true;
                        new AsyncOrder().execute();
                    } else if (haspromo) {
                        isPosted = true;
                        new AsyncOrder().execute();
                    } else if(npcounter>0){
                        isPosted = true;
                        new AsyncOrder().execute();
                    } else {
                        // No promo applied yet: validate with whatever code was entered before ordering
                        ArrayList<PromoValidation> promo = new ArrayList<PromoValidation>();
                        // Same PromoValidation as the validate button builds. The supercard number
                        // is sent only when the user type is not 0, and the delivery time only for
                        // "later" schedules.
                        promo.add(new PromoValidation(
                                edt_promocode.getText().toString().trim(),
                                user.get(0).get(UserModel.USERID),
                                user.get(0).get(UserModel.EMAILADDRESS),
                                (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0) ? user.get(0).get(UserModel.SUPERCARDNO) : "",
                                (schedtype.equals("later")) ? "True" : "False",
                                "",
                                (schedtype.equals("later")) ? datetime:""
                        ));

                        ArrayList<PromoModel> promoItem = new ArrayList<PromoModel>();
                        // Same PromoModel as the validate button builds, with the transaction
                        // number, promo code, user identity, schedule and current payment method,
                        // so both validation paths send identical requests.
                        promoItem.add(new PromoModel(
                                Constants.TransactionNo,
                                edt_promocode.getText().toString().trim(),
                                user.get(0).get(UserModel.USERID),
                                user.get(0).get(UserModel.EMAILADDRESS),
                                (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0) ? user.get(0).get(UserModel.SUPERCARDNO) : "",
                                "",
                                (schedtype.equals("later")) ? datetime:"",
                                "",
                                "5",
                                "3",
                                (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) ? "For Myself" : "SAS",
                                "",
                                paymenthod,
                                "",
                                ""
                        ));
                        // Set before the task starts, because its onPostExecute builds promoref
                        // from promocode when the code is accepted.
                        promocode = edt_promocode.getText().toString().trim();
                        new AsyncValidateNoPromo(promo, promoItem,arr_item).execute();

                    }
                }

            }
        });

        delinfoaddaddress = (LinearLayout) view.findViewById(R.id.delinfoaddaddress);
        delinfoaddaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A list that already holds four addresses blocks adding a fifth.
                if (address.size() > 3) {
                    showPopUp("Maximum of four addresses only");
                } else {
                    showAddAddress(FragmentDeliveryInfo.this.view);
                }
            }
        });

        delinfodellater = (LinearLayout) view.findViewById(R.id.delinfodellater);
        delinfodellater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the deliver-later popup anchored on the tapped button, which the popup
                // highlights once a valid time is confirmed.
                showDeliverLater(view);
            }
        });

        delinfodelnow = (LinearLayout) view.findViewById(R.id.delinfodelnow);
        delinfodelnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the later-schedule row and sets the schedule to one hour from now.
                // Calendar.add rolls over the day, so 23:30 becomes 0:30 of the next day.
                delinfodellaterlin.setVisibility(View.GONE);
                // Deliver-now time is one hour from the current time
                Calendar deliver = Calendar.getInstance();
                deliver.add(Calendar.HOUR_OF_DAY, 1);
                datetime = Integer.toString(deliver.get(Calendar.YEAR)) + "-" + Integer.toString(deliver.get(Calendar.MONTH) + 1) + "-" + Integer.toString(deliver.get(Calendar.DAY_OF_MONTH)) + " " + deliver.get(Calendar.HOUR_OF_DAY) + ":" + deliver.get(Calendar.MINUTE);
                v.setBackgroundResource(R.drawable.yellow_gradient);
                // Friend deliveries keep the later button as set, because for them the now button
                // is disabled.
                if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
                    delinfodellater.setBackgroundResource(R.drawable.bg_red_onpress_image);
                }
                schedtype = "now";
            }
        });

        // Needs the total, change-for text and exact-amount views found above, and the cart loaded
        // earlier.
        updateTotalAmount();
        String fn = user.get(0).get(UserModel.FIRSTNAME);
        String ln = user.get(0).get(UserModel.LASTNAME);
        delinfoname.setText(fn + " " + ln);
        delinfoemail.setText(user.get(0).get(UserModel.EMAILADDRESS));
        Log.e(TAG, "contact number" +  user.get(0).get(UserModel.CONTACTNO));
        // A contact stored as null or as the text "null" counts as missing. The fallback then
        // takes the contact number of the preselected address.
        if (user.get(0).get(UserModel.CONTACTNO) != null && !"null".equals(user.get(0).get(UserModel.CONTACTNO))) {
            delinfocontact.setText(user.get(0).get(UserModel.CONTACTNO));
        } else if (addresspos != -1) {
            // This fallback reads address at addresspos; with no address chosen (-1) the contact
            // number is left empty.
            delinfocontact.setText(address.get(addresspos).get(AddressModel.CONTACTNO));
        }

        // Checked: fills the change field with the net total to two decimals, such as "1250.00"
        // for 1350 less 100, and locks it. Unchecked: clears and unlocks the field.
        // updateTotalAmount refreshes the value while the box stays checked.
        exactamount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.e(TAG, "totalAmount = " + totalprize);
                    delinfochangefor.setText("" + String.format("%.2f", totalprize-discount));
                    delinfochangefor.setEnabled(false);
                } else {
                    delinfochangefor.setText("");
                    delinfochangefor.setEnabled(true);
                }
            }
        });

        // Sets only the date part of myCalendar and refreshes the date label. The picked time
        // stays as it was.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();


            }

        };

        delinfoaddresses = (ExpandableHeightGridView) view.findViewById(R.id.delinfoaddresses);
        adapter = new AdapterAddressGrid(getActivity(), address);
        delinfoaddresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // addresspos follows the grid position, so it indexes the same address list the
                // adapter was built from.
                addresspos = position;
                Log.e(TAG, "address " + address.get(addresspos).get(AddressModel.ADDRESS));
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
            }
        });
        delinfoaddresses.setAdapter(adapter);
        delinfoaddresses.setExpanded(true);

        // Friend deliveries cannot use deliver now: the button is disabled and greyed.
        if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) != 0) {
            delinfodelnow.setEnabled(false);
            delinfodelnow.setBackgroundResource(R.color.gray_dark);
        }

        btn_validate_promo.setOnClickListener(new View.OnClickListener() {
            // Needs a payment method first, because the method goes into the promo request. A
            // non-empty code starts AsyncValidatePromo only when no promo is applied yet; this
            // path validates and never posts the order.
            @Override
            public void onClick(View v) {

                ArrayList<PromoValidation> promo = new ArrayList<PromoValidation>();
                promo.add(new PromoValidation(
                        edt_promocode.getText().toString().trim(),
                        user.get(0).get(UserModel.USERID),
                        user.get(0).get(UserModel.EMAILADDRESS),
                        (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0) ? user.get(0).get(UserModel.SUPERCARDNO) : "",
                        (schedtype.equals("later")) ? "True" : "False",
                        "",
                        (schedtype.equals("later")) ? datetime:""
                ));

                ArrayList<PromoModel> promoItem = new ArrayList<PromoModel>();
                promoItem.add(new PromoModel(
                        Constants.TransactionNo,
                        edt_promocode.getText().toString().trim(),
                        user.get(0).get(UserModel.USERID),
                        user.get(0).get(UserModel.EMAILADDRESS),
                        (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0) ? user.get(0).get(UserModel.SUPERCARDNO) : "",
                        "",
                        (schedtype.equals("later")) ? datetime:"",
                        "",
                        "5",
                        "3",
                        (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) ? "For Myself" : "SAS",
                        "",
                        paymenthod,
                        "",
                        ""
                ));
                promocode = edt_promocode.getText().toString().trim();
                if("".equals(paymenthod)) {
                    showPopUp("Please select payment method.");
                }else if(!promocode.equals("") && !promocode.isEmpty() && promocode!=null) {
                    if (!haspromo) {
                        new AsyncValidatePromo(promo, promoItem, arr_item).execute();
                    } else {
                        showPopUp("You have already entered a promocode.");
                    }
                }else{
                    showPopUp("Enter promo code.");
                }
            }

        });

        // Drops the applied promo: resets discount, haspromo and promocode, deletes promo rows and
        // reloads the cart list when there are any, recomputes the total, swaps back to the
        // validate button and unlocks the code field.
        btn_remove_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                less_discount.setVisibility(View.GONE);
                txt_discount.setText("\u20B1 "+NumberFormatting.currencyFormat(discount));
                discount=0.0;
                haspromo=false;
                promocode = "";
                if (dbh.checkIfHasPromo()){
                    dbh.delPromoItem();
                    arr = new ArrayList<HashMap<String, String>>();
                    arr = dbh.getAllOrder();
                    arr_item = dbh.getAllItemOrder();
                    orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                    list.setAdapter(orderadapter);
                    orderadapter.notifyDataSetChanged();
                    ViewGroup.LayoutParams params = list.getLayoutParams();
                    params.height = Constants.listview_height;
                    list.setLayoutParams(params);
                    list.requestLayout();
                }
                updateTotalAmount();
                btn_remove_promo.setVisibility(View.GONE);
                btn_validate_promo.setVisibility(View.VISIBLE);
                edt_promocode.setText("");
                edt_promocode.setEnabled(true);
                showPopUp("Promo was removed!");
            }
        });

        // Any back stack change while a promo is applied clears haspromo, deletes the promo rows
        // and adds a new FragmentOrder for this user. Clearing haspromo first keeps later back
        // stack events from repeating this.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (haspromo) {
                    haspromo = false;
                    showPopUp("Pressing the back button will remove the applied promo code.");
                    dbh.delPromoItem();
                    Fragment f = new FragmentOrder();
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", user.get(0).get(UserModel.USERID));
                    f.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .add(R.id.baseFramelayout, f)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .commitAllowingStateLoss();

                }

            }
        };
        // Registered on the fragment manager here and removed in onDestroyView, so it fires only
        // while this view exists.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the back stack listener, so a destroyed view no longer reacts to back stack
        // changes.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

	/**
	 * Inflates a fresh copy of the layout into view and handles the hardware back key there with
	 * the same promo dialog as the back button. It returns true for back, so the key is consumed,
	 * and false for every other key.
	 */
	private void setView(){
		view = inflater.inflate(R.layout.fragment_delivery_info, container, false);	    
       
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener( new View.OnKeyListener(){

			@Override
			public boolean onKey(View keyView, int keyCode, KeyEvent event) {
				System.out.println("KeyEvent "+keyCode);
				if (keyCode==KeyEvent.KEYCODE_BACK){
					if(haspromo){
						final AlertDialog.Builder promoalert = new AlertDialog.Builder(getActivity());
						promoalert.setMessage("Pressing the back button will remove the applied promo code.");
						promoalert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dbh.delPromoItem();
						        FragmentOrder fragment = new FragmentOrder();
							  	Bundle args = new Bundle();
							  	args.putString("userid", user.get(0).get(UserModel.USERID));
							  	fragment.setArguments(args);
							  	getFragmentManager()
							  		.beginTransaction()
							  		.add(R.id.baseFramelayout, fragment)
							  		.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
							}
						});
						promoalert.setNegativeButton("No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						promoalert.show();
					}else{
						getActivity().onBackPressed();
					}
					return true;
				}
				return false;
			}			
		});
	}


	/**
	 * Sums each cart row's TOTALPRIZE plus its sub-items' price times quantity, with commas
	 * removed and "null" read as 0. A row of "1,250.00" with one sub-item of 50 × 2 gives 1350;
	 * with discount 100 the labels show 1250. An empty cart leaves totalprize at 0 and the labels
	 * untouched.
	 */
	private void updateTotalAmount(){
		totalprize = 0;
		if(arr.size() >0){
			for (int i = 0; i < arr.size(); i++){
				sub_item = dbh.getAllOrderItem(arr.get(i).get(OrderModel.ORDERID));
				double sub_prize = 0;
				for (int j = 0; j < sub_item.size(); j++){
					sub_prize += 
						Double.parseDouble(sub_item.get(j).get(OrderModel.TOTALPRIZE).replace(",", "")) *
						Double.parseDouble(sub_item.get(j).get(OrderModel.QUANTITY).replace(",", ""));
				}
				totalprize = totalprize + Double.parseDouble(arr.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")) + sub_prize; 
			}
			delinfototal.setText(NumberFormatting.currencyFormat(totalprize - discount));
			delinfochangeforlintxt.setText("Change for: \u20b1" +NumberFormatting.currencyFormat(totalprize-discount));
			if(exactamount.isChecked()){
				Log.e(TAG, "totalAmount = "+totalprize);
				delinfochangefor.setText(""+String.format("%.2f", totalprize-discount));
				delinfochangefor.setEnabled(false);
			}
		}
	}
	
	    private void updateLabel() {
	       // The pattern has only numeric fields, so day 5 of month 3 prints as 03/05 followed by
	       // the four-digit year.
	       SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.CHINA);
			delinfolaterdate.setText(sdf.format(myCalendar.getTime()));
	    }

		/**
		 * Shows a full-screen address form together with a store price notice. For friend
		 * deliveries the title field becomes the friend's name and an email field appears. The add
		 * button checks the fields in order, checks the friend email when needed, closes the popup
		 * and starts AsyncAddAddress, which reads these same fields.
		 */
		private void showAddAddress(View v){
			View popupView = minflater.inflate(R.layout.fragment_delivery_info_address, null);
			popupWindow = new PopupWindow(popupView,
	                ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			TextView popupdismisstxt = (TextView)popupView.findViewById(R.id.delinfoadddismiss);
			AlertDialog.Builder promoalert = new AlertDialog.Builder(getActivity());
			promoalert.setMessage("Stores in NAIA Terminal 3, Camp John Hay Baguio, Boracay may differ in price.");
			promoalert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			promoalert.show();
			popupdismisstxt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
				
			});
			TextView delinfoaddresslabel = (TextView)popupView.findViewById(R.id.delinfoaddresslabel);
			delinfoaddtype = (EditText)popupView.findViewById(R.id.delinfoaddtype);
			if(app.getFromPrefs(getActivity(),
					app.PREFS_DELIVERY_TYPE) == 1){
				delinfoaddresslabel.setText("Friends Name");
				delinfoaddtype.setHint("");
			}else{
				delinfoaddresslabel.setText("Address Title");
				delinfoaddtype.setHint("Ex. : Home, Office, etc.");
			}
			LinearLayout delinfoemailaddlinear = (LinearLayout)popupView.findViewById(R.id.delinfoemailaddlinear);
			if(app.getFromPrefs(getActivity(),
					app.PREFS_DELIVERY_TYPE) == 0){
				delinfoemailaddlinear.setVisibility(View.GONE);
			}
			delinfoadd = (EditText)popupView.findViewById(R.id.delinfoadd);
			delinfocity = (TextView)popupView.findViewById(R.id.delinfocity);
			delinfocity.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());					
					builder.setTitle("Select City");
					// getAllCities is called again in the click handler, and which indexes that
					// second array. Both calls must return the same order for the chosen name to
					// match the tapped row.
					builder.setItems(dbh.getAllCities(), 
							new DialogInterface.OnClickListener() {
																									
					     @Override
					     public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();	
							delinfocity.setText(dbh.getAllCities()[which]);						
					    }
					});
					builder.show();
				}
				
			});
			delinfoemailadd = (EditText)popupView.findViewById(R.id.delinfoemailadd);
			delinfoaddconno = (EditText)popupView.findViewById(R.id.delinfoaddconno);
			LinearLayout delinfoaddbtn = (LinearLayout)popupView.findViewById(R.id.delinfoaddbtn);
			delinfoaddbtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if("".equals(delinfoaddtype.getText().toString())){
						showPopUp("Please insert Address Type.");
					}else if("".equals(delinfoadd.getText().toString())){
						showPopUp("Please insert Address.");
					}else if("".equals(delinfocity.getText().toString())){
						showPopUp("Please select City.");
					}else if("".equals(delinfoaddconno.getText().toString())){
						showPopUp("Please insert Contact Number.");
					}else{
						// For friend deliveries, an invalid friend email stops here and keeps the
						// popup open.
						if(app.getFromPrefs(getActivity(), 
								app.PREFS_DELIVERY_TYPE) == 1){
							if (!isEmailValid(delinfoemailadd.getText().toString())){
								showPopUp("Please insert your friends valid email address.");
								return;
							}
						}
						// The popup is dismissed before the task starts. Its field references stay
						// in the fragment, so AsyncAddAddress can still read them.
						popupWindow.dismiss();
						new AsyncAddAddress().execute();
					}
				}
				
			});
			popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
		}
		
		private boolean isEmailValid(String address) {
			// Case-insensitive; the last label after a dot must be at least 2 letters.
			Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
			Matcher matcher = emailPattern.matcher(address);
			return matcher.matches();
		}
		
		/**
		 * Shows a full-screen picker for a later delivery. The date and time fields open the
		 * system pickers. Confirm needs both picked and at least two hours ahead; it then sets
		 * schedtype and datetime, writes a readable label, closes the popup and highlights the
		 * anchor button.
		 */
		private void showDeliverLater(final View anchorView){
			View popupView = minflater.inflate(R.layout.fragment_delivery_info_later, null);
			popupWindow = new PopupWindow(popupView,
	                ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			TextView popupdismisstxt = (TextView)popupView.findViewById(R.id.delinfolaterdismiss);
			popupdismisstxt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
				
			});
			LinearLayout delinfolatercon = (LinearLayout)popupView.findViewById(R.id.delinfolatercon);
			delinfolatercon.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// These texts are the fields' initial placeholders, so matching them means
					// nothing was picked yet.
					if("mm/dd/yyyy".equals(delinfolaterdate.getText().toString())){
						showPopUp("Insert date.");
					}else if("-- : -- --".equals(delinfolatertime.getText().toString())){
						showPopUp("Insert time.");
					}else{	
						// the scheduled time must be at least two hours from now
						currentdate = Calendar.getInstance();
						currentdate.add(Calendar.HOUR_OF_DAY, 2);
						Log.e(TAG, "set date = "+myCalendar.getTimeInMillis()+" and current date = "+currentdate.getTimeInMillis());
						// At 10:00 the earliest accepted time is 12:00, so picking 11:30 shows the
						// message and keeps the popup open.
						if(myCalendar.getTimeInMillis() < currentdate.getTimeInMillis()){
							showPopUp("For Deliver Later, Time should be at least two hours prior to ordering");
						}else{
							schedtype = "later";
							// The date comes from myCalendar and the time from the hour and minute
							// fields, unpadded, in the same format as the deliver-now value.
							datetime = Integer.toString(myCalendar.get(Calendar.YEAR))
									   +"-"+Integer.toString(myCalendar.get(Calendar.MONTH) + 1)+
										"-"+Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH))
										+" "+hour+":"+minute;	
							
							// Builds a 12-hour label with the weekday in the default locale and
							// the month name in US English. Hour 15 with minute 5 gives "3:05 PM",
							// hour 12 stays "12 PM", and hour 0 becomes "12 AM"; only minutes
							// below 10 get a leading zero.
							if (hour >= 12) {
								int displayHour = hour > 12 ? hour - 12 : hour;
								if(minute < 10){
									String date = String.format("%tA", myCalendar) + ", "+
											String.format(Locale.US, "%tB", myCalendar) + " " +
											Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + ", "+
											Integer.toString(myCalendar.get(Calendar.YEAR)) + " "+displayHour +":0"+minute+" PM";
									delinfodellatertxt.setText(date);
								}else{
									String date = String.format("%tA", myCalendar) + ", "+
										String.format(Locale.US, "%tB", myCalendar) + " " +
										Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + ", "+
										Integer.toString(myCalendar.get(Calendar.YEAR)) + " "+displayHour +":"+minute+" PM";
									delinfodellatertxt.setText(date);
								}
							}else{
								int displayHour = hour == 0 ? 12 : hour;
								if(minute < 10){
									String date = String.format("%tA", myCalendar) + ", "+
											String.format(Locale.US, "%tB", myCalendar) + " " +
											Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + ", "+
											Integer.toString(myCalendar.get(Calendar.YEAR)) + " "+displayHour +":0"+minute+" AM";							
									delinfodellatertxt.setText(date);
								}else{
									String date = String.format("%tA", myCalendar) + ", "+
										String.format(Locale.US, "%tB", myCalendar) + " " +
										Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + ", "+
										Integer.toString(myCalendar.get(Calendar.YEAR)) + " "+displayHour +":"+minute+" AM";							
									delinfodellatertxt.setText(date);
								}
							}						
							
							delinfodellaterlin.setVisibility(View.VISIBLE);
							popupWindow.dismiss();
							
							anchorView.setBackgroundResource(R.drawable.yellow_gradient);
							// Friend deliveries leave the now button as it is, since it is
							// disabled for them.
							if(app.getFromPrefs(getActivity(),
								app.PREFS_DELIVERY_TYPE) == 0){
								delinfodelnow.setBackgroundResource(R.drawable.bg_red_onpress_image);
							}
						}
					}
				}	
			});
			delinfolaterdate = (TextView)popupView.findViewById(R.id.delinfolaterdate);
			delinfolaterdate.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The picker opens on myCalendar's current date, so it shows the last picked
					// day when reopened.
					new DatePickerDialog(getActivity(), 
				    		date,
				    		myCalendar.get(Calendar.YEAR),
				    		myCalendar.get(Calendar.MONTH),
				    		myCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}				
			});
			delinfolatertime = (TextView)popupView.findViewById(R.id.delinfolatertime);
			delinfolatertime.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// false opens the picker in 12-hour mode, seeded with the last chosen or
					// current hour and minute.
					new TimePickerDialog(getActivity(), 
							timePickerListener, hour, minute,false).show();
				}						
			});
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);	
		}
	/**
	 * Pads to two digits: 7 becomes "07", 12 stays "12".
	 */
	private String pad(int c) {
		if (c >= 10)
		   return String.valueOf(c);
		else
		   return "0" + String.valueOf(c);
	}
	/**
	 * Shows a single-button message dialog. Every validation and result message in this class goes
	 * through it.
	 */
	private void showPopUp(String text){
		AlertDialog.Builder promoalert = new AlertDialog.Builder(getActivity());
		promoalert.setMessage(text);
		promoalert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
			}
		});
		promoalert.show();
	}
	
	/**
	 * IxmeMex checkout succeeded: the payment update is sent with status 1. statussend is set
	 * right after execute, which is still before the task's callback can run on the main thread.
	 */
	@Override
	public void onCheckoutSuccess() {
		new AsyncGetPaymayID(getActivity(),
				transactionNumber, "" , 1, this).execute();
		statussend = 1;
	}
	/**
	 * Cancelled and failed checkouts both send status 6, so CallbackOrderUpdate keeps the cart.
	 */
	@Override
	public void onCheckoutCanceled() {
		statussend = 6;
		new AsyncGetPaymayID(getActivity(),
						transactionNumber, "" , 6, this).execute();
	}
	@Override
	public void onCheckoutFailure(String message) {
		statussend = 6;
		new AsyncGetPaymayID(getActivity(),
				transactionNumber, "" , 6, this).execute();
	}

		/**
		 * Request code 18 is the PayPal payment started by AsyncOrder. An OK result takes the
		 * PayPal id from the confirmation's "response" JSON and sends it with status 1; a JSON
		 * error, cancel or invalid extras sends status 6. Request code 707 is handed to the
		 * IxmeMex helper.
		 */
		@Override
		public void onActivityResult(
				final int requestCode, final int resultCode, final Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			Log.e(TAG, "REQUEST CODE: "+requestCode+" RESULT CODE: "+resultCode);
			// PayPal payment result
			if (requestCode == 18) {
		        if (resultCode == Activity.RESULT_OK) {
		            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
		            if (confirm != null) {
		                try {
		                    Log.i(TAG, "PAYPAL RESULT: "+confirm.getProofOfPayment().toString());
		                    Log.i(TAG, confirm.toJSONObject().toString(4));
		                    JSONObject response = new JSONObject(confirm.toJSONObject().getString("response"));
		                    String confirmation_id = response.getString("id");
		                    Log.e(TAG, "paypal id"+confirmation_id);
		                    statussend = 1;
		                    new AsyncOrderUpdate(
		                    		getActivity(),
		                    		transactionNumber, confirmation_id.toString(), 1, this, 0).execute();
		                }
		                catch (final JSONException e) {
		                    Log.e(TAG, "an extremely unlikely failure occurred: ", e);
		                    statussend = 6;
	                    	new AsyncOrderUpdate(
	                    			getActivity(),
					   		    		transactionNumber, "" , 6, this, 0).execute();
		                }
		            }
		        }
		        else if (resultCode == Activity.RESULT_CANCELED) {
		            Log.i("paymentExample", "The user canceled.");
		            statussend = 6;
		            new AsyncOrderUpdate(getActivity(),
		            		transactionNumber, "" , 6, this, 0).execute();
		            
		        }
		        else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
		            Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
		            statussend = 6;
		            new AsyncOrderUpdate(getActivity(),
		            		transactionNumber, "" , 6, this, 0).execute();
		        }
		    }else if(requestCode == 707){
				// IxmeMex checkout result
				if (data != null) {
					data.getStringExtra("extras_checkout");
				}
				// The IxmeMex SDK receives the result and answers through the onCheckout callbacks
				// of this class.
				mIxmeMexCheckout.onActivityResult(requestCode,
						resultCode, data);
			}

		}
		/**
		 * Runs when an order update finishes. For any status but 6, it sends each cart line and
		 * the whole transaction to analytics, deletes the cart rows, refreshes the order history,
		 * and replaces this screen with FragmentNetPromoterScore for the transaction.
		 */
		@Override
		public void CallbackOrderUpdate() {
			if(statussend != 6){
				for (int i = 0; i < arr.size(); i++){						
					Analytics.GAnalytics.GASendItem(getActivity(),
							transactionNumber,
							arr.get(i).get(OrderModel.PRODNAME),
							arr.get(i).get(OrderModel.POSCODE),
		    				arr.get(i).get(OrderModel.PRODNAME),
		    				Double.parseDouble(arr.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")),
		    				Long.parseLong(arr.get(i).get(OrderModel.QUANTITY)), "PHP");
					
					
					// When the first delete reports false, the row is deleted again and removed
					// from arr.
					if(!dbh.delOrderById(arr.get(i).get(OrderModel.ORDERID))){
						dbh.delOrderById(arr.get(i).get(OrderModel.ORDERID));
						arr.remove(i);
					}
				}
				
				// totalAmount is the server's TotalAmount string from the order response, parsed
				// here as the transaction revenue.
				Analytics.GAnalytics.GASendTransasction(getActivity(),
						transactionNumber, "CheckOut", Double.parseDouble(totalAmount), 0.0, 0.0, "PHP");
				
				new AsyncUserHistory().execute();
				FragmentNetPromoterScore fragment = new FragmentNetPromoterScore();
				Bundle args = new Bundle();
				args.putString("transno", transactionNumber);
				fragment.setArguments(args);

				getFragmentManager().beginTransaction()
				.replace(R.id.baseFramelayout, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit(); 
			}
		}

    /**
     * Finds the interface named wlan0 and writes its hardware address as hex bytes joined by ":",
     * without zero padding, so byte 0x0A appears as "a". It returns "" when the interface is
     * missing, has no address, or the lookup throws. AsyncOrder sends the result as
     * DeviceIdentifier.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        }
        catch (Exception ex) {
        }
        return "";
    }

    /**
     * A dialog that cannot be cancelled; its Okay button deletes the promo rows from the database
     * before closing.
     */
    private void alertPromoItem(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getActivity());
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentDeliveryInfo.this.dbh.delPromoItem();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void executeCheckout(Checkout mCheckout) {
    }

    /**
     * The list is shared by all instances and is filled afresh on each call. Index 0 holds an
     * empty entry, so the names start at index 1.
     */
    private void loadCountry() {
        // The list is cleared first, so rebuilding the screen does not append a second copy. Saved
        // spinner indexes refer to this order, so inserting a name shifts every stored selection
        // after it.
        country_list.clear();
        country_list.add("");
        country_list.add("Afghanistan");
        country_list.add("Albania");
        country_list.add("Algeria");
        country_list.add("American Samoa");
        country_list.add("Andorra");
        country_list.add("Angola");
        country_list.add("Anguilla");
        country_list.add("Antarctica");
        country_list.add("Antigua and Barbuda");
        country_list.add("Argentina");
        country_list.add("Armenia");
        country_list.add("Aruba");
        country_list.add("Australia");
        country_list.add("Austria");
        country_list.add("Azerbaijan");
        country_list.add("Bahamas");
        country_list.add("Bahrain");
        country_list.add("Bangladesh");
        country_list.add("Barbados");
        country_list.add("Belarus");
        country_list.add("Belgium");
        country_list.add("Belize");
        country_list.add("Benin");
        country_list.add("Bermuda");
        country_list.add("Bhutan");
        country_list.add("Bolivia");
        country_list.add("Bosnia and Herzegovina");
        country_list.add("Botswana");
        country_list.add("Bouvet Island");
        country_list.add("Brazil");
        country_list.add("British Indian Ocean Territory");
        country_list.add("British Virgin Islands");
        country_list.add("Brunei");
        country_list.add("Bulgaria");
        country_list.add("Burkina Faso");
        country_list.add("Burundi");
        country_list.add("Cambodia");
        country_list.add("Cameroon");
        country_list.add("Canada");
        country_list.add("Cape Verde");
        country_list.add("Cayman Islands");
        country_list.add("Central African Republic");
        country_list.add("Chad");
        country_list.add("Chile");
        country_list.add("China");
        country_list.add("Christmas Island");
        country_list.add("Cocos [Keeling] Islands");
        country_list.add("Colombia");
        country_list.add("Comoros");
        country_list.add("Congo [DRC]");
        country_list.add("Congo [Republic]");
        country_list.add("Cook Islands");
        country_list.add("Costa Rica");
        country_list.add("C\u00f4te d'Ivoire");
        country_list.add("Croatia");
        country_list.add("Cuba");
        country_list.add("Cyprus");
        country_list.add("Czech Republic");
        country_list.add("Denmark");
        country_list.add("Djibouti");
        country_list.add("Dominica");
        country_list.add("Dominican Republic");
        country_list.add("Ecuador");
        country_list.add("Egypt");
        country_list.add("El Salvador");
        country_list.add("Equatorial Guinea");
        country_list.add("Eritrea");
        country_list.add("Estonia");
        country_list.add("Ethiopia");
        country_list.add("Falkland Islands [Islas Malvinas]");
        country_list.add("Faroe Islands");
        country_list.add("Fiji");
        country_list.add("Finland");
        country_list.add("France");
        country_list.add("French Guiana");
        country_list.add("French Polynesia");
        country_list.add("French Southern Territories");
        country_list.add("Gabon");
        country_list.add("Gambia");
        country_list.add("Gaza Strip");
        country_list.add("Georgia");
        country_list.add("Germany");
        country_list.add("Ghana");
        country_list.add("Gibraltar");
        country_list.add("Greece");
        country_list.add("Greenland");
        country_list.add("Grenada");
        country_list.add("Guadeloupe");
        country_list.add("Guam");
        country_list.add("Guatemala");
        country_list.add("Guernsey");
        country_list.add("Guinea");
        country_list.add("Guinea-Bissau");
        country_list.add("Guyana");
        country_list.add("Haiti");
        country_list.add("Heard Island and McDonald Islands");
        country_list.add("Honduras");
        country_list.add("Hong Kong");
        country_list.add("Hungary");
        country_list.add("Iceland");
        country_list.add("India");
        country_list.add("Indonesia");
        country_list.add("Iran");
        country_list.add("Iraq");
        country_list.add("Ireland");
        country_list.add("Isle of Man");
        country_list.add("Israel");
        country_list.add("Italy");
        country_list.add("Jamaica");
        country_list.add("Japan");
        country_list.add("Jersey");
        country_list.add("Jordan");
        country_list.add("Kazakhstan");
        country_list.add("Kenya");
        country_list.add("Kiribati");
        country_list.add("Kosovo");
        country_list.add("Kuwait");
        country_list.add("Kyrgyzstan");
        country_list.add("Laos");
        country_list.add("Latvia");
        country_list.add("Lebanon");
        country_list.add("Lesotho");
        country_list.add("Liberia");
        country_list.add("Libya");
        country_list.add("Liechtenstein");
        country_list.add("Lithuania");
        country_list.add("Luxembourg");
        country_list.add("Macau");
        country_list.add("Macedonia [FYROM]");
        country_list.add("Madagascar");
        country_list.add("Malawi");
        country_list.add("Malaysia");
        country_list.add("Maldives");
        country_list.add("Mali");
        country_list.add("Malta");
        country_list.add("Marshall Islands");
        country_list.add("Martinique");
        country_list.add("Mauritania");
        country_list.add("Mauritius");
        country_list.add("Mayotte");
        country_list.add("Mexico");
        country_list.add("Micronesia");
        country_list.add("Moldova");
        country_list.add("Monaco");
        country_list.add("Mongolia");
        country_list.add("Montenegro");
        country_list.add("Montserrat");
        country_list.add("Morocco");
        country_list.add("Mozambique");
        country_list.add("Myanmar [Burma]");
        country_list.add("Namibia");
        country_list.add("Nauru");
        country_list.add("Nepal");
        country_list.add("Netherlands");
        country_list.add("Netherlands Antilles");
        country_list.add("New Caledonia");
        country_list.add("New Zealand");
        country_list.add("Nicaragua");
        country_list.add("Niger");
        country_list.add("Nigeria");
        country_list.add("Niue");
        country_list.add("Norfolk Island");
        country_list.add("North Korea");
        country_list.add("Northern Mariana Islands");
        country_list.add("Norway");
        country_list.add("Oman");
        country_list.add("Pakistan");
        country_list.add("Palau");
        country_list.add("Palestinian Territories");
        country_list.add("Panama");
        country_list.add("Papua New Guinea");
        country_list.add("Paraguay");
        country_list.add("Peru");
        country_list.add("Philippines");
        country_list.add("Pitcairn Islands");
        country_list.add("Poland");
        country_list.add("Portugal");
        country_list.add("Puerto Rico");
        country_list.add("Qatar");
        country_list.add("R\u00e9union");
        country_list.add("Romania");
        country_list.add("Russia");
        country_list.add("Rwanda");
        country_list.add("Saint Helena");
        country_list.add("Saint Kitts and Nevis");
        country_list.add("Saint Lucia");
        country_list.add("Saint Pierre and Miquelon");
        country_list.add("Saint Vincent and the Grenadines");
        country_list.add("Samoa");
        country_list.add("San Marino");
        country_list.add("S\u00e3o Tom\u00e9 and Pr\u00edncipe");
        country_list.add("Saudi Arabia");
        country_list.add("Senegal");
        country_list.add("Serbia");
        country_list.add("Seychelles");
        country_list.add("Sierra Leone");
        country_list.add("Singapore");
        country_list.add("Slovakia");
        country_list.add("Slovenia");
        country_list.add("Solomon Islands");
        country_list.add("Somalia");
        country_list.add("South Africa");
        country_list.add("South Georgia and the South Sandwich Islands");
        country_list.add("South Korea");
        country_list.add("Spain");
        country_list.add("Sri Lanka");
        country_list.add("Sudan");
        country_list.add("Suriname");
        country_list.add("Svalbard and Jan Mayen");
        country_list.add("Swaziland");
        country_list.add("Sweden");
        country_list.add("Switzerland");
        country_list.add("Syria");
        country_list.add("Taiwan");
        country_list.add("Tajikistan");
        country_list.add("Tanzania");
        country_list.add("Thailand");
        country_list.add("Timor-Leste");
        country_list.add("Togo");
        country_list.add("Tokelau");
        country_list.add("Tonga");
        country_list.add("Trinidad and Tobago");
        country_list.add("Tunisia");
        country_list.add("Turkey");
        country_list.add("Turkmenistan");
        country_list.add("Turks and Caicos Islands");
        country_list.add("Tuvalu");
        country_list.add("U.S. Minor Outlying Islands");
        country_list.add("U.S. Virgin Islands");
        country_list.add("Uganda");
        country_list.add("Ukraine");
        country_list.add("United Arab Emirates");
        country_list.add("United Kingdom");
        country_list.add("United States");
        country_list.add("Uruguay");
        country_list.add("Uzbekistan");
        country_list.add("Vanuatu");
        country_list.add("Vatican City");
        country_list.add("Venezuela");
        country_list.add("Vietnam");
        country_list.add("Wallis and Futuna");
        country_list.add("Western Sahara");
        country_list.add("Yemen");
        country_list.add("Zambia");
        country_list.add("Zimbabwe");
    }

    /**
     * Validates whatever code is typed when the user pays with no promo applied. A valid code
     * applies its reward and waits for another tap on pay, which then posts because npcounter is
     * above 0. A rejected code, or a response whose Status is not "1000", clears promo state and
     * posts the order at once.
     */
    public class AsyncValidateNoPromo extends AsyncTask<Void,Void,String> {
        private ArrayList<PromoValidation> promoValidations;
        private ArrayList<PromoModel> promo;
        private ArrayList<HashMap<String, String>> order;
        private ProgressDialog progressDialog;

        public AsyncValidateNoPromo(ArrayList<PromoValidation> promoValidations,
                                    ArrayList<PromoModel> promo,
                                    ArrayList<HashMap<String, String>> order){
            this.promoValidations = promoValidations;
            this.promo = promo;
            this.order = order;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled and stays up until onPostExecute dismisses it.
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // On any failure result stays null. Parsing null in onPostExecute then throws, and its
            // catch shows "Connection Error!".
            String result = null;
            try{
                // The body has a Promo object (code, user, schedule), a Reward object (transaction
                // and tender data) and an OrderDetails array with one entry per group-deal row,
                // plus credentials.
                String url = Constants.url+"/data/validatepromocodeasync_android";
                JSONObject jsonParams = new JSONObject();
                JSONObject promo = new JSONObject();
                promo.put("PromoCode", promoValidations.get(0).getPromoCode());
                promo.put("UserId", promoValidations.get(0).getUserId());
                promo.put("UserName", promoValidations.get(0).getUserName());
                promo.put("SuperCardNo", promoValidations.get(0).getSuperCardNo());
                promo.put("isDeliverLater", promoValidations.get(0).getIsDeliverLater());
                promo.put("SessionDateTime", promoValidations.get(0).getSessionDateTime());
                promo.put("DeliveryDateTime", promoValidations.get(0).getDeliveryDateTime());
                JSONObject reward = new JSONObject();
                reward.put("TxNo", this.promo.get(0).getTxNo());
                reward.put("PromoCode", this.promo.get(0).getPromoCode());
                reward.put("UserID", this.promo.get(0).getUserID());
                reward.put("UserName", this.promo.get(0).getUserName());
                reward.put("SuperCardNo", this.promo.get(0).getSuperCardNo());
                reward.put("SessionDateTime", this.promo.get(0).getSessionDateTime());
                reward.put("DeliveryDateTime", this.promo.get(0).getDeliveryDateTime());
                reward.put("PromoID", this.promo.get(0).getPromoID());
                reward.put("ChannelID", this.promo.get(0).getChannelID());
                reward.put("SegmentID", this.promo.get(0).getSegmentID());
                reward.put("TransactionMode", this.promo.get(0).getTransactionMode());
                reward.put("SASMode", this.promo.get(0).getSASMode());
                reward.put("TenderID", this.promo.get(0).getTenderID());
                reward.put("GenericRefNo", this.promo.get(0).getGenericRefNo());
                reward.put("SysGenRefNo", this.promo.get(0).getSysGenRefNo());
                JSONArray orderdetail = new JSONArray();
                // Each row sends its POS code, quantity and amount. The amount has commas stripped
                // and "null" read as 0, so "1,099.00" is sent as 1099.0.
                for(int x = 0; x < order.size(); x++){
                    JSONObject order_item = new JSONObject();
                    order_item.put("ItemCode", order.get(x).get(OrderModel.POSCODE));
                    order_item.put("Qty", order.get(x).get(OrderModel.QUANTITY));
                    order_item.put("Amount", Double.parseDouble(order.get(x).get(OrderModel.TOTALPRIZE).replace(",","").replace("null","0")));
                    orderdetail.put(order_item);
                }
                jsonParams.put("Username", "YOUR_API_USERNAME");
                jsonParams.put("Password", "YOUR_API_PASSWORD");
                jsonParams.put("Promo", promo);
                jsonParams.put("Reward", reward);
                jsonParams.put("OrderDetails", orderdetail);
                // log a copy without the password
                JSONObject loggedParams = new JSONObject(jsonParams.toString());
                loggedParams.remove("Password");
                Log.e(this.getClass().getSimpleName(), "params = "+loggedParams.toString());
                HttpPost post = new HttpPost(url);
                HttpClient cl = new DefaultHttpClient();
                StringEntity params;
                params = new StringEntity(jsonParams.toString(), "UTF-8");
                params.setContentType("application/json; charset=UTF-8");
                post.setEntity(params);
                HttpResponse resp = cl.execute(post);
                HttpEntity ent = resp.getEntity();
                result = EntityUtils.toString(ent);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                progressDialog.dismiss();
                // Scrolls back to the top before any result is shown.
                orderscroll.fullScroll(ScrollView.FOCUS_UP);
                orderscroll.smoothScrollTo(0,0);
                int maxcap;
                double pervalue;
                JSONObject obj = new JSONObject(s);
                // Status "1000" means the server handled the request. Only this branch increments
                // npcounter, whether or not the code itself is valid.
                if ("1000".equals(obj.getString("Status"))) {
                    JSONObject objpromo = new JSONObject(obj.getString("Promo"));
                    JSONObject objreward = new JSONObject(obj.getString("Reward"));
                    JSONArray array = new JSONArray(objreward.getString("RewardDetails"));

                    npcounter++;

                    // isValid is compared as the text "true".
                    if (objreward.getString("isValid").equals("true")) {
                        //if valid

                        String promoid = objpromo.getString("PromoID");
                        haspromo = true;
                        promoref = "PROMO-" + promocode + "-" + promoid;

                        less_discount.setVisibility(View.GONE);

                        // Types 1 and 2 add the reward item from RewardDetails[0] to the cart. The
                        // product is looked up by POS code and saved as an order row with
                        // Ispromoitem "1" and "null" text for every extra, which AsyncOrder skips.
                        // Older promo rows are deleted first, so at most one promo item exists.
                        if (objreward.getString("PromoTypeID").equals("1")) {
                            //free item
                            String code = array.getJSONObject(0).getString("ItemCode");
                            String itemname = array.getJSONObject(0).getString("ItemName");
                            String quantity = array.getJSONObject(0).getString("Quantity");
                            array.getJSONObject(0).getString("ProductToUpgrade");
                            String amount = array.getJSONObject(0).getString("Amount");

                            itempromo = dbh.getProductByPosCode(code);

                            OrderModel od = new OrderModel();
                            List<OrderModel> model = new ArrayList<>();

                            od.setUserId(promoValidations.get(0).getUserId()); //id ng user//
                            od.setProductsID(itempromo.get(0).get(ProductModel.PRODUCTSID)); //prod id//
                            od.setProductTypeID(itempromo.get(0).get(ProductModel.PRODUCTTYPEID)); //type id//
                            od.setProductsCatId(itempromo.get(0).get(ProductModel.PRODUCTSCATID)); //cat id//
                            od.setDescription(itempromo.get(0).get(ProductModel.DESCRIPTION)); //description//
                            od.setPrice(itempromo.get(0).get(ProductModel.PRICE)); //price//
                            od.setProdName(itempromo.get(0).get(ProductModel.PRODNAME)); //pord nm//
                            od.setImgPath(itempromo.get(0).get(ProductModel.IMGPATH)); //img//
                            od.setSize(itempromo.get(0).get(ProductModel.SIZE)); //size//
                            od.setCrust(itempromo.get(0).get(ProductModel.CRUST)); //crust//
                            od.setPOSCode(itempromo.get(0).get(ProductModel.POSCODE)); //pos code//
                            od.setProductSize(itempromo.get(0).get(ProductModel.PRODUCTSIZE)); //prod size ft/hf//
                            od.setQuantity(quantity); //qty//
                            od.setTotalprize(amount); //totalprize//
                            od.setToppings("null"); //toppings//
                            od.setFreedrink("null");//freedrink//
                            od.setFreepizza("null");//freepizza//
                            od.setFirsttoppings("null");
                            od.setSecondtoppings("null");
                            od.setHalfsecond("null");
                            od.setIspromoitem("1");

                            model.add(od);

                            //remove previous
                            dbh.delPromoItem();

                            //update
                            dbh.insertToTable(OrderModel.TABLE, model);

                            // The cart is reloaded from the database and given a new adapter, so
                            // the list and the totals include the new promo row.
                            arr = new ArrayList<>();
                            arr = dbh.getAllOrder();
                            arr_item = dbh.getAllItemOrder();
                            orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                            list.setAdapter(orderadapter);
                            orderadapter.notifyDataSetChanged();

                            updateTotalAmount();
                            showPopUp("Free " + itemname + " added to cart.");

                            ViewGroup.LayoutParams params = list.getLayoutParams();
                            params.height = Constants.listview_height;
                            list.setLayoutParams(params);
                            list.requestLayout();
                        } else if (objreward.getString("PromoTypeID").equals("2")) {
                            //promo item
                            String code = array.getJSONObject(0).getString("ItemCode");
                            String itemname = array.getJSONObject(0).getString("ItemName");
                            String quantity = array.getJSONObject(0).getString("Quantity");
                            array.getJSONObject(0).getString("ProductToUpgrade");
                            String amount = array.getJSONObject(0).getString("Amount");

                            itempromo = dbh.getProductByPosCode(code);

                            OrderModel od = new OrderModel();
                            List<OrderModel> model = new ArrayList<>();

                            od.setUserId(promoValidations.get(0).getUserId()); //id ng user//
                            od.setProductsID(itempromo.get(0).get(ProductModel.PRODUCTSID)); //prod id//
                            od.setProductTypeID(itempromo.get(0).get(ProductModel.PRODUCTTYPEID)); //type id//
                            od.setProductsCatId(itempromo.get(0).get(ProductModel.PRODUCTSCATID)); //cat id//
                            od.setDescription(itempromo.get(0).get(ProductModel.DESCRIPTION)); //description//
                            od.setPrice(itempromo.get(0).get(ProductModel.PRICE)); //price//
                            od.setProdName(itempromo.get(0).get(ProductModel.PRODNAME)); //pord nm//
                            od.setImgPath(itempromo.get(0).get(ProductModel.IMGPATH)); //img//
                            od.setSize(itempromo.get(0).get(ProductModel.SIZE)); //size//
                            od.setCrust(itempromo.get(0).get(ProductModel.CRUST)); //crust//
                            od.setPOSCode(itempromo.get(0).get(ProductModel.POSCODE)); //pos code//
                            od.setProductSize(itempromo.get(0).get(ProductModel.PRODUCTSIZE)); //prod size ft/hf//
                            od.setQuantity(quantity); //qty//
                            od.setTotalprize(amount); //totalprize//
                            od.setToppings("null"); //toppings//
                            od.setFreedrink("null");//freedrink//
                            od.setFreepizza("null");//freepizza//
                            od.setFirsttoppings("null");
                            od.setSecondtoppings("null");
                            od.setHalfsecond("null");
                            od.setIspromoitem("1");

                            model.add(od);

                            //remove previous
                            dbh.delPromoItem();

                            //update
                            dbh.insertToTable(OrderModel.TABLE, model);

                            arr = new ArrayList<>();
                            arr = dbh.getAllOrder();
                            arr_item = dbh.getAllItemOrder();
                            orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                            list.setAdapter(orderadapter);
                            orderadapter.notifyDataSetChanged();

                            updateTotalAmount();

                            ViewGroup.LayoutParams params = list.getLayoutParams();
                            params.height = Constants.listview_height;
                            list.setLayoutParams(params);
                            list.requestLayout();

                            showPopUp("Promo item " + itemname + " added to cart.");

                        } else if (objreward.getString("PromoTypeID").equals("3")) {
                            //value discount
                            int value = Integer.parseInt(array.getJSONObject(0).getString("Value"));
                            maxcap = Integer.parseInt(array.getJSONObject(0).getString("MaxCap"));

                            discount = value;

                            if (value > maxcap && maxcap != 0) {
                                discount = maxcap;
                            }

                            less_discount.setVisibility(View.VISIBLE);
                            txt_discount.setText("\u20b1 " + NumberFormatting.currencyFormat(discount));
                            updateTotalAmount();

                            showPopUp("\u20b1 " + NumberFormatting.currencyFormat(discount) + " discount applied!");
                        } else if (objreward.getString("PromoTypeID").equals("4")) {
                            //percentage
                            int value = Integer.parseInt(array.getJSONObject(0).getString("Value"));
                            maxcap = Integer.parseInt(array.getJSONObject(0).getString("MaxCap"));

                            pervalue = (value / 100f);

                            try {
                                discount = pervalue * totalprize;
                                if (discount > maxcap && maxcap != 0) {
                                    discount = maxcap;
                                }

                                less_discount.setVisibility(View.VISIBLE);
                                txt_discount.setText("\u20b1 " + NumberFormatting.currencyFormat(discount));
                                updateTotalAmount();

                                showPopUp("\u20b1 " + NumberFormatting.currencyFormat(discount) + " discount applied!");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An unknown promo type clears the code field and adds no reward,
                            // though haspromo is already true.
                            edt_promocode.setText("");
                        }

                    } else {
                        //if not valid

                        edt_promocode.setText("");
                        discount = 0;
                        haspromo = false;
                        promoref = "";
                        promocode = "";

                        if (dbh.checkIfHasPromo()) {
                            //remove if may promo kanina
                            dbh.delPromoItem();

                            arr = new ArrayList<>();
                            arr = dbh.getAllOrder();
                            arr_item = dbh.getAllItemOrder();
                            orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                            list.setAdapter(orderadapter);

                            showPopUp("Pressing the back button will remove the applied promo code.");

                            ViewGroup.LayoutParams params = list.getLayoutParams();
                            params.height = Constants.listview_height;
                            list.setLayoutParams(params);
                            list.requestLayout();
                        }

                        updateTotalAmount();
                        new AsyncOrder().execute();
                    }
                } else {
                    //promo not valid

                    discount = 0;
                    haspromo = false;
                    promoref = "";
                    promocode = "";

                    if (dbh.checkIfHasPromo()) {
                        //remove if may promo kanina
                        dbh.delPromoItem();

                        arr = new ArrayList<>();
                        arr = dbh.getAllOrder();
                        arr_item = dbh.getAllItemOrder();
                        orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                        list.setAdapter(orderadapter);

                        showPopUp("Pressing the back button will remove the applied promo code.");

                        ViewGroup.LayoutParams params = list.getLayoutParams();
                        params.height = Constants.listview_height;
                        list.setLayoutParams(params);
                        list.requestLayout();
                    }

                    updateTotalAmount();
                    new AsyncOrder().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showPopUp("Connection Error!");
            }
        }
    }

    /**
     * Runs behind the validate button. It sends the same request as AsyncValidateNoPromo but never
     * posts the order. On success it locks the code field and swaps the validate button for the
     * remove button.
     */
    public class AsyncValidatePromo extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        private ArrayList<PromoValidation> promoValidations;
        private ArrayList<PromoModel> promo;
        private ArrayList<HashMap<String, String>> order;

        public AsyncValidatePromo(ArrayList<PromoValidation> promoValidations, ArrayList<PromoModel> promo,
                                  ArrayList<HashMap<String, String>> order) {
            this.promoValidations = promoValidations;
            this.promo = promo;
            this.order = order;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result = null;

            try {
                String url = Constants.url + "/data/validatepromocodeasync_android";

                JSONObject params = new JSONObject();

                JSONObject promoitem = new JSONObject();
                promoitem.put("PromoCode", promoValidations.get(0).getPromoCode());
                promoitem.put("UserId", promoValidations.get(0).getUserId());
                promoitem.put("UserName", promoValidations.get(0).getUserName());
                promoitem.put("SuperCardNo", promoValidations.get(0).getSuperCardNo());
                promoitem.put("isDeliverLater", promoValidations.get(0).getIsDeliverLater());
                promoitem.put("SessionDateTime", promoValidations.get(0).getSessionDateTime());
                promoitem.put("DeliveryDateTime", promoValidations.get(0).getDeliveryDateTime());

                JSONObject rewardDetails = new JSONObject();
                rewardDetails.put("TxNo", promo.get(0).getTxNo());
                rewardDetails.put("PromoCode", promo.get(0).getPromoCode());
                rewardDetails.put("UserID", promo.get(0).getUserID());
                rewardDetails.put("UserName", promo.get(0).getUserName());
                rewardDetails.put("SuperCardNo", promo.get(0).getSuperCardNo());
                rewardDetails.put("SessionDateTime", promo.get(0).getSessionDateTime());
                rewardDetails.put("DeliveryDateTime", promo.get(0).getDeliveryDateTime());
                rewardDetails.put("PromoID", promo.get(0).getPromoID());
                rewardDetails.put("ChannelID", promo.get(0).getChannelID());
                rewardDetails.put("SegmentID", promo.get(0).getSegmentID());
                rewardDetails.put("TransactionMode", promo.get(0).getTransactionMode());
                rewardDetails.put("SASMode", promo.get(0).getSASMode());
                rewardDetails.put("TenderID", promo.get(0).getTenderID());
                rewardDetails.put("GenericRefNo", promo.get(0).getGenericRefNo());
                rewardDetails.put("SysGenRefNo", promo.get(0).getSysGenRefNo());

                JSONArray orderdetails = new JSONArray();

                for (int i = 0; i < order.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put("ItemCode", order.get(i).get(OrderModel.POSCODE));
                    item.put("Qty", order.get(i).get(OrderModel.QUANTITY));
                    // As in the other validation, "null" amounts count as 0 and commas are removed
                    // before parsing.
                    item.put("Amount", Double.parseDouble(order.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")));

                    orderdetails.put(item);
                }

                params.put("Username", "admin");
                params.put("Password", "YOUR_API_PASSWORD");
                params.put("Promo", promoitem);
                params.put("Reward", rewardDetails);
                params.put("OrderDetails", orderdetails);

                // credentials are left out of the log
                Log.e(getClass().getSimpleName(), "params = " + orderdetails.toString());

                HttpPost httpPost = new HttpPost(url);
                HttpClient client = new DefaultHttpClient();
                StringEntity entity = new StringEntity(params.toString(), "UTF-8");
                entity.setContentType("application/json; charset=UTF-8");
                httpPost.setEntity(entity);

                result = EntityUtils.toString(client.execute(httpPost).getEntity());

                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                progressDialog.dismiss();

                JSONObject jobj = new JSONObject(s);
                // A Status other than "1000" resets promo state, removes any promo rows and
                // reloads the list, recomputes the total, scrolls to the top, and stops.
                if (!"1000".equals(jobj.getString("Status"))) {
                    edt_promocode.setText("");
                    showPopUp("Connection Error!");

                    //set as default
                    discount = 0;
                    haspromo = false;

                    promoref = "";
                    promocode = "";

                    if (dbh.checkIfHasPromo()){
                        //delete promo per item
                        dbh.delPromoItem();

                        //getAll orders
                        arr = new ArrayList<HashMap<String, String>>();
                        arr = dbh.getAllOrder();
                        arr_item = dbh.getAllItemOrder();

                        //update listview
                        orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                        list.setAdapter(orderadapter);

                        //show popup
                        showPopUp("Pressing the back button will remove the applied promo code.");

                        //set listview height
                        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
                        layoutParams.height = Constants.listview_height;
                        list.setLayoutParams(layoutParams);
                        list.requestLayout();

                    }
                    updateTotalAmount();
                    orderscroll.fullScroll(ScrollView.FOCUS_UP);
                    orderscroll.smoothScrollTo(0,0);
                    return;
                }

                JSONObject mainObj = new JSONObject(jobj.getString("Promo"));
                JSONObject rewardObj = new JSONObject(jobj.getString("Reward"));
                JSONArray rewardDe = new JSONArray(rewardObj.getString("RewardDetails"));

                // A rejected code shows the server's ErrorMessage from the first RewardDetails
                // entry and then gets the same reset as a failed request.
                if (!rewardObj.getString("isValid").equals("true")){
                    showPopUp(rewardDe.getJSONObject(0).getString("ErrorMessage"));

                    //set as default
                    discount = 0;
                    haspromo = false;

                    promoref = "";
                    promocode = "";

                    if (dbh.checkIfHasPromo()){
                        //delete promo per item
                        dbh.delPromoItem();

                        //getAll orders
                        arr = new ArrayList<HashMap<String, String>>();
                        arr = dbh.getAllOrder();
                        arr_item = dbh.getAllItemOrder();

                        //update listview
                        orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                        list.setAdapter(orderadapter);

                        //show popup
                        showPopUp("Pressing the back button will remove the applied promo code.");

                        //set listview height
                        ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
                        layoutParams.height = Constants.listview_height;
                        list.setLayoutParams(layoutParams);
                        list.requestLayout();
                    }
                    updateTotalAmount();
                    orderscroll.fullScroll(ScrollView.FOCUS_UP);
                    orderscroll.smoothScrollTo(0,0);
                    return;
                }

                String promoid = mainObj.getString("PromoID");

                // From here the code is applied. haspromo blocks a second validate, and promoref
                // goes into the order's PromoDetails.
                haspromo = true;
                edt_promocode.setEnabled(false);
                btn_validate_promo.setVisibility(View.GONE);
                btn_remove_promo.setVisibility(View.VISIBLE);
                promoref = "PROMO-"+promocode+"-"+promoid;
                less_discount.setVisibility(View.GONE);
                // Same reward-item handling as in AsyncValidateNoPromo: delete older promo rows,
                // insert the new one, reload the cart, recompute, and scroll the list to its first
                // row.
                if (rewardObj.getString("PromoTypeID").equals("1")){
                    String itemcode = rewardDe.getJSONObject(0).getString("ItemCode");
                    String itemname = rewardDe.getJSONObject(0).getString("ItemName");
                    String qty = rewardDe.getJSONObject(0).getString("Quantity");
                    rewardDe.getJSONObject(0).getString("ProductToUpgrade");
                    String amnt = rewardDe.getJSONObject(0).getString("Amount");

                    itempromo = dbh.getProductByPosCode(itemcode);
                    OrderModel orderModel = new OrderModel();
                    List<OrderModel> plistmodel = new ArrayList<OrderModel>();
                    orderModel.setUserId(promoValidations.get(0).getUserId());
                    orderModel.setProductsID(itempromo.get(0).get(ProductModel.PRODUCTSID));
                    orderModel.setProductTypeID(itempromo.get(0).get(ProductModel.PRODUCTTYPEID));
                    orderModel.setProductsCatId(itempromo.get(0).get(ProductModel.PRODUCTSCATID));
                    orderModel.setDescription(itempromo.get(0).get(ProductModel.DESCRIPTION));
                    orderModel.setPrice(itempromo.get(0).get(ProductModel.PRICE));
                    orderModel.setProdName(itempromo.get(0).get(ProductModel.PRODNAME));
                    orderModel.setImgPath(itempromo.get(0).get(ProductModel.IMGPATH));
                    orderModel.setSize(itempromo.get(0).get(ProductModel.SIZE));
                    orderModel.setCrust(itempromo.get(0).get(ProductModel.CRUST));
                    orderModel.setPOSCode(itempromo.get(0).get(ProductModel.POSCODE));
                    orderModel.setProductSize(itempromo.get(0).get(ProductModel.PRODUCTSIZE));
                    orderModel.setQuantity(qty);
                    orderModel.setTotalprize(amnt);
                    orderModel.setToppings("null");
                    orderModel.setFreedrink("null");
                    orderModel.setFreepizza("null");
                    orderModel.setFirsttoppings("null");
                    orderModel.setSecondtoppings("null");
                    orderModel.setHalfsecond("null");
                    orderModel.setIspromoitem("1");
                    plistmodel.add(orderModel);

                    //delete promo per item
                    dbh.delPromoItem();

                    dbh.insertToTable(OrderModel.TABLE, plistmodel);

                    //getAll orders
                    arr = new ArrayList<HashMap<String, String>>();
                    arr = dbh.getAllOrder();
                    arr_item = dbh.getAllItemOrder();

                    //update listview
                    orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                    list.setAdapter(orderadapter);
                    orderadapter.notifyDataSetChanged();
                    updateTotalAmount();

                    list.smoothScrollToPosition(0);

                    showPopUp("Free "+itemname+" added to cart.");

                    //set listview height
                    ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
                    layoutParams.height = Constants.listview_height;
                    list.setLayoutParams(layoutParams);
                    list.requestLayout();
                }else if (rewardObj.getString("PromoTypeID").equals("2")){
                    String itemcode = rewardDe.getJSONObject(0).getString("ItemCode");
                    String itemname = rewardDe.getJSONObject(0).getString("ItemName");
                    String qty = rewardDe.getJSONObject(0).getString("Quantity");
                    rewardDe.getJSONObject(0).getString("ProductToUpgrade");
                    String amnt = rewardDe.getJSONObject(0).getString("Amount");

                    itempromo = dbh.getProductByPosCode(itemcode);
                    OrderModel orderModel = new OrderModel();
                    List<OrderModel> plistmodel = new ArrayList<OrderModel>();
                    orderModel.setUserId(promoValidations.get(0).getUserId());
                    orderModel.setProductsID(itempromo.get(0).get(ProductModel.PRODUCTSID));
                    orderModel.setProductTypeID(itempromo.get(0).get(ProductModel.PRODUCTTYPEID));
                    orderModel.setProductsCatId(itempromo.get(0).get(ProductModel.PRODUCTSCATID));
                    orderModel.setDescription(itempromo.get(0).get(ProductModel.DESCRIPTION));
                    orderModel.setPrice(itempromo.get(0).get(ProductModel.PRICE));
                    orderModel.setProdName(itempromo.get(0).get(ProductModel.PRODNAME));
                    orderModel.setImgPath(itempromo.get(0).get(ProductModel.IMGPATH));
                    orderModel.setSize(itempromo.get(0).get(ProductModel.SIZE));
                    orderModel.setCrust(itempromo.get(0).get(ProductModel.CRUST));
                    orderModel.setPOSCode(itempromo.get(0).get(ProductModel.POSCODE));
                    orderModel.setProductSize(itempromo.get(0).get(ProductModel.PRODUCTSIZE));
                    orderModel.setQuantity(qty);
                    orderModel.setTotalprize(amnt);
                    orderModel.setToppings("null");
                    orderModel.setFreedrink("null");
                    orderModel.setFreepizza("null");
                    orderModel.setFirsttoppings("null");
                    orderModel.setSecondtoppings("null");
                    orderModel.setHalfsecond("null");
                    orderModel.setIspromoitem("1");
                    plistmodel.add(orderModel);

                    //delete promo per item
                    dbh.delPromoItem();

                    dbh.insertToTable(OrderModel.TABLE, plistmodel);

                    //getAll orders
                    arr = new ArrayList<HashMap<String, String>>();
                    arr = dbh.getAllOrder();
                    arr_item = dbh.getAllItemOrder();

                    //update listview
                    orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                    list.setAdapter(orderadapter);
                    orderadapter.notifyDataSetChanged();
                    updateTotalAmount();

                    list.smoothScrollToPosition(0);

                    //set listview height
                    ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
                    layoutParams.height = Constants.listview_height;
                    list.setLayoutParams(layoutParams);
                    list.requestLayout();

                    showPopUp("Promo item " + itemname + " added to cart.");
                }else if (rewardObj.getString("PromoTypeID").equals("3")){
                    int value = Integer.parseInt(rewardDe.getJSONObject(0).getString("Value"));
                    int maxcap = Integer.parseInt(rewardDe.getJSONObject(0).getString("MaxCap"));

                    // With value 200 and cap 150 the discount becomes 150; with cap 0 it stays
                    // 200.
                    discount = (double) value;
                    // a max cap of 0 means the discount is not capped
                    if (discount > maxcap) {
                        if (maxcap == 0) {
                            //do nothing
                        } else {
                            discount = (double) maxcap;
                        }
                    }
                    less_discount.setVisibility(View.VISIBLE);
                    txt_discount.setText("₱ " + NumberFormatting.currencyFormat(discount));
                    updateTotalAmount();

                    showPopUp("₱ " + NumberFormatting.currencyFormat(discount) + " discount applied!");
                }else if (rewardObj.getString("PromoTypeID").equals("4")){
                    int value = Integer.parseInt(rewardDe.getJSONObject(0).getString("Value"));
                    int maxcap = Integer.parseInt(rewardDe.getJSONObject(0).getString("MaxCap"));
                    // value/100f turns 15 into 0.15, so a 1000 total gives 150 before the cap.
                    double percent = value/100f;
                    discount = totalprize * percent;
                    if (discount > maxcap){
                        if (maxcap == 0){
                            //do nothing
                        }else{
                            discount = maxcap;
                        }
                    }
                    less_discount.setVisibility(View.VISIBLE);
                    txt_discount.setText("₱ " + NumberFormatting.currencyFormat(discount));
                    updateTotalAmount();

                    showPopUp("₱ " + NumberFormatting.currencyFormat(discount) + " discount applied!");
                }else{
                    edt_promocode.setText("");
                }
                orderscroll.fullScroll(ScrollView.FOCUS_UP);
                orderscroll.smoothScrollTo(0,0);
            } catch (Exception e) {
                e.printStackTrace();
                showPopUp("Connection Error!");
            }
        }
    }

    /**
     * Asks the server for payment maintenance status with form-encoded credentials. On any failure
     * it returns an empty array, so onPostExecute changes nothing. Each entry whose IsActive is
     * false, for codes "cod", "ccod", "pal" or "maya", stores its Description and dims its button
     * to alpha 0.5.
     */
    public class CheckPayment extends AsyncTask<Void, Void, JSONArray>{

        private Context mcontext;
        private String status = null;

        public CheckPayment(Context mcontext) {
            this.mcontext = mcontext;
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            JSONArray jarr = new JSONArray();
            try{
                String rpc = Constants.url+"/data/PaymentMaintenance";
                List<NameValuePair> pre = new ArrayList<NameValuePair>();
                pre.add(new BasicNameValuePair("username", "admin"));
                pre.add(new BasicNameValuePair("password", "YOUR_PASSWORD"));

                HttpPost httpPost = new HttpPost(rpc);
                HttpClient httpClient = new DefaultHttpClient();
                httpPost.setEntity(new UrlEncodedFormEntity(pre));
                String result = EntityUtils.toString(httpClient.execute(httpPost).getEntity());

                JSONObject jObj = new JSONObject(result);
                jarr = new JSONArray(jObj.getString("MaintenanceStatus"));
            }catch (Exception e){
                e.printStackTrace();
            }
            return jarr;
        }

        @Override
        protected void onPostExecute(JSONArray status) {
            super.onPostExecute(status);
            // A bad entry only skips itself, because the try sits inside the loop.
            for (int i = 0; i<status.length(); i++){
                try {
                    JSONObject jobj = status.getJSONObject(i);
                    if (jobj.getString("Code").equals("cod")){
                        if (!jobj.getBoolean("IsActive")){
                            cod = jobj.getString("Description");
                            paymentcod.setAlpha(0.5f);
                        }
                    }

                    if (jobj.getString("Code").equals("ccod")){
                        if (!jobj.getBoolean("IsActive")){
                            ccod = jobj.getString("Description");
                            paymentccod.setAlpha(0.5f);
                        }
                    }

                    if (jobj.getString("Code").equals("pal")){
                        if (!jobj.getBoolean("IsActive")){
                            pal = jobj.getString("Description");
                            paymentpaypal.setAlpha(0.5f);
                        }
                    }

                    if (jobj.getString("Code").equals("maya")){
                        if (!jobj.getBoolean("IsActive")){
                            maya = jobj.getString("Description");
                            paymentmaya.setAlpha(0.5f);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

		/**
		 * Fetches the user's order history by email and stores, in dbh, each transaction not yet
		 * saved, together with its detail lines. Transactions already present are skipped
		 * entirely, so running it twice adds nothing.
		 */
		private class AsyncUserHistory extends AsyncTask<String, Void, String> {
// Its own helper: the fragment's dbh is opened and closed on the main thread at the same time.
private final DatabaseHelper dbh = new DatabaseHelper(getActivity());
@Override
protected String doInBackground(String... strings) {
	String status = null;
	try {
		String URL = Constants.url + "/account/gethistory";
		
		JSONObject json_params = new JSONObject();
		JSONObject json_user = new JSONObject();
		
		json_user.put(UserModel.EMAILADDRESS, user.get(0).get(UserModel.EMAILADDRESS));
		json_params.put("Username", "API_USERNAME");
		json_params.put("Password", "API_PASSWORD");
		json_params.put("User", json_user);
		
		Log.e(TAG, "json_params " + json_user);
		
		HttpPost httpPost = new HttpPost(URL);
		HttpClient httpClient = new DefaultHttpClient();
		
		StringEntity se = new StringEntity(json_params.toString(), "UTF-8");
		se.setContentType("application/json; charset=UTF-8");
		httpPost.setEntity(se);
		
		HttpResponse response = httpClient.execute(httpPost);
		String responseString = EntityUtils.toString(response.getEntity());
		
		Log.e(TAG, "response " + responseString);
		
		JSONObject json = new JSONObject(responseString);
		status = json.getString("Status");
		
		// Only Status "1000" carries a History array. The status is returned either way.
		if("1000".equals(status)) {
			JSONArray his = new JSONArray(json.getString("History"));
			
			Log.e(TAG, "his = " + his);
			
			for(int x = 0; x < his.length(); x++) {
				JSONObject jsonh = his.getJSONObject(x);
				
				// A list with one history row, since insertToTable takes a list.
				ArrayList arr = new ArrayList<>();
				HistoryModel mhis = new HistoryModel();
				mhis.setTransacationNo(jsonh.getString(HistoryModel.TRANSACTIONNO));
				mhis.setDate(jsonh.getString(HistoryModel.DATE));
				mhis.setEmailAddress(user.get(0).get(UserModel.EMAILADDRESS));
				
				arr.add(mhis);
				
				// Only store history entries (and their details) that are not yet saved locally
				if(!dbh.checkIfHistoryExist(jsonh.getString(HistoryModel.TRANSACTIONNO))) {
					dbh.insertToTable(HistoryModel.TABLE, arr);
					
					Log.e(TAG, "details " + jsonh.getString("Details"));
					
					JSONArray details = new JSONArray(jsonh.getString("Details"));
					
					// Each detail line is inserted on its own, tagged with its parent transaction
					// number.
					for(int y = 0; y < details.length(); y++) {
						JSONObject jsond = details.getJSONObject(y);
						
						ArrayList arr_details = new ArrayList<>();
						HistoryDetailsModel mhisdetails = new HistoryDetailsModel();
						mhisdetails.setProduct(jsond.getString(HistoryDetailsModel.PRODUCT));
						mhisdetails.setPrice(jsond.getString(HistoryDetailsModel.PRICE));
						mhisdetails.setPOSCode(jsond.getString(HistoryDetailsModel.POSCODE));
						mhisdetails.setProductInstruction(jsond.getString(HistoryDetailsModel.PRODUCTINSTRUCTION));
						mhisdetails.setTransacationNo(jsonh.getString(HistoryModel.TRANSACTIONNO));
						mhisdetails.setQuantity(jsond.getString(HistoryDetailsModel.QUANTITY));
						
						arr_details.add(mhisdetails);
						
						dbh.insertToTable(HistoryDetailsModel.TABLE, arr_details);
					}
				}
			}
		}
	} catch(Exception e) {
		e.printStackTrace();
	}

	return status;
}
}

/**
 * Builds the full order from the screen state and cart rows and posts it. onPostExecute then
 * starts the chosen payment, or finishes cash orders. A response without Status "1000" resubmits
 * the order, up to three failures.
 */
public class AsyncOrder extends AsyncTask<Void, Void, JSONObject> {

@Override
protected void onPreExecute() {
	// Uses the fragment's progressDialog field, so onPostExecute and the error path dismiss this
	// same dialog.
	progressDialog = new ProgressDialog(getActivity());
	progressDialog.setCancelable(false);
	progressDialog.setMessage("Please wait.");
	progressDialog.show();
}
@Override
protected JSONObject doInBackground(Void... params) {
	JSONObject jsonstatus = null;
	try {
		String URL = Constants.url + "/orders/post_v2";

		JSONObject json_params = new JSONObject();
		JSONObject json_promodetails = new JSONObject();
		
		json_params.put("CustomerID", user.get(0).get(UserModel.USERID));
		
		if(app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0)
			json_params.put("DeliveryType", "FORMYSELF");
		else
			json_params.put("DeliveryType", "FORFRIEND");
		json_params.put("DateTime", currenttime);
		json_params.put("PaymentMethod", paymenthod);
		
		// With exact amount checked, the net total is sent to two decimals, so 1350 less 100 is
		// "1250.00". Otherwise the typed change-for text is sent as it stands.
		if(exactamount.isChecked())
			json_params.put("ChangeFor", String.format("%.2f", (totalprize - discount)));
		else
			json_params.put("ChangeFor", delinfochangefor.getText().toString());
		
		json_params.put("ScheduleType", schedtype);
		json_params.put("SpecialInstruction", delinfospecinst.getText().toString());
		json_params.put("DeliveryContactNo", delinfocontact.getText().toString());
		// The server gets the address ID from the selected row, parsed as an integer.
		json_params.put("AddressID", Integer.parseInt(address.get(addresspos).get(AddressModel.ID)));
		json_params.put("DeliverySchedule", datetime);
		json_params.put("OrderSource", "android");
		json_params.put("ServingStoreCode", Constants.serving_store);
		json_params.put("Latitude", Constants.Lat);
		json_params.put("Longitude", Constants.Lng);
		json_params.put("Processing_Time", Constants.processing_time);
		json_params.put("Transaction_No", Constants.TransactionNo);
		json_params.put("DeviceIdentifier", getMacAddr());
		json_params.put("Haspromo", (haspromo == true ? "True" : "False"));
		json_params.put("SenderCountry", sender_country);

		JSONArray details = new JSONArray();
		
		Log.e(TAG, "arr " + arr);
		
		// Slot x holds cart line x priced at its unit PRICE for now; the "pal" branch of
		// onPostExecute rewrites the slots in the final layout.
		palitems = new PayPalItem[arr.size() + 3];
		
		for(int x = 0; x < arr.size(); x++) {
			ArrayList<HashMap<String, String>> arr_item = dbh.getAllOrderItem(arr.get(x).get(OrderModel.ORDERID));
			
			JSONObject details_list = new JSONObject();
			details_list.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
			
			// Rows inserted by a promo carry Ispromoitem "1", so any non-null value marks the line
			// "Promo item".
			if(null == arr.get(x).get(OrderModel.ISPROMOITEM))
				details_list.put("ProductInstruction", "");
			else
				details_list.put("ProductInstruction", "Promo item");
			
			details_list.put("POSCode", arr.get(x).get(OrderModel.POSCODE));
			details_list.put("CartID", arr.get(x).get(OrderModel.ORDERID));
			
			// A row with group-deal sub-items is flagged IsV2Product "1"; its items follow at the
			// end of this row's entries.
			if(arr_item.size() > 0)
				details_list.put("IsV2Product", "1");
			else
				details_list.put("IsV2Product", "0");
			
			Log.e(TAG, "json_items " + details_list);
			
			Log.e(TAG, "==================\nPRODUCT NAME: " + arr.get(x).get(OrderModel.PRODNAME));
			Log.e(TAG, "PRODUCT PRICE: " + arr.get(x).get(OrderModel.PRICE));
			Log.e(TAG, "PRODUCT QUANTITY: " + arr.get(x).get(OrderModel.QUANTITY));
			Log.e(TAG, "PRODUCT POSCODE: " + arr.get(x).get(OrderModel.POSCODE));
			Log.e(TAG, "CartID: " + arr.get(x).get(OrderModel.ORDERID));
			
			palitems[x] = new PayPalItem(arr.get(x).get(OrderModel.PRODNAME), Integer.valueOf(arr.get(x).get(OrderModel.QUANTITY)),
					new BigDecimal(arr.get(x).get(OrderModel.PRICE).replace(",", "")), "PHP", arr.get(x).get(OrderModel.POSCODE));
			
			details.put(details_list);
			
			// Toppings are stored as a JSON array. Each topping with a real id becomes its own
			// line with the topping's POS code and the parent row's quantity, such as 2 pizzas
			// with cheese giving 2 cheese lines.
			if(null != arr.get(x).get(OrderModel.TOPPINGS) && !"null".equals(arr.get(x).get(OrderModel.TOPPINGS))) {
				JSONArray toppings = new JSONArray(arr.get(x).get(OrderModel.TOPPINGS));
				
				for(int y = 0; y < toppings.length(); y++) {
					JSONObject jobj = toppings.getJSONObject(y);
					
					if(null != jobj.getString(ToppingsModel.TOPPINGSID) && !"null".equals(jobj.getString(ToppingsModel.TOPPINGSID))) {
						JSONObject details_list_topping = new JSONObject();
						details_list_topping.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
						details_list_topping.put("ProductInstruction", "Toppings for " + arr.get(x).get(OrderModel.PRODNAME));
						details_list_topping.put("POSCode", dbh.getToppingsId(jobj.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.TOPPINGSPOS));
						details_list_topping.put("IsV2Product", "0");
						details.put(details_list_topping);
					}
				}
			}
			
			// A free pizza is sent with FREEPIZZACOUNT as its quantity and the POS code of the
			// product with that id.
			if(null != arr.get(x).get(OrderModel.FREEPIZZA) && !"null".equals(arr.get(x).get(OrderModel.FREEPIZZA))) {
				JSONObject details_list_freepizza = new JSONObject();
				details_list_freepizza.put("Quantity", arr.get(x).get(OrderModel.FREEPIZZACOUNT));
				details_list_freepizza.put("ProductInstruction", "Free Pizza for " + arr.get(x).get(OrderModel.PRODNAME));
				details_list_freepizza.put("POSCode", dbh.getProductByID(arr.get(x).get(OrderModel.FREEPIZZA)).get(0).get(ProductModel.POSCODE));
				details_list_freepizza.put("IsV2Product", "0");
				details.put(details_list_freepizza);
			}
			
			// A free drink is sent the same way, with FREEDRINKCOUNT and the drink product's POS
			// code.
			if(null != arr.get(x).get(OrderModel.FREEDRINK) && !"null".equals(arr.get(x).get(OrderModel.FREEDRINK))) {
				JSONObject details_list_freedrink = new JSONObject();
				details_list_freedrink.put("Quantity", arr.get(x).get(OrderModel.FREEDRINKCOUNT));
				details_list_freedrink.put("ProductInstruction", "Drink for " + arr.get(x).get(OrderModel.PRODNAME));
				details_list_freedrink.put("POSCode", dbh.getProductByID(arr.get(x).get(OrderModel.FREEDRINK)).get(0).get(ProductModel.POSCODE));
				details_list_freedrink.put("IsV2Product", "0");
				details.put(details_list_freedrink);
			}
			
			// The first-half toppings are labelled with the first half's name, using the same
			// topping lookup as above.
			if(null != arr.get(x).get(OrderModel.FIRSTTOPPINGS) && !"null".equals(arr.get(x).get(OrderModel.FIRSTTOPPINGS))) {
				JSONArray toppings = new JSONArray(arr.get(x).get(OrderModel.FIRSTTOPPINGS));
				
				for(int y = 0; y < toppings.length(); y++) {
					JSONObject jobj = toppings.getJSONObject(y);
					
					if(null != jobj.getString(ToppingsModel.TOPPINGSID) && !"null".equals(jobj.getString(ToppingsModel.TOPPINGSID))) {
						JSONObject details_list_topping = new JSONObject();
						details_list_topping.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
						details_list_topping.put("ProductInstruction", "Toppings for " + arr.get(x).get(OrderModel.HALFFIRST));
						details_list_topping.put("POSCode", dbh.getToppingsId(jobj.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.TOPPINGSPOS));
						details_list_topping.put("IsV2Product", "0");
						details.put(details_list_topping);
					}
				}
			}
			
			// The second half's POS code is found by name, crust and size, and the line is sent
			// with the parent row's quantity.
			if(null != arr.get(x).get(OrderModel.HALFSECOND) && !"null".equals(arr.get(x).get(OrderModel.HALFSECOND))) {
				JSONObject details_list_second = new JSONObject();
				details_list_second.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
				details_list_second.put("ProductInstruction", "Half Pizza for " + arr.get(x).get(OrderModel.HALFFIRST));
				details_list_second.put("POSCode", dbh.getProductsHalfHalfByName(arr.get(x).get(OrderModel.HALFSECOND), arr.get(x).get(OrderModel.CRUST), arr.get(x).get(OrderModel.SIZE)).get(0).get(ProductModel.POSCODE));
				details_list_second.put("IsV2Product", "0");
				details.put(details_list_second);
			}
			
			if(null != arr.get(x).get(OrderModel.SECONDTOPPINGS) && !"null".equals(arr.get(x).get(OrderModel.SECONDTOPPINGS))) {
				JSONArray toppings = new JSONArray(arr.get(x).get(OrderModel.SECONDTOPPINGS));
				
				for(int y = 0; y < toppings.length(); y++) {
					JSONObject jobj = toppings.getJSONObject(y);
					
					if(null != jobj.getString(ToppingsModel.TOPPINGSID) && !"null".equals(jobj.getString(ToppingsModel.TOPPINGSID))) {
						JSONObject details_list_topping = new JSONObject();
						details_list_topping.put("Quantity", arr.get(x).get(OrderModel.QUANTITY));
						details_list_topping.put("ProductInstruction", "Toppings for " + arr.get(x).get(OrderModel.HALFSECOND));
						details_list_topping.put("POSCode", dbh.getToppingsId(jobj.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.TOPPINGSPOS));
						details_list_topping.put("IsV2Product", "0");
						details.put(details_list_topping);
					}
				}
			}
			
			// Group-deal items take their CartID from the ISCOMPOSITION column and are marked
			// IsV2Product "1".
			if(arr_item.size() > 0) {
				for(int z = 0; z < arr_item.size(); z++) {
					JSONObject item = new JSONObject();
					item.put("Quantity", arr_item.get(z).get(OrderModel.QUANTITY));
					item.put("ProductInstruction", "Group Deal");
					item.put("POSCode", arr_item.get(z).get(OrderModel.POSCODE));
					item.put("CartID", arr_item.get(z).get(OrderModel.ISCOMPOSITION));
					item.put("IsV2Product", "1");
					details.put(item);
				}
			}
		}
		
		json_params.put("Items", details);
		
		// PromoDetails carries the discount to two decimals, so 100 is sent as "100.00", together
		// with promoref and the transaction number.
		json_promodetails.put("discountamount", String.format("%.2f", discount));
		json_promodetails.put("promoreference", promoref);
		json_promodetails.put("transactionnumber", Constants.TransactionNo);
		
		// The body wraps the order and promo details with credentials and the platform name.
		JSONObject json_data = new JSONObject();
		json_data.put("Username", "API_USERNAME");
		json_data.put("Password", "API_PASSWORD");
		json_data.put("platform", "android");
		json_data.put("Order", json_params);
		json_data.put("PromoDetails", json_promodetails);
		
		Log.e(TAG, "json_params = " + json_params);
		
		HttpPost httpPost = new HttpPost(URL);
		HttpClient httpClient = new DefaultHttpClient();
		
		StringEntity se = new StringEntity(json_data.toString(), "UTF-8");
		se.setContentType("application/json; charset=UTF-8");
		httpPost.setEntity(se);
		
		HttpResponse response = httpClient.execute(httpPost);
		String responseString = EntityUtils.toString(response.getEntity());
		
		Log.e(TAG, "response = " + responseString);
		
		JSONObject json = new JSONObject(responseString);
		jsonstatus = json;
		
		String status = json.getString("Status");
		if("1000".equals(status)) {
		}
		
	} catch(Exception e) {
		e.printStackTrace();
		progressDialog.dismiss();
	}

	return jsonstatus;
}

        @Override
        protected void onPostExecute(JSONObject onresult) {
            super.onPostExecute(onresult);
            // Cleared first, so the payment button works again whatever the outcome.
            isPosted = false;
            try {
                // A missing response throws here, and the catch leaves totalAmount,
                // transactionNumber and resultCode at their earlier values.
                totalAmount = onresult.getString("TotalAmount");
                transactionNumber = onresult.getString("TransactionNo");
                resultCode = onresult.getString("Status");
                new AsyncUserHistory().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A detached fragment stops here before it touches the dialog or the views.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Status "1000" routes by payment method: "pal" opens PayPal, "maya" opens the
                    // IxmeMex checkout, "peso" opens the web view, and the cash methods finish at
                    // once.
                    if (resultCode.equals("1000")) {
                        // The availed coupon went with this order: it is recorded under the order's
                        // transaction number and freed for the next avail.
                        ArrayList<HashMap<String, String>> coupons = dbh.getCoupons(CouponCheckerModel.TABLE);
                        if (coupons.size() > 0) {
                            HashMap<String, String> coupon = coupons.get(0);
                            cdm = new CouponDetailsModel();
                            cdm.setCouponID(coupon.get(CouponCheckerModel.COUPONID));
                            cdm.setUserID(user.get(0).get(UserModel.USERID));
                            cdm.setProductsName(coupon.get(CouponCheckerModel.PRODUCTSNAME));
                            cdm.setDateAvailCoupon(currenttime);
                            cdm.setTransactionNo(transactionNumber);
                            cdmlist = new ArrayList<CouponDetailsModel>();
                            cdmlist.add(cdm);
                            dbh.insertToTable(CouponDetailsModel.TABLE, cdmlist);
                            dbh.delCoupons(CouponCheckerModel.TABLE);
                        }
                        if (paymenthod.equals("pal")) {
                            Log.e(TAG, "PAYMENT METHOD: " + paymenthod);

                            // slot 0 holds the transaction number, the order items follow, then the fees
                            palitems[0] = new PayPalItem("TRANS# " + transactionNumber, 1, new BigDecimal(0), "PHP", "...");
                            palitems[arr.size() + 1] = new PayPalItem("Transaction Fee", 1, new BigDecimal(15), "PHP", "...");
                            palitems[arr.size() + 2] = new PayPalItem("Online Fee", 1, new BigDecimal(String.format("%.2f", onlinefee)), "PHP", "...");

                            for (int i = 0; i < arr.size(); i++) {
                                // The unit price is the line total divided by its quantity,
                                // rounded half up to two places: 1000.00 for 3 gives 333.33, so
                                // the item total is 999.99.
                                palitems[i + 1] = new PayPalItem(arr.get(i).get(OrderModel.PRODNAME), Integer.valueOf(arr.get(i).get(OrderModel.QUANTITY)), new BigDecimal(arr.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")).divide(new BigDecimal(arr.get(i).get(OrderModel.QUANTITY)), 2, BigDecimal.ROUND_HALF_UP), "PHP", arr.get(i).get(OrderModel.POSCODE));
                            }

                            // The PayPal subtotal is the sum of all items, fees included, less the
                            // discount. Shipping and tax are zero, so the payment amount equals
                            // that subtotal.
                            BigDecimal subtotal = PayPalItem.getItemTotal(palitems);
                            subtotal = subtotal.subtract(new BigDecimal(String.format("%.2f", discount)));

                            BigDecimal shipping = new BigDecimal(0);
                            BigDecimal tax = new BigDecimal(0);
                            PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subtotal, tax);

                            BigDecimal amount = subtotal.add(shipping).add(tax);
                            PayPalPayment payment = new PayPalPayment(amount, "PHP", "Pizza Delivery", "sale");
                            payment.items(palitems).paymentDetails(paymentDetails);

                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

                            // Request code 18 is the one onActivityResult handles as the PayPal
                            // result.
                            startActivityForResult(intent, 18);

                        } else if (paymenthod.equals("maya")) {
                            String buyer_email = "";
                            // The buyer email is the user's own, or the selected address's email
                            // when the user's is empty.
                            if (user.get(0).get(UserModel.EMAILADDRESS).toString().isEmpty())
                                buyer_email = address.get(addresspos).get(AddressModel.EMAIL).toString();
                            else
                                buyer_email = user.get(0).get(UserModel.EMAILADDRESS).toString();
                            Contact contact = new Contact(delinfocontact.getText().toString(), buyer_email);

                            Address address_check = new Address(address.get(addresspos).get(AddressModel.ADDRESS).toString(), "",
                                    address.get(addresspos).get(AddressModel.CITY).toString(), "a",
                                    "a", "PH");

                            Buyer buyer = new Buyer(user.get(0).get(UserModel.FIRSTNAME), "", user.get(0).get(UserModel.LASTNAME));
                            buyer.setContact(contact);

                            // Line totals are summed as they are added. A positive discount
                            // becomes a "Discount" line of negative amount, and the checkout total
                            // is the sum less the discount: lines of 500 and 850 with discount 100
                            // give a -100.00 line and a total of 1250.00.
                            BigDecimal sum_total = BigDecimal.valueOf(0);

                            List<Item> items = new ArrayList<>();
                            for (int i = 0; i < arr.size(); i++) {
                                BigDecimal amount_total = BigDecimal.valueOf(Double.parseDouble(arr.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")));
                                TotalAmount totalAmount_item = new TotalAmount(amount_total, "PHP");

                                sum_total = sum_total.add(amount_total);

                                Item item = new Item(arr.get(i).get(OrderModel.PRODNAME), Integer.parseInt(arr.get(i).get(OrderModel.QUANTITY)), totalAmount_item);
                                item.setSkuCode(arr.get(i).get(OrderModel.POSCODE));
                                item.setDescription("");
                                items.add(item);
                            }

                            // DecimalFormat "0.00" rounds the discount to cents before it becomes
                            // a BigDecimal, so the discount line and the deducted amount match.
                            DecimalFormat df = new DecimalFormat("0.00");

                            BigDecimal discount_decimal = BigDecimal.valueOf(Double.parseDouble(df.format(-discount)));
                            if (discount > 0) {
                                TotalAmount totalAmount_item = new TotalAmount(discount_decimal, "PHP");

                                Item item = new Item("Discount", 1, totalAmount_item);
                                item.setSkuCode("");
                                item.setDescription("");
                                items.add(item);
                            }

                            BigDecimal checkout_decimal = BigDecimal.valueOf(Double.parseDouble(df.format(discount)));
                            TotalAmount totalAmount = new TotalAmount(sum_total.subtract(checkout_decimal), "PHP");


                            RedirectUrl redirectUrl = new RedirectUrl("http://yourshop.com/success", "http://yourshop.com/failed", "http://yourshop.com/canceled");

                            JSONObject metadata = new JSONObject();

                            // The checkout uses the server's transaction number as its reference
                            // and carries DeliveryType in its metadata.
                            Checkout checkout = new Checkout(totalAmount, buyer, items, transactionNumber, redirectUrl);
                            try {
                                if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
                                    metadata.put("DeliveryType", "FORMYSELF");
                                } else {
                                    metadata.put("DeliveryType", "FORFRIEND");
                                }
                                checkout.setMetadata(metadata);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("extras_checkout", checkout);

                            Intent intent = new Intent(getActivity(), IxmeMexCheckoutActivity.class);
                            intent.putExtra("extras_client_key", getString(R.string.public_facing_api));
                            intent.putExtra("extras_bundle", bundle);
                            // Request code 707 is the one onActivityResult passes to the IxmeMex
                            // helper.
                            startActivityForResult(intent, 707);
                        } else if (paymenthod.equals("peso")) {
                            // On the first "peso" order pesopayview is still null; that call
                            // throws, and the empty catch absorbs it.
                            try {
                                pesopayview.dismiss();
                            } catch (Exception e) {

                            }
                            pesopayview = new PesopayWebview(getContext(), transactionNumber, totalAmount, arr, user);
                            pesopayview.show();
                        } else {
                            // Cash orders finish here with the same steps CallbackOrderUpdate uses
                            // after payment. The i-- after a removal keeps the loop from skipping
                            // the row that moves into slot i.
                            for (int i = 0; i < arr.size(); i++) {
                                Analytics.GAnalytics.GASendItem(getActivity(), transactionNumber, arr.get(i).get(OrderModel.PRODNAME), arr.get(i).get(OrderModel.POSCODE), arr.get(i).get(OrderModel.PRODNAME), (Double.parseDouble(arr.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0"))), (Long.parseLong(arr.get(i).get(OrderModel.QUANTITY))), "PHP");
                                if (!dbh.delOrderById(arr.get(i).get(OrderModel.ORDERID))) {
                                    dbh.delOrderById(arr.get(i).get(OrderModel.ORDERID));
                                    arr.remove(i);
                                    i--;
                                }

                            }

                            Analytics.GAnalytics.GASendTransasction(getActivity(), transactionNumber, "CheckOut", Double.parseDouble(totalAmount), 0.00, 0.0, "PHP");
                            new AsyncUserHistory().execute();
                            try {
                                Fragment fragment = new FragmentNetPromoterScore();
                                Bundle bdl = new Bundle();
                                bdl.putString("transno", transactionNumber);
                                fragment.setArguments(bdl);
                                getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        // retry the order until the third failure, then tell the user
                        SyncOrderCounter++;
                        // The first and second failures resubmit the order. The third shows the
                        // alert and resets the count, so the next tap on pay starts a fresh count.
                        if (SyncOrderCounter == 3) {
                            SyncOrderCounter = 0;
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Connection failed. Please check your internet connection and try again.");
                            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            new AsyncOrder().execute();
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the address from the add-address popup, stores the returned address locally when its
     * id is new, and then reloads the address grid from dbh whether or not the post succeeded.
     */
    public class AsyncAddAddress extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final String onresult) {
            super.onPostExecute(onresult);
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The new adapter has no selection highlight, while addresspos keeps its
                    // earlier value.
                    if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
                        address = dbh.getUserAddress(user.get(0).get(UserModel.USERID));
                    } else {
                        address = dbh.getUserAddressForFriend(user.get(0).get(UserModel.USERID));
                    }
                    Log.e(TAG, "address " + address);
                    adapter = new AdapterAddressGrid(getActivity(), address);
                    delinfoaddresses.setAdapter(adapter);
                    delinfoaddresses.setExpanded(true);
                    adapter.notifyDataSetChanged();

                    // Only Status "1000" counts as a success; a null result from a failed request
                    // shows the failure message.
                    if ("1000".equals(onresult)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Address successfully added.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.show();

                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        alertDialog.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Failed to add address.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.show();

                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        alertDialog.show();
                    }
                }
            });
        }


        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                String url = Constants.url + "/account/adduseraddress";
                JSONObject jsonParams = new JSONObject();
                JSONObject senderpost = new JSONObject();
                JSONObject delnfopost = new JSONObject();

                // The account is identified by the user's email. For friend addresses IsFriend is
                // "1" and the friend's email is added.
                senderpost.put("EmailAddress", user.get(0).get(UserModel.EMAILADDRESS));

                delnfopost.put("AddressType", delinfoaddtype.getText().toString());
                delnfopost.put("Address", delinfoadd.getText().toString());
                delnfopost.put("ContactNo", delinfoaddconno.getText().toString());
                delnfopost.put("City", delinfocity.getText().toString());
                if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
                    delnfopost.put("IsFriend", "0");
                } else {
                    delnfopost.put("IsFriend", "1");
                    delnfopost.put("Email", delinfoemailadd.getText().toString());
                }

                jsonParams.put("Username", "admin");
                jsonParams.put("Password", "YOUR_API_PASSWORD");
                jsonParams.put("User", senderpost);
                jsonParams.put("platform", "android");
                jsonParams.put("Address", delnfopost);
                // the logged copy leaves out the password
                JSONObject logParams = new JSONObject(jsonParams.toString());
                logParams.remove("Password");
                Log.e(TAG, "json_params = " + logParams);

                HttpPost request = new HttpPost(url);
                HttpClient client = new DefaultHttpClient();
                StringEntity body = new StringEntity(jsonParams.toString(), "UTF-8");
                body.setContentType("application/json; charset=UTF-8");
                request.setEntity(body);
                HttpResponse response = client.execute(request);

                String responseBody = EntityUtils.toString(response.getEntity());
                Log.e(TAG, "response = " + responseBody);

                JSONObject jsonResult = new JSONObject(responseBody);
                // UserAddress is read before Status, so a response without it throws and the
                // result stays null, which shows the failure message.
                JSONObject addrs = jsonResult.getJSONObject("UserAddress");
                result = jsonResult.getString("Status");

                if ("1000".equals(result)) {
                    Log.e(TAG, "address " + jsonResult.toString());
                    // The local row takes id, type, address and contact from the response, and
                    // city and email from the popup fields. It is inserted only when no row with
                    // that id exists, so repeated responses do not duplicate it.
                    ArrayList arrAdd = new ArrayList();
                    AddressModel addressModel = new AddressModel();
                    addressModel.setId(addrs.getString(AddressModel.ID));
                    addressModel.setType(addrs.getString(AddressModel.TYPE));
                    addressModel.setAddress(addrs.getString(AddressModel.ADDRESS));
                    addressModel.setUserID(user.get(0).get(UserModel.USERID));
                    addressModel.setContactNo(addrs.getString(AddressModel.CONTACTNO));
                    addressModel.setCity(delinfocity.getText().toString());
                    addressModel.setEmail(delinfoemailadd.getText().toString());
                    if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
                        addressModel.setIsFriend("0");
                    } else {
                        addressModel.setIsFriend("1");
                    }
                    arrAdd.add(addressModel);
                    if (!dbh.checkIfAddressExist(addrs.getString(AddressModel.ID))) {
                        dbh.insertToTable(AddressModel.TABLE, arrAdd);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
