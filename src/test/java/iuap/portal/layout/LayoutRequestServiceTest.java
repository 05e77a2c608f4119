/*
 * Unit tests for the JSON that LayoutRequestService builds for metadata requests. getRequestBody
 * is expected to give a JSON array holding one gadgets.metadata call whose params.ids lists the
 * widget URLs in the order given, together with fixed container, locale, viewer and field values.
 * A null array and an empty array both give empty ids, and getWidgetRequestBody asks for a single
 * widget by the URL of its WidgetSpec.
 */
package iuap.portal.layout;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LayoutRequestServiceTest {

	@Test
	public void buildsOneMetadataCallWithTheWidgetUrlsAsIds() throws Exception {
		WidgetSpec a = new WidgetSpec();
		a.setUrl("file:/widget/a.xml?id=a&lid=home");
		WidgetSpec b = new WidgetSpec();
		b.setUrl("http://example.invalid/b.xml");
		// Two widgets still give a single call, with both URLs in ids.
		JSONArray reqs = new JSONArray(new LayoutRequestService().getRequestBody(new WidgetSpec[] { a, b }));
		assertEquals(1, reqs.length());
		JSONObject req = reqs.getJSONObject(0);
		assertEquals("gadgets.metadata", req.getString("method"));
		assertEquals("gadgets.metadata", req.getString("id"));
		JSONObject params = req.getJSONObject("params");
		assertEquals("default", params.getString("container"));
		assertEquals(2, params.getJSONArray("ids").length());
		assertEquals(a.getUrl(), params.getJSONArray("ids").getString(0));
		assertEquals(b.getUrl(), params.getJSONArray("ids").getString(1));
		// Locale and viewer values are fixed, not taken from the widgets.
		assertEquals("zh", params.getString("language"));
		assertEquals("CN", params.getString("country"));
		assertEquals("@viewer", params.getString("userId"));
		assertEquals("@self", params.getString("groupId"));
		JSONArray fields = params.getJSONArray("fields");
		// Eleven fields are requested, with iframeUrls first and userPrefs.* fifth.
		assertEquals(11, fields.length());
		assertEquals("iframeUrls", fields.getString(0));
		assertEquals("userPrefs.*", fields.getString(4));
	}

	@Test
	public void noWidgetsGiveEmptyIds() throws Exception {
		LayoutRequestService service = new LayoutRequestService();
		// null and an empty array must give the same empty ids.
		for (WidgetSpec[] none : new WidgetSpec[][] { null, {} }) {
			JSONObject params = new JSONArray(service.getRequestBody(none)).getJSONObject(0).getJSONObject("params");
			assertEquals(0, params.getJSONArray("ids").length());
		}
	}

	@Test
	public void widgetBodyAsksForThatWidgetAlone() throws Exception {
		WidgetSpec spec = new WidgetSpec();
		spec.setUrl("file:/widget/w.xml?id=w&lid=w");
		Widget widget = new Widget();
		widget.setWidget(spec);
		// The URL comes from the spec set on the Widget, so ids holds that one URL exactly as set.
		JSONObject params = new JSONArray(new LayoutRequestService().getWidgetRequestBody(widget)).getJSONObject(0).getJSONObject("params");
		assertEquals("[\"file:/widget/w.xml?id=w&lid=w\"]", params.getJSONArray("ids").toString());
	}
}
