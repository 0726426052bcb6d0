/*
 * Exercises the app's SOAP path against a local JDK HttpServer. The server records each request's
 * SOAPAction header and body and answers with whatever status and envelope the test last set.
 * setUp points the app at that endpoint through a system property and tearDown points it back at
 * the TestServer. Both reset the controller singleton, so each test starts without a cached login.
 * The listener and callback append tagged lines to calls, and await turns the Robolectric main
 * looper until the expected lines appear. The tests then compare calls and received as exact
 * strings.
 */
package com.mellazo.oldtree.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.framework.http.HttpErrorCode;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.framework.http.ProtocolManager;
import com.mellazo.oldtree.OldTreeTestRunner;
import com.mellazo.oldtree.TestServer;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.SoapUtil;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.service.MyService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The SOAP round trip of every service call (HttpRequest, ProtocolManager, SoapUtil): what the
 * server receives, what the app reads from its answer, and the failure paths. The app is pointed
 * at a recording endpoint that answers as a .NET web service does.
 */
@RunWith(OldTreeTestRunner.class)
public class SoapRoundTripTest {

	/**
	 * This is the namespace of the SOAP method element and its parameters, and of the Response
	 * element built by answer.
	 */
	private static final String NS = "http://tempuri.org/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	private HttpServer endpoint;
	/**
	 * Each entry is a SOAPAction header and request body. The list is synchronized because the
	 * server's handler thread adds to it while the test thread reads it.
	 */
	private final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());
	/**
	 * Both reply fields are written on the test thread and read on the handler thread, hence
	 * volatile.
	 */
	private volatile int replyStatus;
	private volatile String replyBody;
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * serviceBefore is ignored. Success and failure each record the action type, the thread they
	 * ran on and the payload, or the code and message.
	 */
	private final ServiceListener listener = new ServiceListener() {
		@Override
		public void serviceBefore(boolean isClear, int actionType, Object obj) {
		}

		@Override
		public void serviceSuccess(int actionType, Object data, Object obj) {
			calls.add("success " + actionType + " " + mainThread() + " " + describe(obj));
		}

		@Override
		public void serviceFailure(int actionType, int errorCode, Object errorMsg) {
			calls.add("failure " + actionType + " " + errorCode + " " + mainThread() + " " + errorMsg);
		}
	};

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		newProcess();
		endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		endpoint.createContext("/webservice.asmx", ex -> {
			received.add(new String[] {ex.getRequestHeaders().getFirst("SOAPAction"),
					new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
			// Each test sets replyStatus and replyBody before making a call, so the handler always
			// has a reply ready.
			byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The length passed is the UTF-8 byte count, not the character count, since the
			// Chinese text takes several bytes per character.
			ex.sendResponseHeaders(replyStatus, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		endpoint.start();
		point("http://127.0.0.1:" + endpoint.getAddress().getPort());
	}

	@After
	public void tearDown() {
		point(TestServer.get().getBaseUrl());
		endpoint.stop(0);
		newProcess();
	}

	@Test
	public void callSendsParametersInOrderThenReadsItsResult() throws Exception {
		// a service's parameters in the order it adds them, typed, in the method's namespace;
		// the not-logged-in key goes as a nil element
		answer(200, "AddComment", "{\"status\":1}");
		// The comment text mixes XML special characters, quotes and Chinese, to check escaping on
		// the way out.
		myService().addComment(2, 77, "好树 <古> & \"老\"", listener);
		await(() -> !calls.isEmpty());
		assertEquals("success 3014 main null", calls.remove(0));
		assertEquals(1, received.size());
		// The header carries the namespace plus the method name, wrapped in double quotes.
		assertEquals("\"" + NS + "AddComment\"", received.get(0)[0]);
		Element method = methodElement(received.remove(0)[1]);
		assertEquals(NS + " AddComment", method.getNamespaceURI() + " " + method.getLocalName());
		StringBuilder params = new StringBuilder();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				assertEquals(NS, e.getNamespaceURI());
				// The xsi:type prefix is rewritten to "xsd" whenever it maps to the XML Schema
				// namespace, so the check does not depend on the prefix the client chose.
				String type = e.getAttributeNS(XSI, "type");
				int colon = type.indexOf(':');
				if (colon > 0 && XSD.equals(e.lookupNamespaceURI(type.substring(0, colon)))) {
					type = "xsd" + type.substring(colon);
				}
				params.append(e.getLocalName()).append('=').append(e.getTextContent())
						.append(type).append(e.getAttributeNS(XSI, "null")).append(';');
			}
		}
		// The three typed parameters come in the order the service adds them. The key has no text
		// and no type, only xsi:null="true".
		assertEquals("type=2xsd:int;fid=77xsd:int;contents=好树 <古> & \"老\"xsd:string;key=true;", params.toString());

		// the <Method>Result text comes back unescaped and is what the service parses
		answer(200, "Login", "{\"status\":1,\"key\":\"k<&>1\",\"user\":{\"id\":5,\"user_id\":5,"
				+ "\"user_name\":\"u5\",\"real_name\":\"古 & 树\"}}");
		myService().login("u5", "md5", listener);
		await(() -> !calls.isEmpty());
		// The key and the real name keep their &, < and > characters, showing the Result text was
		// unescaped before the service parsed it.
		assertEquals("success 3000 main key=k<&>1 name=古 & 树", calls.remove(0));

		// requestBefore, then the request goes out, then requestAfter, all off the main thread
		HttpRequest request = new HttpRequest(listener);
		request.setServiceUrl(HttpRequest.CODE_SERVER + "/webservice.asmx");
		request.setMethod("GetAndroidAppVersionInfo");
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
				calls.add("before " + received.size() + " " + mainThread());
			}

			@Override
			public void requestAfter(HttpResponse response) {
				calls.add("after " + received.size() + " " + mainThread() + " "
						+ response.getStringData("GetAndroidAppVersionInfoResult"));
			}
		});
		answer(200, "GetAndroidAppVersionInfo", "");
		// Clearing received first lets "before 0" prove the hook ran before sending, and "after 1"
		// prove it ran after the reply.
		received.clear();
		ProtocolManager.getInstance().submitRequest(request);
		await(() -> calls.size() == 2);
		// The empty Result element reads back as an empty string, which leaves only the trailing
		// space after "other".
		assertEquals("[before 0 other, after 1 other ]", calls.toString());
	}

	@Test
	public void downServerFaultOrNoNetworkGiveNoResultAndTheListenersFailure() throws Exception {
		// a SOAP fault
		replyStatus = 500;
		replyBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Server"
				+ "</faultcode><faultstring>boom</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		assertNull(SoapUtil.sendSoapRequest(serviceUrl(), "Login", null).getStringData("LoginResult"));
		myService().login("u", "p", listener);
		await(() -> !calls.isEmpty());
		// Action 3000 is login. Both the server fault and the refused connection reach the
		// listener as code -1 with a null message.
		assertEquals("failure 3000 -1 main null", calls.remove(0));

		// nothing listening
		int port;
		// Opening and then closing a socket on port 0 yields a port nothing listens on, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		point("http://127.0.0.1:" + port);
		assertNull(SoapUtil.sendSoapRequest(serviceUrl(), "Login", null).getStringData("LoginResult"));
		myService().login("u", "p", listener);
		await(() -> !calls.isEmpty());
		assertEquals("failure 3000 -1 main null", calls.remove(0));

		// no network: nothing is sent and the listener hears CODE_NO_NETWORK
		point("http://127.0.0.1:" + endpoint.getAddress().getPort());
		received.clear();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow ConnectivityManager reports that there is no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		myService().login("u", "p", listener);
		await(() -> !calls.isEmpty());
		assertEquals("failure 3000 " + HttpErrorCode.CODE_NO_NETWORK + " main null", calls.remove(0));
		assertEquals(0, received.size());
	}

	/**
	 * Builds a .NET-style response. & is escaped first so the entities from the later replacements
	 * are not escaped twice; for example "k<&>1" becomes "k&lt;&amp;&gt;1".
	 */
	private void answer(int status, String method, String result) {
		replyStatus = status;
		replyBody = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI + "\"><soap:Body><"
				+ method + "Response xmlns=\"" + NS + "\"><" + method + "Result>"
				+ result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	/**
	 * Parses with namespaces on and returns the first element child of soap:Body, skipping
	 * whitespace text nodes.
	 */
	private static Element methodElement(String envelope) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Element root = dbf.newDocumentBuilder()
				.parse(new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Node body = root.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new AssertionError("no method element in " + envelope);
	}

	/** Drops the controller with its cached login user, as a new app process would. */
	private static void newProcess() {
		try {
			// This reflection ties the test to the static field name "instance". If that name
			// changes, the lookup throws, which surfaces as IllegalStateException.
			java.lang.reflect.Field f = OldTreeController.class.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static MyService myService() {
		return OldTreeController.getInstance().getServiceManager().getMyService();
	}

	private static String serviceUrl() {
		return HttpRequest.toServerUrl(HttpRequest.CODE_SERVER + "/webservice.asmx");
	}

	private static void point(String server) {
		// The app's requests take their base address from this property, as setUp and tearDown
		// rely on.
		System.setProperty(HttpRequest.SERVER_PROPERTY, server);
	}

	private static String mainThread() {
		// A thread without a looper gets null here and is reported as "other".
		return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
	}

	private static String describe(Object obj) {
		// Only a LoginUser result is spelled out. Any other result goes through String.valueOf, so
		// null prints "null".
		if (obj instanceof LoginUser) {
			LoginUser u = (LoginUser) obj;
			return "key=" + u.getKey() + " name=" + u.getRealName();
		}
		return String.valueOf(obj);
	}

	private static void await(BooleanSupplier cond) {
		assertTrue(TestServer.waitFor(() -> {
			// Each poll moves the main looper's clock on by 100 ms, so posted callbacks run. The
			// wait gives up after 15 s.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return cond.getAsBoolean();
		}, 15000));
	}
}
