// Stands in for the web API's account endpoints (/account/…): accounts, addresses, cards, favourites, coupons, history.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Random;

import static stubserver.StubServer.find;
import static stubserver.StubServer.status;
import static stubserver.StubServer.text;

/**
 * The /account/ endpoints, on the server's accounts. Bodies are the app's JSON ({"Username", "Password",
 * "User": {...}, ...}); every answer has "Status" ("1000" is success) and "Message".
 * Endpoints the app's code names no path for (the key may sit at the top or in any object of the body):
 * <ul>
 * <li>/account/getsupercardpoints {SuperCardNo} → SuperCardNo, Points, DaysLeft (whole days to the expiry
 * date, below 1 when expired), ExpiryDate (yyyy-MM-dd).</li>
 * <li>/account/getfavorites {EmailAddress} → Favorites: [{fave_id (number), fave_name, EmailAddress,
 * fave_orders: [the lines as sent, each with fave_order_id]}].</li>
 * <li>/account/addfavorite {EmailAddress, fave_name, fave_orders: [lines with the FavoriteOrderModel keys]}
 * → fave_id (number); a name the account already uses → "1001" "Favorite name already exists.".</li>
 * <li>/account/deletefavorite {EmailAddress, fave_id}.</li>
 * <li>/account/getcoupons {EmailAddress} → Coupons: the general ones and the account's own, each with the
 * CouponModel keys and Status "true" once availed by the account or no longer current, else "false".</li>
 * </ul>
 */
class Accounts
{
    private final StubServer s;
    private final Random random = new Random();

    Accounts(StubServer server)
    {
        this.s = server;
    }

    /**
     * Returns null for a path it does not handle.
     */
    String answer(String path, JSONObject body) throws JSONException
    {
        String email = text(body, "User", "EmailAddress");
        switch (path) {
            case "/account/login": return login(s.account(email), text(body, "User", "Password"));
            case "/account/verifyaccount": return verify(s.account(email), text(body, "User", "pin"));
            case "/account/forgotpassword": return forgotPassword(s.account(email));
            case "/account/register": return register(body.optJSONObject("User"));
            case "/account/getuserinfo": return userInfo(body.optJSONObject("User"));
            case "/account/updateuserinfo": return updateUserInfo(s.account(email), body.optJSONObject("User"));
            case "/account/changepassword":
                return changePassword(s.account(email), text(body, "User", "Password"), body.optString("NewPassword"));
            case "/account/adduseraddress": return addAddress(s.account(email), body.optJSONObject("Address"));
            case "/account/updateuseraddress": return updateAddress(body.optJSONObject("Address"));
            case "/account/deleteuseraddress": return deleteAddress(text(body, "Address", "AddressID"));
            case "/account/UpdateSuperCard": return updateSuperCard(accountById(text(body, "User", "UserId")), text(body, "User", "SuperCardNo"));
            case "/account/getsupercardpoints": return points(find(body, "SuperCardNo"));
            case "/account/getacard": return getACard(body.optJSONObject("SuperCard"), email);
            case "/account/gethistory": return history(s.account(email));
            case "/account/getfavorites": return favorites(find(body, "EmailAddress"));
            case "/account/addfavorite": return addFavorite(body);
            case "/account/deletefavorite": return deleteFavorite(find(body, "EmailAddress"), find(body, "fave_id"));
            case "/account/getcoupons": return coupons(s.account(find(body, "EmailAddress")));
            default: return null;
        }
    }

    private JSONObject accountById(String id)
    {
        for (int i = 0; i < s.accounts.length(); i++) {
            if (s.accounts.optJSONObject(i).optString("UserId").equals(id)) {
                return s.accounts.optJSONObject(i);
            }
        }
        return null;
    }

    /** The account as the login answers send it (every key the app reads with getString). */
    private static JSONObject user(JSONObject a) throws JSONException
    {
        JSONObject u = new JSONObject();
        for (String key : new String[] {"UserId", "EmailAddress", "Password", "FirstName", "LastName", "ContactNo",
                "Birthdate", "gender", "SuperCardNo", "FbId", "GId"}) {
            // A key the account lacks is sent as JSON null rather than left out.
            u.put(key, a.opt(key) == null ? JSONObject.NULL : a.get(key));
        }
        JSONArray addresses = a.getJSONArray("UserAddresses");
        // An account with no addresses sends UserAddresses as null, not as an empty array.
        return u.put("UserAddresses", addresses.length() == 0 ? JSONObject.NULL : addresses);
    }

