package com.valvato.shakeys.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.adapter.AdapterOrderList;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.PromoModel;
import com.valvato.shakeys.model.PromoValidation;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delivery checkout screen: shows the cart, applies at most one promo code and keeps the shown
 * total in step with the cart rows and the discount.
 */
public class FragmentDeliveryInfo extends Fragment implements IxmeMexCheckoutCallback,
        CallbackOrderUpdate {
    private ProgressDialog progressDialog;
    private DatabaseHelper dbh;

    private ListView list;
    private AdapterOrderList orderadapter;

    private LinearLayout less_discount;

    private EditText edt_promocode;
    private TextView txt_discount;

    private ArrayList<HashMap<String, String>> arr;
    private ArrayList<HashMap<String, String>> arr_item;
    private ArrayList<HashMap<String, String>> itempromo;
    private double totalprize = 0;
    private double discount = 0;

    private boolean haspromo;
    private String promocode;
    private String promoref;

    private int npcounter = 0;

    /**
     * Handles the reply to a promo validation: applies a valid reward to the cart or total;
     * otherwise clears promo state and starts AsyncOrder.
     */
    public class AsyncValidateNoPromo extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        private ArrayList<PromoValidation> promoValidations;

        @Override
        protected void onPostExecute(String s) {
            try {
                progressDialog.dismiss();
                int maxcap;
                double pervalue;
                JSONObject obj = new JSONObject(s);
                // "1000" is the only status treated as a processed request; any other status takes
                // the reset branch below.
                if ("1000".equals(obj.getString("Status"))) {
                    JSONObject objpromo = new JSONObject(obj.getString("Promo"));
                    JSONObject objreward = new JSONObject(obj.getString("Reward"));
                    JSONArray array = new JSONArray(objreward.getString("RewardDetails"));

                    // Counts every processed reply, whether the reward is valid or not.
                    npcounter++;

                    if (objreward.getString("isValid").equals("true")) {
                        //if valid

                        String promoid = objpromo.getString("PromoID");
                        haspromo = true;
                        // Example: code "ABC" with PromoID "12" gives "PROMO-ABC-12".
                        promoref = "PROMO-" + promocode + "-" + promoid;

                        // Item rewards appear as a cart row, so the discount row is hidden.
                        less_discount.setVisibility(View.GONE);

                        // Only the first RewardDetails entry is read. Types 1 and 2 add a cart
                        // row; 3 and 4 set a peso discount instead.
                        if (objreward.getString("PromoTypeID").equals("1")) {
                            //free item
                            String code = array.getJSONObject(0).getString("ItemCode");
                            String itemname = array.getJSONObject(0).getString("ItemName");
                            String quantity = array.getJSONObject(0).getString("Quantity");
                            // The value is discarded, but getString still throws if the key is
                            // absent, so the reply must carry ProductToUpgrade or the reward is
                            // skipped.
                            array.getJSONObject(0).getString("ProductToUpgrade");
                            String amount = array.getJSONObject(0).getString("Amount");

                            // If no local product has this POS code, the get(0) calls below throw
                            // and the outer catch exits before delPromoItem, so the cart keeps its
                            // old rows.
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
                            // These are the literal text "null", not null references.
                            od.setToppings("null"); //toppings//
                            od.setFreedrink("null");//freedrink//
                            od.setFreepizza("null");//freepizza//
                            od.setFirsttoppings("null");
                            od.setSecondtoppings("null");
                            od.setHalfsecond("null");
                            // Marks this row as the promo item, apart from the items the user
                            // ordered.
                            od.setIspromoitem("1");

                            model.add(od);

                            //remove previous
                            dbh.delPromoItem();

                            //update
                            dbh.insertToTable(OrderModel.TABLE, model);

                            arr = new ArrayList<>();
                            // Reload from the database so the adapter and arr_item include the
                            // inserted row.
                            arr = dbh.getAllOrder();
                            arr_item = dbh.getAllItemOrder();
                            orderadapter = new AdapterOrderList(getActivity(), arr, FragmentDeliveryInfo.this, true);
                            list.setAdapter(orderadapter);
                            orderadapter.notifyDataSetChanged();

                            // The total must be recomputed after every cart change, or it shows
                            // the pre-promo amount.
                            updateTotalAmount();
                            showPopUp("Free " + itemname + " added to cart.");

                            // The list height is reset to the fixed constant after swapping the
                            // adapter.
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

                            // MaxCap 0 means no cap. Example: Value 300 with MaxCap 200 gives 200;
                            // with MaxCap 0 it stays 300.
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

                            // Float division keeps the fraction: a Value of 15 gives 0.15, where
                            // integer division would give 0.
                            pervalue = (value / 100f);

                            try {
                                // Uses totalprize as it stands when the reply arrives, so the cart
                                // total must already be current before validation starts.
                                discount = pervalue * totalprize;
                                // Example: 15% of a 1,000 total is 150; with MaxCap 100 the
                                // discount becomes 100. MaxCap 0 means no cap.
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
                            // An unknown PromoTypeID only clears the input field; no reward is
                            // applied.
                            edt_promocode.setText("");
                        }

                    } else {
                        //if not valid

                        edt_promocode.setText("");
                        // Clears every piece of promo state so a rejected code leaves no discount
                        // or reference behind.
                        discount = 0;
                        haspromo = false;
                        promoref = "";
                        promocode = "";

                        // The list is rebuilt only when a promo row was in the cart; otherwise its
                        // contents are unchanged.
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
                        // With the promo cleared, the order is sent through AsyncOrder.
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
            }
        }
    }

    /**
     * Posts the promo code, reward context and cart lines to the validation endpoint. Only the
     * first element of promoValidations and promo is sent, so both must be non-empty.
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
            // Not cancelable, so the user cannot dismiss the dialog and act on the screen while
            // the request runs.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Stays null when any step throws, including an empty list or a network failure.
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

                // One entry per cart row, promo rows included, sent in cart order.
                for (int i = 0; i < order.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put("ItemCode", order.get(i).get(OrderModel.POSCODE));
                    item.put("Qty", order.get(i).get(OrderModel.QUANTITY));
                    // Strips thousands separators and turns the text "null" into 0 before parsing,
                    // e.g. "1,250.00" becomes 1250.0. Any other non-numeric text throws, and the
                    // request is never sent.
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
                // The charset is given explicitly so the body bytes match the UTF-8 declared in
                // the content type.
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
    }
}
