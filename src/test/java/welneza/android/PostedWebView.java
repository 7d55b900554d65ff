/*
 * Robolectric shadow of WebView, enabled through @Config(shadows = ...): postUrl only records the
 * URL and body, and page() later sends that body as a form POST and returns the reply as UTF-8
 * text. page must follow a postUrl, since a null url makes new URL throw.
 */
package welneza.android;

import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps what a WebView is asked to post (Robolectric's WebView loads nothing) and posts it on request. */
@Implements(WebView.class)
public class PostedWebView extends ShadowWebView {
    public String url;
    public byte[] data;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        this.url = url;
        this.data = postData;
    }

    /** The page the server answers to the posted form. */
    public String page() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(data);
        // readAllBytes needs Java 9 or later; an error status makes getInputStream throw
        // IOException.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