    private String login(JSONObject a, String password) throws JSONException
    {
        // An empty stored password, which register gives social sign-ups, never matches, so such
        // accounts cannot log in with a password.
        if (a == null || a.getString("Password").isEmpty() || !a.getString("Password").equals(password)) {
            return status("1001", "Invalid email address or password.").toString();
        }
        if (!a.getBoolean("Verified")) {
            return status("1003", "Your account is not yet verified. Please enter the PIN sent to your e-mail address.").toString();
        }
        return status("1000", "Login is successful.").put("User", user(a)).toString();
    }

    private String verify(JSONObject a, String pin) throws JSONException
    {
        if (a == null) {
            return status("1002", "Email address not found.").toString();
        }
        // An account that is already verified passes with any PIN; an unverified one needs the
        // stored Pin.
        if (!a.getBoolean("Verified") && !a.optString("Pin").equals(pin)) {
            return status("1004", "Invalid PIN.").toString();
        }
        a.put("Verified", true);
        return status("1000", "Your account has been verified.").toString();
    }

    private String forgotPassword(JSONObject a) throws JSONException
    {
        if (a == null) {
            return status("1002", "Email address not found.").toString();
        }
        s.passwordResets.put(new JSONObject().put("EmailAddress", a.getString("EmailAddress")).put("Date", StubServer.now()));
        return status("1000", "We've sent an instruction to your email to reset your password.").toString();
    }

    private String register(JSONObject u) throws JSONException
    {
        String email = u == null ? "" : u.optString("EmailAddress").trim();
        if (email.isEmpty()) {
            return status("1004", "Email address is required.").put("UserId", "0").toString();
        }
        String fb = social(u.optString("fbId")), gid = social(u.optString("gid"));
        JSONObject a = s.account(email);
        if (a != null) {
            // a social sign-in with a known e-mail links that id to the account
            if (!fb.isEmpty()) {
                a.put("FbId", fb);
            }
            if (!gid.isEmpty()) {
                a.put("GId", gid);
            }
            return status("1001", "Email already exist.").put("UserId", a.getString("UserId")).toString();
        }
        // The new UserId is one more than the highest existing id, e.g. ids 1, 2 and 5 give 6.
        int id = 0;
        for (int i = 0; i < s.accounts.length(); i++) {
            id = Math.max(id, Integer.parseInt(s.accounts.getJSONObject(i).getString("UserId")));
        }
        // Social sign-ups are always verified and get no password or PIN; others are verified
        // unless the data sets VerifyNewAccounts, and then a zero-padded four-digit PIN is drawn,
        // e.g. 42 gives "0042".
        boolean social = !fb.isEmpty() || !gid.isEmpty();
        boolean verified = social || !s.data().optBoolean("VerifyNewAccounts");
        a = new JSONObject().put("UserId", String.valueOf(id + 1)).put("EmailAddress", email)
                .put("Password", social ? "" : u.optString("Password")).put("FirstName", u.optString("Firstname"))
                .put("LastName", u.optString("Lastname")).put("ContactNo", u.optString("ContactNo", ""))
                .put("Birthdate", u.optString("Birthdate", "")).put("gender", u.optString("gender", ""))
                .put("SuperCardNo", JSONObject.NULL).put("Verified", verified)
                .put("Pin", verified ? "" : String.format("%04d", random.nextInt(10000)))
                .put("FbId", fb.isEmpty() ? "0" : fb).put("GId", gid.isEmpty() ? "0" : gid).put("UserAddresses", new JSONArray());
        s.accounts.put(a);
        if (!verified) {
            return status("1007", "Registration Successful. Please enter the PIN sent to your e-mail address to verify your account.")
                    .put("UserId", a.getString("UserId")).toString();
        }
        return status("1000", "Registration Successful.").put("UserId", a.getString("UserId")).toString();
    }

    private static String social(String id)
    {
        // Treats "0" and "null" as no id, so these placeholders never link or match an account.
        return "0".equals(id) || "null".equals(id) ? "" : id.trim();
    }

