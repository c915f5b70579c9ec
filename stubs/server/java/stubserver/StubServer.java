// Stands in for the app's web API (Constants.url + "/data/…", "/account/…", "/orders/…"): a small HTTP server on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's web API on 127.0.0.1, answering from its data file (stubs/server/data/catalog.json, or the
 * file named by the system property {@code stubserver.data}) and from what the app sends, kept in memory.
 * Requests are POSTs with a form body (ActivityMain) or a JSON body (everything else); every answer is a
 * JSON object. Pictures are served from the data file's img/ folder under /img/NAME, and every image URL
 * sent is absolute (built with {@link #url()}).
 *
 * For tests:
 * <ul>
 * <li>{@link #start(int)}, {@link #url()} (what Constants.url is set to), {@link #stop()}.</li>
 * <li>{@link #data()}: the live data tree; a test may change it, e.g. "AppVersion", "UnderMaintenance",
 * "NewApp".IsActive, "PaymentMethods" (IsActive false: under maintenance), "Cards" (Points, ExpiryDate as
 * yyyy-MM-dd or +N/-N days from today), "PromoCodes", "Coupons", a city's "Served", "VerifyNewAccounts"
 * (new e-mail accounts then need their PIN, answered "1007"). Catalogue changes count for
 * /data/getupdatedtables after {@link #dataChanged()}.</li>
 * <li>What the app sent, live JSON (a test may read or change them): {@link #accounts()} (seeded from the
 * data's "Accounts"; each with its UserAddresses, SuperCardNo, Verified, Pin), {@link #account(String)},
 * {@link #orders()} and {@link #order(String)} (items with unit prices, Subtotal, Discount, TotalAmount,
 * PaymentMethod, PaymentStatus "unpaid" / "paid" / "not paid"), {@link #payments()} (each
 * /orders/updatepayment), {@link #favorites()}, {@link #scores()}, {@link #cardApplications()},
 * {@link #couponsAvailed()}, {@link #passwordResets()}, {@link #transactionNos()}.</li>
 * <li>{@link #setPesoPayPaid(boolean)}: the stand-in PesoPay page answers "unpaid" unless a test sets this.</li>
 * </ul>
 * Endpoints the app's code names no path for: /account/getsupercardpoints, /account/getfavorites,
 * /account/addfavorite, /account/deletefavorite, /account/getcoupons, /data/getcoupons,
 * /orders/updatepayment, /pesopay (see Accounts and Orders for their bodies and answers).
 * Run alone: {@code java -cp target/test-classes:ANDROID_ALL_JAR stubserver.StubServer [port]} (default 8080).
 */
public class StubServer
{
    static final SimpleDateFormat SYNC_DATE = new SimpleDateFormat("yyyy-M-d H:m");

    private final HttpServer http;
    private final JSONObject data;
    private final File imgDir;
    final Accounts accountApi = new Accounts(this);
    private final Orders orderApi = new Orders(this);
    final JSONArray accounts;
    final JSONArray orders = new JSONArray();
    final JSONArray payments = new JSONArray();
    final JSONArray favorites = new JSONArray();
    final JSONArray scores = new JSONArray();
    final JSONArray cardApplications = new JSONArray();
    final JSONArray couponsAvailed = new JSONArray();
    final JSONArray passwordResets = new JSONArray();
    final JSONArray transactionNos = new JSONArray();
    boolean pesoPayPaid;

    private StubServer(HttpServer http, JSONObject data, File imgDir) throws JSONException
    {
        this.http = http;
        this.data = data;
        this.imgDir = imgDir;
        this.accounts = new JSONArray(data.getJSONArray("Accounts").toString());
    }

    public static StubServer start(int port) throws IOException
    {
        File file = new File(System.getProperty("stubserver.data", "stubs/server/data/catalog.json"));
        JSONObject data;
        try {
            data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + file, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server;
        try {
            server = new StubServer(http, data, new File(file.getAbsoluteFile().getParentFile(), "img"));
        } catch (JSONException e) {
            throw new IOException("bad data file " + file, e);
        }
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    public String url()
    {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop()
    {
        http.stop(0);
    }

    public JSONObject data()
    {
        return data;
    }

    public JSONArray accounts()
    {
        return accounts;
    }

    /** The account with this e-mail address (any case), or null. */
    public JSONObject account(String email)
    {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.optJSONObject(i);
            if (a.optString("EmailAddress").equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    public JSONArray orders()
    {
        return orders;
    }

    /** The order with this transaction number, or null. */
    public JSONObject order(String transactionNo)
    {
        for (int i = 0; i < orders.length(); i++) {
            if (orders.optJSONObject(i).optString("TransactionNo").equals(transactionNo)) {
                return orders.optJSONObject(i);
            }
        }
        return null;
    }

    public JSONArray payments()
    {
        return payments;
    }

    public JSONArray favorites()
    {
        return favorites;
    }

    public JSONArray scores()
    {
        return scores;
    }

    public JSONArray cardApplications()
    {
        return cardApplications;
    }

    public JSONArray couponsAvailed()
    {
        return couponsAvailed;
    }

    public JSONArray passwordResets()
    {
        return passwordResets;
    }

    public JSONArray transactionNos()
    {
        return transactionNos;
    }

    /** Whether the stand-in PesoPay page answers "paid" (tests only; it answers "unpaid" otherwise). */
    public synchronized void setPesoPayPaid(boolean paid)
    {
        pesoPayPaid = paid;
    }

    /** Marks the catalogue as changed now, so the next /data/getupdatedtables asks for a full sync. */
    public synchronized void dataChanged()
    {
        try {
            data.put("LastChanged", SYNC_DATE.format(new Date()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        byte[] answer;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        try {
            if (path.startsWith("/img/")) {
                File f = new File(imgDir, path.substring(5));
                if (!f.getParentFile().equals(imgDir) || !f.isFile()) {
                    code = 404;
                    answer = new byte[0];
                } else {
                    answer = Files.readAllBytes(f.toPath());
                    type = "image/png";
                }
            } else {
                JSONObject body = parse(ex);
                String out;
                synchronized (this) {
                    out = answer(path, body, ex.getRequestURI().getRawQuery());
                }
                if (out == null) {
                    code = 404;
                    out = new JSONObject().put("Status", "404").put("Message", "No such endpoint: " + path).toString();
                } else if (out.startsWith("<!")) {
                    type = "text/html; charset=UTF-8";
                }
                answer = out.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = ("{\"Status\":\"500\",\"Message\":\"" + e.toString().replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(answer);
            }
        }
        ex.close();
    }

    /** The request body as a JSON object: a JSON body as it is, a form body (or query) as its fields. */
    private static JSONObject parse(HttpExchange ex) throws IOException, JSONException
    {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String text = buf.toString(StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return new JSONObject(text);
        }
        if (text.isEmpty() && ex.getRequestURI().getRawQuery() != null) {
            text = ex.getRequestURI().getRawQuery();
        }
        JSONObject form = new JSONObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The answer for one request, or null when no endpoint has that path. */
    private String answer(String path, JSONObject body, String query) throws JSONException
    {
        switch (path) {
            case "/data/NewAppnotif":
                return status("1000").put("MaintenanceStatus", data.getJSONObject("NewApp")).toString();
            case "/data/AppMaintenanceStatus":
                // IsActive true means the app may run
                return status("1000").put("MaintenanceStatus", new JSONObject()
                        .put("IsActive", !data.getBoolean("UnderMaintenance"))
                        .put("Description", data.getString("MaintenanceMessage"))).toString();
            case "/data/appversion":
                return new JSONObject().put("Version", new JSONObject().put("Android", data.getString("AppVersion"))).toString();
            case "/data/getupdatedtables":
                return status(changedSince(body.optString("LastSyncDate")) ? "1000" : "1001").toString();
            case "/data/getlocations":
                return new JSONObject().put("Locations", data.getJSONArray("Locations")).toString();
            case "/data/getBanners":
                return new JSONObject().put("Banners", withUrls(data.getJSONArray("Banners"))).toString();
            case "/data/getallproductcategories":
                return new JSONObject().put("ProductCategories", data.getJSONArray("ProductCategories")).toString();
            case "/data/getcities":
                return new JSONObject().put("Cities", data.getJSONArray("Cities")).toString();
            case "/data/getallproducts":
                return new JSONObject().put("Products", products()).toString();
            case "/data/getproductsv2":
                JSONObject v2 = data.getJSONObject("ProductsV2");
                return new JSONObject().put("ProductsV2", new JSONObject()
                        .put("Products", withUrls(v2.getJSONArray("Products")))
                        .put("CompositionGroups", v2.getJSONArray("CompositionGroups"))
                        .put("ProductCompositions", v2.getJSONArray("ProductCompositions"))).toString();
            default:
                if (path.startsWith("/account/")) {
                    return accountApi.answer(path, body);
                }
                return orderApi.answer(path, body);
        }
    }

    static JSONObject status(String status) throws JSONException
    {
        return new JSONObject().put("Status", status);
    }

    static JSONObject status(String status, String message) throws JSONException
    {
        return new JSONObject().put("Status", status).put("Message", message);
    }

    /** The text of a key in the body or in one of its objects ("" when absent or null). */
    static String find(JSONObject body, String key)
    {
        Object v = body.opt(key);
        for (java.util.Iterator<String> it = body.keys(); v == null && it.hasNext(); ) {
            Object o = body.opt(it.next());
            if (o instanceof JSONObject) {
                v = ((JSONObject) o).opt(key);
            }
        }
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    /** The text of a key of the body's object (e.g. "User"), "" when absent or null. */
    static String text(JSONObject body, String object, String key)
    {
        JSONObject o = body.optJSONObject(object);
        Object v = o == null ? null : o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    static String now()
    {
        return SYNC_DATE.format(new Date());
    }

    /** A date of the data: yyyy-MM-dd, or +N / -N days from today. */
    static java.time.LocalDate day(String text)
    {
        if (text.startsWith("+") || text.startsWith("-")) {
            return java.time.LocalDate.now().plusDays(Long.parseLong(text.replace("+", "")));
        }
        return java.time.LocalDate.parse(text);
    }

    /** Whether a row of the data with StartDate / EndDate (yyyy-MM-dd) is current today. */
    static boolean current(JSONObject row)
    {
        java.time.LocalDate today = java.time.LocalDate.now();
        return !today.isBefore(day(row.optString("StartDate", "2000-01-01"))) && !today.isAfter(day(row.optString("EndDate", "2999-12-31")));
    }

    /** Whether the catalogue changed at or after the app's last sync (an unreadable date counts as never synced). */
    boolean changedSince(String lastSync) throws JSONException
    {
        try {
            return !SYNC_DATE.parse(lastSync).after(SYNC_DATE.parse(data.getString("LastChanged")));
        } catch (ParseException e) {
            return true;
        }
    }

    /** Products with their toppings (named in the data, sent as every size's row from "Toppings") and absolute image URLs. */
    private JSONArray products() throws JSONException
    {
        JSONArray all = data.getJSONArray("Products");
        JSONArray toppings = data.getJSONArray("Toppings");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = copy(all.getJSONObject(i));
            JSONArray names = p.getJSONArray("toppings");
            JSONArray rows = new JSONArray();
            for (int n = 0; n < names.length(); n++) {
                for (int t = 0; t < toppings.length(); t++) {
                    if (toppings.getJSONObject(t).getString("ToppingsName").equals(names.getString(n))) {
                        rows.put(toppings.getJSONObject(t));
                    }
                }
            }
            p.put("toppings", withUrls(rows));
            out.put(withUrl(p));
        }
        return out;
    }

    /** Copies of the rows with each image path (img/…) made an absolute URL of this server. */
    JSONArray withUrls(JSONArray rows) throws JSONException
    {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            out.put(withUrl(copy(rows.getJSONObject(i))));
        }
        return out;
    }

    JSONObject withUrl(JSONObject row) throws JSONException
    {
        for (String key : new String[] {"ImgPath", "ToppingsImg", "ToppingsImg2", "FileName", "Photo", "ProductsImage"}) {
            String v = row.optString(key);
            if (v.startsWith("img/")) {
                row.put(key, url() + "/" + v);
            }
        }
        return row;
    }

    static JSONObject copy(JSONObject o) throws JSONException
    {
        return new JSONObject(o.toString());
    }
}
