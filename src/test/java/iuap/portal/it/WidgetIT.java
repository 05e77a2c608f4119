/*
 * Integration tests for widget management over HTTP, all run by one Portal client that is signed
 * in once before any test. Small builders make the widget JSON, save it, and find it again through
 * /widget/list by code, while the ok and fails helpers check the status/message reply. Some checks
 * also read pt_widget.setting straight from MySQL, and saveEachType changes the running portal's
 * settings through reflection on Platform, resetting them in finally. Codes come from
 * Portal.unique, so tests do not clash over codes, although they share the same database.
 */
package iuap.portal.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import iuap.portal.context.Platform;

/** Widget management over HTTP: /widget/** (and /layout/** to make a widget used). */
public class WidgetIT {

	/**
	 * Set by signIn before any test runs and shared by every test in the class.
	 */
	private static Portal p;

	@BeforeClass
	public static void signIn() throws Exception {
		p = Portal.signedIn("widgetit");
	}

	/**
	 * The content goes under a key named after wtype, so an xml widget carries "xml", a url widget
	 * "url", and so on.
	 */
	private static JSONObject widget(String code, String name, String wtype, String content) throws Exception {
		return new JSONObject().put("name", name).put("code", code).put("category", "news").put("descr", "d " + code)
				.put("wtype", wtype).put(wtype, content);
	}

	private static JSONObject save(JSONObject w) throws Exception {
		return p.postJsonJson("/widget/save", w);
	}

	/**
	 * Saves an htmlfragment widget under a fresh code, asserts the save succeeded, and returns
	 * that code.
	 */
	private static String create(String prefix, String name) throws Exception {
		String code = Portal.unique(prefix);
		ok(save(widget(code, name, "htmlfragment", "<b>" + code + "</b>")));
		return code;
	}

	/** The one widget that /widget/list finds by key (the code). */
	private static JSONObject listed(String code) throws Exception {
		// Fails unless exactly one widget matches, so codes passed in must be unique.
		JSONObject page = p.postJsonJson("/widget/list", new JSONObject().put("key", code)).getJSONObject("data");
		assertEquals(1, page.getInt("totalElements"));
		return page.getJSONArray("content").getJSONObject(0);
	}

	private static void ok(JSONObject r) throws Exception {
		assertEquals(r.toString(), "1", r.getString("status"));
	}

	/**
	 * Puts the whole reply in the failure text so a wrong status shows the server's message.
	 */
	private static void fails(JSONObject r, String message) throws Exception {
		assertEquals(r.toString(), "0", r.getString("status"));
		assertEquals(message, r.getString("message"));
	}

