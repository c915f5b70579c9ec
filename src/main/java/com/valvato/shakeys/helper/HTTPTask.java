/*
 * Sends a form-encoded POST over HTTPS on a background thread, then runs a callback on the UI
 * thread. doInBackground builds the body from the map, attaches cookies kept from earlier replies,
 * reads the whole reply into one string, stores any Set-Cookie headers, and writes the outcome to
 * the static apiResult before returning it. onPostExecute passes nothing to the Runnable, so the
 * callback must read the reply from apiResult. The cookie store and apiResult are static, so every
 * instance shares one cookie session and one last result.
 */
package com.valvato.shakeys.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HTTPTask extends AsyncTask<String, Void, String> {

	private HashMap<String, String> map;
	/**
	 * Holds the last reply body or exception message; it is static, so whichever task finishes
	 * last overwrites it.
	 */
	public static String apiResult;
	private Context context;
	private Runnable action;
	private static final String COOKIES_HEADER = "Set-Cookie";
	/**
	 * One process-wide store shared by every HTTPTask, so a cookie set by one reply is sent on
	 * later requests.
	 */
	private static CookieManager cookieManager = new CookieManager();

	public HTTPTask(Context context, HashMap<String, String> map,
			Runnable action) {
		this.context = context;
		this.map = map;
		this.action = action;
	}

	@Override
	protected String doInBackground(String... params) {

		String urlParameters = "";
		String response = "";
		HttpsURLConnection urlConnection = null;

		try {
			URL url = new URL(params[0]);

			// With a null map the body stays empty and a zero-length POST is sent.
			if (map != null) {

				Set set = map.keySet();
				Iterator iterator = set.iterator();

				// count starts at 1 so the first pair gets no leading '&'; for a map {a:"1", b:"x
				// y"} the body becomes a=1&b=x+y, in HashMap iteration order.
				int count = 1;

				while (iterator.hasNext()) {

					String key = (String) iterator.next();

					if (count > 1 && count <= map.size())
						urlParameters = urlParameters + "&";

					urlParameters = urlParameters + key + "=";

					// A null value still produces "key=" with nothing after it.
					if (map.get(key) != null)
						urlParameters += URLEncoder.encode(map.get(key),
								"UTF-8");

					count++;
				}
			}

		    urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			// The declared length must equal the number of bytes written below, or the write
			// fails.
			urlConnection.setFixedLengthStreamingMode(urlParameters.getBytes().length);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Stored cookies are sent only when the store holds at least one.
			if (cookieManager.getCookieStore().getCookies().size() > 0) {
				// While joining the Cookies, use ',' or ';' as needed.
				urlConnection.setRequestProperty("Cookie", TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
			}

			// The body must be written before getInputStream is called; closing the writer flushes
			// it to the connection.
			PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
			out.print(urlParameters);
			out.close();

			Scanner inStream = new Scanner(urlConnection.getInputStream());

			// process the results from webservice

			while (inStream.hasNextLine()) {
				String stringLine = inStream.nextLine();
				response += stringLine;

			}

			// Keep the cookies sent by the server for later requests

			Map<String, List<String>> headerFields = urlConnection.getHeaderFields();

			List<String> cookiesHeader = headerFields.get(COOKIES_HEADER);

			if (cookiesHeader != null) {
				for (String cookie : cookiesHeader) {
					// Only the first cookie parsed from each header is stored, under a null URI.
					cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
				}
			}

			// Set only after the body is read and cookies are stored.
			apiResult = response;

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure apiResult holds the exception message, which may be null, instead of
			// a reply body.
			apiResult = e.getMessage();
		} finally {
			// Runs on success and failure, so the connection is always released once opened.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return apiResult;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The callback is optional; with a null action the result is only kept in apiResult.
		if (action != null) {
			action.run();
		}
	}

}
