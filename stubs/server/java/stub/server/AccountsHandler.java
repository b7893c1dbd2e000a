// The accounts API that rwconnectlib calls (api.accounts.example and api.service.example, /v2/user/):
// form POSTs; answers {"status": true, ...} with the fields the library reads, or the API's error.
// Store: "accounts" [{email, password, confirmed, confirmation_code, access_tokens{provider: token}}]
// and "sessions" [{session_key, email}]. A code that the API mails is kept as the account's
// confirmation_code.
package stub.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountsHandler extends ApiHandler {
    // the error codes that LoginActivity tells apart (1202 is also its "no answer" code)
    static final int BAD_REQUEST = 1202;
    static final int NO_ACCOUNT = 1501;
    static final int NOT_CONFIRMED = 1502;
    static final int INVALID_EMAIL = 1503;
    static final int WRONG_PASSWORD = 1504;
    static final int PASSWORDS_DIFFER = 1505;
    static final int ALREADY_REGISTERED = 1506;
    static final int WRONG_CODE = 1507;
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private final SecureRandom random = new SecureRandom();

    AccountsHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String email = params.getOrDefault("email", "");
        JSONObject account = store.find("accounts", "email", email);
        switch (path.replaceFirst("/$", "")) {
            case "/v2/user/account/login":
                if (!email.matches(EMAIL)) {
                    return error(INVALID_EMAIL, "Invalid email");
                }
                if (account == null) {
                    return error(NO_ACCOUNT, "No account with this email");
                }
                if (!account.getString("password").equals(params.get("password"))) {
                    return error(WRONG_PASSWORD, "Wrong password");
                }
                if (!account.optBoolean("confirmed")) {
                    return error(NOT_CONFIRMED, "Account not confirmed");
                }
                return openSession(account);
            case "/v2/user/account/register":
                if (!email.matches(EMAIL)) {
                    return error(INVALID_EMAIL, "Invalid email");
                }
                if (params.getOrDefault("password", "").isEmpty()) {
                    return error(BAD_REQUEST, "Enter a password");
                }
                if (!params.get("password").equals(params.get("re_password"))) {
                    return error(PASSWORDS_DIFFER, "Passwords must match");
                }
                if (account != null) {
                    return error(ALREADY_REGISTERED, "Email already registered");
                }
                account = new JSONObject().put("email", email).put("password", params.get("password"))
                        .put("confirmed", false);
                store.list("accounts").put(account);
                return mailCode(account);
            case "/v2/user/account/getverificationcode":
                return account == null ? error(NO_ACCOUNT, "No account with this email") : mailCode(account);
            case "/v2/user/account/confirm":
                if (account == null) {
                    return error(NO_ACCOUNT, "No account with this email");
                }
                if (!checkCode(account, params)) {
                    return error(WRONG_CODE, "Wrong confirmation code");
                }
                return openSession(account.put("confirmed", true));
            case "/v2/user/account/requestnewpassword":
                if (account == null) {
                    return error(NO_ACCOUNT, "No account with this email");
                }
                return mailCode(account).put("message", "A code has been sent to " + email);
            case "/v2/user/account/resetpassword":
                if (account == null) {
                    return error(NO_ACCOUNT, "No account with this email");
                }
                if (params.getOrDefault("password", "").isEmpty()) {
                    return error(BAD_REQUEST, "Enter a password");
                }
                if (!checkCode(account, params)) {
                    return error(WRONG_CODE, "Wrong code");
                }
                account.put("password", params.get("password"));
                return ok().put("message", "Password updated");
            case "/v2/user/session/start":
                account = accountOfToken(params.get("provider"), params.get("access_token"));
                return account == null ? error(BAD_REQUEST, "Sign-in not accepted") : openSession(account);
            case "/v2/user/session/destroy":
                return store.remove("sessions", "session_key", params.get("session_key"))
                        ? ok() : error(BAD_REQUEST, "No such session");
            default:
                return null;
        }
    }

    private JSONObject mailCode(JSONObject account) throws JSONException {
        // The six-digit code is only stored on the account, where confirm and resetpassword
        // compare it. Nothing is mailed, though the real API mails the code.
        account.put("confirmation_code", String.format("%06d", random.nextInt(1000000)));
        return ok();
    }

    /** True when the request's confirmation_code is the account's; the code is then used up. */
    private static boolean checkCode(JSONObject account, Map<String, String> params) {
        String code = account.optString("confirmation_code", null);
        return code != null && code.equals(params.get("confirmation_code")) && account.remove("confirmation_code") != null;
    }

    private JSONObject accountOfToken(String provider, String token) {
        JSONArray accounts = store.list("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject tokens = accounts.optJSONObject(i).optJSONObject("access_tokens");
            if (tokens != null && provider != null && token != null && token.equals(tokens.optString(provider, null))) {
                return accounts.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject openSession(JSONObject account) throws JSONException {
        String key = UUID.randomUUID().toString().replace("-", "");
        store.list("sessions").put(new JSONObject().put("session_key", key).put("email", account.getString("email")));
        return ok().put("session_key", key).put("email", account.getString("email"));
    }
}