	/**
	 * Reads the stored setting of a widget by its code, which pt_widget keeps in the id column.
	 */
	private static String setting(String code) throws Exception {
		Class.forName("com.mysql.cj.jdbc.Driver"); // the web app registered its own copy only
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/portal", "portal", "portal");
				PreparedStatement s = c.prepareStatement("select setting from pt_widget where id=?")) {
			s.setString(1, code);
			ResultSet rs = s.executeQuery();
			assertTrue(rs.next());
			return rs.getString(1);
		}
	}

	/**
	 * The category list must contain both news and office.
	 */
	@Test
	public void categories() throws Exception {
		JSONObject r = p.getJson("/widget/catels");
		ok(r);
		JSONArray a = r.getJSONArray("data");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			ids.append(a.getJSONObject(i).getString("id")).append(',');
		}
		assertTrue(ids.toString(), ids.indexOf("news,") >= 0 && ids.indexOf("office,") >= 0);
	}

	/**
	 * Saves one widget of each type and checks the stored url. Generated widgets must also have a
	 * Module setting built from the name and content.
	 */
	@Test
	public void saveEachType() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into remote.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		byte[] xml = Files.readAllBytes(Paths.get("src/main/webapp/widget/demo/notice.xml"));
		http.createContext("/g.xml", x -> {
			x.sendResponseHeaders(200, xml.length);
			x.getResponseBody().write(xml);
			x.close();
		});
		http.start();
		String remote = "http://localhost:" + http.getAddress().getPort() + "/g.xml";
		// A remote xml URL is refused while widget.hosts is not set.
		fails(save(widget(Portal.unique("w"), "remote", "xml", remote)), "xml文件路径不正确!"); // no widget.hosts
		// The test expects the host list to be matched after trimming and without regard to case,
		// since LocalHost must let the localhost URL through.
		settings().setProperty("widget.hosts", "example.org, LocalHost");
		try {
			// Each row holds the type, the content, and the expected url; null means the portal
			// makes /widget/<code>.xml itself.
			String[][] cases = { { "xml", "/widget/demo/notice.xml", "/widget/demo/notice.xml" },
					{ "xml", remote, remote }, { "url", "http://example.org/page", null },
					{ "htmlfragment", "<p>hi</p>", null }, { "js", "demo/plugin", null } };
			for (String[] c : cases) {
				String code = Portal.unique("w");
				ok(save(widget(code, "W " + code, c[0], c[1])));
				JSONObject w = listed(code);
				assertEquals(c[0], w.getString("wtype"));
				// Joins isenable and wlevel, so "Y1" means enabled with level 1.
				assertEquals("Y1", w.getString("isenable") + w.getString("wlevel"));
				assertEquals("W " + code, w.getString("name"));
				assertEquals(c[2] == null ? "/widget/" + code + ".xml" : c[2], w.getString("url"));
				if (c[2] == null) {
					String s = setting(code);
					assertTrue(s, s.contains("<Module>") && s.contains("title=\"W " + code + "\""));
					// For js the setting holds a require call for the module, for example
					// require(["demo/plugin"]; the other types hold their content text.
					assertTrue(s, s.contains(c[0].equals("js") ? "require([\"demo/plugin\"]" : c[1]));
				}
			}
		} finally {
			// Resets the host list so that other tests see no allowed hosts, then stops the local
			// server.
			settings().setProperty("widget.hosts", "");
			http.stop(0);
		}
	}

	/** The settings Platform read from application.properties (the web app shares its classes with the tests). */
	private static Properties settings() throws Exception {
		// Reads the private field pi from the Platform instance, so changes to the returned
		// Properties take effect in the running portal at once.
		Field pi = Platform.class.getDeclaredField("pi");
		pi.setAccessible(true);
		return (Properties) pi.get(Platform.get());
	}

	@Test
	public void saveRefused() throws Exception {
		// A name made only of a space counts as empty.
		HttpResponse<String> r = p.postJson("/widget/save", widget(Portal.unique("w"), " ", "js", "m"));
		assertEquals(200, r.statusCode());
		// Refusals still answer 200, with an X-Error header set to true.
		assertEquals("true", r.headers().firstValue("X-Error").orElse(null));
		fails(new JSONObject(r.body()), "名称不能为空");
		String code = create("w", "dup");
		fails(save(widget(code, "again", "js", "m")), "编码已存在");
		fails(save(widget(Portal.unique("w"), "missing", "xml", "/widget/demo/none.xml")), "xml文件不存在");
		String longDescr = Portal.unique("w");
		// A description of 1001 characters is refused, and the list search shows nothing was
		// stored.
		assertEquals("0", save(widget(longDescr, "long", "js", "m").put("descr", "d".repeat(1001))).getString("status"));
		assertEquals(0, p.postJsonJson("/widget/list", new JSONObject().put("key", longDescr)).getJSONObject("data").getInt("totalElements"));
	}

	/**
	 * Edits need the widget's current tag: reusing an old tag is refused as stale, and a refused
	 * edit leaves the stored widget as it was.
	 */
	@Test
	public void editAndClone() throws Exception {
		String code = create("w", "before");
		JSONObject w = listed(code);
		JSONObject edit = widget(code, "after", "htmlfragment", "<i>x</i>").put("tag", w.getString("tag"));
		ok(p.postJsonJson("/widget/save/" + code, edit));
		assertEquals("after", listed(code).getString("name"));
		// After the first edit the tag sent in edit is out of date, so this save is refused
		// whatever its content.
		fails(p.postJsonJson("/widget/save/" + code, edit.put("name", "stale")), "数据已更新，请刷新列表");
		JSONObject tooLong = widget(code, "toolong", "htmlfragment", "<i>x</i>").put("descr", "d".repeat(1001));
		// A fresh tag is sent here, so the refusal comes from the long description alone, and the
		// next line shows the name did not change.
		assertEquals("0", p.postJsonJson("/widget/save/" + code, tooLong.put("tag", listed(code).getString("tag"))).getString("status"));
		assertEquals("after", listed(code).getString("name"));

		String copy = Portal.unique("c");
		// A clone takes its new code and name from the body, and a second clone to the same code
		// is refused.
		ok(p.postJsonJson("/widget/clone/" + code, widget(copy, "copy", "htmlfragment", "<i>x</i>")));
		JSONObject c = listed(copy);
		assertEquals("copy", c.getString("name"));
		assertEquals("htmlfragment", c.getString("wtype"));
		fails(p.postJsonJson("/widget/clone/" + code, widget(copy, "copy2", "htmlfragment", "<i>x</i>")),
				"小部件编码" + copy + "已存在");
	}

	@Test
	public void delete() throws Exception {
		String code = create("w", "gone");
		ok(p.getJson("/widget/delete/" + code));
		assertEquals(0, p.postJsonJson("/widget/list", new JSONObject().put("key", code)).getJSONObject("data").getInt("totalElements"));
		// A second delete of the same code is refused with a message asking for a list refresh.
		fails(p.getJson("/widget/delete/" + code), "小部件已被删除,请刷新列表");

		String used = create("w", "usedone");
		String layout = Portal.unique("l");
		ok(p.postJsonJson("/layout/save", new JSONObject().put("id", layout).put("name", "L " + layout)));
		JSONObject order = new JSONObject().put("wbid", "left_t").put("wid", new JSONArray().put(used));
		// Putting the widget into slot left_t of a new layout makes it used.
		ok(p.postJsonJson("/layout/design/save", new JSONObject().put("layoutId", layout).put("templateId", "default")
				.put("order", new JSONArray().put(order))));
		// The refusal names the widget by its name, not its code.
		fails(p.getJson("/widget/delete/" + used), "小部件usedone正在被使用,不能删除");
	}

	@Test
	public void listAndQuery() throws Exception {
		// Two widgets are made from the same fresh tag, and the test expects a search by key tag
		// to find both of them and nothing else.
		String tag = Portal.unique("k");
		String a = Portal.unique(tag), b = Portal.unique(tag);
		ok(save(widget(a, "n" + a, "js", "m").put("category", "office")));
		ok(save(widget(b, "n" + b, "url", "http://example.org/")));
		JSONObject page = p.postJsonJson("/widget/list", new JSONObject().put("category", "all").put("type", "all")
				.put("key", tag).put("pageIndex", 0).put("pageSize", 1)).getJSONObject("data");
		assertEquals(2, page.getInt("totalElements"));
		assertEquals(1, page.getJSONArray("content").length());
		JSONObject office = p.postJsonJson("/widget/list", new JSONObject().put("category", "office").put("key", tag))
				.getJSONObject("data");
		assertEquals(1, office.getInt("totalElements"));
		assertEquals(a, office.getJSONArray("content").getJSONObject(0).getString("code"));
		JSONObject url = p.postJsonJson("/widget/list", new JSONObject().put("type", "url").put("key", tag))
				.getJSONObject("data");
		assertEquals(b, url.getJSONArray("content").getJSONObject(0).getString("code"));
		assertEquals(1, url.getInt("totalElements"));

		// /widget/query searches by keyword on the names, which start with n, and can be narrowed
		// by category.
		JSONArray q = p.postJsonJson("/widget/query", new JSONObject().put("keyword", "n" + tag).put("category", "office"))
				.getJSONArray("data");
		assertEquals(1, q.length());
		assertEquals(a, q.getJSONObject(0).getString("code"));
		JSONObject none = p.postJsonJson("/widget/query", new JSONObject().put("keyword", "zz" + tag).put("category", "news"));
		ok(none);
		// A query with no match still succeeds, but data is null rather than an empty array.
		assertTrue(none.isNull("data"));
	}

	@Test
	public void preferences() throws Exception {
		String code = create("w", "pref");
		String view = Portal.unique("v");
		JSONObject pref = new JSONObject().put("id", "count").put("name", "count").put("value", "7").put("status", "1");
		ok(p.postJsonJson("/widget/pref/save", new JSONObject().put("widgetId", code).put("viewId", view)
				.put("setting", new JSONArray().put(pref))));
		JSONArray got = p.getJson("/widget/pref/" + code + "/" + view).getJSONArray("data");
		assertEquals(1, got.length());
		assertEquals("count", got.getJSONObject(0).getString("id"));
		assertEquals("7", got.getJSONObject(0).getString("value"));
		assertEquals(1, got.getJSONObject(0).getInt("status"));
		JSONObject bare = new JSONObject().put("widgetId", code).put("viewId", view);
		// A save without a setting array is refused, and the stored value 7 stays.
		assertEquals("0", p.postJsonJson("/widget/pref/save", bare).getString("status"));
		assertEquals("7", p.getJson("/widget/pref/" + code + "/" + view).getJSONArray("data").getJSONObject(0).getString("value"));
		// A preference id of 65 characters is refused.
		JSONObject longId = new JSONObject(pref.toString()).put("id", "i".repeat(65));
		assertEquals("0", p.postJsonJson("/widget/pref/save", bare.put("setting", new JSONArray().put(longId))).getString("status"));
		String unknown = Portal.unique("none");
		// Asking for a widget that does not exist names the code in the message.
		fails(p.getJson("/widget/pref/" + unknown + "/" + view), "小部件" + unknown + "不存在");
	}
}
