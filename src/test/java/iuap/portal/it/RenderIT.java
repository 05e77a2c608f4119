/*
 * Signs in once as render, saves an xml widget and an htmlfragment widget through the web API,
 * designs a layout with one widget in each of boxes left_t and right_t, and saves preference count
 * as 9 for the xml widget in that layout. Tests then fetch the generated layout and widget scripts
 * and check their React markup, embedded gadget metadata, version and ETag caching. They also call
 * /rpc and /gadgets/ifr to see metadata and content rendered with the saved preference. The client
 * and the ids are static and read by every test.
 */
package iuap.portal.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** /data:layout, /data:widget, /rpc and /gadgets/ifr through the embedded Shindig. */
public class RenderIT {

	private static Portal p;
	private static String xmlId, htmlId, layoutId;

	@BeforeClass
	public static void layoutWithTwoWidgets() throws Exception {
		// signedIn throws unless the login answer has status "1".
		p = Portal.signedIn("render");
		xmlId = Portal.unique("x");
		htmlId = Portal.unique("h");
		layoutId = Portal.unique("l");
		ok(p.postJson("/widget/save", new JSONObject().put("name", "公告").put("code", xmlId).put("category", "news")
				.put("wtype", "xml").put("xml", "/widget/demo/notice.xml")));
		ok(p.postJson("/widget/save", new JSONObject().put("name", "片段").put("code", htmlId).put("category", "news")
				.put("wtype", "htmlfragment").put("htmlfragment", "<b>hi</b>")));
		ok(p.postJson("/layout/save", new JSONObject().put("id", layoutId).put("name", "L")));
		// Puts the xml widget into left_t and the htmlfragment widget into right_t of the default
		// template.
		ok(p.postJson("/layout/design/save", new JSONObject().put("layoutId", layoutId).put("templateId", "default")
				.put("order", new JSONArray().put(box("left_t", xmlId)).put(box("right_t", htmlId)))));
		// The ifr test saves 9 again, since the layout test leaves 7 behind and test order is not
		// fixed.
		savePref("9");
	}

	private static JSONObject box(String wbid, String widgetId) throws Exception {
		// One box of a design: its wbid and the list of widget ids in it.
		return new JSONObject().put("wbid", wbid).put("wid", new JSONArray().put(widgetId));
	}

	private static void ok(HttpResponse<String> r) throws Exception {
		// p.json already fails on a status other than 200; the body is shown when status is not
		// "1".
		assertEquals(r.body(), "1", p.json(r).getString("status"));
	}

	private static void savePref(String value) throws Exception {
		// The preference is keyed by the layout as its viewId, so it applies to this widget in
		// this layout.
		ok(p.postJson("/page/pref/save", new JSONObject().put("widgetId", xmlId).put("viewId", layoutId).put("setting",
				new JSONArray().put(new JSONObject().put("id", "count").put("name", "count").put("value", value).put("status", "1")))));
	}

	/** The widgets' last-modify hashes settle one widget a request, so ask until the ETag repeats. */
	private static HttpResponse<String> settled(String path) throws Exception {
		// Up to six requests: returns the first response whose ETag equals the one before it, and
		// two missing ETags also count as equal, since empty Optionals are equal.
		HttpResponse<String> r = p.get(path);
		for (int i = 0; i < 5; i++) {
			HttpResponse<String> next = p.get(path);
			if (next.headers().firstValue("ETag").equals(r.headers().firstValue("ETag"))) {
				return next;
			}
			r = next;
		}
		throw new AssertionError("ETag of " + path + " does not settle");
	}

	private static JSONObject metadata(String script, String gadgetUrl) throws Exception {
		// The metadata is the JSON array text between "var metadata = " and the next ";\n"; its
		// first element's result is keyed by gadget URL, as /rpc answers.
		int start = script.indexOf("var metadata = ") + "var metadata = ".length();
		JSONArray meta = new JSONArray(script.substring(start, script.indexOf(";\n", start)));
		return meta.getJSONObject(0).getJSONObject("result").getJSONObject(gadgetUrl);
	}

