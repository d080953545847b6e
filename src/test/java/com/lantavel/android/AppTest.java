package com.lantavel.android;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonParser;
import com.lantavel.android.backend.BackendServer;
import com.lantavel.android.signin.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in on the app's loopback setting for every test,
 * the main looper run until the answers are in, and sign-in through the app's own screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final OkHttpClient http = new OkHttpClient();
    protected BackendServer server;

    @Before
    public void startBackend() throws IOException {
        server = new BackendServer(8090);
        server.start();
        FirebaseAuth.getInstance().signOut();
        GeocoderShadow.answers.clear();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Gives the backend's answers a moment to arrive, then runs what they posted. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** The code the sign-in stand-in "sent" by SMS last (it writes the SMS to the log). */
    protected static String lastSmsCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PhoneAuthProvider")) {
            Matcher m = Pattern.compile("(\\d{6})$").matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Signs in with the HK number through the sign-in screen, as a user does; returns the screen. */
    protected static SignInActivity signIn(String number) {
        ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class).setup();
        final SignInActivity activity = controller.get();
        type(activity, R.id.tiet_sign_in_phone_number, number);
        click(activity, R.id.btn_sign_in_get_code);
        settle();
        type(activity, R.id.tiet_sign_in_verification_code, lastSmsCode());
        click(activity, R.id.btn_sign_in_sign_in);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return activity;
    }

    /**
     * Answers the place search {@code from} started with one HK place of that name: types the name
     * into the search screen, clicks Search and hands its result back; returns the place's address.
     */
    protected static Address searchPlace(Activity from, String name, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setCountryCode("HK");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setFeatureName(name);
        GeocoderShadow.answers.clear();
        GeocoderShadow.answers.add(address);
        Intent search = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        ViewGroup box = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText(name);
        assertTrue(box.getChildAt(1).performClick());
        waitFor(places::isFinishing);
        shadowOf(from).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        return address;
    }

    /** Creates a row of the test's own in a backend table; returns its objectId. */
    protected static String create(String table, String json) throws IOException {
        return new JsonParser().parse(backend("POST", "data/" + table, json)).getAsJsonObject().get("objectId").getAsString();
    }

    /** A request of the test's own to the backend stand-in; returns the answer's body. */
    protected static String backend(String method, String path, String json) throws IOException {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(Constants.BASE_URL + path).method(method, body).build();
        return http.newCall(request).execute().body().string();
    }
}
