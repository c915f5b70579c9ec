package com.valvato.shakeys.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.adapter.AdapterOrderList;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.PromoValidation;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen that also receives checkout results from the IxmeMex SDK and cart updates from the
 * order list adapter through CallbackOrderUpdate.
 */
public class FragmentDeliveryInfo extends Fragment implements IxmeMexCheckoutCallback, CallbackOrderUpdate {

    private Button btn_remove_promo, btn_validate_promo;
    private LinearLayout paymentcod, paymentccod, paymentpaypal, paymentmaya;

    private ListView list;
    private ArrayList<HashMap<String, String>> arr, arr_item;
    private ArrayList<HashMap<String, String>> itempromo;
    private DatabaseHelper dbh;
    private AdapterOrderList orderadapter;
    private double totalprize = 0;
    private double discount = 0;
    private ScrollView orderscroll;
    private LinearLayout less_discount;
    private ProgressDialog progressDialog;
    private boolean haspromo;
    private String promocode, promoref;

    private EditText edt_promocode;

    private String cod, ccod, pal, maya;

    private TextView txt_discount;

    /**
     * Asks the server which payment methods are under maintenance. Each inactive method is dimmed
     * to half alpha and its Description is kept in cod, ccod, pal or maya.
     */
    public class CheckPayment extends AsyncTask<Void, Void, JSONArray>{

        private Context mcontext;
        private String status = null;

        public CheckPayment(Context mcontext) {
            this.mcontext = mcontext;
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            // Starts as an empty array, so a network or parse failure returns no entries and no
            // payment method is dimmed.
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
                // MaintenanceStatus holds the array as a JSON string, so it is parsed a second
                // time.
                jarr = new JSONArray(jObj.getString("MaintenanceStatus"));
            }catch (Exception e){
                e.printStackTrace();
            }
            return jarr;
        }

        @Override
        protected void onPostExecute(JSONArray status) {
            super.onPostExecute(status);
            // Every entry is checked against all four codes and unknown codes are ignored. A
            // malformed entry only skips itself, because the catch is inside the loop.
            for (int i = 0; i<status.length(); i++){
                try {
                    JSONObject jobj = status.getJSONObject(i);
                    if (jobj.getString("Code").equals("cod")){
                        // Only inactive methods change state. An active method leaves its field
                        // and alpha as they already are.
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
     * Applies the promo validation response. Each outcome resets or sets discount, haspromo,
     * promoref and the promo row in the local order table, then refreshes the list and totals.
     */
    public class AsyncValidatePromo extends AsyncTask<Void, Void, String>{

        private ArrayList<PromoValidation> promoValidations;
        private ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(String s) {
            try {
                // The dialog is dismissed before parsing, so it closes even when the response
                // cannot be parsed.
                progressDialog.dismiss();

                JSONObject jobj = new JSONObject(s);
                // Any Status other than "1000" counts as a failed call. The promo state is reset
                // and any promo item already in the cart is removed.
                if (!"1000".equals(jobj.getString("Status"))) {
                    edt_promocode.setText("");
                    showPopUp("Connection Error!");

                    //set as default
                    discount = 0;
                    haspromo = false;

                    promoref = "";
                    promocode = "";

                    // The list is rebuilt only when the database still holds a promo item.
                    // Otherwise the totals are just recomputed.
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
                        // The list is given a fixed height because it sits inside the ScrollView.
                        layoutParams.height = Constants.listview_height;
                        list.setLayoutParams(layoutParams);
                        list.requestLayout();

                    }
                    updateTotalAmount();
                    orderscroll.fullScroll(ScrollView.FOCUS_UP);
                    orderscroll.smoothScrollTo(0,0);
                    // Returns early so the Promo and Reward parts of a failed response are never
                    // read.
                    return;
                }

                // Promo, Reward and RewardDetails arrive as JSON strings nested inside the
                // response, so each one is parsed again.
                JSONObject mainObj = new JSONObject(jobj.getString("Promo"));
                JSONObject rewardObj = new JSONObject(jobj.getString("Reward"));
                JSONArray rewardDe = new JSONArray(rewardObj.getString("RewardDetails"));

                // isValid is compared as the text "true", not read as a JSON boolean.
                if (!rewardObj.getString("isValid").equals("true")){
                    // For a rejected code, the message shown is taken from the first RewardDetails
                    // entry.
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

                haspromo = true;
                edt_promocode.setEnabled(false);
                btn_validate_promo.setVisibility(View.GONE);
                btn_remove_promo.setVisibility(View.VISIBLE);
                // Reference format, for example promocode "ABC" with PromoID "12" gives
                // "PROMO-ABC-12".
                promoref = "PROMO-"+promocode+"-"+promoid;
                // Hidden here and shown again only by the discount types 3 and 4.
                less_discount.setVisibility(View.GONE);
                // Types 1 and 2 both add one cart row flagged ispromoitem "1". It is built from
                // the first reward detail and filled from the local product with the matching POS
                // code. They differ only in popup text and the order of the popup and layout
                // steps.
                if (rewardObj.getString("PromoTypeID").equals("1")){
                    String itemcode = rewardDe.getJSONObject(0).getString("ItemCode");
                    String itemname = rewardDe.getJSONObject(0).getString("ItemName");
                    String qty = rewardDe.getJSONObject(0).getString("Quantity");
                    // The value is not kept, but getString still requires the key. A missing key
                    // throws and the rest of this branch is skipped.
                    rewardDe.getJSONObject(0).getString("ProductToUpgrade");
                    String amnt = rewardDe.getJSONObject(0).getString("Amount");

                    // Expects at least one local product with this POS code. Only the first match
                    // is used.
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
                    // These fields hold the text "null", not a Java null.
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
                    // Value and MaxCap must be integer strings. Anything else throws
                    // NumberFormatException, which the outer catch takes.
                    int value = Integer.parseInt(rewardDe.getJSONObject(0).getString("Value"));
                    int maxcap = Integer.parseInt(rewardDe.getJSONObject(0).getString("MaxCap"));

                    // Fixed amount off. For example, Value 150 with MaxCap 100 gives 100, while
                    // Value 150 with MaxCap 0 gives 150 because 0 means uncapped.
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
                    // Value is a whole percent, so 10 becomes 0.1. With totalprize 2000 that gives
                    // 200, and MaxCap 150 cuts it to 150. The base is totalprize as it stands when
                    // the response arrives.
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
                // Both scrolls run after every handled promo type, bringing the updated cart and
                // totals into view.
                orderscroll.fullScroll(ScrollView.FOCUS_UP);
                orderscroll.smoothScrollTo(0,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
