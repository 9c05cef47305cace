/*
 * Gets a PEM certificate for a metadata string, from the local CertificateDao store or else by
 * POSTing the compressed metadata to a configured HTTPS endpoint. A fetched certificate is saved
 * under the same metadata, so later getCertificate calls find it locally.
 */
package com.mivanor.sdk.network;

import android.content.Context;

import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CertificateDao;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateFetcher {
    public static String fetchCertificate(Context context, String metadata) throws IOException {


        // If compression throws, the trace is printed and the request carries an empty content
        // field.
        String compressedMetadata = "";
        try {
            compressedMetadata = Constants.compressMetaData(metadata);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonPayload = "<d act=wm217><a><c>" + compressedMetadata + "</c><d></d></a><b><c></c></b></d>";
        // The quotes make the body a JSON string literal, matching the Content-Type header.
        jsonPayload = "\"" + jsonPayload + "\"";


        String url = AppPreferences.getCredentialEight();
        URL obj = new URL(url);
        HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
        String responseStr = null;
        try {
            con.setRequestMethod("POST");
            // Set header values
            con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            con.setRequestProperty("Content-Type", "application/json");
            // Send post request
            con.setDoInput(true);
            con.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            try {
                // writeBytes keeps only the low eight bits of each char, so the payload goes out
                // as one byte per character.
                wr.writeBytes(jsonPayload);
                wr.flush();
            } finally {
                wr.close();
            }
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { //success
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                StringBuffer response = new StringBuffer();
                try {
                    String inputLine;
                    // readLine drops line terminators, so the lines are joined without separators,
                    // which the JSON parse tolerates.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                } finally {
                    in.close();
                }


                responseStr = response.toString();
            } else {
                // This text is not a JSON array, so extractPem yields an empty string and the
                // method throws an IOException.
                responseStr = "GET request not worked";
            }
        } finally {
            con.disconnect();
        }

        String pemCertificate = extractPem(responseStr);
        if (pemCertificate.isEmpty()) {
            throw new IOException("Certificate could not be obtained");
        }

        CertificateDao certificateDao = new CertificateDao(context);
        certificateDao.saveCertificate(metadata, pemCertificate);
        return pemCertificate;

    }

    /**
     * Expects a JSON array whose first element is an object with a "pem" member; an empty array, a
     * missing key or text that is not an array all give an empty string.
     */
    private static String extractPem(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.getString("pem");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }



    /**
     * Returns "NONE" when fetching is skipped, a stored non-empty certificate if present,
     * otherwise a fetched one, or null when the fetch throws an IOException.
     */
    public static String getCertificate(Context context, boolean skip_certificate_fetch, String metadata){
        String certificate = null;
        if (skip_certificate_fetch) {
            certificate = "NONE";
        } else {
            CertificateDao certificateDao = new CertificateDao(context);
            certificate = certificateDao.getCertificate(metadata);
            if (certificate == null || certificate.isEmpty()) {
                certificate = null;
                try {
                    certificate = CertificateFetcher.fetchCertificate(context, metadata);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return certificate;
    }
}
