package com.valvato.shakeys.fragments;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.PromoModel;
import com.valvato.shakeys.model.PromoValidation;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutCallback;
import com.ixmemex.sdk.android.checkout.models.Checkout;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delivery details screen. It receives checkout results through IxmeMexCheckoutCallback and order
 * changes through CallbackOrderUpdate.
 */
public class FragmentDeliveryInfo extends Fragment implements IxmeMexCheckoutCallback, CallbackOrderUpdate {
    private ScrollView orderscroll;
    private ProgressDialog progressDialog;
    private DatabaseHelper dbh;
    /**
     * Static, so every instance of this fragment shares one list. The static block only creates it
     * empty; loadCountry fills it.
     */
    public static List<String> country_list;
    static {
        country_list = new ArrayList<String>();
    }

    /**
     * Returns the wlan0 hardware address as colon-separated hex, or "" when there is no such
     * interface or address or any lookup throws.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 (matched case-insensitively) is read. If none
                // exists, the loop ends and the method returns "".
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF keeps each byte in 0..255, and toHexString adds no zero
                    // padding. Bytes 0x02, 0x0A, 0xFF become "2:a:ff", not "02:0a:ff".
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }
                if (res1.length() > 0) {
                    // Drops the trailing colon left by the loop above. The guard covers a
                    // zero-length hardware address, which yields "".
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        }
        catch (Exception ex) {
        }
        return "";
    }

    private void alertPromoItem(String message) {
        // Needs the fragment to be attached, since the builder takes the host activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getActivity());
        alertDialog.setMessage(message);
        // Not cancelable, so the Okay button is the only way out. That guarantees the promo item
        // is deleted whenever this dialog closes.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the fragment's dbh, which must be set before the dialog is shown.
                FragmentDeliveryInfo.this.dbh.delPromoItem();
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void executeCheckout(Checkout mCheckout) {
    }

    /**
     * The list is shared by all instances and this method only appends, so it must run once for
     * each name to appear once. Index 0 holds an empty entry, so the names start at index 1.
     */
    private void loadCountry() {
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
     * Posts the first promo, the first reward and every order line to the promo validation
     * endpoint. Returns the raw response body, or null on any failure.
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
            // Runs on the UI thread before doInBackground, so the fragment must still be attached
            // for getActivity to return an activity. The dialog is not cancelable, so the user
            // cannot back out while the request runs.
            this.progressDialog = new ProgressDialog(getActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Stays null if any step fails, including empty input lists, JSON errors or network
            // errors. Callers must treat null as a failed validation.
            String result = null;
            try{
                String url = Constants.url+"/data/validatepromocodeasync_android";
                JSONObject jsonParams = new JSONObject();
                JSONObject promo = new JSONObject();
                // Only the first element of promoValidations and promo is read. An empty list
                // throws here, so the result is null.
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
                // One entry is added per order line, in list order. An empty order list sends an
                // empty OrderDetails array.
                for(int x = 0; x < order.size(); x++){
                    JSONObject order_item = new JSONObject();
                    // ItemCode and Qty are sent as the strings stored in the map, without
                    // conversion.
                    order_item.put("ItemCode", order.get(x).get(OrderModel.POSCODE));
                    order_item.put("Qty", order.get(x).get(OrderModel.QUANTITY));
                    // Commas are stripped and any "null" text becomes "0" before parsing, so
                    // "1,250.50" is sent as 1250.5 and "null" as 0. A missing map entry throws
                    // inside the try, which abandons the whole request.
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
                // The body is encoded as UTF-8 and the content type says so, so accented text in
                // names survives the trip.
                params = new StringEntity(jsonParams.toString(), "UTF-8");
                params.setContentType("application/json; charset=UTF-8");
                post.setEntity(params);
                HttpResponse resp = cl.execute(post);
                HttpEntity ent = resp.getEntity();
                // The body is returned whatever the HTTP status.
                result = EntityUtils.toString(ent);
                orderscroll.fullScroll(ScrollView.FOCUS_UP);
                orderscroll.smoothScrollTo(0,0);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return result;
        }
    }

}
