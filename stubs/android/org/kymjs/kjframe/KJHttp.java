/* Stand-in for the KJFrame HTTP library (not served anywhere): a real multipart POST on its own thread, callbacks on the main thread. */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for KJFrameForAndroid's KJHttp (the library is not to be had here): posts a form as
 * multipart/form-data on a thread of its own and reports to the HttpCallBack on the main thread.
 * It keeps no cache, so cleanCache has nothing to clear.
 */
public class KJHttp {

    /**
     * Unlike KJFrame's KJHttp, which hands each request to a shared request queue served by a
     * fixed pool of dispatcher threads, this stub starts a new daemon thread for every post, so no
     * pool limits how many posts run at once.
     */
    private static final int TIMEOUT = 20000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void cleanCache() {
    }

    public void post(final String url, final HttpParams params, final HttpCallBack callback) {
        callback.onPreStart();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String body = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    String boundary = "----KJHttp" + UUID.randomUUID().toString().replace("-", "");
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    for (String[] p : params.textParams) {
                        out.write(("--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n"
                                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(UTF8));
                        out.write(p[1].getBytes(UTF8));
                        out.write("\r\n".getBytes(UTF8));
                    }
                    for (Object[] p : params.fileParams) {
                        File file = (File) p[1];
                        out.write(("--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\""
                                + file.getName() + "\"\r\n"
                                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
                        out.write(readFile(file));
                        out.write("\r\n".getBytes(UTF8));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
                    out.close();
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : new String(readAll(in), UTF8);
                    conn.disconnect();
                    if (status < 200 || status >= 300) {
                        error = body;
                    }
                } catch (IOException e) {
                    status = -1;
                    error = e.getMessage();
                }
                final int code = status;
                final String answer = body;
                final String message = error;
                final boolean ok = code >= 200 && code < 300;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailure(code, message);
                        }
                        callback.onFinish();
                    }
                });
            }
        }, "KJHttp");
        worker.setDaemon(true);
        worker.start();
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
