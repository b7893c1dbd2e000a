// The pin lists that the certificate-pinning code fetches (/apps/lifecycle/rwpk.json, and
// rwpk_staging.json, on cache.example, cdn.example and cache.publisher.example): each key name that
// code reads, holding the stand-in's own public key in the form it compares, the encoded key as
// unsigned hex (new BigInteger(1, key.getEncoded()).toString(16)).
package stub.server;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PinListHandler extends ApiHandler {
    private static final String[] KEY_NAMES = {"ralvotor_mobi_key", "readhwere_api_key", "readhwere_key", "ralvotor_cache_epapr_key"};

    private final String key;

    PinListHandler(Store store, PublicKey key) {
        super(store);
        this.key = new BigInteger(1, key.getEncoded()).toString(16);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        if (!path.equals("/apps/lifecycle/rwpk.json") && !path.equals("/apps/lifecycle/rwpk_staging.json")) {
            return null;
        }
        JSONObject pins = new JSONObject();
        for (String name : KEY_NAMES) {
            pins.put(name, key);
        }
        return pins;
    }
}
