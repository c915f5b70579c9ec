package com.valvato.shakeys.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterAddressGrid;
import com.valvato.shakeys.adapter.AdapterOrderList;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.PromoModel;
import com.valvato.shakeys.model.PromoValidation;
import com.valvato.shakeys.model.UserModel;
import com.ixmemex.sdk.android.IxmeMexConfig;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckout;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutCallback;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalService;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

// Delivery information screen: payment method, address, schedule and promo code selection.
public class FragmentDeliveryInfo extends Fragment implements IxmeMexCheckoutCallback, CallbackOrderUpdate {

    private String TAG = FragmentDeliveryInfo.class.getSimpleName();
    private ShakeysApplication app;
    private AdapterAddressGrid adapter;
    private Button btn_validate_promo, btn_remove_promo;
    private CheckBox exactamount;
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener date;
    private DatabaseHelper dbh;
    private EditText delinfocontact, delinfochangefor, delinfospecinst, edt_promocode;
    private ExpandableHeightGridView delinfoaddresses;
    /**
     * An addresspos of -1 means no address is selected, and the order check rejects it.
     */
    private int addresspos = -1, npcounter=0;
    private LayoutInflater minflater,inflater;
    private LinearLayout delinfoback, delinfodelnow, delinfodellater, delinfodellaterlin, delinfochangeforlin, delinfopayment, delinfoaddaddress, paymentcod, paymentccod, paymentpeso, paymentmaya, paymentpaypal, paymentformyself, less_discount, ll_sender_country;
    /**
     * datetime, paymenthod and schedtype stay "" until the user makes a choice, and the order
     * checks test for "".
     */
    private String datetime = "", currenttime = "", paymenthod = "", maya, pal, schedtype = "", promocode, cod, ccod;
    private TextView deliveryaddress, deliveryschedule, delinfoname, delinfoemail, delinfototal, delinfochangeforlintxt, delinfodellatertxt, txt_discount;
    private View view;
    private ViewGroup container;
    private ArrayList<HashMap<String, String>> address, user, arr,arr_item;
    private int hour, minute;
    private ListView list;
    private AdapterOrderList orderadapter;
    private ScrollView orderscroll;
    /**
     * Amounts are in pesos. discount is subtracted from totalprize wherever the net total is shown
     * or compared.
     */
    private double totalprize = 0, onlinefee = 0,discount=0;
    private Boolean isPosted = false;
    private boolean haspromo;
    private IxmeMexCheckout mIxmeMexCheckout;

    private MaterialSpinner sp_country;
    /**
     * This list is static, so every instance shares it.
     */
    public static List<String> country_list = new ArrayList<>();
    private String sender_country;

    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment("live")
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(final LayoutInflater minflater, ViewGroup container, Bundle savedInstanceState) {

        IxmeMexConfig.setEnvironment(1);
        // This fragment receives the IxmeMex checkout callbacks.
        mIxmeMexCheckout = new IxmeMexCheckout(getString(R.string.public_facing_api), this);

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


        sp_country = (MaterialSpinner) view.findViewById(R.id.sendercountry);
        // country_list must be filled before setItems and before the stored index is looked up.
        loadCountry();
        sp_country.setItems(country_list);

        // The "SenderCountry" preference stores a spinner index, and 0 counts as no choice. In
        // that case sender_country stays empty, which blocks ordering for delivery type 1. A
        // stored index must be within country_list.
        if (app.getFromPrefs(getActivity(), "SenderCountry") != 0) {
            sp_country.setSelectedIndex(app.getFromPrefs(getActivity(), "SenderCountry"));
            sender_country = country_list.get(app.getFromPrefs(getActivity(), "SenderCountry"));
        } else{
            sp_country.setSelectedIndex(0);
            sender_country = "";
        }




        // The PayPal service is started with this configuration before any PayPal payment is made.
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
        AlertDialog alert = builder.show();

        // The message view exists only after show(), which is why it is looked up here, before
        // centering.
        final TextView message = (TextView) alert.findViewById(android.R.id.message);
        message.setGravity(Gravity.CENTER);

        alert.show();

        paymentformyself = (LinearLayout) view.findViewById(R.id.paymentformyself);
        // The "for myself" tile is hidden for delivery type 1.
        if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 1) {
            paymentformyself.setVisibility(View.GONE);
        }

