/*
 * Sends one POST to the given URL and returns the whole reply body as UTF-8 text, throwing an
 * IOException for any status other than 200. A null file list gives a form-encoded body built from
 * every param. A non-null list, even an empty one, gives multipart/form-data: each param becomes a
 * field, then each existing file becomes a part. The connection is disconnected whether the call
 * returns or throws.
 */
package com.teldalin.HttpHelp;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Sends one request and reads the whole reply body: a form-encoded POST, or multipart/form-data
 * with the files that exist among the given paths.
 */
public class HttpConnection {
    public enum DATA_TYPE { JSON }

    /**
     * Opens each multipart part and, with trailing dashes, ends the body.
     */
    private static final String BOUNDARY = "----gatalkBoundary7d93";

    @SuppressWarnings("rawtypes")
    public static String request(String url, Map params, List<String> files) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds to connect and twenty to read; a timeout surfaces as an exception to the
            // caller.
            con.setConnectTimeout(10000);
            con.setReadTimeout(20000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            if (files == null) {
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                StringBuilder sb = new StringBuilder();
                // Keys and values are URL-encoded in UTF-8; a null value is sent as the text
                // "null" through String.valueOf.
                for (Object key : params.keySet()) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(key.toString(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                }
                OutputStream os = con.getOutputStream();
                os.write(sb.toString().getBytes("UTF-8"));
                os.close();
            } else {
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                for (Object key : params.keySet()) {
                    os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
                            + "\"\r\n\r\n" + params.get(key) + "\r\n").getBytes("UTF-8"));
                }
                int n = 0;
                for (String path : files) {
                    File f = new File(path);
                    // Missing paths are skipped without using up an index, so if only the second
                    // of two paths exists it goes out as file0.
                    if (!f.exists()) continue;
                    os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + (n++)
                            + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    FileInputStream in = new FileInputStream(f);
                    copy(in, os);
                    in.close();
                    os.write("\r\n".getBytes("UTF-8"));
                }
                os.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                os.close();
            }
            // The status is read only after the whole body has been written.
            if (con.getResponseCode() != 200) throw new IOException("HTTP " + con.getResponseCode());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = con.getInputStream();
            copy(in, body);
            in.close();
            return body.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }

    /**
     * Copies in 8 KB chunks until read reports the end of the stream; neither stream is closed
     * here, since the callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int r;
        while ((r = in.read(buf)) > 0) out.write(buf, 0, r);
    }
}
