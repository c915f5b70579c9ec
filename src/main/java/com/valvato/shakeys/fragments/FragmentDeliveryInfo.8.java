package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterAddressGrid;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.custom.Analytics;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.PesopayWebview;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutActivity;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutCallback;
import com.ixmemex.sdk.android.checkout.models.Address;
import com.ixmemex.sdk.android.checkout.models.Buyer;
import com.ixmemex.sdk.android.checkout.models.Checkout;
import com.ixmemex.sdk.android.checkout.models.Contact;
import com.ixmemex.sdk.android.checkout.models.Item;
import com.ixmemex.sdk.android.checkout.models.RedirectUrl;
import com.ixmemex.sdk.android.checkout.models.TotalAmount;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDeliveryInfo extends Fragment implements IxmeMexCheckoutCallback, CallbackOrderUpdate {
    private String TAG = FragmentDeliveryInfo.class.getSimpleName();
    private int addresspos = -1;
    private String paymenthod = "";
    private double onlinefee = 0.0;

    private String resultCode = "";
    private String transactionNumber = "";
    private String totalAmount = "";
    private EditText delinfocontact;
    private EditText delinfoaddtype;
    private EditText delinfoadd;

    private EditText delinfoaddconno;
    private EditText delinfoemailadd;
    private TextView delinfocity;
    private ExpandableHeightGridView delinfoaddresses;
    private ListView list;
    private PayPalItem[] palitems;
    private DatabaseHelper dbh;
    private AdapterAddressGrid adapter;
    private ProgressDialog progressDialog;
    private ArrayList<HashMap<String, String>> arr;
    private ArrayList<HashMap<String, String>> address;
    private ArrayList<HashMap<String, String>> user;
    private ShakeysApplication app;
    private PesopayWebview pesopayview;

    private Boolean isPosted = false;

    private int SyncOrderCounter = 0;

    private double discount = 0.0;

    public class AsyncOrder extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPostExecute(JSONObject onresult) {
            super.onPostExecute(onresult);
            isPosted = false;
            try {
                totalAmount = onresult.getString("TotalAmount");
                transactionNumber = onresult.getString("TransactionNo");
                resultCode = onresult.getString("Status");
                new AsyncUserHistory().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (resultCode.equals("1000")) {
                        if (paymenthod.equals("pal")) {
                            Log.e(TAG, "PAYMENT METHOD: " + paymenthod);

                            // slot 0 holds the transaction number, the order items follow, then the fees
                            palitems[0] = new PayPalItem("TRANS# " + transactionNumber, 1, new BigDecimal(0), "PHP", "...");
                            palitems[arr.size() + 1] = new PayPalItem("Transaction Fee", 1, new BigDecimal(15), "PHP", "...");
                            palitems[arr.size() + 2] = new PayPalItem("Online Fee", 1, new BigDecimal(String.format("%.2f", onlinefee)), "PHP", "...");

                            for (int i = 0; i < arr.size(); i++) {
                                palitems[i + 1] = new PayPalItem(arr.get(i).get(OrderModel.PRODNAME), Integer.valueOf(arr.get(i).get(OrderModel.QUANTITY)), new BigDecimal(arr.get(i).get(OrderModel.PRICE)), "PHP", arr.get(i).get(OrderModel.POSCODE));
                            }

                            BigDecimal subtotal = PayPalItem.getItemTotal(palitems);
                            subtotal.subtract(new BigDecimal(discount));

                            BigDecimal shipping = new BigDecimal(0);
                            BigDecimal tax = new BigDecimal(0);
                            PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subtotal, tax);

                            BigDecimal amount = subtotal.add(shipping).add(tax);
                            amount = amount.subtract(new BigDecimal(discount));
                            PayPalPayment payment = new PayPalPayment(amount, "PHP", "Pizza Delivery", "sale");
                            payment.items(palitems).paymentDetails(paymentDetails);

                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

                            startActivityForResult(intent, 18);

                        } else if (paymenthod.equals("maya")) {
                            String buyer_email = "";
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

                            BigDecimal sum_total = BigDecimal.valueOf(0);

                            List<Item> items = new ArrayList<>();
                            for (int i = 0; i < arr.size(); i++) {
                                BigDecimal amount_total = BigDecimal.valueOf((Double.parseDouble(arr.get(i).get(OrderModel.PRICE)) * Double.parseDouble(arr.get(i).get(OrderModel.QUANTITY))));
                                TotalAmount totalAmount_item = new TotalAmount(amount_total, "PHP");

                                sum_total = sum_total.add(amount_total);

                                Item item = new Item(arr.get(i).get(OrderModel.PRODNAME), Integer.parseInt(arr.get(i).get(OrderModel.QUANTITY)), totalAmount_item);
                                item.setSkuCode(arr.get(i).get(OrderModel.POSCODE));
                                item.setDescription("");
                                items.add(item);
                            }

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
                            startActivityForResult(intent, 707);
                        } else if (paymenthod.equals("peso")) {
                            try {
                                pesopayview.dismiss();
                            } catch (Exception e) {

                            }
                            pesopayview = new PesopayWebview(getContext(), transactionNumber, totalAmount, arr, user);
                            pesopayview.show();
                        } else {
                            for (int i = 0; i < arr.size(); i++) {
                                Analytics.GAnalytics.GASendItem(getActivity(), transactionNumber, arr.get(i).get(OrderModel.PRODNAME), arr.get(i).get(OrderModel.POSCODE), arr.get(i).get(OrderModel.PRODNAME), (Double.parseDouble(arr.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0"))), (Long.parseLong(arr.get(i).get(OrderModel.QUANTITY))), "PHP");
                                if (!dbh.delOrderById(arr.get(i).get(OrderModel.ORDERID))) {
                                    dbh.delOrderById(arr.get(i).get(OrderModel.ORDERID));
                                    arr.remove(i);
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
                        if (SyncOrderCounter == 3) {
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
            progressDialog.dismiss();

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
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
                JSONObject addrs = jsonResult.getJSONObject("UserAddress");
                result = jsonResult.getString("Status");

                if ("1000".equals(result)) {
                    Log.e(TAG, "address " + jsonResult.toString());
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
