// Stands in for the web API's stored records (accounts, addresses, orders, payments, favourites, cards, scores, coupons).
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

/** What the app sent to the stand-in server, kept in memory, and the endpoints that read and write it. */
public class Records
{
    private final StubServer server;

    Records(StubServer server)
    {
        this.server = server;
    }

    /** The answer for one request, or null when no endpoint has that path. */
    String answer(String path, JSONObject body, String query) throws JSONException
    {
        return null;
    }
}