        myCalendar = Calendar.getInstance();
        hour = myCalendar.get(Calendar.HOUR_OF_DAY);
        minute = myCalendar.get(Calendar.MINUTE);
        Log.e(TAG, "Calendar" + myCalendar);
        // Calendar months start at 0, hence the +1. The fields are not zero-padded, so minute 7
        // shows as ":7".
        currenttime = Integer.toString(myCalendar.get(Calendar.YEAR)) + "-" + Integer.toString(myCalendar.get(Calendar.MONTH) + 1) + "-" + Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + " " + myCalendar.get(Calendar.HOUR_OF_DAY) + ":" + myCalendar.get(Calendar.MINUTE);

        dbh = new DatabaseHelper(getActivity());
        // A leftover promo item is deleted before the orders are read below. This keeps arr and
        // arr_item free of it, so this step must stay ahead of getAllOrder.
        if (dbh.checkIfHasPromo())
            dbh.delPromoItem();

        user = dbh.getLoggedInUser();
        arr = dbh.getAllOrder();
        arr_item = dbh.getAllItemOrder();
        Log.e(TAG, "ALL ORDER: " + dbh.getAllOrder());

        // Delivery type 0 loads the user's own addresses. Any other type loads the friend
        // addresses and shows the sender-country row.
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
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // The list is given the fixed height in Constants.listview_height rather than wrapping its
        // content.
        params.height = Constants.listview_height;
        list.setLayoutParams(params);
        list.requestLayout();

        orderscroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This keeps the parent from taking over scroll gestures meant for the inner
                // scroll view. Returning false lets the view still handle the event.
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

        deliveryaddress.setText(Constants.address);
        // If schedtype is neither "now" nor "later", the schedule text is left as it is in the
        // layout.
        if(Constants.schedtype== "now"){
            deliveryschedule.setText("Deliver Now");
        }else if(Constants.schedtype== "later"){
            deliveryschedule.setText("Deliver Later | " + Constants.formatdatetime);
        }

        // address_id is used as a position in the address list, both when the contact number is
        // chosen and when the order is checked.
        datetime = Constants.datetime;
        addresspos = Constants.address_id;
        schedtype = Constants.schedtype;

        delinfoback = (LinearLayout) view.findViewById(R.id.delinfoback);
        delinfoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving with a promo applied asks for confirmation first. Confirming deletes the
                // promo item from the database.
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
                                // commitAllowingStateLoss lets the commit go ahead even after the
                                // activity state has been saved, where commit() would throw.
                                // FragmentOrder is added on top, not replaced.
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

