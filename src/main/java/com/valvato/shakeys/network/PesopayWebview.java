/*
 * Runs the card payment page in a full-screen dialog, watches its navigation for the result
 * address, and finishes the order once the result is recorded. onCreate builds the WebView and
 * loads the payment page. Both navigation hooks send a result address to onResult, which sets
 * status once and starts AsyncOrderUpdate with this dialog as its callback. CallbackOrderUpdate
 * then closes the dialog and, for a paid order only, sends analytics, clears the cart and opens
 * the score screen.
 */
package com.valvato.shakeys.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.callback.CallbackOrderUpdate;
import com.valvato.shakeys.custom.Analytics;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentNetPromoterScore;
import com.valvato.shakeys.model.OrderModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The card payment of an order, in a web page: Constants.url + "/pesopay?TransactionNo=…&Amount=…".
 * The page ends at Constants.url + "/pesopay/result?TransactionNo=…&Status=…" (1 paid, 6 not paid);
 * the result is recorded with AsyncOrderUpdate. When paid, the cart is emptied and the score
 * screen opens in the host's baseFramelayout; when not, the dialog closes and the user stays at
 * checkout. The context must be the checkout's FragmentActivity.
 */
public class PesopayWebview extends Dialog implements CallbackOrderUpdate {
    private static final String RESULT_PATH = "/pesopay/result";

    private Context mcontext;
    private String transactionNo, totalAmount;
    private ArrayList<HashMap<String, String>> orderRows;
    private WebView webView;
    /**
     * Guards onResult so the order update is started once.
     */
    private boolean resultSeen = false;
    /**
     * Read by CallbackOrderUpdate; onResult sets it before starting the update that leads there.
     */
    private int status = 6;

    public PesopayWebview(Context mcontext, String transactionNo, String totalAmount,
                          ArrayList<HashMap<String, String>> orderRows, ArrayList<HashMap<String, String>> userRows) {
        super(mcontext);
        this.mcontext = mcontext;
        this.transactionNo = transactionNo;
        this.totalAmount = totalAmount;
        this.orderRows = orderRows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        webView = new WebView(mcontext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isResult(url)) {
                    onResult(url);
                    // Returning true keeps the WebView from loading the result address itself.
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (isResult(url)) {
                    // Catches result loads that reach the page start without passing through
                    // shouldOverrideUrlLoading, and stops them so the result page doesn't render.
                    view.stopLoading();
                    onResult(url);
                    return;
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        setContentView(webView);
        // Makes the dialog fill the screen instead of taking the default dialog size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        try {
            // Both values are URL-encoded, e.g. an amount of "1,250.00" is sent as "1%2C250.00";
            // if encoding throws, nothing loads and the dialog stays blank.
            webView.loadUrl(Constants.url + "/pesopay?TransactionNo=" + URLEncoder.encode(transactionNo, "UTF-8")
                    + "&Amount=" + URLEncoder.encode(totalAmount, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isResult(String url) {
        // A prefix match: the start page "/pesopay?…" doesn't match, while
        // "/pesopay/result?TransactionNo=T1&Status=1" does, whatever its query.
        return url != null && url.startsWith(Constants.url + RESULT_PATH);
    }

    // The page can reach the result address more than once (redirect and page start); it is
    // recorded once.
    private void onResult(String url) {
        if (resultSeen) {
            return;
        }
        resultSeen = true;
        // Only a Status of exactly "1" counts as paid; "6", any other value or a missing Status
        // all give 6.
        status = "1".equals(Uri.parse(url).getQueryParameter("Status")) ? 1 : 6;
        // Passes this dialog as the callback, so CallbackOrderUpdate reads the status set above.
        new AsyncOrderUpdate(mcontext, transactionNo, "", status, this, 0).execute();
    }

    @Override
    public void CallbackOrderUpdate() {
        // The dialog closes for both outcomes; an unpaid result stops here and leaves the cart and
        // the screen as they are.
        dismiss();
        if (status == 6) {
            return;
        }
        for (int i = 0; i < orderRows.size(); i++) {
            // One item hit per cart line, with amounts parsed as in the promo check: "1,250.00"
            // gives 1250.0.
            Analytics.GAnalytics.GASendItem(mcontext,
                    transactionNo,
                    orderRows.get(i).get(OrderModel.PRODNAME),
                    orderRows.get(i).get(OrderModel.POSCODE),
                    orderRows.get(i).get(OrderModel.PRODNAME),
                    Double.parseDouble(orderRows.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0")),
                    Long.parseLong(orderRows.get(i).get(OrderModel.QUANTITY)), "PHP");
        }
        // The transaction total is the amount given to the constructor, not the sum of the lines.
        Analytics.GAnalytics.GASendTransasction(mcontext,
                transactionNo, "CheckOut", Double.parseDouble(totalAmount), 0.0, 0.0, "PHP");

        // The cart is cleared only after a paid result.
        new DatabaseHelper(mcontext).delOrderAll();

        FragmentNetPromoterScore fragment = new FragmentNetPromoterScore();
        Bundle args = new Bundle();
        args.putString("transno", transactionNo);
        // The score screen gets the transaction number under "transno".
        fragment.setArguments(args);
        ((FragmentActivity) mcontext).getSupportFragmentManager().beginTransaction()
                .replace(R.id.baseFramelayout, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }
}
