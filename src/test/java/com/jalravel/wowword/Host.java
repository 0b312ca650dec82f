/*
 * Static helpers shared by the test classes. newDevice and useDevice fix the ANDROID_ID the app
 * reads, waitFor drives the main looper until a condition holds, and next and nextStarted turn the
 * app's startActivity calls into built activities. buyCrude and pinFor reach backend state through
 * the app's own payment screen and the backend's log file. whileBackendFails briefly points the
 * app at a local server that answers 500. Tests call newDevice first, since it installs the media
 * recorder and waits for the backend.
 */
package com.jalravel.wowword;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import com.jalravel.wowword.activity.InfoOrPromoVideoActivity;
import com.jalravel.wowword.activity.MainActivity;
import com.jalravel.wowword.activity.PaymentDialogActivity;
import com.jalravel.wowword.network.WowWordApi;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part around the app in tests: the device, the media player and the main
 * looper on which the backend replacement's answers arrive (pom.xml starts that server).
 */
final class Host {
    /**
     * Must end with a slash, since waitForAudio appends media/audio/... directly;
     * whileBackendFails swaps in URLs of the same form.
     */
    static final String BACKEND = System.getProperty("wowword.backend");
    /** Every data source handed to a MediaPlayer since the last newDevice or clear. */
    static final List<DataSource> played = new CopyOnWriteArrayList<>();

    private Host() {
    }

    /**
     * Gives this device a new ANDROID_ID, so that no vote or registration of another test applies,
     * records what the media player is handed from now on, and waits for the backend replacement.
     */
    static String newDevice() {
        // Every MediaPlayer data source passes through this provider. It records the source and
        // reports 1000 ms of media with no preparation delay, so players prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Cleared after the provider is set, so sources recorded by an earlier test are dropped.
        played.clear();
        String device = "device-" + UUID.randomUUID();
        useDevice(device);
        // Polls until the backend accepts connections, failing after waitFor's 20 seconds.
        waitFor(Host::backendUp);
        return device;
    }

    /** Sets this device's ANDROID_ID, which screens read when they are created. */
    static void useDevice(String device) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, device);
    }

    private static boolean backendUp() {
        URI uri = URI.create(BACKEND);
        // Only a TCP connection is opened; try-with-resources closes it at once, and no HTTP
        // request is sent.
        try (Socket ignored = new Socket(uri.getHost(), uri.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs queued main-looper tasks, such as delivered network answers,
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The deadline is checked after the condition, so a condition that holds on the
                // last pass still succeeds; fail throws and ends the loop.
                fail("timed out waiting");
            }
            try {
                // The 10 ms sleep lets background threads, such as network calls, post their
                // results before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    static Intent nextStarted() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so each started activity is seen
        // once; the one-element array carries it out of the lambda.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the next activity that the app starts, checks its class and creates it. */
    static <T extends Activity> T next(Class<T> type) {
        Intent started = nextStarted();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Started activities are only recorded, so the intent is built into a real activity here
        // and taken through setup to the resumed state.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The main screen on this device's first launch, once it has opened the intro video. */
    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On first launch the main screen starts the intro video. Consuming that intent here keeps
        // tests from taking it as the next started activity.
        next(InfoOrPromoVideoActivity.class);
        return main;
    }

    /**
     * Buys crude access for this device through the payment screen, with a purchase that the test
     * sets for the billing stand-in (which otherwise answers unpaid); returns the new email.
     */
    static String buyCrude() throws Exception {
        String email = "buyer-" + UUID.randomUUID() + "@example.com";
        // A random orderId makes each call's purchase distinct.
        BillingClient.setNextPurchase(new Purchase(new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                .put("purchaseTime", System.currentTimeMillis()).toString(), "signature"));
        PaymentDialogActivity payment = Robolectric.buildActivity(PaymentDialogActivity.class).setup().get();
        ((EditText) payment.findViewById(R.id.edit_text_name)).setText("Ann");
        ((EditText) payment.findViewById(R.id.edit_text_email)).setText(email);
        payment.findViewById(R.id.button_pay).performClick();
        // Finishing is the success signal. An unpaid or refused purchase leaves the screen open,
        // and this wait fails after 20 seconds.
        waitFor(payment::isFinishing);
        return email;
    }

    /** The pin that the backend replacement wrote to its log for this email. */
    static String pinFor(String email) throws IOException {
        String prefix = "pin for " + email + ": ", pin = null;
        // Reads the whole log on each call and keeps the last match, so a later pin for the same
        // email wins.
        for (String line : Files.readAllLines(Paths.get("target/backend.log"))) {
            if (line.startsWith(prefix)) {
                // Takes the six characters after the prefix; for example, pin for E: 123456 gives
                // 123456.
                pin = line.substring(prefix.length(), prefix.length() + 6);
            }
        }
        assertNotNull("no pin in the log for " + email, pin);
        return pin;
    }

    /** Waits until a MediaPlayer has been handed this term's audio for this field. */
    static void waitForAudio(String termId, String field) {
        // Found through DataSource equality with what the app handed the player. For example,
        // termId 12 and field f give BACKEND + media/audio/12-f.wav.
        DataSource audio = DataSource.toDataSource(BACKEND + "media/audio/" + termId + "-" + field + ".wav");
        waitFor(() -> played.contains(audio));
    }

    /**
     * Runs the steps while every request of the app gets an HTTP 500 from a server of the test's
     * own, then idles the main looper until the answers to the given number of requests have been
     * handled; the backend replacement answers again afterwards.
     */
    static void whileBackendFails(int requests, Runnable steps) throws Exception {
        AtomicInteger answered = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            // Counted after the response is closed, so reaching requests means every failure has
            // been sent.
            answered.incrementAndGet();
        });
        server.start();
        useBackend("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            steps.run();
            waitFor(() -> answered.get() >= requests);
            // The count shows only that answers were sent, so 500 ms more of idling lets the app
            // handle them on the main thread.
            long handled = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > handled);
        } finally {
            // Restores the normal backend even when steps or a wait fail, so later tests are
            // unaffected.
            server.stop(0);
            useBackend(BACKEND);
        }
    }

    /** Points the app's Retrofit client, which it builds once, at this backend. */
    private static void useBackend(String url) throws Exception {
        // Both steps are needed: the property carries the URL, and nulling the static field makes
        // the client be built again on next use.
        System.setProperty("wowword.backend", url);
        Field client = WowWordApi.class.getDeclaredField("baseInterface");
        client.setAccessible(true);
        client.set(null, null);
    }
}
