/*
 * Integration tests that drive the running portal over HTTP and check each JSON answer's status
 * and message. They then read pt_layout rows through JDBC to confirm what the server stored. Small
 * helpers build bodies (obj), assert success or an exact failure message (ok, failure), create
 * layouts and widgets with codes from Portal.unique, and post designs. One client signs in before
 * any test and is shared by all of them; personalCopiesRestoreAndReset signs in a second client to
 * tell the users' copies apart.
 */
package iuap.portal.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Layouts, their design and personal copies, widget preferences and layout templates over HTTP. */
public class LayoutIT {

	/**
	 * Set once by signIn; find and newWidget always use it, whichever client a test passes to the
	 * other helpers.
	 */
	private static Portal p;

	@BeforeClass
	public static void signIn() throws Exception {
		p = Portal.signedIn(Portal.unique("lay"));
	}

	/**
	 * Keys and values alternate: obj("id", "a", "n", 1) gives {"id":"a","n":1}. An odd count fails
	 * on kv[i + 1], and a non-String key fails the cast. A null value leaves its key out, because
	 * JSONObject.put removes a key given null.
	 */
	private static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/**
	 * Status "1" means success; the whole answer is the assertion message, so a failing run shows
	 * what the server said.
	 */
	private static JSONObject ok(JSONObject r) throws Exception {
		assertEquals(r.toString(), "1", r.getString("status"));
		return r;
	}

	/**
	 * A failure must carry status "0" and exactly the expected message.
	 */
	private static void failure(JSONObject r, String message) throws Exception {
		assertEquals(r.toString(), "0", r.getString("status"));
		assertEquals(message, r.getString("message"));
	}

	/** Creates a layout and answers its data {id, modifytime}. */
	private static JSONObject newLayout(Portal c) throws Exception {
		String id = Portal.unique("l");
		// The name "n" + id is what listAndQueryArePages searches for; data holds the new id and a
		// modifytime that the tests compare with the row's rnd.
		return ok(c.postJsonJson("/layout/save", obj("id", id, "name", "n" + id, "isdefault", "N")))
				.getJSONObject("data");
	}

	/** The layout with this id as found by /layout/query, or null. */
	private static JSONObject find(String id) throws Exception {
		// Only the first 20 hits are examined, so a layout past that page reads as null; val may
		// match other layouts too, so the loop insists on an exact id.
		JSONObject r = ok(p.postJsonJson("/layout/query", obj("val", id, "pageIndex", 0, "pageSize", 20)));
		JSONArray content = r.getJSONObject("data").getJSONArray("content");
		for (int i = 0; i < content.length(); i++) {
			if (id.equals(content.getJSONObject(i).getString("id"))) {
				return content.getJSONObject(i);
			}
		}
		return null;
	}

	private static String db(String sql, String... args) throws Exception {
		// Loads the JDBC driver class named here, so DriverManager can find it.
		Class.forName("com.mysql.cj.jdbc.Driver"); // registers the test class path's driver
		// Each call opens and closes its own connection and binds the arguments as strings in
		// order. It returns only the first column of the first row, or null when there is no row.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/portal", "portal", "portal");
				PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				s.setString(i + 1, args[i]);
			}
			ResultSet rs = s.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static String newWidget() throws Exception {
		String code = Portal.unique("w");
		// Creates an htmlfragment widget in category news; the returned code is what design places
		// as wid.
		ok(p.postJsonJson("/widget/save", obj("name", "w", "code", code, "category", "news", "wtype",
				"htmlfragment", "htmlfragment", "<b>hi</b>")));
		return code;
	}

	private static JSONObject design(String path, Portal c, String layoutId, String rnd, String wid) throws Exception {
		// The same body serves /layout/design/save and /page/sort/save. modifytime carries the rnd
		// the client last saw, order puts wid into box left_t, and layout sets box right to
		// col-md-6.
		return c.postJsonJson(path, obj("layoutId", layoutId, "templateId", "default", "modifytime", rnd,
				"order", new JSONArray().put(obj("wbid", "left_t", "wid", new JSONArray().put(wid))),
				"layout", new JSONArray().put(obj("wbid", "right", "attr", obj("width", "col-md-6")))));
	}

