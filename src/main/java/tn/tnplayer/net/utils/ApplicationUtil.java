/*
 * Builds the URL-encoded form body that the panel expects and posts it over HTTP, returning the
 * reply as text; getAPIRequest's output is meant as responsePost's request argument.
 */
package tn.tnplayer.net.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class ApplicationUtil {

    private ApplicationUtil() {
    }

    /** The panel's form request for an action, with the login. */
    public static String getAPIRequest(String action, String username, String password) {
        // Each value is percent-encoded in UTF-8, so an & or = inside a password can't split the
        // form; for example, the user "a b" becomes username=a+b.
        return "username=" + URLEncoder.encode(username, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)
                + "&action=" + URLEncoder.encode(action, StandardCharsets.UTF_8);
    }

    /** Posts the form request and returns the response body; throws on any failure. */
    public static String responsePost(String url, String request) throws IOException {
        // openConnection does not connect yet, so the method, the output flag and the header must
        // be set before getOutputStream sends the request.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for an HTTP error status, so only a body from a successful
            // status is ever returned; the whole body is read into memory.
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // disconnect runs even when writing or reading throws, so the connection is released
            // on every path.
            conn.disconnect();
        }
    }
}
