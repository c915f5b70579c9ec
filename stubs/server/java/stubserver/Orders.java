// Stands in for the web API's ordering endpoints (/orders/…, serviceability, promo codes, payments, scores) and the PesoPay card page.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import static stubserver.StubServer.find;
import static stubserver.StubServer.status;
import static stubserver.StubServer.text;

/**
 * Ordering endpoints. Endpoints the app's code names no path for:
 * <ul>
 * <li>/orders/updatepayment {TransactionNo, PaymentID, Status: 1 paid / 6 not paid} (keys at the top or in
 * any object of the body, e.g. "Order") → records the payment and sets the order's PaymentStatus. For a PesoPay order,
 * "paid" is taken only when the PesoPay page answered paid.</li>
 * <li>/data/getcoupons → Coupons: the general coupons (see Accounts).</li>
 * <li>/pesopay?TransactionNo=…&amp;Amount=TOTAL (GET or form POST): the stand-in card-payment page. It
 * answers unpaid unless a test called {@link StubServer#setPesoPayPaid(boolean)} (and the amount is the
 * order's total); its result address is /pesopay/result?TransactionNo=…&amp;Status=1 (paid) or 6 (not
 * paid), as a link with id "result" and a refresh to it.</li>
 * </ul>
 */
class Orders
{
    private final StubServer s;
    private int sequence;
    private final JSONObject pesoPayResults = new JSONObject();

    Orders(StubServer server)
    {
        this.s = server;
    }

    String answer(String path, JSONObject body) throws JSONException
    {
        switch (path) {
            case "/data/GetServiceableStore": return serviceable(body.optJSONObject("Order"));
            case "/orders/getTransactionNo": return transactionNo();
            case "/data/PaymentMaintenance":
                return new JSONObject().put("MaintenanceStatus", s.data().getJSONArray("PaymentMethods")).toString();
            case "/data/validatepromocodeasync_android": return validatePromo(body);
            case "/orders/post_v2": return post(body.optJSONObject("Order"), body.optJSONObject("PromoDetails"));
            case "/orders/updatepayment": return updatePayment(find(body, "TransactionNo"), find(body, "PaymentID"), find(body, "Status"));
            case "/data/addnps": return score(body.optString("Score"));
            case "/data/getcoupons": return status("1000", "").put("Coupons", s.accountApi.couponList(null)).toString();
            case "/pesopay": return pesoPay(body.optString("TransactionNo"), body.optString("Amount"));
            case "/pesopay/result":
                return page("PesoPay", "Order " + body.optString("TransactionNo") + ": "
                        + ("1".equals(body.optString("Status")) ? "paid." : "not paid."), "");
            default: return null;
        }
    }

    /** Serviceable when the address names a served city that has an open store; the store nearest the given point (or the city) serves. */
    private String serviceable(JSONObject order) throws JSONException
    {
        String address = order == null ? "" : order.optString("DeliveryAddress").toLowerCase(Locale.ROOT);
        // the city named last in the address (the app sends "…, <city>")
        JSONObject city = null;
        int end = 0;
        JSONArray cities = s.data().getJSONArray("Cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            String name = c.getString("CityName").toLowerCase(Locale.ROOT);
            int at = address.lastIndexOf(name);
            // Keeps the city whose last mention ends latest in the lower-cased address, so the
            // city named last wins; on a tie, the one earlier in Cities stays.
            if (at >= 0 && at + name.length() > end) {
                city = c;
                end = at + name.length();
            }
        }
        double lat = number(order == null ? "" : order.optString("Latitude"));
        double lng = number(order == null ? "" : order.optString("Longitude"));
        // If either coordinate is missing or unparsable it reads as 0, and both fall back to the
        // city's own point.
        if (city != null && (lat == 0 || lng == 0)) {
            lat = city.getDouble("Lat");
            lng = city.getDouble("Lng");
        }
        JSONArray stores = new JSONArray();
        JSONObject best = null;
        if (city != null && city.getBoolean("Served")) {
            JSONArray all = s.data().getJSONArray("Locations");
            for (int i = 0; i < all.length(); i++) {
                JSONObject st = all.getJSONObject(i);
                // Only open stores (Status "1") in that city count, and the one nearest by
                // great-circle distance serves.
                if (st.getString("City").equals(city.getString("CityName")) && "1".equals(st.getString("Status"))
                        && (best == null || distance(st, lat, lng) < distance(best, lat, lng))) {
                    best = st;
                }
            }
        }
        if (best != null) {
            stores.put(new JSONObject().put("store_code", best.getString("StoreCode")).put("store_name", best.getString("StoreName"))
                    .put("edt", best.getString("DeliveryMinutes")));
        }
        return new JSONObject().put("ServiceableStore", new JSONObject().put("serviceable", best != null ? "yes" : "no").put("stores", stores))
                .put("Latitude", String.valueOf(lat)).put("Longitude", String.valueOf(lng)).toString();
    }