	@Test
	public void saveCreatesLayoutFromDefaultTemplate() throws Exception {
		JSONObject d = newLayout(p);
		String id = d.getString("id");
		assertEquals(db("select rnd from pt_layout where id=?", id), d.getString("modifytime"));
		// With no design yet, setting is the default template with one empty WidgetBox per column,
		// whose id is the column id plus _t.
		assertEquals("<div class=\"row\"><div class=\"col-md-8\" id=\"left\"><WidgetBox id=\"left_t\"></WidgetBox></div>"
				+ "<div class=\"col-md-4\" id=\"right\"><WidgetBox id=\"right_t\"></WidgetBox></div></div>",
				db("select setting from pt_layout where id=?", id));
		// Saving the same id again as a create is refused with the code-exists message.
		failure(p.postJsonJson("/layout/save", obj("id", id, "name", "again")), "布局编码" + id + "已存在");
		String tooLong = Portal.unique("l");
		// A 201-character name is refused; only the status is checked, and find confirms that
		// nothing was stored.
		assertEquals("0", p.postJsonJson("/layout/save", obj("id", tooLong, "name", "n".repeat(201))).getString("status"));
		assertNull(find(tooLong));
	}

	@Test
	public void modifyNeedsCurrentTag() throws Exception {
		JSONObject d = newLayout(p);
		String id = d.getString("id");
		// A modify goes to /layout/save/<id> and must carry the layout's current rnd as tag.
		ok(p.postJsonJson("/layout/save/" + id, obj("id", id, "name", "renamed", "isenable", "Y", "tag",
				d.getString("modifytime"))));
		assertEquals("renamed", find(id).getString("name"));
		// The successful rename changed rnd, so reusing the first tag is refused as stale.
		failure(p.postJsonJson("/layout/save/" + id, obj("id", id, "name", "stale", "isenable", "Y", "tag",
				d.getString("modifytime"))), "数据已更新，请刷新列表");
		// Reading the fresh rnd first means the 201-character name, not a stale tag, is what gets
		// this modify refused; the name stays "renamed".
		String tag = db("select rnd from pt_layout where id=?", id);
		assertEquals("0", p.postJsonJson("/layout/save/" + id, obj("id", id, "name", "n".repeat(201), "isenable", "Y", "tag", tag))
				.getString("status"));
		assertEquals("renamed", find(id).getString("name"));
	}

	@Test
	public void copyMakesNewLayout() throws Exception {
		String id = newLayout(p).getString("id");
		String code = Portal.unique("c");
		// Copy sends code and name in the query string with an empty form body; the source layout
		// stays.
		ok(p.json(p.post("/layout/copy/" + id + "?code=" + code + "&name=copied", "", "application/x-www-form-urlencoded")));
		assertEquals("copied", find(code).getString("name"));
		assertNotNull(find(id));
		// A copy is refused when the target code is taken, whether by the source itself or by an
		// earlier copy.
		failure(p.json(p.post("/layout/copy/" + id + "?code=" + id + "&name=x", "", "application/x-www-form-urlencoded")),
				"布局编码" + id + "已存在");
		failure(p.json(p.post("/layout/copy/" + id + "?code=" + code + "&name=x", "", "application/x-www-form-urlencoded")),
				"布局编码" + code + "已存在");
	}

	@Test
	public void deleteTwiceFails() throws Exception {
		String id = newLayout(p).getString("id");
		ok(p.getJson("/layout/del/" + id));
		assertNull(find(id));
		// After deletion the layout is gone from the query, and a second delete reports it as
		// already deleted.
		failure(p.getJson("/layout/del/" + id), "布局" + id + "已被删除,请刷新列表");
	}

	@Test
	public void setDefault() throws Exception {
		String unknown = Portal.unique("none");
		// An unknown id is reported as not existing; a new layout starts with isdefault N and
		// reads Y after the call.
		failure(p.getJson("/layout/default/" + unknown), "布局" + unknown + "不存在");
		String id = newLayout(p).getString("id");
		assertEquals("N", find(id).getString("isdefault"));
		ok(p.getJson("/layout/default/" + id));
		assertEquals("Y", find(id).getString("isdefault"));
	}

