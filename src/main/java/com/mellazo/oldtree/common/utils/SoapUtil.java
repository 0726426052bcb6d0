/*
 * Sends SOAP 1.1 calls to a .NET service with ksoap2 and wraps the reply in the framework's
 * HttpResponse. The static block runs once, when the class loads, and sets process-wide
 * HttpsURLConnection defaults. These are a hostname verifier that accepts one fixed host and a TLS
 * socket factory whose trust checks go to the platform's default X509 trust manager. Each request
 * turns a parameter map into a SoapObject, posts it in an envelope and returns the response body,
 * or a null body on failure.
 */
package com.mellazo.oldtree.common.utils;

import com.framework.common.utils.ILog;
import com.framework.http.HttpRequest;
import com.framework.http.HttpResponse;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapUtil {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String TAG = "SoapUtil";

    static {
        //只接受指定的服务器主机名
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The comparison is an exact string match, so any other host name, even one for
                // the same server, fails for every HttpsURLConnection in the process.
                return hostname.equals("203.0.113.10");
            }
        });

        // If the context or the trust manager cannot be built, the exception is printed and the
        // JVM's default socket factory stays in place.
        try {
            //设置证书信息
            SSLContext ctx = SSLContext.getInstance("TLS");
            // An empty KeyManager array means no client certificate is offered.
            KeyManager[] km = new KeyManager[0];
            ctx.init(km, new TrustManager[]{new DefaultTrustManager()}, new SecureRandom());
            SSLSocketFactory ssf = ctx.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(ssf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HttpResponse sendSoapRequest(HttpRequest request) {
        return sendSoapRequest(request.getServiceUrl(), request.getMethod(), request.getParametersMap());
    }

    /**
     * Each map entry becomes a property in the map's iteration order, which is unspecified for a
     * HashMap-based MapBuilder. A null map sends the method with no properties.
     */
    public static HttpResponse sendSoapRequest(String serviceUrl,String method, Map<String, Object> propertyMap) {
        SoapObject requestSoap = new SoapObject(NAMESPACE, method);
        if (propertyMap != null) {
            Set<Map.Entry<String, Object>> set = propertyMap.entrySet();
            Iterator<Map.Entry<String, Object>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                PropertyInfo info = new PropertyInfo();
                info.setName(entry.getKey());
                info.setValue(entry.getValue());
                requestSoap.addProperty(info);
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

        envelope.bodyOut = requestSoap;
        envelope.dotNet = true; // .NET项目必须设置这个为true
        envelope.setOutputSoapObject(requestSoap);
        MarshalDouble marshalDouble = new MarshalDouble();
        marshalDouble.register(envelope);

        HttpTransportSE transport = new HttpTransportSE(serviceUrl);
        transport.debug = true;

        SoapObject result = null;
        // The request, including every parameter value, is logged at error level before it is
        // sent.
        String requestStr = envelope.bodyOut.toString();
        ILog.e(TAG, "--request--" + method + ":" + requestStr);
        try {
            // The SOAPAction is the namespace followed by the method name. Any exception, whether
            // from the network, the parse or the cast of bodyIn, is printed and leaves result
            // null, and a null getResponse leaves it null as well.
            transport.call(NAMESPACE + method, envelope);
            if (envelope.getResponse() != null) {
                result = (SoapObject) envelope.bodyIn;
                ILog.e(TAG, "--response--" + method + ":" + result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HttpResponse(result);
    }

    /**
     * Takes the first X509TrustManager from the default TrustManagerFactory, which a null KeyStore
     * sets up on the system trust store, and passes every check through to it unchanged. If the
     * factory offers none, the constructor throws KeyStoreException, and the static block catches
     * it.
     */
    private static class DefaultTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;

        DefaultTrustManager() throws GeneralSecurityException {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }
}
