/*
 * Sends HTTP requests with HttpURLConnection: a GET whose response body becomes a Gson JsonObject,
 * and a POST that sends a JSONObject as a JSON body for analytics beacons. Both methods catch any
 * Exception raised inside their try blocks and report it through GlobalFuncs.logError with the
 * enclosing method. Neither method rethrows, so callers see a failure only as a null result or as
 * nothing at all.
 */
package com.alnerix.aquariumstv.shared.utils;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class HttpConnect {
    private static final String TAG = "HttpConnect";
    private static final OkHttpClient client = new OkHttpClient();

    public static JsonObject fetchJSON(String url_) throws IOException {
        // Only spaces are escaped. A null url throws NullPointerException here, outside the try,
        // so that one failure does reach the caller.
        url_ = url_.replace(" ", "%20");
        HttpURLConnection con = null;
        try {
            URL url = new URL(url_);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            // getInputStream throws for error statuses such as 404; the catch handles it and the
            // method returns null.
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null) {
                    // JSON strings cannot hold raw line breaks, so trimming each line and joining
                    // with no separator changes only whitespace between tokens.
                    response.append(responseLine.trim());
                }
                // A body that is valid JSON but not an object, such as an array, makes
                // getAsJsonObject throw; the catch handles it and null comes back.
                return JsonParser.parseString(String.valueOf(response)).getAsJsonObject();
            }
        } catch (Exception e) {
            GlobalFuncs.logError(false, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
        return null;
    }

    public static void sendBeacons(String url_, String type, JSONObject parameters) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(url_);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = con.getOutputStream()) {
                // A null parameters object is sent as the four characters null, because
                // String.valueOf is used.
                byte[] input = String.valueOf(parameters).getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }

            // Reading the input stream completes the exchange and fetches the status. The response
            // text is collected but not used afterwards.
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {

                StringBuilder response = new StringBuilder();
                String responseLine;
                while ((responseLine = br.readLine()) != null)
                    response.append(responseLine.trim());

                // getString throws JSONException when EVENT or EVENT_VALUE is missing. The catch
                // then logs that as an error even though the POST has already been sent.
                Log.e(type + "-BeaconEventID", parameters.getString("EVENT") + " - " + parameters.getString("EVENT_VALUE"));
            }
        } catch (Exception e) {
            GlobalFuncs.logError(false, Objects.requireNonNull(new Object() {
            }.getClass().getEnclosingMethod()), e);
        }
    }
}