    private String userInfo(JSONObject u) throws JSONException
    {
        String fb = social(u.optString("fbId")), gid = social(u.optString("gid"));
        for (int i = 0; i < s.accounts.length(); i++) {
            JSONObject a = s.accounts.getJSONObject(i);
            // A matching Google or Facebook id wins over the e-mail; only when neither matches is
            // the e-mail used, and then the sent ids are linked to that account.
            if ((!gid.isEmpty() && gid.equals(a.optString("GId"))) || (!fb.isEmpty() && fb.equals(a.optString("FbId")))) {
                return status("1000", "").put("User", user(a)).toString();
            }
        }
        JSONObject a = s.account(u.optString("EmailAddress"));
        if (a == null) {
            return status("1002", "User not found.").toString();
        }
        if (!fb.isEmpty()) {
            a.put("FbId", fb);
        }
        if (!gid.isEmpty()) {
            a.put("GId", gid);
        }
        return status("1000", "").put("User", user(a)).toString();
    }

    private String updateUserInfo(JSONObject a, JSONObject u) throws JSONException
    {
        if (a == null) {
            return status("1002", "User not found.").toString();
        }
        for (String key : new String[] {"FirstName", "LastName", "ContactNo", "Birthdate"}) {
            if (u.has(key)) {
                a.put(key, u.get(key));
            }
        }
        return status("1000", "Your profile has been updated.").toString();
    }

    private String changePassword(JSONObject a, String old, String now) throws JSONException
    {
        if (a == null) {
            return status("1002", "User not found.").toString();
        }
        if (a.getString("Password").isEmpty()) {
            return status("1005", "This account signs in with Facebook or Google.").toString();
        }
        if (!a.getString("Password").equals(old)) {
            return status("1001", "Your current password is incorrect.").toString();
        }
        if (now.length() < 8) {
            return status("1004", "The new password must have at least 8 characters.").toString();
        }
        a.put("Password", now);
        return status("1000", "Your password has been changed.").toString();
    }

    private String addAddress(JSONObject a, JSONObject in) throws JSONException
    {
        if (a == null || in == null) {
            return status("1002", "User not found.").put("UserAddress", new JSONObject()).toString();
        }
        int id = 0;
        for (int i = 0; i < s.accounts.length(); i++) {
            JSONArray list = s.accounts.getJSONObject(i).getJSONArray("UserAddresses");
            for (int k = 0; k < list.length(); k++) {
                id = Math.max(id, Integer.parseInt(list.getJSONObject(k).getString("AddressID")));
            }
        }
        JSONObject row = new JSONObject().put("AddressID", String.valueOf(id + 1));
        for (String key : new String[] {"AddressType", "Address", "ContactNo", "City", "IsFriend", "Email"}) {
            // A missing IsFriend becomes "0" and any other missing field becomes empty text.
            row.put(key, in.optString(key, key.equals("IsFriend") ? "0" : ""));
        }
        a.getJSONArray("UserAddresses").put(row);
        return status("1000", "Address successfully added.").put("UserAddress", row).toString();
    }

    /** [account, address index] of the address with this id, or null. */
    private Object[] address(String id) throws JSONException
    {
        for (int i = 0; i < s.accounts.length(); i++) {
            JSONArray list = s.accounts.getJSONObject(i).getJSONArray("UserAddresses");
            for (int k = 0; k < list.length(); k++) {
                if (list.getJSONObject(k).getString("AddressID").equals(id)) {
                    // Returns the address list itself, so callers index straight into it.
                    return new Object[] {list, k};
                }
            }
        }
        return null;
    }

    private String updateAddress(JSONObject in) throws JSONException
    {
        Object[] at = in == null ? null : address(in.optString("AddressID"));
        if (at == null) {
            return status("1002", "Address not found.").toString();
        }
        JSONObject row = ((JSONArray) at[0]).getJSONObject((Integer) at[1]);
        for (String key : new String[] {"AddressType", "Address", "ContactNo", "City", "Email"}) {
            if (in.has(key)) {
                row.put(key, in.get(key));
            }
        }
        return status("1000", "Address successfully updated.").toString();
    }

    private String deleteAddress(String id) throws JSONException
    {
        Object[] at = address(id);
        if (at == null) {
            return status("1002", "Address not found.").toString();
        }
        ((JSONArray) at[0]).remove((Integer) at[1]);
        return status("1000", "Address successfully deleted.").toString();
    }

