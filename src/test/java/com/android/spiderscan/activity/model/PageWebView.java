package com.android.spiderscan.activity.model;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's page under Robolectric. The X5 WebView runs on a system WebView here (no X5 core),
 * and no JavaScript runs: this shadow of that system WebView records every script the app
 * evaluates with its callback, so that a test can answer as the engine would and call the app's
 * JavaScript interface as the page does.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    private static final List<String> sScripts = new ArrayList<>();
    private static final List<ValueCallback<String>> sCallbacks = new ArrayList<>();
    private static PageWebView sLoaded;

    /** Forgets the scripts and pages of an earlier test. */
    static void forget() {
        sScripts.clear();
        sCallbacks.clear();
        sLoaded = null;
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        sScripts.add(script);
        sCallbacks.add(callback);
    }

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        sLoaded = this;
    }

    /** The web view that loaded a page last. */
    static PageWebView loaded() {
        return sLoaded;
    }

    static PageWebView of(WebView webView) {
        return Shadow.extract(webView);
    }

    /** Scripts evaluated so far, in order. */
    static List<String> scripts() {
        return new ArrayList<>(sScripts);
    }

    /** The scripts evaluated from index from on. */
    static List<String> scriptsSince(int from) {
        return new ArrayList<>(sScripts.subList(from, sScripts.size()));
    }

    /** The callback of the script at index (null when it has none). */
    static ValueCallback<String> callback(int index) {
        return sCallbacks.get(index);
    }

    /** Answers the last evaluation of script (as the engine would: a JSON-encoded value). */
    static void answer(String script, String value) {
        for (int i = sScripts.size() - 1; i >= 0; i--) {
            if (sScripts.get(i).equals(script)) {
                sCallbacks.get(i).onReceiveValue(value);
                return;
            }
        }
        throw new AssertionError("not evaluated: " + script);
    }
}
