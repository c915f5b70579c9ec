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

/**
 * Receives IxmeMex checkout results and order update callbacks, besides building the delivery info
 * screen.
 */
public class FragmentDeliveryInfo extends Fragment implements IxmeMexCheckoutCallback, CallbackOrderUpdate {

    private String cod;
    private String maya;
    private String pal;
    private ShakeysApplication app;
    private Calendar myCalendar;
    private TextView delinfolaterdate, delinfolatertime;
    private String strdelinfoadd, strdelinfoaddconno, strdelinfoaddtype, strdelinfochangefor, strdelinfoemailadd, strdelinfocontact, strdelinfospecinst;
    private EditText delinfoadd, delinfoaddconno, delinfoaddtype, delinfochangefor, delinfoemailadd, delinfocontact, delinfospecinst;
    private Calendar timenow, currentdate;
    private ScrollView orderscroll;
    private PesopayWebview pesopayview;
    private CheckBox exactamount;
    private TextView deliveryaddress, deliveryschedule;
    public int statussend;
    private DatePickerDialog.OnDateSetListener date;
    private ExpandableHeightGridView delinfoaddresses;
    private boolean haspromo;
    private PopupWindow popupWindow;
    private AdapterAddressGrid adapter;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> address;
    private EditText edt_promocode;
    private MaterialSpinner sp_country;
    private Button btn_remove_promo, btn_validate_promo;
    private AdapterOrderList orderadapter;
    private ArrayList<HashMap<String, String>> sub_item;
    /**
     * Static, so one list is shared by every instance of this fragment and outlives any single
     * one.
     */
    public static List<String> country_list = new ArrayList<>();
    private TextView txt_discount;
    private ViewGroup container;
    private LayoutInflater minflater;
    private View view;
    private ListView list;
    private ProgressDialog progressDialog;
    private String ccod;
    private String promocode;
    private String promoref;
    private ArrayList<HashMap<String, String>> coup;
    private CouponDetailsModel cdm;
    private ArrayList<CouponDetailsModel> cdmlist;
    private LinearLayout less_discount, ll_sender_country;
    private String sender_country;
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
    private IxmeMexCheckout mIxmeMexCheckout;
    private PayPalItem[] palitems;
    private String TAG = FragmentDeliveryInfo.class.getSimpleName();
    private TextView delinfoname;
    private TextView delinfoemail;
    private TextView delinfototal;
    private TextView delinfocity;
    /**
     * Starts at -1, which is not a valid list index, until a position is assigned.
     */
    private int addresspos = -1;
    private String datetime = "";
    private String currenttime = "";
    private String paymenthod = "";
    private String schedtype = "";
    /**
     * Running amounts start at zero until they are set.
     */
    private double totalprize = 0;
    /*PayPal Configurations*/
    private static final String CONFIG_ENVIRONMENT = "live";
    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    private double onlinefee = 0;
    private String resultCode = "";
    private String transactionNumber = "";
    /**
     * Built once when the class loads from the two constants above and shared by every instance.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(CONFIG_ENVIRONMENT)
            .clientId(CONFIG_CLIENT_ID);
    private String totalAmount = "";

    /**
     * Boxed Boolean that starts as false rather than null.
     */
    private Boolean isPosted = false;
    private int SyncOrderCounter = 0;
    private DatabaseHelper dbh;
    private ArrayList<HashMap<String, String>> user;
    private ArrayList<HashMap<String, String>> arr;
    private ArrayList<HashMap<String, String>> arr_item;
    private ArrayList<HashMap<String, String>> itempromo;
    private double discount = 0;
    private int npcounter = 0;

    /**
     * Stores the picked hour and minute in myCalendar, leaving its date fields as they were, so
     * myCalendar must be set before this listener fires.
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
            // Hours 13 to 23 drop by twelve, so 13 shows as 1 and 23 as 11; hours 0 through 12 are
            // shown as picked.
            if (hour > 12) {
                meridiem = hour - 12;
            } else {
                meridiem = hour;
            }
            delinfolatertime.setText(pad(meridiem) + ":"
                    + pad(minute));
        }
    };
    /**
     * Hold the most recent picked time; the listener above writes them before it uses them, so
     * declaring them after it is fine.
     */
    private int hour;
    private int minute;



}