    private JSONObject card(String number) throws JSONException
    {
        JSONArray cards = s.data().getJSONArray("Cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("SuperCardNo").equals(number)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    /** The app sends the card number and its security code joined by one space. */
    private String updateSuperCard(JSONObject a, String numberAndCode) throws JSONException
    {
        if (a == null) {
            return status("1002", "User not found.").toString();
        }
        // Splits on runs of spaces, e.g. "1234  567" gives number 1234 and code 567; with no code,
        // parts has one element and the check below fails.
        String[] parts = numberAndCode.split(" +");
        JSONObject card = card(parts[0]);
        if (card == null || parts.length < 2 || !card.getString("SecurityCode").equals(parts[1])) {
            return status("1001", "Invalid SuperCard number or security code.").toString();
        }
        for (int i = 0; i < s.accounts.length(); i++) {
            JSONObject other = s.accounts.getJSONObject(i);
            // Compares accounts by identity, so an account registering the card it already holds
            // passes.
            if (other != a && parts[0].equals(other.optString("SuperCardNo"))) {
                return status("1008", "This SuperCard is already registered to another account.").toString();
            }
        }
        a.put("SuperCardNo", parts[0]);
        return status("1000", "Your SuperCard has been updated.").toString();
    }

    private String points(String number) throws JSONException
    {
        // Only the text before the first space is taken as the number, so a "number code" string
        // also works.
        JSONObject card = card(number.split(" ")[0]);
        if (card == null) {
            return status("1002", "SuperCard not found.").toString();
        }
        LocalDate expiry = StubServer.day(card.getString("ExpiryDate"));
        // DaysLeft counts whole days from today to the expiry: tomorrow gives 1, today 0,
        // yesterday -1.
        return status("1000", "").put("SuperCardNo", card.getString("SuperCardNo")).put("Points", card.getString("Points"))
                .put("DaysLeft", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), expiry)))
                .put("ExpiryDate", expiry.toString()).toString();
    }

    private String getACard(JSONObject form, String userEmail) throws JSONException
    {
        if (form == null || form.optString("EmailAddress").trim().isEmpty()) {
            return status("1004", "Email address is required.").toString();
        }
        JSONObject holder = s.account(form.optString("EmailAddress"));
        // An e-mail that already holds a card, or already has an application (compared
        // case-insensitively after trimming), gets the same DuplicateEmail answer.
        if (holder != null && !holder.isNull("SuperCardNo")) {
            return status("1001", "DuplicateEmail").toString();
        }
        for (int i = 0; i < s.cardApplications.length(); i++) {
            if (s.cardApplications.getJSONObject(i).getString("EmailAddress").equalsIgnoreCase(form.optString("EmailAddress").trim())) {
                return status("1001", "DuplicateEmail").toString();
            }
        }
        JSONObject row = StubServer.copy(form).put("UserEmailAddress", userEmail).put("Date", StubServer.now());
        s.cardApplications.put(row.put("EmailAddress", form.optString("EmailAddress").trim()));
        return status("1000", "Your SuperCard application has been received.").toString();
    }

    private String history(JSONObject a) throws JSONException
    {
        if (a == null) {
            return status("1002", "User not found.").put("History", new JSONArray()).toString();
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < s.orders.length(); i++) {
            JSONObject o = s.orders.getJSONObject(i);
            if (!o.getString("CustomerID").equals(a.getString("UserId"))) {
                continue;
            }
            JSONArray details = new JSONArray();
            JSONArray items = o.getJSONArray("Items");
            for (int k = 0; k < items.length(); k++) {
                JSONObject it = items.getJSONObject(k);
                // Price is the unit price rounded to a whole number, e.g. 149.5 gives "150".
                details.put(new JSONObject().put("Product", it.getString("Product")).put("POSCode", it.getString("POSCode"))
                        .put("ProductInstruction", it.getString("ProductInstruction")).put("Quantity", it.getString("Quantity"))
                        .put("Price", String.valueOf(Math.round(it.getDouble("UnitPrice")))));
            }
            out.put(new JSONObject().put("TransacationNo", o.getString("TransactionNo")).put("Date", o.getString("Date"))
                    .put("TotalAmount", o.getString("TotalAmount")).put("Details", details));
        }
        return status("1000", "").put("History", out).toString();
    }

    private String favorites(String email) throws JSONException
    {
        if (s.account(email) == null) {
            return status("1002", "User not found.").put("Favorites", new JSONArray()).toString();
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < s.favorites.length(); i++) {
            if (s.favorites.getJSONObject(i).getString("EmailAddress").equalsIgnoreCase(email)) {
                out.put(s.favorites.getJSONObject(i));
            }
        }
        return status("1000", "").put("Favorites", out).toString();
    }

    private String addFavorite(JSONObject body) throws JSONException
    {
        JSONObject a = s.account(find(body, "EmailAddress"));
        String name = find(body, "fave_name");
        if (a == null) {
            return status("1002", "User not found.").toString();
        }
        if (name.isEmpty()) {
            return status("1004", "Please enter a name for your favorite.").toString();
        }
        int id = 0;
        for (int i = 0; i < s.favorites.length(); i++) {
            JSONObject f = s.favorites.getJSONObject(i);
            // The new fave_id is one above the highest over all accounts, found in the same pass
            // that checks the name; a duplicate name returns before anything is added.
            id = Math.max(id, f.getInt("fave_id"));
            if (f.getString("EmailAddress").equalsIgnoreCase(a.getString("EmailAddress")) && f.getString("fave_name").equalsIgnoreCase(name)) {
                return status("1001", "Favorite name already exists.").toString();
            }
        }
        JSONArray lines = body.optJSONArray("fave_orders");
        // When fave_orders is not at the top, the first nested object that has it supplies the
        // lines.
        for (java.util.Iterator<String> it = body.keys(); lines == null && it.hasNext(); ) {
            JSONObject o = body.optJSONObject(it.next());
            lines = o == null ? null : o.optJSONArray("fave_orders");
        }
        JSONArray orders = new JSONArray();
        for (int i = 0; lines != null && i < lines.length(); i++) {
            orders.put(StubServer.copy(lines.getJSONObject(i)).put("fave_order_id", id + 1));
        }
        s.favorites.put(new JSONObject().put("fave_id", id + 1).put("fave_name", name)
                .put("EmailAddress", a.getString("EmailAddress")).put("fave_orders", orders));
        return status("1000", "Your favorite has been saved.").put("fave_id", id + 1).toString();
    }

    private String deleteFavorite(String email, String id) throws JSONException
    {
        for (int i = 0; i < s.favorites.length(); i++) {
            JSONObject f = s.favorites.getJSONObject(i);
            // An empty e-mail matches any owner, so the first favourite with that id is removed.
            if (f.getString("fave_id").equals(id) && (email.isEmpty() || f.getString("EmailAddress").equalsIgnoreCase(email))) {
                s.favorites.remove(i);
                return status("1000", "Your favorite has been deleted.").toString();
            }
        }
        return status("1002", "Favorite not found.").toString();
    }

    /** The coupons for an account (null: the general ones), each with its Status: "true" when it can't be availed. */
    JSONArray couponList(JSONObject a) throws JSONException
    {
        JSONArray all = s.data().getJSONArray("Coupons");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            JSONArray users = c.optJSONArray("ForUsers");
            // A coupon with ForUsers is listed only for accounts whose UserId appears quoted in
            // that list; the general list (null account) leaves it out.
            if (users != null && (a == null || !users.toString().contains("\"" + a.getString("UserId") + "\""))) {
                continue;
            }
            // Status "true" means it cannot be availed: inactive, not current, or already availed
            // by this account.
            boolean done = !"true".equals(c.optString("isActive")) || !StubServer.current(c)
                    || (a != null && availed(a, c.getString("CouponID")));
            JSONObject row = s.withUrl(StubServer.copy(c)).put("Status", done ? "true" : "false");
            row.remove("ForUsers");
            out.put(row);
        }
        return out;
    }

    private boolean availed(JSONObject a, String couponId) throws JSONException
    {
        for (int i = 0; i < s.couponsAvailed.length(); i++) {
            JSONObject r = s.couponsAvailed.getJSONObject(i);
            if (r.getString("UserId").equals(a.getString("UserId")) && r.getString("CouponID").equals(couponId)) {
                return true;
            }
        }
        return false;
    }

    private String coupons(JSONObject a) throws JSONException
    {
        if (a == null) {
            return status("1002", "User not found.").put("Coupons", new JSONArray()).toString();
        }
        return status("1000", "").put("Coupons", couponList(a)).toString();
    }
}
