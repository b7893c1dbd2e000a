/*
 * Validates TLS server chains in two stages. First, every platform default trust manager must
 * accept the chain. Then the leaf certificate's public key, in hex, must match one of two keys
 * held in preferences. On a mismatch it downloads a key document, and it accepts the chain if
 * either key there matches, saving that key. Any rejection sets ViewerUtils.showUpdatePopUp before
 * throwing.
 */
package com.android.viewerlib.network;

import android.content.Context;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.download.FileDownloader;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.PreferencesStore;
import com.android.viewerlib.utility.ViewerLog;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinningTrustManager implements X509TrustManager {
    private final PreferencesStore prefs;
    private Context context;

    public PinningTrustManager(Context context) {
        this.context = context;
        prefs = new PreferencesStore(context);
    }

    /**
     * Returns "" when unset; a hex key is never empty, so an unset pin never matches.
     */
    private String getStoredKey() {
        String storedKey = prefs.getString("ralvotor.public.key.pref");
        if(storedKey != null && !storedKey.isEmpty()) {
            return storedKey;
        }
        return "";
    }

    /**
     * Comparison ignores case; a null api key simply compares false, and any exception counts as
     * unknown.
     */
    private boolean isKnownKey(String key) {
        try {
            String apiKey = getStoredApiKey();
            ViewerLog.debugTagged("public_key pininig >> ", "publisher_api_key >>" + apiKey);
            String publickey = getStoredKey();
            ViewerLog.debugTagged("public_key pininig >> ", "publisher_key >>" + publickey);
            return key.equalsIgnoreCase(publickey) || key.equalsIgnoreCase(apiKey);
        } catch(Exception e){
            return false;
        }
    }

    /**
     * Returns null rather than "" when absent; isKnownKey tolerates both.
     */
    private String getStoredApiKey() {
        PreferencesStore preferencesStore = new PreferencesStore(context);
        String apiPublicKey = preferencesStore.getString("ralvotor.api.public.key.pref");
        if(apiPublicKey != null && !apiPublicKey.isEmpty()) {
            return apiPublicKey;
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType)
            throws java.security.cert.CertificateException {

        // A null chain throws IllegalArgumentException without setting the popup flag.
        if (certs == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(certs.length > 0)) {
            ViewerUtils.showUpdatePopUp = true;
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        // check default cert as well ...
        try {
            // init with a null KeyStore loads the system default trust store.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init((KeyStore) null);
            // Each default trust manager must accept the chain; any exception is rethrown as
            // CertificateException.
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(certs, authType);
            }
        } catch (Exception e) {
            ViewerUtils.showUpdatePopUp = true;
            ViewerLog.debugTagged("public_key pininig ", "CertificateException");
            throw new java.security.cert.CertificateException(e.toString());
        }

        // Only the leaf certificate is pinned; a non-RSA key fails this cast with a
        // ClassCastException, which is not caught here.
        RSAPublicKey publicKey = (RSAPublicKey) certs[0].getPublicKey();
        // The DER-encoded key bytes are read as a positive number and printed in lowercase hex
        // with leading zero nibbles dropped, e.g. bytes {0x0A, 0xFF} give "aff"; stored keys must
        // use the same form.
        String encoded = new BigInteger(1 /* positive */, publicKey.getEncoded()).toString(16);
        ViewerLog.debugTagged("public_key pininig encoded>> ",encoded);
        if (!isKnownKey(encoded)) {
            ViewerLog.debugTagged("public_key pininig >> "," not matched >> loading from server");
            // This download blocks inside the handshake.
            String keyJsonString = FileDownloader.readUrl("https://cache.publisher.example/apps/lifecycle/rwpk.json");
            try{
                ViewerLog.debugTagged("public_key pininig >> "," in try >>"+keyJsonString);
                if (keyJsonString == null) {
                    ViewerUtils.showUpdatePopUp = true;
                    throw new java.security.cert.CertificateException("Not trusted");
                } else {
                    JSONObject jsonObject = new JSONObject(keyJsonString);
                    // getString throws JSONException when a field is missing, which falls through
                    // to rejection.
                    String serverKey = jsonObject.getString("readhwere_key");
                    String serverApiKey = jsonObject.getString("readhwere_api_key");
                    // On a match, the old preference is cleared and the fetched key saved, and
                    // returning accepts the chain.
                    if (encoded.equalsIgnoreCase(serverKey)) {
                        prefs.remove("ralvotor.public.key.pref");
                        ViewerSettings.saveDomainKey(serverKey);
                        return;
                    } else if(encoded.equalsIgnoreCase(serverApiKey)) {
                        prefs.remove("ralvotor.api.public.key.pref");
                        ViewerSettings.saveApiDomainKey(serverApiKey);
                        return;
                    }
                }}catch(JSONException e){
                ViewerLog.debugTagged("public_key pininig >> "," in catch >>");
            }
            // Reached when neither fetched key matches or the JSON could not be read.
            ViewerLog.debugTagged("public_key pininig >> "," setting showUpdatePopUp to true >>");
            ViewerUtils.showUpdatePopUp = true;
            throw new java.security.cert.CertificateException("Not trusted");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