    private static double number(String text)
    {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double distance(JSONObject store, double lat, double lng) throws JSONException
    {
        double dLat = Math.toRadians(store.getDouble("LocX") - lat), dLng = Math.toRadians(store.getDouble("LocY") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(store.getDouble("LocX"))) * Math.pow(Math.sin(dLng / 2), 2);
        // Haversine formula with an Earth radius of 6371 km, taking LocX as latitude and LocY as
        // longitude.
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private String transactionNo() throws JSONException
    {
        String no;
        do {
            // The year, month and day digits are followed by the counter padded to five digits,
            // e.g. counter 3 ends in 00003; a number some order already has is skipped.
            no = String.format(Locale.ROOT, "%1$tY%1$tm%1$td%2$05d", new java.util.Date(), ++sequence);
        } while (s.order(no) != null);
        s.transactionNos.put(no);
        return status("1000", "").put("TransactionNo", no).toString();
    }

    private JSONObject promo(String code) throws JSONException
    {
        JSONArray all = s.data().getJSONArray("PromoCodes");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("PromoCode").equalsIgnoreCase(code.trim())) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private String validatePromo(JSONObject body) throws JSONException
    {
        String code = text(body, "Promo", "PromoCode");
        JSONArray lines = body.optJSONArray("OrderDetails");
        if (code.isEmpty() || lines == null) {
            return status("1001", "The promo code and the order are required.").toString();
        }
        double subtotal = 0;
        for (int i = 0; i < lines.length(); i++) {
            // Sums each line's Amount, and a line without one counts as 0.
            subtotal += lines.getJSONObject(i).optDouble("Amount", 0);
        }
        JSONObject p = promo(code);
        String error = null;
        if (p == null) {
            error = "Invalid promo code.";
        } else if (!StubServer.current(p)) {
            error = "This promo code has expired.";
        } else if (subtotal < p.getDouble("MinimumAmount")) {
            error = "A minimum order of " + p.getString("MinimumAmount") + " pesos is needed for this promo code.";
        }
        JSONObject detail = new JSONObject().put("ErrorMessage", error == null ? "" : error);
        JSONObject reward = new JSONObject().put("isValid", error == null ? "true" : "false")
                .put("PromoTypeID", error == null ? p.getString("PromoTypeID") : "0").put("RewardDetails", new JSONArray().put(detail));
        if (error == null) {
            for (String key : new String[] {"ItemCode", "ItemName", "Quantity", "Amount", "Value", "MaxCap"}) {
                // Reward fields the promo lacks are sent as "0".
                detail.put(key, p.optString(key, "0"));
            }
            detail.put("ProductToUpgrade", "");
        }
        return status("1000", "").put("Promo", new JSONObject().put("PromoCode", code).put("PromoID", error == null ? p.getString("PromoID") : ""))
                .put("Reward", reward).toString();
    }

    /** [name, price] of a POS code: products (card price for SC_POSCode), toppings, V2 products, coupons; null if unknown. */
    private Object[] item(String pos) throws JSONException
    {
        JSONArray products = s.data().getJSONArray("Products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.getString("POSCode").equals(pos)) {
                return new Object[] {p.getString("ProdName"), p.getDouble("Price")};
            }
            if (p.getString("SC_POSCode").equals(pos)) {
                return new Object[] {p.getString("ProdName"), p.getDouble("SC_Price")};
            }
        }
        JSONArray toppings = s.data().getJSONArray("Toppings");
        for (int i = 0; i < toppings.length(); i++) {
            JSONObject t = toppings.getJSONObject(i);
            if (t.getString("ToppingsPOS").equals(pos)) {
                return new Object[] {t.getString("ToppingsName") + " (" + t.getString("Size") + ")", t.getDouble("Price")};
            }
        }
        JSONArray v2 = s.data().getJSONObject("ProductsV2").getJSONArray("Products");
        for (int i = 0; i < v2.length(); i++) {
            if (v2.getJSONObject(i).getString("Code").equals(pos)) {
                return new Object[] {v2.getJSONObject(i).getString("Name"), v2.getJSONObject(i).getDouble("Price")};
            }
        }
        JSONObject coupon = coupon(pos);
        return coupon == null ? null : new Object[] {coupon.getString("ProductsName"), coupon.getDouble("Price")};
    }

    /** The coupon whose own POS code this is (a cart line of an availed coupon), or null. */
    private JSONObject coupon(String pos) throws JSONException
    {
        JSONArray coupons = s.data().getJSONArray("Coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("POSCode").equals(pos)) {
                return coupons.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Stores the order with its items priced from the data (a coupon's line, under the coupon's own POS code, at the
     * coupon's Price, and the coupon is availed for that customer); the total is the subtotal less the promo's discount.
     */
    private String post(JSONObject in, JSONObject promoDetails) throws JSONException
    {
        String no = in == null ? "" : in.optString("Transaction_No");
        JSONObject customer = null;
        for (int i = 0; in != null && i < s.accounts.length(); i++) {
            if (s.accounts.getJSONObject(i).getString("UserId").equals(in.optString("CustomerID"))) {
                customer = s.accounts.getJSONObject(i);
            }
        }
        JSONArray lines = in == null ? null : in.optJSONArray("Items");
        JSONObject old = s.order(no);
        String error = null;
        if (customer == null) {
            error = "Customer not found.";
        } else if (lines == null || lines.length() == 0) {
            error = "The order has no items.";
        } else if (old != null && "paid".equals(old.getString("PaymentStatus"))) {
            error = "This transaction is already paid.";
        }
        String reference = promoDetails == null ? "" : promoDetails.optString("promoreference");
        // The code sits between "PROMO-" and the last dash, e.g. PROMO-SAVE10-7 gives SAVE10.
        JSONObject p = reference.startsWith("PROMO-") ? promo(reference.substring(6, Math.max(6, reference.lastIndexOf('-')))) : null;
        JSONArray items = new JSONArray();
        double subtotal = 0;
        for (int i = 0; error == null && i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            String instruction = line.optString("ProductInstruction");
            Object[] known = item(line.optString("POSCode"));
            double qty = number(line.optString("Quantity"));
            if (known == null || qty <= 0) {
                error = "Unknown item " + line.optString("POSCode") + " or quantity.";
                break;
            }
            double unit = (Double) known[1];
            // Free pizza and drink lines cost nothing; a Promo item line matching the promo's
            // ItemCode is priced so the line totals the promo's Amount, e.g. 200 over quantity 2
            // gives 100 each.
            if (instruction.startsWith("Free Pizza for") || instruction.startsWith("Drink for")) {
                unit = 0;
            } else if (instruction.equals("Promo item")) {
                // the reward's Amount is the promo line's total
                unit = p != null && p.optString("ItemCode").equals(line.optString("POSCode")) ? p.getDouble("Amount") / qty : unit;
            }
            subtotal += unit * qty;
            items.put(new JSONObject().put("POSCode", line.optString("POSCode")).put("Product", known[0])
                    .put("Quantity", line.optString("Quantity")).put("ProductInstruction", instruction)
                    .put("CartID", line.optString("CartID")).put("IsV2Product", line.optString("IsV2Product")).put("UnitPrice", unit));
        }
        if (error != null) {
            return status("1004", error).put("TransactionNo", no).put("TotalAmount", "0").toString();
        }
        double discount = 0;
        // Type 3 takes Value off as a fixed amount and type 4 takes Value percent, capped at a
        // positive MaxCap, e.g. 10% of 1500 with cap 100 gives 100; other types give 0.
        if (p != null && StubServer.current(p) && subtotal >= p.getDouble("MinimumAmount")) {
            int cap = p.optInt("MaxCap");
            if ("3".equals(p.getString("PromoTypeID"))) {
                discount = p.getInt("Value");
            } else if ("4".equals(p.getString("PromoTypeID"))) {
                discount = subtotal * p.getInt("Value") / 100.0;
            }
            discount = cap > 0 ? Math.min(discount, cap) : discount;
        }
        if (no.isEmpty()) {
            no = new JSONObject(transactionNo()).getString("TransactionNo");
        }
        JSONObject order = StubServer.copy(in).put("TransactionNo", no).put("EmailAddress", customer.getString("EmailAddress"))
                .put("Date", StubServer.now()).put("Items", items).put("PromoReference", reference)
                .put("DiscountSent", promoDetails == null ? "" : promoDetails.optString("discountamount"))
                .put("Subtotal", money(subtotal)).put("Discount", money(discount)).put("TotalAmount", money(subtotal - discount))
                .put("PaymentStatus", "unpaid").put("PaymentID", "");
        // A resent transaction that is not yet paid replaces its old order in place.
        if (old != null) {
            for (int i = 0; i < s.orders.length(); i++) {
                if (s.orders.getJSONObject(i) == old) {
                    s.orders.put(i, order);
                }
            }
        } else {
            s.orders.put(order);
        }
        // Each coupon line marks that coupon as availed by the customer, and couponList then shows
        // it with Status "true".
        for (int i = 0; i < items.length(); i++) {
            JSONObject coupon = coupon(items.getJSONObject(i).getString("POSCode"));
            if (coupon != null) {
                s.couponsAvailed.put(new JSONObject().put("UserId", customer.getString("UserId")).put("CouponID", coupon.getString("CouponID")));
            }
        }
        return status("1000", "Your order has been received.").put("TransactionNo", no).put("TotalAmount", money(subtotal - discount)).toString();
    }

    private static String money(double amount)
    {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private String updatePayment(String no, String paymentId, String result) throws JSONException
    {
        JSONObject order = s.order(no);
        if (order == null) {
            return status("1002", "Transaction not found.").toString();
        }
        if (!"1".equals(result) && !"6".equals(result)) {
            return status("1001", "Unknown payment status " + result + ".").toString();
        }
        // Paid is refused for a peso order until pesoPay has recorded paid for this transaction
        // number.
        if ("1".equals(result) && "peso".equals(order.optString("PaymentMethod")) && !"paid".equals(pesoPayResults.optString(no))) {
            return status("1005", "PesoPay has not confirmed this payment.").toString();
        }
        order.put("PaymentStatus", "1".equals(result) ? "paid" : "not paid").put("PaymentID", paymentId);
        s.payments.put(new JSONObject().put("TransactionNo", no).put("PaymentID", paymentId).put("Status", result)
                .put("PaymentMethod", order.optString("PaymentMethod")).put("Date", StubServer.now()));
        return status("1000", "The payment status has been updated.").put("PaymentStatus", order.getString("PaymentStatus")).toString();
    }

    private String score(String score) throws JSONException
    {
        int value = (int) number(score.isEmpty() ? "-1" : score);
        // Only whole numbers from 0 to 10, written exactly like that, pass: "7.0" and "07" both
        // fail.
        if (value < 0 || value > 10 || !String.valueOf(value).equals(score.trim())) {
            return status("1001", "Please give a score from 0 to 10.").toString();
        }
        s.scores.put(new JSONObject().put("Score", value).put("Date", StubServer.now()));
        return status("1000", "Thank you for your feedback.").toString();
    }

    /** The stand-in PesoPay page: checks the order and amount, decides paid or unpaid, links to its result address. */
    private String pesoPay(String no, String amount) throws JSONException
    {
        JSONObject order = s.order(no);
        String why = order == null ? "Order " + no + " not found."
                : Math.abs(number(amount) - number(order.getString("TotalAmount"))) > 0.005 ? "The amount does not match the order." : null;
        String result = why == null && s.pesoPayPaid ? "paid" : "unpaid";
        pesoPayResults.put(no, result);
        String to = s.url() + "/pesopay/result?TransactionNo=" + java.net.URLEncoder.encode(no, java.nio.charset.StandardCharsets.UTF_8)
                + "&Status=" + ("paid".equals(result) ? "1" : "6");
        return page("PesoPay", (why != null ? why + " " : "Order " + no + ", amount PHP " + amount + ". ") + "Payment " + result + ".",
                "<meta http-equiv=\"refresh\" content=\"1;url=" + to + "\"><p><a id=\"result\" href=\"" + to + "\">Continue</a></p>");
    }

    private static String page(String title, String text, String extra)
    {
        // Replaces & before <, so the ampersand of the inserted &lt; is not escaped again.
        String safe = text.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p id=\"message\">" + safe
                + "</p>" + extra + "</body></html>";
    }
}
