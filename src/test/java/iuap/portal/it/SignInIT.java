/*
 * Integration tests that drive a running portal over HTTP through the Portal client, where each
 * Portal instance keeps its own cookies, so p.cookie reflects what sign-in set and what logout
 * cleared. Sign-in is covered by form post, SSO and CAS, and each route is checked against
 * /theme/list, which answers 401 without a live token and 200 with one. Some answers are checked
 * against rows read straight from the portal MySQL database and the Redis key for theme
 * preferences. Private helpers turn responses into Location values, cookie arrays into strings,
 * and layout rows into the expected default layout id.
 */
package iuap.portal.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import iuap.portal.runtime.service.IUserManagerService;

import redis.clients.jedis.Jedis;

/** Sign-in, sign-out, CAS, home, themes and the "more" menu over HTTP. */
public class SignInIT {

	/**
	 * Content type for the form-encoded bodies that /account/login accepts by POST.
	 */
	private static final String FORM = "application/x-www-form-urlencoded";

	/**
	 * Covers the refusal messages, the successful login cookies, logout clearing them, and the
	 * captcha image.
	 */
	@Test
	public void accountLoginChecksPasswordSetsCookiesAndLogoutClearsThem() throws Exception {
		Portal p = new Portal();
		String user = Portal.unique("signin");
		assertFailure(p.json(p.post("/account/login", "username=&password=", FORM)), "用户名和密码不能为空");
		assertFailure(p.json(p.post("/account/login", "username=" + user + "&password=wrong", FORM)), "密码错误");
		// A GET with correct credentials is refused with a message of its own, and no token cookie
		// is set by any of the three refusals.
		assertFailure(p.getJson("/account/login?username=" + user + "&password=PASSWORD_PLACEHOLDER"), "请使用POST方式登录");
		assertNull(p.cookie("token"));
		// The stored password is expected to differ from the text sent, so the account keeps some
		// transformed form of it.
		assertNotEquals("PASSWORD_PLACEHOLDER", Portal.bean(IUserManagerService.class).getUser(user).getPassword());
		assertEquals("1", p.json(p.post("/account/login", "username=" + user + "&password=PASSWORD_PLACEHOLDER", FORM)).getString("status"));
		// A successful login also sets the theme cookie, here the default theme primary.
		assertEquals("primary", p.cookie("_TH_"));
		assertNotNull(p.cookie("token"));
		assertNotNull(p.cookie("userId"));

		// Logout answers with a 302 to the login page and expires both cookies.
		HttpResponse<String> out = p.get("/account/logout");
		assertEquals(302, out.statusCode());
		assertEquals("/portal/login.html", URI.create(location(out)).getPath());
		String cleared = String.join("\n", out.headers().allValues("Set-Cookie"));
		// (?s) lets . cross the joined header lines, while [^\n]* keeps token=; and Max-Age=0
		// inside the same Set-Cookie line.
		assertTrue(cleared, cleared.matches("(?s).*token=;[^\n]*Max-Age=0.*") && cleared.matches("(?s).*userId=;[^\n]*Max-Age=0.*"));
		assertNull(p.cookie("token"));
		assertNull(p.cookie("userId"));

		// A fresh HttpClient is used so that no portal cookies go with the image request.
		HttpResponse<byte[]> png = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Portal.base() + "/account/random.png")).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, png.statusCode());
		assertTrue(png.headers().firstValue("Content-Type").orElse("").startsWith("image/png"));
		// A PNG file starts with one byte followed by the ASCII letters PNG, so bytes 1 to 3 are
		// compared; the length check keeps that read inside the body.
		assertTrue(png.body().length > 4 && new String(png.body(), 1, 3, StandardCharsets.US_ASCII).equals("PNG"));
		assertTrue(png.headers().firstValue("Set-Cookie").orElse("").startsWith("JSESSIONID="));
	}

	/**
	 * A token stops working once its session has logged out, even when it is sent from another
	 * client.
	 */
	@Test
	public void guardedEndpointWantsALiveToken() throws Exception {
		assertEquals(401, new Portal().get("/theme/list").statusCode());
		Portal p = Portal.signedIn(Portal.unique("signin"));
		String token = p.cookie("token");
		assertEquals(200, p.get("/theme/list").statusCode());
		p.get("/account/logout");
		// The old token is sent by hand from a cookie-less client, because p itself no longer
		// holds it.
		assertEquals(401, new Portal().get("/theme/list", "Cookie", "token=" + token).statusCode());
	}

	/**
	 * Covers the SSO cookie lists, which need a usercode, and /user/logout, which answers with a
	 * script rather than a redirect.
	 */
	@Test
	public void userLogoutScriptAndSsoCookies() throws Exception {
		Portal p = Portal.signedIn(Portal.unique("sso"));
		String own = p.cookie("token");
		assertFailure(p.getJson("/sso/user/appcook"), "用户编码不能为空");
		assertFailure(p.getJson("/sso/user/login?usercode="), "用户编码不能为空");
		// appcook works without a signed-in client and lists only the theme cookie.
		JSONArray app = new Portal().getJson("/sso/user/appcook?usercode=" + Portal.unique("sso")).getJSONArray("data");
		assertEquals("[_TH_=primary]", names(app));
		// Unlike appcook, /sso/user/login needs a signed-in caller.
		assertEquals(401, new Portal().get("/sso/user/login?usercode=" + Portal.unique("sso")).statusCode());
		JSONArray login = p.getJson("/sso/user/login?usercode=" + Portal.unique("sso")).getJSONArray("data");
		// The cookie list comes in the order theme, token, userId, with word-character values.
		assertTrue(names(login), names(login).matches("\\[_TH_=primary, token=\\w+, userId=\\w+\\]"));
		// The SSO login hands out cookies for another user without replacing the caller's own
		// token.
		assertEquals(own, p.cookie("token"));
		// Index 1 is the token entry, following the order checked just above.
		assertEquals(200, new Portal().get("/theme/list", "Cookie", "token=" + login.getJSONObject(1).getString("value")).statusCode());

		HttpResponse<String> out = p.get("/user/logout");
		assertEquals("<script>document.location.replace('/portal/login.html');</script>", out.body());
		assertTrue(String.join("\n", out.headers().allValues("Set-Cookie")).matches("(?s).*token=;[^\n]*Max-Age=0.*"));
		assertNull(p.cookie("token"));
		// The caller's own token is dead after /user/logout.
		assertEquals(401, new Portal().get("/theme/list", "Cookie", "token=" + own).statusCode());
	}

	/**
	 * Runs the CAS round trip with several return addresses, then checks the failure and redirect
	 * endpoints.
	 */
	@Test
	public void casSignInThroughTheStandInServer() throws Exception {
		Portal p = new Portal();
		String r = Portal.base() + "/after?x=1";
		// A return address inside the portal is kept as it is, query string included.
		assertEquals(r, casSignIn(p, r));
		assertNotNull(p.cookie("token"));
		// Return addresses on another host, whether absolute or scheme-relative, are replaced by
		// the portal root.
		assertEquals(Portal.base() + "/", casSignIn(new Portal(), "http://example.com/after?x=1"));
		assertEquals(Portal.base() + "/", casSignIn(new Portal(), "//example.com/after"));
		// The CAS login in this test leaves the tenant cookie set to test.
		assertEquals("test", p.cookie("tenantid"));
		assertEquals(200, p.get("/theme/list").statusCode());

		// /cas/failure sends the browser back to the CAS login with /cas/login as the service.
		String failure = location(p.get("/cas/failure"));
		assertEquals(Portal.base() + "/casserver/login?service=" + Portal.enc(Portal.base() + "/cas/login"), failure);
		assertEquals(Portal.base() + "/cas/redirect/abc", location(p.get("/cas/redirect/abc")));
		// A path that reads as a URL with a scheme is not followed and ends at the portal root.
		assertEquals(Portal.base() + "/", location(p.get("/cas/redirect/https:example.com")));
	}

	@Test
	public void homeRedirectsToFrameAndAnswersDefaultLayout() throws Exception {
		Portal p = Portal.signedIn(Portal.unique("home"));
		HttpResponse<String> index = p.get("/home/index");
		assertEquals(302, index.statusCode());
		assertEquals("/portal/index.html", URI.create(location(index)).getPath());
		// The layout is read before and after the request; the second read is used only when the
		// answer differs from the first, so rows changing in pt_layout between the request and the
		// first read do not fail the test.
		String before = publicDefaultLayout();
		String got = p.get("/home/default").body();
		if (!got.equals(before)) {
			assertEquals(publicDefaultLayout(), got);
		}
	}

	@Test
	public void themesListAndUserPreference() throws Exception {
		String user = Portal.unique("theme");
		Portal p = Portal.signedIn(user);
		// LinkedHashMap keeps the list order and maps each theme id to its isdefault flag.
		Map<String, String> themes = new LinkedHashMap<>();
		JSONArray list = p.getJson("/theme/list").getJSONArray("data");
		for (int i = 0; i < list.length(); i++) {
			themes.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("isdefault"));
		}
		assertEquals("Y", themes.get("primary"));
		assertEquals("N", themes.get("dark"));
		assertFailure(p.getJson("/theme/default/nosuch"), "主题nosuch不存在");
		String userId = p.cookie("userId");
		// The first pass inserts the user's preference row and the second updates it, and after
		// each pass exactly one row must exist.
		for (String theme : new String[] { "dark", "primary" }) { // insert, then update
			assertEquals("1", p.getJson("/theme/default/" + theme).getString("status"));
			assertEquals(theme, p.cookie("_TH_"));
			try (Connection c = db();
					PreparedStatement s = c.prepareStatement("select themeid from pt_theme_preference where userid = ?")) {
				s.setString(1, userId);
				ResultSet rs = s.executeQuery();
				assertTrue(rs.next());
				assertEquals(theme, rs.getString(1));
				assertTrue(!rs.next());
			}
			// The preference is also cached in Redis as JSON under a key built from the user id.
			try (Jedis jedis = new Jedis("localhost", 6379)) {
				assertEquals(theme, new JSONObject(jedis.get("portal:theme:preference:" + userId)).getString("themeid"));
			}
		}
		// Leaving dark as the preference shows that a later sign-in of the same user gets it in
		// the theme cookie.
		assertEquals("1", p.getJson("/theme/default/dark").getString("status"));
		assertEquals("dark", Portal.signedIn(user).cookie("_TH_")); // the next sign-in is the same user
	}

	/**
	 * A theme row inserted with no default flag must not become the theme given at sign-in.
	 */
	@Test
	public void defaultThemeSkipsAThemeWithoutFlag() throws Exception {
		try (Connection c = db()) {
			// Only pk_themes, id and name are set, so the row has no isdefault value.
			c.createStatement().executeUpdate("insert into pt_themes (pk_themes, id, name) values ('theme-0unflagged', 'unflagged', 'x')");
			try {
				assertEquals("primary", Portal.signedIn(Portal.unique("theme")).cookie("_TH_"));
			} finally {
				// The row is removed in finally so that the other theme tests see the usual theme
				// table.
				c.createStatement().executeUpdate("delete from pt_themes where pk_themes = 'theme-0unflagged'");
			}
		}
	}

	/**
	 * The help entry's name follows Accept-Language, and the u_locale cookie overrides that
	 * header.
	 */
	@Test
	public void moreMenuNamesFollowTheLocale() throws Exception {
		Portal p = Portal.signedIn(Portal.unique("menu"));
		assertEquals("帮助", helpName(p.getJson("/moreMenu/list")));
		assertEquals("Help", helpName(p.json(p.get("/moreMenu/list", "Accept-Language", "en-US"))));
		assertEquals("幫助", helpName(p.json(p.get("/moreMenu/list", "Accept-Language", "en-US", "Cookie", "u_locale=zh_TW"))));
	}

	/** Signs in as bob through the CAS stand-in with return address r; answers where the portal sends the browser then. */
	private static String casSignIn(Portal p, String r) throws Exception {
		// The service URL that CAS must redirect back to, built the same way the portal builds it.
		String service = Portal.base() + "/loginWithCas?r=" + Portal.enc(r);
		HttpResponse<String> toCas = p.get("/loginWithCas?r=" + Portal.enc(r));
		assertEquals(302, toCas.statusCode());
		assertEquals(Portal.base() + "/casserver/login?service=" + Portal.enc(service), location(toCas));
		// The test appends its username to the CAS login URL, and the CAS server answers with a
		// redirect carrying an ST- ticket.
		HttpResponse<String> back = p.get(local(location(toCas)) + "&username=bob");
		assertEquals(302, back.statusCode());
		assertTrue(location(back), location(back).startsWith(service + "&ticket=ST-"));
		HttpResponse<String> resp = p.get(local(location(back)));
		// The portal may first redirect to /loginWithCas again without the ticket; that extra hop
		// is followed once before the final redirect is read.
		if (resp.statusCode() == 302 && location(resp).startsWith(Portal.base() + "/loginWithCas")) { // drops the ticket
			assertTrue(location(resp), !location(resp).contains("ticket="));
			resp = p.get(local(location(resp)));
		}
		assertEquals(302, resp.statusCode());
		return location(resp);
	}

	/**
	 * Opens a fresh connection on each call; callers close it with try-with-resources.
	 */
	private static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/portal", "portal", "portal");
	}

	/**
	 * Portal failure answers carry status "0" and a message.
	 */
	private static void assertFailure(JSONObject r, String message) throws Exception {
		assertEquals("0", r.getString("status"));
		assertEquals(message, r.getString("message"));
	}

	/**
	 * Returns null when there is no Location header.
	 */
	private static String location(HttpResponse<?> r) {
		return r.headers().firstValue("Location").orElse(null);
	}

	/** The path after the portal's base of an absolute URL in the portal. */
	private static String local(String url) {
		// Fails the test when the URL is not under the portal base, so the substring below always
		// cuts off exactly the base.
		assertTrue(url, url.startsWith(Portal.base()));
		return url.substring(Portal.base().length());
	}

	/**
	 * Formats a cookie array as [name=value, name=value], for example [_TH_=primary].
	 */
	private static String names(JSONArray cookies) throws Exception {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < cookies.length(); i++) {
			b.append(i > 0 ? ", " : "").append(cookies.getJSONObject(i).getString("name")).append('=')
					.append(cookies.getJSONObject(i).getString("value"));
		}
		return b.append(']').toString();
	}

	/** The name of the "help" row, checked to come before "about" (order by sort). */
	private static String helpName(JSONObject r) throws Exception {
		// Missing ids leave an index at -1, so the assertion below fails when help or about is
		// absent.
		JSONArray data = r.getJSONArray("data");
		int help = -1, about = -1;
		for (int i = 0; i < data.length(); i++) {
			String id = data.getJSONObject(i).getString("id");
			// When an id occurs twice, the later index wins.
			help = "help".equals(id) ? i : help;
			about = "about".equals(id) ? i : about;
		}
		assertTrue(help >= 0 && help < about);
		return data.getJSONObject(help).getString("name");
	}

	/** What queryUserDefaultLayout gives a user without layouts of their own: the public rows merged by id. */
	private static String publicDefaultLayout() throws Exception {
		// Rows come newest first. A repeated id keeps the map position of its first, newest row
		// but takes the flag of its last, oldest row: rows (a,N),(b,Y),(a,Y) give a→Y, b→Y, and a
		// is returned.
		Map<String, String> byId = new LinkedHashMap<>();
		try (Connection c = db();
				ResultSet rs = c.createStatement().executeQuery("select id, isdefault from pt_layout where parentid is null"
						+ " and userid is null and (wlevel != '0' or wlevel is null) order by ctime desc")) {
			while (rs.next()) {
				byId.put(rs.getString(1), rs.getString(2));
			}
		}
		// The first id in map order whose flag is Y wins.
		for (Map.Entry<String, String> e : byId.entrySet()) {
			if ("Y".equals(e.getValue())) {
				return e.getKey();
			}
		}
		// With no flagged id the first id is used, and with no public rows at all the answer is
		// home.
		return byId.isEmpty() ? "home" : byId.keySet().iterator().next();
	}
}