        paymentcod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing haspromo before re-clicking validate is required, because the validate
                // handler refuses with "already entered" while haspromo is true. The applied code
                // is then checked again, since the validation request carries the payment method.
                if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                    haspromo = false;
                    btn_validate_promo.callOnClick();
                }
                // A tile faded to alpha 0.5 or lower cannot be selected. Tapping it shows the
                // message held in cod instead.
                if(paymentcod.getAlpha() > 0.5) {
                    paymenthod = "cod";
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

        paymentccod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                    haspromo = false;
                    btn_validate_promo.callOnClick();
                }
                if(paymentccod.getAlpha() > 0.5) {
                    paymenthod = "ccod";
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

        paymentpeso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                    haspromo = false;
                    btn_validate_promo.callOnClick();
                }
                // The peso tile has no alpha check, so it can always be selected. The change-for
                // row is shown only for cod and ccod.
                paymenthod = "peso";
                paymentcod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                paymentccod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                paymentpeso.setBackgroundResource(R.drawable.yellow_gradient);
                paymentmaya.setBackgroundResource(R.drawable.bg_red_onpress_image);
                paymentpaypal.setBackgroundResource(R.drawable.bg_red_onpress_image);
                delinfochangeforlin.setVisibility(View.GONE);
            }
        });

        paymentmaya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                    haspromo = false;
                    btn_validate_promo.callOnClick();
                }
                if(paymentmaya.getAlpha() > 0.5) {
                    paymenthod = "maya";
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


        paymentpaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(haspromo && (promocode!=null && !promocode.isEmpty() && !promocode.equals(""))){
                    haspromo = false;
                    btn_validate_promo.callOnClick();
                }
                if(paymentpaypal.getAlpha() > 0.5) {
                    paymenthod = "pal";
                    paymentcod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentccod.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentpeso.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentmaya.setBackgroundResource(R.drawable.bg_red_onpress_image);
                    paymentpaypal.setBackgroundResource(R.drawable.yellow_gradient);
                    delinfochangeforlin.setVisibility(View.GONE);
                    // The online fee is 2.7% of totalprize, taken before any discount. For
                    // example, 1000 gives 27.0. It is stored in onlinefee only when PayPal is
                    // chosen, and switching to another method does not reset it.
                    showPopUp("PayPal has additional fees: \nTransaction Fee : 15\nOnline Fee: "+totalprize * 0.027+"\n");
                    onlinefee=totalprize * 0.027;
                }else{
                    showPopUp(pal);
                }
            }
        });


        // The chosen index is saved so that the same country is selected the next time this screen
        // opens.
        sp_country.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                sender_country = country_list.get(position).toString();
                app.saveToPrefs(getActivity(), "SenderCountry", position);
            }
        });

        delinfopayment = (LinearLayout) view.findViewById(R.id.delinfopayment);
        delinfopayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Null is turned into "" so the sender-country equals check further down cannot
                // throw.
                if (sender_country == null) {sender_country = "";}
                // The checks run in order, and only the first failing one shows its message.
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
                        promo.add(new PromoValidation(
                                edt_promocode.getText().toString().trim(),
                                user.get(0).get(UserModel.USERID),
                                user.get(0).get(UserModel.EMAILADDRESS),
                                (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0) ? user.get(0).get(UserModel.SUPERCARDNO) : "",
                                (Constants.schedtype.equals("later")) ? "True" : "False",
                                "",
                                (Constants.schedtype.equals("later")) ? Constants.datetime:""
                        ));

                        ArrayList<PromoModel> promoItem = new ArrayList<PromoModel>();
                        promoItem.add(new PromoModel(
                                Constants.TransactionNo,
                                edt_promocode.getText().toString().trim(),
                                user.get(0).get(UserModel.USERID),
                                user.get(0).get(UserModel.EMAILADDRESS),
                                (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0) ? user.get(0).get(UserModel.SUPERCARDNO) : "",
                                "",
                                (Constants.schedtype.equals("later")) ? Constants.datetime:"",
                                "",
                                "5",
                                "3",
                                (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) ? "For Myself" : "SAS",
                                "",
                                paymenthod,
                                "",
                                ""
                        ));
                        // promocode is recorded before the async call so that it matches the code
                        // sent for validation.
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
                // This stops at four addresses, so a size of 4 or more blocks adding another.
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
                showDeliverLater(view);
            }
        });

        delinfodelnow = (LinearLayout) view.findViewById(R.id.delinfodelnow);
        delinfodelnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delinfodellaterlin.setVisibility(View.GONE);
                // Deliver-now time is one hour from the current time
                int curent_minute = hour + 1;
                // This uses the same unpadded "year-month-day hour:minute" form as currenttime.
                datetime = Integer.toString(myCalendar.get(Calendar.YEAR)) + "-" + Integer.toString(myCalendar.get(Calendar.MONTH) + 1) + "-" + Integer.toString(myCalendar.get(Calendar.DAY_OF_MONTH)) + " " + curent_minute + ":" + minute;
                v.setBackgroundResource(R.drawable.yellow_gradient);
                // The deliver-later tile is reset only for delivery type 0, because deliver-now is
                // disabled for other types.
                if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) == 0) {
                    delinfodellater.setBackgroundResource(R.drawable.bg_red_onpress_image);
                }
                schedtype = "now";
            }
        });

        updateTotalAmount();
        String fn = (String) user.get(0).get(UserModel.FIRSTNAME);
        String ln = (String) user.get(0).get(UserModel.LASTNAME);
        delinfoname.setText(fn + " " + ln);
        delinfoemail.setText(user.get(0).get(UserModel.EMAILADDRESS));
        Log.e(TAG, "contact number" +  user.get(0).get(UserModel.CONTACTNO));
        // A stored contact number of the literal text "null" is treated the same as a missing one.
        if (user.get(0).get(UserModel.CONTACTNO) != null && !"null".equals(user.get(0).get(UserModel.CONTACTNO))) {
            delinfocontact.setText(user.get(0).get(UserModel.CONTACTNO));
        } else {
            // This fallback reads address at addresspos, so addresspos must be a valid index into
            // address here. A value of -1 would throw.
            delinfocontact.setText(address.get(addresspos).get(AddressModel.CONTACTNO));
        }

        exactamount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking exact amount fills change-for with the net total to two places and
                // locks the field. Unchecking clears the field and unlocks it.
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

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months start at 0, the same as Calendar, so they are set without
                // adjustment.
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
                addresspos = position;
                Log.e(TAG, "address " + address.get(addresspos).get(AddressModel.ADDRESS));
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
            }
        });
        delinfoaddresses.setAdapter(adapter);
        delinfoaddresses.setExpanded(true);

        // Deliver-now is disabled for every delivery type other than 0.
        if (app.getFromPrefs(getActivity(), app.PREFS_DELIVERY_TYPE) != 0) {
            delinfodelnow.setEnabled(false);
            delinfodelnow.setBackgroundColor(R.color.gray_dark);
        }

        btn_validate_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<PromoValidation> promo = new ArrayList<PromoValidation>();
                promo.add(new PromoValidation(
                        edt_promocode.getText().toString().trim(),
                        user.get(0).get(UserModel.USERID),
                        user.get(0).get(UserModel.EMAILADDRESS),
                        (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0) ? user.get(0).get(UserModel.SUPERCARDNO) : "",
                        (Constants.schedtype.equals("later")) ? "True" : "False",
                        "",
                        (Constants.schedtype.equals("later")) ? Constants.datetime:""
                ));

                ArrayList<PromoModel> promoItem = new ArrayList<PromoModel>();
                promoItem.add(new PromoModel(
                        Constants.TransactionNo,
                        edt_promocode.getText().toString().trim(),
                        user.get(0).get(UserModel.USERID),
                        user.get(0).get(UserModel.EMAILADDRESS),
                        (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0) ? user.get(0).get(UserModel.SUPERCARDNO) : "",
                        "",
                        (Constants.schedtype.equals("later")) ? Constants.datetime:"",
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
                // The payment method is checked first because it is sent in the PromoModel. After
                // that comes a non-empty code, and then haspromo, which allows only one code at a
                // time.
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

        btn_remove_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                less_discount.setVisibility(View.GONE);
                // The label is written while discount still holds the old amount, and the row is
                // already hidden.
                txt_discount.setText("\u20B1 "+NumberFormatting.currencyFormat(discount));
                discount=0.0;
                haspromo=false;
                promocode = "";
                // Once the promo item is deleted, the order arrays and the adapter are rebuilt
                // from the database. The fixed list height is applied again because setAdapter
                // does not keep it.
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
                // The total is recomputed after discount is zeroed and the promo item is removed.
                updateTotalAmount();
                btn_remove_promo.setVisibility(View.GONE);
                btn_validate_promo.setVisibility(View.VISIBLE);
                edt_promocode.setText("");
                edt_promocode.setEnabled(true);
                showPopUp("Promo was removed!");
            }
        });

        // haspromo is cleared before this handler commits its own transaction, so further
        // back-stack changes do not run it again.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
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
        });

        return view;
    }

}
