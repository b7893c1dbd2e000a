/*
 * Accepts a server chain only if it passes every platform default trust manager and if its leaf
 * certificate's RSA public key, written as lowercase hex, matches one of three keys cached in
 * preferences. When no cached key matches, checkServerTrusted downloads a JSON key list from one
 * of two endpoints, chosen by a native stage value. On a match it caches that key under its own
 * preference name, so later handshakes succeed from the cache alone. Every preference read and
 * write uses the Context given at construction. If neither the cache nor the download matches, the
 * handshake fails with CertificateException.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.Context;
import android.text.TextUtils;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class CertificatePinningTrustManager implements X509TrustManager {
    private Context context;

    public CertificatePinningTrustManager(Context context) {
        this.context = context;
    }

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s) {

        // Client certificates are not checked
    }

    /**
     * Compares the server key case-insensitively against all three cached keys. Any exception
     * while reading preferences is swallowed and counts as no match, which sends the caller on to
     * the download path.
     */
    private boolean matchesStoredKey(String serverKey) {

        try {
            String api_key = getStoredApiKey();
            String mobi_key = getStoredMobiKey();
            String key = getStoredPublicKey();
            if (serverKey.equalsIgnoreCase(mobi_key) || serverKey.equalsIgnoreCase(api_key) || serverKey.equalsIgnoreCase(key)) {
                return true;
            }

        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String s) throws CertificateException {
        // The null and empty checks throw IllegalArgumentException rather than
        // CertificateException, so callers get a runtime exception for these inputs.
        if (x509Certificates == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(x509Certificates.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        // A null KeyStore makes the factory use the system CA store. Any failure from any default
        // manager, including a failed cast, is rethrown as CertificateException, so pinning only
        // adds to standard validation and never replaces it.
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            for (TrustManager trustManager : trustManagers) {
                ((X509TrustManager) trustManager).checkServerTrusted(x509Certificates, s);
            }
        } catch (Exception e) {
            throw new CertificateException(e.toString());
        }

        // Only the first, leaf, certificate is pinned. The cast assumes an RSA key and throws
        // ClassCastException for any other key type.
        RSAPublicKey pubkey = (RSAPublicKey) x509Certificates[0]
                .getPublicKey();


        Logger.debug("orig cert key >>", pubkey.toString());
        // Signum 1 reads the encoded key bytes as a positive number, so toString(16) gives
        // lowercase hex with no sign and no leading zeros, e.g. bytes 0x30 0x0A become "300a".
        String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded())
                .toString(16);
        Logger.debug("orig cert key encoded>>", encoded);


        // If local key doesn't match
        if (!matchesStoredKey(encoded)) {

            String urlToDownload;
            // The endpoint is chosen by comparing the native stage value with a fixed string;
            // equality selects the staging list.
            String stage = Helper.stringFromJNI("eesanje");
            if (stage.equalsIgnoreCase("1384365360")) {
                urlToDownload = "https://cdn.example/apps/lifecycle/rwpk_staging.json";
            } else {
                urlToDownload = "https://cache.example/apps/lifecycle/rwpk.json";
            }
            // downloadText returns null on any failure. A null or empty body skips straight to the
            // rejection below.
            String retVal = downloadText(urlToDownload);
            if (retVal != null) {
                try {
                    if (!TextUtils.isEmpty(retVal)) {
                        // optString gives an empty string for an absent field. Keys are tried in
                        // the order mobi, api, public; the first that equals the server key is
                        // cached under its own preference name, and returning normally accepts the
                        // certificate.
                        JSONObject jsonObject = new JSONObject(retVal);
                        String ralvotor_merchant_key = jsonObject.optString("ralvotor_mobi_key");
                        String ralvotor_api_merchant_key = jsonObject.optString("readhwere_api_key");
                        String readhwere_key = jsonObject.optString("readhwere_key");
                        jsonObject.optString("ralvotor_cache_epapr_key");


                        if (encoded.equalsIgnoreCase(ralvotor_merchant_key)) {
                            Helper.putStringPreference(context, CertificatePinningTrustManager.class.getName(), "RALVOTOR_MOBI_PUBLIC_KEY_PREF", ralvotor_merchant_key);
                            return;
                        }

                        if (encoded.equalsIgnoreCase(ralvotor_api_merchant_key)) {
                            Helper.putStringPreference(context, CertificatePinningTrustManager.class.getName(), "RALVOTOR_API_PUBLIC_KEY_PREF", ralvotor_api_merchant_key);
                            return;
                        }

                        if (encoded.equalsIgnoreCase(readhwere_key)) {
                            Helper.putStringPreference(context, CertificatePinningTrustManager.class.getName(), "RALVOTOR_PUBLIC_KEY_PREF", readhwere_key);
                            return;
                        }


                    }
                } catch (JSONException e) {
                }
            }


            Logger.debug("public_key pininig >> ", " setting showUpdatePopUp to true >>");


            // Reached after any download, parse or match failure. Throwing here rejects the
            // handshake.
            throw new CertificateException("Not trusted");
        }

        // Trust certificate
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Reads from a preference file named after this class and turns null or empty into an empty
     * string, so callers always receive a non-null value.
     */
    private String getStoredMobiKey() {
        String retValue = Helper.getStringPreference(context, CertificatePinningTrustManager.class.getName(), "RALVOTOR_MOBI_PUBLIC_KEY_PREF");
        if (retValue == null || retValue.isEmpty()) {
            return "";

        }
        return retValue;
    }

    private String getStoredPublicKey() {
        String retValue = Helper.getStringPreference(context, CertificatePinningTrustManager.class.getName(), "RALVOTOR_PUBLIC_KEY_PREF");
        if (retValue == null || retValue.isEmpty()) {
            return "";

        }
        return retValue;
    }

    private String getStoredApiKey() {
        String retValue = Helper.getStringPreference(context, CertificatePinningTrustManager.class.getName(), "RALVOTOR_API_PUBLIC_KEY_PREF");
        if (retValue == null || retValue.isEmpty()) {
            return "";

        }
        return retValue;
    }

    /**
     * Issues a GET with HttpURLConnection and joins the lines with their terminators removed, so a
     * multi-line JSON body arrives as one string. Any exception, including the one getInputStream
     * throws for an HTTP error status, yields null. The call blocks the calling thread, which here
     * is the thread doing the TLS handshake.
     */
    public static String downloadText(String URL){
        StringBuffer response = new StringBuffer();
        InputStream in = null;
        String results = null;
        try{
            URL url = new URL(URL);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            in = new BufferedInputStream(urlConnection.getInputStream());
            // With no charset given, InputStreamReader decodes using the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line="";
            while((line = reader.readLine()) != null)
                response.append(line);
            results = response.toString();

        }catch(Exception e){
            Logger.debug(" ","Error reading InputStream");
            results = null;
        }
        finally{
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.debug(" ","Error closing InputStream");
                }
            }
        }
        return results;
    }


}
