/*
 * Sends a request body as an HTTP or HTTPS POST and turns the reply into an ApiResult. The body is
 * written and closed first, then the normal input stream is parsed. If reading it throws
 * IOException, the error stream is used instead. Any other exception while opening, writing or
 * reading yields a NET_ERROR result.
 */
package com.norvolor.appupdate.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequester {

    public static ApiResult postRequest(URL url, RequestBody requestBody) {
        ApiResult result;
        HttpURLConnection conn;
        try {
            // The default locale is used for lowercasing; the URL scheme is plain ASCII.
            if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // Limits each read to 10000 ms; no connect timeout is set here.
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Asks the server to close the connection after replying.
            conn.setRequestProperty("connection", "close");
            DataOutputStream dataOutStream = new DataOutputStream(conn.getOutputStream());
            dataOutStream.write(requestBody.getBytes());
            dataOutStream.flush();
            dataOutStream.close();
            // getOutputStream has already connected, so this call has no further effect.
            conn.connect();
            InputStream is = null;
            try {
                try {
                    is = conn.getInputStream();
                    if (is != null) {
                        result = ApiResult.parseStream(new DataInputStream(is));
                    } else {
                        // Callers receive null here, not an ApiResult.
                        result = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Kept when there is no error stream to read.
                    result = ApiResult.withError(ErrorCode.NET_ERROR);
                    is = conn.getErrorStream();
                    if (is != null) {
                        result = ApiResult.fromErrorStream(new DataInputStream(is));
                    }
                }
            } finally {
                // Closes whichever stream was last assigned, the input stream or the error stream.
                if (is != null) {
                    is.close();
                }
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            result = ApiResult.withError(ErrorCode.NET_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            result = ApiResult.withError(ErrorCode.NET_ERROR);
        }
        return result;
    }

}
