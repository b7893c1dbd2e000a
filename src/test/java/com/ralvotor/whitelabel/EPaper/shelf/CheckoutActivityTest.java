/*
 * Tests CheckoutActivity by posting its form and calling its JS bridge directly. checkOut signs
 * the reader in, starts the screen and posts the session key to the activity's checkoutUrl. It
 * then pulls the argument of the page's Android.getUserData call out with a regex and passes it to
 * the bridge registered as Android; ShelfActivityTest reuses this helper. One test runs an unpaid
 * and then a paid cart and checks the store's shelf list. The other checks how SMS links are
 * handled and the continue-shopping call.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.rwconnectlib.api.UserPreferences;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

/**
 * The checkout page of the store in the app's WebView. Robolectric's WebView loads no page, so
 * the test posts the form as the WebView does and runs the page's one call of the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {
    /**
     * Session key of the reader; checkOut both saves it as user data and posts it as the form's
     * session_key.
     */
    static final String SESSION_KEY = "5e55104c0ffee5e55104c0ffee000001";

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/shelf");

    private final Application application = RuntimeEnvironment.getApplication();

    /** The checkout screen of the reader signed in with {@code sessionKey}, once its page has called the bridge. */
    static CheckoutActivity checkOut(String sessionKey) throws Exception {
        UserPreferences.saveUserData(RuntimeEnvironment.getApplication(), sessionKey);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        // The post goes to the activity's own checkoutUrl, so it reaches the address the screen
        // would load.
        HttpURLConnection post = (HttpURLConnection) new URL(checkout.checkoutUrl).openConnection();
        // setDoOutput(true) gives the connection a request body, which HttpURLConnection sends as
        // a POST.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The body is the single form field session_key.
            out.write(("session_key=" + sessionKey).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request; the page is kept as text for the regex below.
        String page = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The capture's .* is greedy and stops at a line end, so it runs to the last
        // quote-and-parenthesis on that line of the page.
        Matcher call = Pattern.compile("Android\\.getUserData\\('(.*)'\\)").matcher(page);
        // The page is the failure message, so a missing call shows what the server sent.
        assertTrue(page, call.find());
        ((CheckoutActivity.CheckoutJsBridge) shadowOf(webView(checkout)).getJavascriptInterface("Android")).getUserData(call.group(1));
        return checkout;
    }

    static WebView webView(CheckoutActivity checkout) {
        // The WebView is taken as the first child of android.R.id.content, where a view passed to
        // setContentView is placed.
        return (WebView) ((ViewGroup) checkout.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void anUnpaidCartStaysOutOfTheShelfAndAPaidOneOpensIt() throws Exception {
        CheckoutActivity unpaid = checkOut(SESSION_KEY);
        // With the cart unpaid, the bridge call shows the failure toast, finishes the screen and
        // adds nothing to the shelf.
        assertEquals("Unable to Purchase.", ShadowToast.getTextOfLatestToast());
        assertTrue(unpaid.isFinishing());
        assertEquals(0, server.store().list("shelf").length());

        // the payment, made by the test: the cart's issue moves to the reader's shelf
        server.store().find("cart", "vol_id", "201").put("paid", true);
        // A second checkout with the same key now moves the paid item to the shelf.
        CheckoutActivity paid = checkOut(SESSION_KEY);
        assertEquals("Purchase successful. Item(s) added to your shelf.", ShadowToast.getTextOfLatestToast());
        assertEquals(ShelfActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // Email and volume id are joined into one string, so a single assertion checks both.
        assertEquals("reader@mail.example 201", server.store().list("shelf").getJSONObject(0).getString("email")
                + " " + server.store().list("shelf").getJSONObject(0).getString("vol_id"));
        // The cart row remains after the purchase; only the shelf gains a row.
        assertEquals(1, server.store().list("cart").length());
    }

    @Test
    public void continueShoppingReturnsHomeAndSmsLinksGoToTheSmsApp() throws Exception {
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        WebView web = webView(checkout);
        // True means the WebView does not load the smsto link, and the app starts the SMS Intent
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "smsto:5550100?body=Read%20this"));
        Intent sms = shadowOf(application).getNextStartedActivity();
        // The query is split off: the data keeps only the smsto address, and the body is
        // URL-decoded into sms_body, so Read%20this becomes Read this.
        assertEquals(Intent.ACTION_VIEW + " smsto:5550100 Read this",
                sms.getAction() + " " + sms.getData() + " " + sms.getStringExtra("sms_body"));

        ((CheckoutActivity.CheckoutJsBridge) shadowOf(web).getJavascriptInterface("Android")).continueShopping();
        // continueShopping starts HomeActivity and finishes the checkout.
        assertEquals(HomeActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(checkout.isFinishing());
    }
}
