package com.evriza.paydelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evriza.paydelight.sharedprefrence.SP;
import com.evriza.paydelight.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared by the tests: a fresh stand-in server per test, the looper wait, and a few user steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    static final String MEMBER = "9876543210";
    StubServer server;
    SP sp;
    HttpServer other;
    final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startServer() {
        server = StubServer.start(0);
        serve();
        sp = new SP(RuntimeEnvironment.getApplication());
        // A real device has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e7b3d5a60");
    }

    @After
    public void stopServer() {
        server.stop();
        if (other != null) {
            other.stop(0);
        }
    }

    /** From now on the app's requests go to a server that answers each with this code and body, and counts them. */
    void answerAll(int code, String body) throws IOException {
        if (other != null) {
            other.stop(0);
        }
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            answered.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        System.setProperty("base_url", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
    }

    /** A server that refuses every request as unauthorised, a failure Volley hands to the retry policy. */
    void refuseAll() throws IOException {
        answerAll(401, "Unauthorized");
    }

    /** Back to the stand-in server. */
    void serve() {
        System.setProperty("base_url", "http://127.0.0.1:" + server.port() + "/");
    }

    /** The refused request ended: its progress dialog (the latest dialog) closed after one attempt, not retried. */
    void endedOnce() {
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, answered.getAndSet(0));
    }

    /** Runs the main looper, where Volley delivers its replies, until the condition holds. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    static void untilToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the given one started, created as the system would. */
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The text of a TextView in an activity, a dialog or a view. */
    static String text(Object root, int id) {
        View view = root instanceof View ? ((View) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** A list's row, after laying the list out as a tall screen would. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a date (month 1-12) in the DatePickerDialog that tapping the view opens. */
    static void pick(Activity activity, int id, int year, int month, int day) {
        tap(activity, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The dashboard, after a tap on one of its home tiles. */
    static DashboardActivity home(int tile) {
        DashboardActivity dashboard = open(DashboardActivity.class);
        tap(dashboard, tile);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /** Signs the member in at the server, as LoginActivity and OtpActivity do, and keeps the session in SP. */
    void signIn() throws Exception {
        post("login", "mobile", MEMBER);
        JSONObject data = post("login_verify", "mobile", MEMBER, "otp", server.otp(MEMBER)).getJSONObject("data");
        sp.setApi_key(data.getString("api_key"));
        sp.setapi_secret(data.getString("api_secret"));
        sp.setLogedin("true");
    }

    /** A form POST to the server with the session's credentials, to read the state it holds. */
    JSONObject post(String endpoint, String... params) throws Exception {
        StringBuilder body = new StringBuilder("api_key=" + sp.getApi_key() + "&api_secret=" + sp.getApi_secret());
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