	@Test
	public void layoutScriptCarriesTheWidgetsMetadataAndVersion() throws Exception {
		HttpResponse<String> r = settled("/data:layout/" + layoutId);
		String script = r.body();
		// Gadget URLs for xml widgets are the xml path plus the widget id and layout id as query
		// parameters.
		String xmlUrl = "file:/widget/demo/notice.xml?id=" + xmlId + "&lid=" + layoutId;
		assertTrue(script, script.contains("React.createElement(\"div\", {className: \"row\"}"));
		assertTrue(script, script.contains("React.createElement(WidgetBox, {id: \"left_t\", layoutContext: this.props.layoutContext}"));
		assertTrue(script, script.contains("React.createElement(Widget, {gadgetURL: \"" + xmlUrl + "\""));
		assertFalse(script.contains("_$_v_") || script.contains("'_$$$_$$$_'"));
		// The tag /layout/query reports for the layout must equal the version written into the
		// script.
		String rnd = p.json(p.postJson("/layout/query", new JSONObject().put("val", layoutId)))
				.getJSONObject("data").getJSONArray("content").getJSONObject(0).getString("tag");
		assertTrue(script.contains("var version = \"" + rnd + "\""));
		JSONObject xml = metadata(script, xmlUrl);
		assertEquals("公告", xml.getJSONObject("modulePrefs").getString("title"));
		// The xml widget's count preference has the default value 5, while the saved value only
		// shows in rendered content.
		assertEquals("5", xml.getJSONObject("userPrefs").getJSONObject("count").getString("defaultValue"));
		// An htmlfragment widget gets a URL built from its code, with the same query parameters.
		String htmlUrl = "file:/widget/" + htmlId + ".xml?id=" + htmlId + "&lid=" + layoutId;
		assertEquals("片段", metadata(script, htmlUrl).getJSONObject("modulePrefs").getString("title"));

		String etag = r.headers().firstValue("ETag").get();
		// A request naming the current ETag gets 304.
		assertEquals(304, p.get("/data:layout/" + layoutId, "If-None-Match", etag).statusCode());
		Thread.sleep(1100); // stored timestamps have whole seconds
		savePref("7");
		// Saving a preference changes the ETag of the layout script.
		assertNotEquals(etag, p.get("/data:layout/" + layoutId).headers().firstValue("ETag").get());

		// An unknown layout still answers a script, one that shows an alert.
		assertTrue(p.get("/data:layout/" + Portal.unique("none")).body().contains("alert('布局已经删除或者重置"));
	}

	@Test
	public void widgetScriptCarriesItsMetadataAndLocale() throws Exception {
		HttpResponse<String> r = settled("/data:widget/" + xmlId);
		// Fetched alone, a widget uses its own id as lid.
		String url = "file:/widget/demo/notice.xml?id=" + xmlId + "&lid=" + xmlId;
		assertTrue(r.body(), r.body().contains("React.createElement(Widget, {gadgetURL: \"" + url + "\", id: \"" + xmlId + "\""));
		assertTrue(r.body().contains("layoutContext.locale = \"zh_CN\""));
		assertEquals("公告", metadata(r.body(), url).getJSONObject("modulePrefs").getString("title"));
		assertEquals(304, p.get("/data:widget/" + xmlId, "If-None-Match", r.headers().firstValue("ETag").get()).statusCode());
		// An unknown widget code answers a script that alerts.
		assertTrue(p.get("/data:widget/nowidget").body().contains("alert('小部件nowidget不存在')"));
	}

	@Test
	public void rpcAnswersMetadataAndIfrRendersTheContentWithTheSavedPreference() throws Exception {
		String url = "file:/widget/demo/notice.xml?id=" + xmlId + "&lid=" + layoutId;
		// A gadgets.metadata call for the gadget URL, asking for all module and user preference
		// fields.
		JSONArray rpc = new JSONArray(p.postJson("/rpc", new JSONArray().put(new JSONObject().put("method", "gadgets.metadata")
				.put("id", "m").put("params", new JSONObject().put("container", "default").put("ids", new JSONArray().put(url))
						.put("fields", new JSONArray().put("modulePrefs.*").put("userPrefs.*"))))).body());
		JSONObject meta = rpc.getJSONObject(0).getJSONObject("result").getJSONObject(url);
		assertEquals("门户公告", meta.getJSONObject("modulePrefs").getString("description"));
		assertTrue(meta.getJSONObject("userPrefs").has("count"));

		// Makes the expected value 9 regardless of which test ran before.
		savePref("9");
		// The gadget URL goes URL-encoded as the url query parameter.
		HttpResponse<String> ifr = p.get("/gadgets/ifr?container=default&url=" + Portal.enc(url));
		assertEquals(200, ifr.statusCode());
		assertTrue(ifr.body(), ifr.body().contains("<title>公告</title>"));
		// The rendered notice shows the saved value 9, not the default 5.
		assertTrue(ifr.body(), ifr.body().contains("<div class=\"notice\">9</div>"));
	}
}