	@Test
	public void listAndQueryArePages() throws Exception {
		String id = newLayout(p).getString("id");
		JSONObject page = ok(p.getJson("/layout/list?pageIndex=0&pageSize=20")).getJSONObject("data");
		assertTrue(page.getInt("totalElements") >= 1);
		assertTrue(page.getJSONArray("content").length() >= 1);
		// size echoes the requested pageSize, not the number of rows returned.
		assertEquals(20, page.getInt("size"));
		// The name search matches exactly one layout. That layout shows the default template's
		// name as tplname and hands out its current rnd as tag.
		JSONObject byName = ok(p.postJsonJson("/layout/query", obj("val", "n" + id, "pageIndex", 0, "pageSize", 5)))
				.getJSONObject("data");
		assertEquals(1, byName.getInt("totalElements"));
		JSONObject found = byName.getJSONArray("content").getJSONObject(0);
		assertEquals(id, found.getString("id"));
		assertEquals("两栏布局", found.getString("tplname"));
		assertEquals(db("select rnd from pt_layout where id=?", id), found.getString("tag"));
		// Prefixing zz makes the value match nothing, which gives an empty page rather than an
		// error.
		JSONObject none = ok(p.postJsonJson("/layout/query", obj("val", "zz" + id, "pageIndex", 0, "pageSize", 5))).getJSONObject("data");
		assertEquals(0, none.getInt("totalElements"));
		assertEquals(0, none.getJSONArray("content").length());
	}

	@Test
	public void designPlacesWidgetAndWidth() throws Exception {
		String wid = newWidget();
		JSONObject d = newLayout(p);
		String id = d.getString("id");
		// The first design carries the rnd from creation and is accepted. The stored setting then
		// holds the widget as a Widget element whose gadgetURL names the widget file with id and
		// lid, with & written as &amp;, and box right takes col-md-6.
		ok(design("/layout/design/save", p, id, d.getString("modifytime"), wid));
		// the setting is rebuilt from the template: only the boxes in order get a WidgetBox
		assertEquals("<div class=\"row\"><div class=\"col-md-8\" id=\"left\"><WidgetBox id=\"left_t\"><Widget gadgetURL=\"/widget/"
				+ wid + ".xml?id=" + wid + "&amp;lid=" + id + "\" id=\"" + wid + "\"></Widget></WidgetBox></div>"
				+ "<div class=\"col-md-6\" id=\"right\"></div></div>", db("select setting from pt_layout where id=?", id));
		// That save changed rnd, so resending the old modifytime is refused.
		failure(design("/layout/design/save", p, id, d.getString("modifytime"), wid), "数据已更新，请刷新后操作");
		// a widget deleted meanwhile is left out
		ok(design("/layout/design/save", p, id, null, Portal.unique("gone")));
		// The null rnd drops modifytime from the body, and the save is still accepted. The regex
		// cuts the left_t box out of the setting, its lazy inner match stopping at the first
		// closing tag, and that box must now be empty.
		assertEquals("<WidgetBox id=\"left_t\"></WidgetBox>", db("select setting from pt_layout where id=?", id).replaceAll(".*(<WidgetBox id=\"left_t\">.*?</WidgetBox>).*", "$1"));
	}

	@Test
	public void personalCopiesRestoreAndReset() throws Exception {
		String wid = newWidget();
		String id = newLayout(p).getString("id");
		Portal other = Portal.signedIn(Portal.unique("lay"));
		String[] users = { p.cookie("userId"), other.cookie("userId") };
		Portal[] clients = { p, other };
		// Each user saves a personal order of the shared layout; rnd is re-read before each save
		// so the request carries the value current at that moment. The answer's viewid is a new
		// row whose parentid is the layout and whose userid matches that client's userId cookie.
		for (int i = 0; i < 2; i++) {
			String rnd = db("select rnd from pt_layout where id=?", id);
			String viewid = ok(design("/page/sort/save", clients[i], id, rnd, wid)).getJSONObject("data").getString("viewid");
			assertNotEquals(id, viewid);
			assertEquals(id, db("select parentid from pt_layout where id=?", viewid));
			assertEquals(users[i], db("select userid from pt_layout where id=?", viewid));
		}
		String count = "select count(*) from pt_layout where parentid=? and userid=?";
		// Restore by the first user removes only that user's copy; the other user's copy stays.
		ok(p.getJson("/layout/restore/" + id));
		assertEquals("0", db(count, id, users[0]));
		assertEquals("1", db(count, id, users[1]));
		// Reset removes every personal copy of the layout, while the layout itself remains.
		ok(p.getJson("/layout/reset/" + id));
		assertEquals("0", db("select count(*) from pt_layout where parentid=?", id));
		assertNotNull(find(id));
	}

