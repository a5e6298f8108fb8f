/*
 * Creates a fresh account on the test server for each sign-in and keeps its tokens in shared
 * preferences under the keys read back here. signIn must run before signInAndCacheUser looks up
 * the user, because that lookup reads the stored Token and sends it as a Bearer header. Both steps
 * go through request, which talks plain HTTP to Constant.SERVER.
 */
package com.android.spiderscan;

import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the tests that run signed in: a new account on the stand-in server, its tokens stored
 * as the sign-in stores them, and its user info as MainActivity caches it.
 */
public abstract class SignedInTest extends AppTest {

    /**
     * Seeded from the clock so phone numbers differ between runs, and incremented on each sign-in
     * so they differ within a run.
     */
    private static final AtomicInteger sNext = new AtomicInteger((int) (System.nanoTime() % 10000000));

    protected String mPhone;

    protected void signIn() throws IOException {
        // The phone number is "138" plus the counter padded to eight digits. A counter of 1234567
        // gives 13801234567, and substring(7) on the next line gives the user name user4567.
        mPhone = String.format("138%08d", sNext.incrementAndGet());
        sServer.addAccount(mPhone, "user" + mPhone.substring(7), "secret1");
        // Password grant against connect/token. The response must carry access_token, token_type
        // and refresh_token, or get(...) returns null and the getAsString calls throw.
        JsonObject token = new Gson().fromJson(request("POST", "connect/token",
                "grant_type=password&username=" + mPhone + "&password=secret1", null), JsonObject.class);
        String accessToken = token.get("access_token").getAsString();
        SharedPrefHelper.setParameter(mApp, "Token", accessToken);
        SharedPrefHelper.setParameter(mApp, "TokenType", token.get("token_type").getAsString());
        SharedPrefHelper.setParameter(mApp, "RefreshToken", token.get("refresh_token").getAsString());
    }

    /** Signs in and keeps the user's info where MainActivity caches it, as the later screens read it. */
    protected void signInAndCacheUser() throws IOException {
        signIn();
        // Reads back the token that signIn just stored, so the header matches what the app itself
        // would send.
        String token = (String) SharedPrefHelper.getParameter(mApp, "Token", "");
        UserInfoEntity user = new Gson().fromJson(request("GET", "identity/api/v1/User/currentUserInfo", null,
                "Bearer " + token), UserInfoEntity.class);
        SharedPrefHelper.saveObject(mApp, "UserInfoEntity", user);
    }

    private static String request(String method, String path, String form, String authorization) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.SERVER + path).openConnection();
        connection.setRequestMethod(method);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        // A non-null form makes the request carry a urlencoded body. The form is written as given
        // and not encoded here; the digits and the fixed password need no encoding.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws an IOException on an HTTP error status, so a failed request fails
        // the test instead of returning an error body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
