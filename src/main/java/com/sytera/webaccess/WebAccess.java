/*
 * Performs blocking HTTP requests through HttpURLConnection. sendRequest builds an optional
 * URL-encoded form body and decodes the reply as UTF-8 text. read drains any connection's input
 * stream into a byte array for callers that need raw bytes, such as DynamicAdData.loadImage.
 */
package com.sytera.webaccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WebAccess {

    /**
     * Fetches the url, posting the parameters as a form when there are any. Returns the body, or ""
     * on any failure.
     */
    public static String sendRequest(WebData[] data, String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // With no parameters nothing is written, so the request stays a GET; writing a body
            // after setDoOutput makes it a POST.
            if (data.length > 0) {
                StringBuilder body = new StringBuilder();
                for (WebData d : data) {
                    // Parameters (a, "x y") and (b, "1") encode to a=x+y&b=1, because the
                    // separator is added only before the second and later pairs.
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(d.name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(d.value, "UTF-8"));
                }
                con.setDoOutput(true);
                con.getOutputStream().write(body.toString().getBytes("UTF-8"));
            }
            return new String(read(con), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static byte[] read(HttpURLConnection con) throws IOException {
        InputStream in = con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