	@Test
	public void widgetPreferences() throws Exception {
		String wid = newWidget();
		String id = newLayout(p).getString("id");
		// status is posted as the string "1", the text form that WidgetPref takes.
		ok(p.postJsonJson("/page/pref/save", obj("widgetId", wid, "viewId", id, "setting", new JSONArray()
				.put(obj("id", "color", "name", "颜色", "value", "red", "status", "1")))));
		// Reading back by widget and view gives one preference with the saved name and value.
		JSONArray prefs = ok(p.getJson("/page/pref/" + wid + "/" + id)).getJSONArray("data");
		assertEquals(1, prefs.length());
		assertEquals("颜色", prefs.getJSONObject(0).getString("name"));
		assertEquals("red", prefs.getJSONObject(0).getString("value"));
		String unknown = Portal.unique("nw");
		// An unknown widget id is reported as not existing.
		failure(p.getJson("/page/pref/" + unknown + "/" + id), "小部件" + unknown + "不存在");
	}

	private static JSONObject importTpl(Map<String, String> fields, String tpl) throws Exception {
		// Builds a multipart/form-data body by hand with CRLF line ends: one part per field, then
		// the template as a file part named tpl, closed by the boundary followed by "--". The
		// boundary comes from nanoTime, and the field parts follow the map's iteration order,
		// which Map.of does not fix.
		String b = "----it" + System.nanoTime();
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> f : fields.entrySet()) {
			s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(f.getKey())
					.append("\"\r\n\r\n").append(f.getValue()).append("\r\n");
		}
		s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"tpl\"; filename=\"t.html\"\r\n")
				.append("Content-Type: text/html\r\n\r\n").append(tpl).append("\r\n--").append(b).append("--\r\n");
		return p.json(p.post("/layout/tpl/import", s.toString(), "multipart/form-data; boundary=" + b));
	}

	@Test
	public void templateImportAndList() throws Exception {
		String id = Portal.unique("t");
		String tpl = "<div class=\"row\"><div id=\"top\" class=\"col-md-12\"></div></div>";
		ok(importTpl(Map.of("name", "上栏", "id", id), tpl));
		// Reusing an id is refused, and a name of a single space counts as empty.
		failure(importTpl(Map.of("name", "again", "id", id), tpl), "标识已存在");
		failure(importTpl(Map.of("name", " ", "id", Portal.unique("t")), tpl), "名称、模板、标识不能为空");
		// A single template reads back with its markup unchanged.
		JSONObject one = ok(p.getJson("/layout/tpl/" + id)).getJSONObject("data");
		assertEquals("上栏", one.getString("name"));
		assertEquals(tpl, one.getString("tpl"));
		JSONArray all = ok(p.getJson("/layout/tpl/list")).getJSONArray("data");
		String listed = null;
		for (int i = 0; i < all.length(); i++) {
			if (id.equals(all.getJSONObject(i).getString("id"))) {
				listed = all.getJSONObject(i).getString("tpl");
			}
		}
		// The listed form differs from the stored one: the column gets a child div with classes
		// widgetBox and connectedSortable and id top_t, and its attributes come out class before
		// id. If the id were missing from the list, listed would stay null and this assertion
		// would fail.
		assertEquals("<div class=\"row\"><div class=\"col-md-12\" id=\"top\">"
				+ "<div class=\"widgetBox connectedSortable\" id=\"top_t\"></div></div></div>", listed);
	}
}
