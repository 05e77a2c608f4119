package iuap.portal.it;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The exploded WAR (target/portal) in an embedded Jetty on localhost, started once for all HTTP
 * tests, and a browser-like client with its own cookies that follows no redirects.
 */
public class Portal {

	private static String base;
	private static WebAppContext app;

	public static synchronized String base() {
		if (base == null) {
			try {
				Server server = new Server();
				ServerConnector connector = new ServerConnector(server);
				connector.setHost("localhost");
				server.addConnector(connector);
				app = new WebAppContext(new File("target/portal").getAbsolutePath(), "/portal");
				// the web app's classes come from the test class path, so tests can call its beans
				app.setParentLoaderPriority(true);
				server.setHandler(app);
				connector.open();
				String root = "http://localhost:" + connector.getLocalPort();
				// set once web.xml is read, before the CAS filters read them in their init()
				app.addEventListener(new ServletContextListener() {
					@Override
					public void contextInitialized(ServletContextEvent e) {
						app.setInitParameter("serverName", root);
						app.setInitParameter("casClientService", root + "/portal");
						app.setInitParameter("casServerUrlPrefix", root + "/portal/casserver");
						app.setInitParameter("casServerLoginUrl", root + "/portal/casserver/login");
					}

					@Override
					public void contextDestroyed(ServletContextEvent e) {
					}
				});
				server.start();
				if (app.getUnavailableException() != null) {
					throw new IllegalStateException(app.getUnavailableException());
				}
				base = root + "/portal";
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return base;
	}

	/**
	 * A bean of the web app's root Spring context, for calls other modules make in process. The
	 * calling thread takes the web app's class loader, under which the services find that context.
	 */
	public static <T> T bean(Class<T> type) {
		base();
		Thread.currentThread().setContextClassLoader(app.getClassLoader());
		return WebApplicationContextUtils.getRequiredWebApplicationContext(app.getServletContext()).getBean(type);
	}

	/** A short unique suffix for codes, so runs don't collide with rows left by earlier runs. */
	public static String unique(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	public static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private final CookieManager cookies = new CookieManager();
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies)
			.followRedirects(HttpClient.Redirect.NEVER).build();

	public Portal() {
		base();
	}

	/** A client signed in as the given user (the stand-in user service knows every code). */
	public static Portal signedIn(String user) throws Exception {
		Portal p = new Portal();
		JSONObject r = p.json(p.post("/account/login", "username=" + enc(user) + "&password=PASSWORD_PLACEHOLDER",
				"application/x-www-form-urlencoded"));
		if (!"1".equals(r.getString("status"))) {
			throw new IllegalStateException(r.toString());
		}
		return p;
	}

	public String cookie(String name) {
		for (HttpCookie c : cookies.getCookieStore().getCookies()) {
			if (c.getName().equals(name)) {
				return c.getValue();
			}
		}
		return null;
	}

	public HttpResponse<String> get(String path, String... headers) throws IOException, InterruptedException {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path)).GET();
		for (int i = 0; i < headers.length; i += 2) {
			b.header(headers[i], headers[i + 1]);
		}
		return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	public HttpResponse<String> post(String path, String body, String contentType) throws IOException, InterruptedException {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", contentType)
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
	}

	public HttpResponse<String> postJson(String path, Object json) throws IOException, InterruptedException {
		return post(path, json.toString(), "application/json");
	}

	public JSONObject json(HttpResponse<String> response) throws Exception {
		if (response.statusCode() != 200) {
			throw new AssertionError(response.statusCode() + " " + response.uri() + ": " + response.body());
		}
		return new JSONObject(response.body());
	}

	public JSONObject getJson(String path) throws Exception {
		return json(get(path));
	}

	public JSONObject postJsonJson(String path, Object json) throws Exception {
		return json(postJson(path, json));
	}
}
