/*
 * Sends a JSON string as an HTTPS POST and returns the response body as text. postRequest gets a
 * connection from getHttpsConnection and sets the method, headers and 15-second timeouts. It then
 * writes the body, reads the reply in 1024-byte chunks and closes everything in finally. Any
 * failure prints a stack trace and yields an empty string.
 */
package com.framework.http;

import com.framework.common.utils.ILog;
import com.framework.common.utils.IStringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsUtil {

    private static final String TAG = "HttpsUtil";

    public static final int TIME_OUT = 15 * 1000;

    public static final String TYPE_JSON = "application/json";

    public static final String ENCODE_DEFAULT = "UTF-8";


    /**
     * Opens the URL over a fresh TLS context's socket factory. The cast throws ClassCastException
     * for a non-https URL.
     */
    public static HttpsURLConnection getHttpsConnection(String actionUrl) throws Exception {

        URL url = new URL(actionUrl);

        /**
         * 创建SSLContext对象，并使用系统默认的信任管理器初始化
         */
        SSLContext ctx = SSLContext.getInstance("TLS");

        // The empty key-manager array means no client certificate is offered.
        KeyManager[] km = new KeyManager[0];
        // A null trust-manager array makes SSLContext use the installed default trust managers.
        ctx.init(km, null, new SecureRandom());
        //从上述SSLContext对象中得到SSLSocketFactory对象
        SSLSocketFactory ssf = ctx.getSocketFactory();

        // Also replaces the process-wide default factory, so every HttpsURLConnection opened later
        // uses it too, not just this one.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssf);

        HttpsURLConnection connect = (HttpsURLConnection) url.openConnection();

        connect.setSSLSocketFactory(ssf);

        return connect;
    }

    public static String postRequest(String request, String url) {

        ILog.e(TAG, "url:" + url);
        ILog.e(TAG, "request:" + request);

        InputStream is = null;
        OutputStream os = null;
        HttpsURLConnection connect = null;

        // Stays empty if anything throws, so callers get "" rather than null on failure.
        String response = "";

        try {

            connect = getHttpsConnection(url);

            connect.setDoOutput(true);

            connect.setDoInput(true);

            // 请求方式
            connect.setRequestMethod("POST");
            // 内容类型
            connect.setRequestProperty("Content-Type", "application/json");
            connect.setRequestProperty("chatset", "UTF-8");
            connect.setConnectTimeout(TIME_OUT);
            connect.setReadTimeout(TIME_OUT);

            // A null or empty request sends no body at all.
            if (!IStringUtil.isNullOrEmpty(request)) {

                byte[] bytes = request.getBytes();

                // 写入请求的字符串
                os = connect.getOutputStream();
                os.write(bytes);
                os.flush();
            }


            // 读取响应
            is = connect.getInputStream();

            /*****************************读取返回结果*************/
            byte[] readBuffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while (true) {
                n = is.read(readBuffer);  // 最多读取1024个字节，保存到readBuffer中
                if (n == -1) {
                    break;
                }
                bos.write(readBuffer, 0, n);
            }
            // Decodes the collected bytes with the platform default charset.
            response = bos.toString();

            ILog.e(TAG, "response:" + response);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (os != null) {

                try {
                    os.close();
                } catch (IOException e) {
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            // Runs after both streams are closed, and close failures are swallowed, so disconnect
            // is always reached.
            if (connect != null) {
                connect.disconnect();
            }
        }

        return response;
    }
}
