/*
 * Stand-in for the app's .NET SOAP web service (http://203.0.113.10:8070/webservice.asmx), which
 * can't be had. An HTTP server on 127.0.0.1 that answers SOAP 1.1 POSTs to /webservice.asmx
 * (namespace http://tempuri.org/, SOAPAction "http://tempuri.org/<Method>") for every method the
 * app calls, with <MethodResponse><MethodResult>JSON text</MethodResult></MethodResponse>, and
 * serves over plain GET what those answers point at: uploaded images and videos (/upload/...),
 * the home banners (/banner/...), the app package (/app/...) and the base database
 * (/basedb/oldtreeDB.db). It starts with the reference data of stubs/data/oldtree-reference.txt
 * only; the methods are in WebService, the reference data and base database in ReferenceData.
 *
 * Start: java oldtree.server.StubServer [port] (default 8070), or new StubServer(port).start().
 */
package oldtree.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer {

	public static final String NAMESPACE = "http://tempuri.org/";
	public static final String SERVICE_PATH = "/webservice.asmx";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private final int requestedPort;
	private final WebService service;
	private HttpServer http;
	private ExecutorService executor;

	/** A server for 127.0.0.1:port (0 picks a free port); call start(). */
	public StubServer(int port) throws IOException {
		this.requestedPort = port;
		// banners and thumbnails are drawn with java.awt, which needs no display
		System.setProperty("java.awt.headless", System.getProperty("java.awt.headless", "true"));
		ReferenceData ref = ReferenceData.load();
		service = new WebService(ref);
		service.files.put("basedb/oldtreeDB.db", ref.buildBaseDb());
		for (int i = 0; i < ref.banners.size(); i++) {
			service.files.put(WebService.bannerPath(i), ReferenceData.bannerImage(ref.banners.get(i)[1]));
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8070);
		server.start();
		System.out.println("oldtree stub web service at " + server.getBaseUrl() + SERVICE_PATH);
	}

	public synchronized StubServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		http.createContext(SERVICE_PATH, this::soap);
		http.createContext("/", this::file);
		executor = Executors.newFixedThreadPool(4);
		http.setExecutor(executor);
		http.start();
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port, the value for the app's oldtree.server setting. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	// ------------------------------------------------------------ settings and seeding for tests

	/** The app version GetAndroidAppVersionInfo offers (the app updates when its versionCode is lower). */
	public void setAppVersion(int versionCode, String versionName, String updateLog) {
		synchronized (service) {
			service.appVersionCode = versionCode;
			service.appVersionName = versionName;
			service.appUpdateLog = updateLog;
		}
	}

	/** The file served as the app package; without one a zip that names the offered version. */
	public void setAppPackage(Path apk) throws IOException {
		synchronized (service) {
			service.appPackage = Files.readAllBytes(apk);
		}
	}

	/** The base database version GetBaseDbInfo reports. */
	public void setBaseDbVersion(int versionCode) {
		synchronized (service) {
			service.baseDbVersion = versionCode;
		}
	}

	/**
	 * Adds a user; password is the text the app sends in Login's "pwd" (its MD5 of the typed
	 * password). Returns the user id.
	 */
	public int addUser(String userName, String password, String realName, String areaCode, int roleType) {
		synchronized (service) {
			return service.addUser(userName, password, realName, areaCode, roleType).id;
		}
	}

	/** Puts a tree (the app's tree JSON keys; "status" defaults to 1, approved) in; returns its id. */
	public int addTree(String json) throws Exception {
		return seed(WebService.TREE, json);
	}

	/** Puts a tree group (the app's group JSON keys; "status" defaults to 1) in; returns its id. */
	public int addTreeGroup(String json) throws Exception {
		return seed(WebService.GROUP, json);
	}

	/** Puts an article (title, content, img_url, user_id, "is_tj":1 to recommend it) in; returns its id. */
	public int addArticle(String json) throws Exception {
		return seed(WebService.ARTICLE, json);
	}

	/** Stores a file to be served at getBaseUrl() + "/" + relativePath (for example upload/a.jpg). */
	public void putFile(String relativePath, byte[] content) {
		service.files.put(relativePath, content);
	}

	/** Reviews a tree (objectType 1) or group (2): status 1 approved, -1 rejected; tells the owner. */
	public void review(int objectType, int id, int status) throws Exception {
		synchronized (service) {
			service.review(objectType, id, status);
		}
	}

	private int seed(int type, String json) throws Exception {
		synchronized (service) {
			return service.seed(type, new JSONObject(json));
		}
	}

	// ------------------------------------------------------------ HTTP

	private void soap(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				send(ex, 405, "text/plain; charset=utf-8", "SOAP 1.1 POST only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setExpandEntityReferences(false);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
			Element body = firstChild(doc.getDocumentElement(), "Body");
			Element call = body == null ? null : firstChild(body, null);
			if (call == null) {
				fault(ex, "soap:Client", "no method element in the SOAP body");
				return;
			}
			String method = call.getLocalName();
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			action = action == null ? null : action.replace("\"", "").trim();
			if (!NAMESPACE.equals(call.getNamespaceURI()) || !service.methods.containsKey(method)
					|| (action != null && !action.isEmpty() && !action.equals(NAMESPACE + method))) {
				fault(ex, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action
						+ " (method " + method + ")");
				return;
			}
			Map<String, String> params = new LinkedHashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				// a null value comes as i:nil="true" (ksoap2: i:null="true"): absent
				if (n instanceof Element && !"true".equals(((Element) n).getAttributeNS(XSI, "nil"))
						&& !"true".equals(((Element) n).getAttributeNS(XSI, "null"))) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? getBaseUrl() : "http://" + host;
			JSONObject result = service.dispatch(method, new WebService.Call(params, base));
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI
					+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><" + method + "Response xmlns=\""
					+ NAMESPACE + "\"><" + method + "Result>" + escape(result.toString()) + "</" + method + "Result></"
					+ method + "Response></soap:Body></soap:Envelope>";
			send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			fault(ex, "soap:Server", String.valueOf(e));
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		byte[] content = service.files.get(path);
		if (content == null && path.startsWith("app/") && path.substring(4).equals(service.appPackageName)) {
			content = appPackage();
		}
		if (!"GET".equals(ex.getRequestMethod()) || content == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("not found: /" + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, contentType(path), content);
	}

	private byte[] appPackage() throws IOException {
		synchronized (service) {
			if (service.appPackage != null) {
				return service.appPackage;
			}
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(buf)) {
				ZipEntry entry = new ZipEntry("version.properties");
				entry.setTime(0); // the same bytes at every request for the same version
				zip.putNextEntry(entry);
				zip.write(("versionCode=" + service.appVersionCode + "\nversionName=" + service.appVersionName + "\n")
						.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return buf.toByteArray();
		}
	}

	private static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "jpg": case "jpeg": return "image/jpeg";
		case "png": return "image/png";
		case "gif": return "image/gif";
		case "mp4": return "video/mp4";
		case "3gp": return "video/3gpp";
		case "apk": return "application/vnd.android.package-archive";
		default: return "application/octet-stream";
		}
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static void fault(HttpExchange ex, String code, String text) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
