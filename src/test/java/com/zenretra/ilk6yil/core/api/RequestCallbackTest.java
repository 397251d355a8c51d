/*
 * Sends real requests through ApiClient's ApiInterface with a RequestCallback wrapping a recording
 * listener, then checks which listener method fired and whether an alert dialog appeared. Each
 * test builds its request, enqueues it with send and waits for the recorded outcome. Expected
 * dialog texts are read back from SharedPreference after setup has called loadCmsTexts. Two tests
 * point the client elsewhere through the ilk6yil.server.url system property: at a port nothing
 * listens on, and at a local HttpServer that gives malformed answers.
 */
package com.zenretra.ilk6yil.core.api;

import android.app.Activity;
import android.app.AlertDialog;

import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.constant.ApiConstant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Which listener method each kind of answer reaches through ApiClient and RequestCallback.
 * An unknown token answered with cms.login.otpInvalid: AccountJobsTest#sessionTimeoutClearsUserAndOpensLogin.
 */
public class RequestCallbackTest extends AppTestCase {

    /**
     * Fresh activity from setup, handed to every RequestCallback as the context its dialogs are
     * shown on.
     */
    private Activity screen;

    /** Records the one outcome a request's listener is given. */
    private static class Outcome implements RequestListener<GenericWrapper> {
        /**
         * At most one of these two fields is expected to be set per request; send polls until
         * either is non-null.
         */
        GenericWrapper success;
        Throwable failure;

        @Override
        public void onSuccess(GenericWrapper response) {
            success = response;
        }

        @Override
        public void onFailure(Throwable t) {
            failure = t;
        }
    }

    @Before
    public void screen() throws Exception {
        loadCmsTexts();
        // Built after loadCmsTexts, so that texts looked up through this activity's
        // SharedPreference are already stored.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The call is enqueued, so the answer arrives on another thread. The method blocks in waitFor
     * until the callback has reached onSuccess or onFailure, and returns that outcome. showMessage
     * is passed straight to RequestCallback and decides whether a refusal is shown as a dialog and
     * reported as a failure.
     */
    private Outcome send(HashMap<Object, Object> map, boolean showMessage) throws Exception {
        Outcome outcome = new Outcome();
        ApiClient.getApiClient().create(ApiInterface.class).getGenericWrapper(map)
                .enqueue(new RequestCallback<>(screen, outcome, showMessage));
        waitFor(() -> outcome.success != null || outcome.failure != null);
        return outcome;
    }

    /**
     * A forgot-password request for the given address, built on the base class's request map.
     */
    private static HashMap<Object, Object> forgotPassword(String email) {
        HashMap<Object, Object> map = request(ApiConstant.FORGOTPASSWORDCOMMAND);
        map.put("email", email);
        return map;
    }

    private String text(String key) {
        return SharedPreference.getInstance(screen).getString(key);
    }

    @Test
    public void successReachesOnSuccess() throws Exception {
        Outcome outcome = send(request(ApiConstant.GETRELATIVESCOMMAND), true);
        assertEquals(ApiConstant.STATUS, outcome.success.getStatus());
        assertNull(outcome.failure);
        // A successful answer must not raise any dialog, even with showMessage true.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusalReachesOnFailureWithItsMessageElseOnSuccess() throws Exception {
        // System.nanoTime makes the address unique on each run, so no account can match it and the
        // server refuses with cms.forgot.notFound.
        Outcome shown = send(forgotPassword("nobody" + System.nanoTime() + "@test.example"), true);
        assertNull(shown.success);
        // With showMessage true, the refusal reaches onFailure with an empty message, and the text
        // is shown in the dialog instead.
        assertEquals("", shown.failure.getMessage());
        AlertDialog dialog = waitForDialog();
        assertEquals(text("cms.forgot.notFound"), shadowOf(dialog).getMessage().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        // The same refusal with showMessage false reaches onSuccess, carrying the key in
        // statusDetail and a status other than ApiConstant.STATUS.
        Outcome quiet = send(forgotPassword("nobody" + System.nanoTime() + "@test.example"), false);
        assertNull(quiet.failure);
        assertEquals("cms.forgot.notFound", quiet.success.getStatusDetail());
        assertNotEquals(ApiConstant.STATUS, quiet.success.getStatus());
        // The latest dialog is still the one from the first call, so the quiet call showed none.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket right away leaves
        // that port with no listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("ilk6yil.server.url", "http://localhost:" + closedPort + "/");
        Outcome outcome = send(request(ApiConstant.GETRELATIVESCOMMAND), true);
        assertNull(outcome.success);
        // The refused connection arrives as an IOException and is shown with the error.connection
        // text.
        assertTrue(outcome.failure instanceof IOException);
        assertEquals(text("error.connection"), shadowOf(waitForDialog()).getMessage().toString());
    }

    @Test
    public void answerWithoutBodyOrStatusReachesOnFailure() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        broken.createContext("/", exchange -> {
            // Paths under /error/ get an empty body with status 500 and length -1 (no response
            // body in the HttpServer API). Any other path gets the two bytes "{}" with status 200.
            byte[] body = exchange.getRequestURI().getPath().startsWith("/error/") ? new byte[0] : "{}".getBytes();
            exchange.sendResponseHeaders(body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            String url = "http://localhost:" + broken.getAddress().getPort() + "/";
            // A 500 with no body is shown as a connection error, like a refused connection.
            System.setProperty("ilk6yil.server.url", url + "error/");
            Outcome error = send(request(ApiConstant.GETRELATIVESCOMMAND), true);
            assertNull(error.success);
            assertEquals(text("error.connection"), shadowOf(waitForDialog()).getMessage().toString());

            // "{}" parses into a wrapper that has no status, and this still has to end in
            // onFailure rather than onSuccess.
            System.setProperty("ilk6yil.server.url", url);
            Outcome noStatus = send(request(ApiConstant.GETRELATIVESCOMMAND), true);
            assertNull(noStatus.success);
            assertNotNull(noStatus.failure);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            broken.stop(0);
        }
    }
}
