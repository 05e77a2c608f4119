/*
 * Calls the portal's public layout, widget, preference, layout-view, theme and layout services
 * directly on beans fetched from the running web app through Portal.bean, with no HTTP in between.
 * Helpers create layouts and widgets under unique codes, build designs that put widgets into box
 * left_t, and build preference payloads. Results are read back through the same services, and a
 * reflective helper turns them into id sets for comparison. Tests that switch the tenant on
 * InvocationInfoProxy reset it in a finally block. The last test also updates a row over JDBC and
 * drives a controller with a proxied request.
 */
package iuap.portal.it;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.springframework.aop.support.AopUtils;
import org.springframework.web.context.WebApplicationContext;

import com.galnovex.iuap.context.InvocationInfoProxy;

import iuap.portal.context.ViewProcessContext;
import iuap.portal.context.ViewProcessService;
import iuap.portal.designer.model.LayoutDesignContent;
import iuap.portal.entity.LayoutVO;
import iuap.portal.entity.WidgetPreferenceVO;
import iuap.portal.entity.WidgetVO;
import iuap.portal.exception.PortalServiceException;
import iuap.portal.layout.SimpleLayout;
import iuap.portal.layout.service.IPortalLayoutPubService;
import iuap.portal.runtime.service.ILayoutViewService;
import iuap.portal.service.BaseService;
import iuap.portal.service.ILayoutService;
import iuap.portal.service.IWidgetPreferenceService;
import iuap.portal.service.impl.LayoutServiceImpl;
import iuap.portal.theme.cach.ThemeCachManager;
import iuap.portal.theme.service.IPortalThemePubService;
import iuap.portal.web.HomeController;
import iuap.portal.web.LayoutController;
import iuap.portal.widget.model.SimWidgetPref;
import iuap.portal.widget.model.SimpleWidget;
import iuap.portal.widget.service.IPortalWidgetPrefPubService;
import iuap.portal.widget.service.IPortalWidgetPubService;

/** In-process calls of the services the portal offers to other modules (no controller reaches them). */
public class PubServicesIT {

	/**
	 * Shared by all tests and looked up once in beans(); the first Portal.bean call also starts
	 * the embedded server.
	 */
	private static IPortalLayoutPubService layouts;
	private static ILayoutService layoutService;
	private static IPortalWidgetPubService widgets;
	private static IPortalWidgetPrefPubService prefs;

	/**
	 * Portal.bean also gives the calling thread the web app's class loader, under which these
	 * services find the Spring context.
	 */
	@BeforeClass
	public static void beans() {
		layouts = Portal.bean(IPortalLayoutPubService.class);
		layoutService = Portal.bean(ILayoutService.class);
		widgets = Portal.bean(IPortalWidgetPubService.class);
		prefs = Portal.bean(IPortalWidgetPrefPubService.class);
	}

	/**
	 * The code doubles as the layout id, and the name is "n" plus that id, which userLayouts
	 * expects a private copy to keep.
	 */
	private static String newLayout(String level) throws Exception {
		String code = Portal.unique("ps");
		layouts.createEmptyLayout(code, "n" + code, level);
		return code;
	}

	/**
	 * The returned WidgetVO supplies both getId, which designs refer to, and getPkWidget, which
	 * queryWidgetByPks looks up.
	 */
	private static WidgetVO newWidget(String category, String name) throws Exception {
		SimpleWidget sw = new SimpleWidget();
		sw.setCode(Portal.unique("pw"));
		sw.setName(name);
		sw.setCategory(category);
		sw.setWtype("htmlfragment");
		sw.setAttribute("htmlfragment", "<b>x</b>");
		return widgets.createWidget(sw);
	}

	/** A design putting the widgets into box left_t of the default template. */
	private static LayoutDesignContent dc(String layoutId, String... wids) {
		LayoutDesignContent.Sort s = new LayoutDesignContent.Sort();
		s.setWbid("left_t");
		// Each id becomes one widget in the box, in the given order; with no ids the box stays
		// empty, as copyFor uses it.
		s.setWid(Arrays.asList(wids));
		LayoutDesignContent dc = new LayoutDesignContent();
		dc.setLayoutId(layoutId);
		dc.setTemplateId("default");
		dc.setOrder(List.of(s));
		return dc;
	}

	/**
	 * The copy's id differs from layoutId; layoutService shows that its userid is the user and its
	 * parentid is layoutId.
	 */
	private static String copyFor(String layoutId, String user) throws Exception {
		return layouts.personal(dc(layoutId), user).getId();
	}

	/** kv = id, value, id, value... */
	private static SimWidgetPref swp(String view, String widget, String... kv) {
		List<SimWidgetPref.WidgetPref> list = new ArrayList<>();
		// kv must have even length, since kv[i + 1] is read for each key; each pair yields one
		// enabled preference (status "1") whose id and name are both the key, so swp(v, w, "a",
		// "1", "b", "2") gives a=1 and b=2.
		for (int i = 0; i < kv.length; i += 2) {
			SimWidgetPref.WidgetPref p = new SimWidgetPref.WidgetPref();
			p.setId(kv[i]);
			p.setName(kv[i]);
			p.setValue(kv[i + 1]);
			p.setStatus("1");
			list.add(p);
		}
		SimWidgetPref s = new SimWidgetPref();
		s.setViewId(view);
		s.setWidgetId(widget);
		s.setSetting(list);
		return s;
	}

	/** The merged preferences as sorted "id=value" text. */
	private static String stored(String widget, String view, String user) {
		WidgetPreferenceVO[] vos = Portal.bean(IWidgetPreferenceService.class).queryWidgetPreferences(widget, view, user);
		// Sorting makes the text independent of row order: rows b=2 and a=9 give "a=9,b=2", and no
		// rows give "".
		return Stream.of(vos).map(v -> v.getId() + "=" + v.getValue()).sorted().collect(Collectors.joining(","));
	}

	/**
	 * getId is read reflectively so one helper serves layout, widget and theme arrays; a null
	 * array gives null rather than an empty set.
	 */
	private static Set<String> ids(Object[] vos) throws Exception {
		if (vos == null) {
			return null;
		}
		Set<String> ids = new HashSet<>();
		for (Object o : vos) {
			ids.add((String) o.getClass().getMethod("getId").invoke(o));
		}
		return ids;
	}

	private static void refused(String message, ThrowingRunnable call) {
		// Passes only if the call throws PortalServiceException with exactly this message; no
		// exception, or any other type, fails.
		assertEquals(message, assertThrows(PortalServiceException.class, call).getMessage());
	}

	@Test
	public void createEmptyLayout() throws Exception {
		String code = Portal.unique("pe");
		layouts.createEmptyLayout(code, "空布局", "2");
		LayoutVO stored = layouts.queryLayoutById(code);
		// A new layout takes template "default", whose setting holds box left_t in an eight-column
		// left part and right_t in a four-column right part.
		assertEquals("空布局|2|default", stored.getName() + "|" + stored.getWlevel() + "|" + stored.getTemplateid());
		assertEquals("<div class=\"row\"><div class=\"col-md-8\" id=\"left\"><WidgetBox id=\"left_t\"></WidgetBox></div>"
				+ "<div class=\"col-md-4\" id=\"right\"><WidgetBox id=\"right_t\"></WidgetBox></div></div>", stored.getSetting());
		// Creating an existing code again is refused, whatever the name or level.
		refused("布局编码" + code + "已存在", () -> layouts.createEmptyLayout(code, "again", "1"));
		// A code containing Chinese characters is refused.
		refused("布局编码不能包含中文", () -> layouts.createEmptyLayout(code + "首页", "x", "1"));
	}

	@Test
	public void filterWidget() throws Exception {
		String w1 = newWidget("news", "f1").getId(), w2 = newWidget("news", "f2").getId();
		String id = newLayout("1");
		// The design is stored in the layout itself, as the loop below checks on id.
		layouts.design(dc(id, w1, w2), Portal.unique("u"));
		String copy = layouts.personal(dc(id, w1, w2), Portal.unique("u")).getId();
		assertTrue(layouts.queryLayoutById(copy).getSetting().contains("id=\"" + w1 + "\""));
		// Removing w1 from the layout also removes it from the private copy made from it, while w2
		// stays in both.
		layouts.filterWidget(new String[] { w1 }, id);
		for (String l : new String[] { id, copy }) {
			String s = layouts.queryLayoutById(l).getSetting();
			assertTrue(s, s.contains("id=\"" + w2 + "\"") && !s.contains("id=\"" + w1 + "\""));
		}
		// A code of only a space is refused as empty.
		refused("布局编码不能为空", () -> layouts.filterWidget(new String[] { w2 }, " "));
		String none = Portal.unique("none");
		refused("布局" + none + "不存在", () -> layouts.filterWidget(new String[] { w2 }, none));
	}

	@Test
	public void modifyLayout() throws Exception {
		String id = newLayout("1");
		// rnd acts as the layout's version token; modifyLayout must replace it.
		String rnd = layouts.queryLayoutById(id).getRnd();
		// The second argument sets isenable, the third the name.
		layouts.modifyLayout(id, "N", "renamed");
		LayoutVO vo = layouts.queryLayoutById(id);
		assertEquals("renamed|N", vo.getName() + "|" + vo.getIsenable());
		assertNotEquals(rnd, vo.getRnd());
		String none = Portal.unique("none");
		refused("布局" + none + "不存在", () -> layouts.modifyLayout(none, "Y", "x"));
	}

	@Test
	public void queryLayouts() throws Exception {
		String tag = Portal.unique("q");
		layouts.createEmptyLayout(tag + "a", "na" + tag, "1");
		// Level "0" layouts are left out of every listing and search below.
		layouts.createEmptyLayout(tag + "h", "nh" + tag, "0");
		String copy = copyFor(tag + "a", Portal.unique("u"));
		// With no search text only public layouts come back: level 1, but neither level 0 nor
		// private copies.
		SimpleLayout[] pub = layouts.queryLayouts(null);
		Set<String> all = ids(pub);
		assertTrue(all.contains(tag + "a"));
		assertFalse(all.contains(tag + "h") || all.contains(copy));
		assertEquals("两栏布局", Stream.of(pub).filter(l -> l.getId().equals(tag + "a")).findFirst().get().getTplname());
		// a search finds ids and names, private copies (which keep the name) included, never wlevel 0
		assertEquals(Set.of(tag + "a", copy), ids(layouts.queryLayouts(tag)));
		assertEquals(Set.of(tag + "a", copy), ids(layouts.queryLayouts("na" + tag)));
		// A search without matches gives null, not an empty array.
		assertNull(layouts.queryLayouts("zz" + tag));
	}

	@Test
	public void countsKeepToTheTenant() throws Exception {
		// Taken as BaseService to reach the generic count methods; getCount takes a where clause
		// as text.
		BaseService service = Portal.bean(LayoutServiceImpl.class);
		String code = Portal.unique("cnt");
		// A fresh tenant name, so only the row created here is counted under it.
		InvocationInfoProxy.setTenantid("t" + code);
		try {
			long all = service.getAllCount(LayoutVO.class);
			layouts.createEmptyLayout(code, "n" + code, "1");
			assertEquals(all + 1, service.getAllCount(LayoutVO.class));
			assertEquals(1, service.getCount(LayoutVO.class, "id = '" + code + "'"));
			InvocationInfoProxy.setTenantid("other");
			// Under another tenant the new row is neither counted nor found by id.
			assertEquals(all, service.getAllCount(LayoutVO.class));
			assertEquals(0, service.getCount(LayoutVO.class, "id = '" + code + "'"));
		} finally {
			// Restores the tenant so the following tests don't run under this one.
			InvocationInfoProxy.reset();
		}
	}

	@Test
	public void removeWidgetById() throws Exception {
		String w = newWidget("news", "used").getId();
		// Putting the widget into a layout design marks it as in use.
		layouts.design(dc(newLayout("1"), w), Portal.unique("u"));
		refused("小部件used正在被使用,不能删除", () -> widgets.removeById(w));
		String unused = newWidget("news", "free").getId();
		widgets.removeById(unused);
		// getWidgetById answers null, not an empty array, when nothing matches.
		assertNull(widgets.getWidgetById(new String[] { unused }));
		// A second removal is refused with a different message from the in-use one.
		refused("小部件已被删除,请刷新列表", () -> widgets.removeById(unused));
	}

	@Test
	public void queryWidgetByPks() throws Exception {
		WidgetVO a = newWidget("news", "pa"), b = newWidget("office", "pb");
		// Lookup goes by pkWidget keys, not by widget ids.
		assertEquals(Set.of(a.getId(), b.getId()), ids(widgets.queryWidgetByPks(new String[] { a.getPkWidget(), b.getPkWidget() })));
		// An id passed as a key matches nothing, giving null, as does an empty array below.
		assertNull(widgets.queryWidgetByPks(new String[] { a.getId() }));
		assertNull(widgets.queryWidgetByPks(new String[0]));
	}

	@Test
	public void queryWidgets() throws Exception {
		String tag = Portal.unique("k");
		// Both names contain tag, so a keyword search on tag finds them by name.
		String office = newWidget("office", "n" + tag + "o").getId(), news = newWidget("news", "n" + tag + "n").getId();
		assertEquals(Set.of(office), ids(widgets.queryWidgets("office", tag)));
		// Category "all" searches every category.
		assertEquals(Set.of(office, news), ids(widgets.queryWidgets("all", tag)));
		Set<String> byCategory = ids(widgets.queryWidgets("news", null));
		assertTrue(byCategory.contains(news) && !byCategory.contains(office));
		// Null for both category and keyword lists widgets of all categories.
		assertTrue(ids(widgets.queryWidgets(null, null)).containsAll(Set.of(office, news)));
		// Unlike queryLayouts, a search without matches here gives an empty array.
		assertEquals(0, widgets.queryWidgets("news", "zz" + tag).length);
	}

	@Test
	public void createWidgetPrefs() throws Exception {
		String w = Portal.unique("w"), v1 = Portal.unique("v"), v2 = Portal.unique("v");
		String u = Portal.unique("u"), other = Portal.unique("u");
		prefs.createWidgetPref(swp(v1, w, "a", "1", "b", "2"), u);
		prefs.createWidgetPref(swp(v1, w, "a", "3"), other);
		// For each view and widget pair named, u's earlier rows are replaced: a and b under v1 go
		// and c alone remains, while the other user's row stays.
		prefs.createWidgetPref(new SimWidgetPref[] { swp(v1, w, "c", "4"), swp(v2, w, "d", "5") }, u);
		assertEquals("c=4", stored(w, v1, u));
		assertEquals("d=5", stored(w, v2, u));
		assertEquals("a=3", stored(w, v1, other));
		// without a user every row of the pairs goes, and the new rows are public
		prefs.createWidgetPref(new SimWidgetPref[] { swp(v1, w, "e", "6") }, null);
		// After the userless call u sees e=6 instead of c=4, so the public row replaced u's own.
		assertEquals("e=6", stored(w, v1, u));
		assertEquals("e=6", stored(w, v1, other));
		// rows carry the caller's tenant, so other tenants don't see them
		InvocationInfoProxy.setTenantid("t" + u);
		try {
			// The user is the same as above; only the tenant differs.
			prefs.createWidgetPref(new SimWidgetPref[] { swp(v2, w, "f", "7") }, u);
			assertEquals("f=7", stored(w, v2, u));
			InvocationInfoProxy.setTenantid("other");
			// Another tenant sees no rows for the same widget, view and user.
			assertEquals("", stored(w, v2, u));
		} finally {
			InvocationInfoProxy.reset();
		}
	}

	@Test
	public void updateWidgetPref() throws Exception {
		String w = Portal.unique("w"), v = Portal.unique("v"), u = Portal.unique("u");
		prefs.createWidgetPref(swp(v, w, "a", "1", "b", "2"), u);
		// a changes to 9, b keeps 2, and z, which had no row, is not added.
		prefs.updateWidgetPref(swp(v, w, "a", "9", "z", "7"), u);
		assertEquals("a=9,b=2", stored(w, v, u));
		// A null payload leaves the rows as they were and throws nothing.
		prefs.updateWidgetPref(null, u);
		assertEquals("a=9,b=2", stored(w, v, u));
	}

	@Test
	public void userLayouts() throws Exception {
		ILayoutViewService view = Portal.bean(ILayoutViewService.class);
		String id = newLayout("1"), u = Portal.unique("u");
		String copy = copyFor(id, u);
		Set<String> mine = ids(view.queryUserLayouts(u));
		// u's list holds the private copy in place of the original.
		assertTrue(mine.contains(copy) && !mine.contains(id));
		// A user without a copy sees the original.
		assertTrue(ids(view.queryUserLayouts(Portal.unique("u"))).contains(id));
		SimpleLayout sl = Stream.of(view.queryUserLayout(u)).filter(l -> l.getId().equals(copy)).findFirst().get();
		// The copy keeps the original's name, "n" plus the original id, and carries u as its user.
		assertEquals(u + "|n" + id, sl.getUserid() + "|" + sl.getName());
		assertEquals("/index.html", view.getFrameTemplateUrl(u));
	}

	@Test
	public void userDefaultLayouts() throws Exception {
		ILayoutViewService view = Portal.bean(ILayoutViewService.class);
		String def = newLayout("1"), plain = newLayout("1"), u = Portal.unique("u");
		// Only def is marked as default; plain stays ordinary.
		layouts.setDefaultLayout(def);
		String copy = copyFor(def, u);
		LayoutVO[] defaults = view.queryUserDefaultLayouts(u);
		Set<String> d = ids(defaults);
		// u's defaults show the copy of def, not def itself, and never the non-default layout.
		assertTrue(d.contains(copy) && !d.contains(def) && !d.contains(plain));
		// The copy carries the default flag over from def.
		assertTrue(Stream.of(defaults).allMatch(l -> "Y".equals(l.getIsdefault())));
		// The single default is the first entry of the default list.
		assertEquals(defaults[0].getId(), view.queryUserDefaultLayout(u).getId());
	}

	@Test
	public void layoutService() throws Exception {
		String id = newLayout("2"), u = Portal.unique("u");
		String copy = copyFor(id, u);
		// For a user with a private copy, the copy is what gets rendered.
		assertEquals(copy, layoutService.getRenderLayoutVO(id, u).getId());
		// Users without a copy, and a null user on the next line, get the original.
		assertEquals(id, layoutService.getRenderLayoutVO(id, Portal.unique("u")).getId());
		assertEquals(id, layoutService.getRenderLayoutVO(id, null).getId());
		// A blank id gives null.
		assertNull(layoutService.getRenderLayoutVO(" ", u));
		// Unknown ids are skipped, not reported.
		assertEquals(Set.of(id, copy), ids(layoutService.getByLayoutIds(new String[] { id, copy, Portal.unique("none") })));
		// getById matches the level too: the same id under level "1" gives null.
		assertEquals(id, layoutService.getById(id, "2").getId());
		assertNull(layoutService.getById(id, "1"));
		// The private copies are found by the original's id, which the copy holds as parentid.
		LayoutVO[] priv = layoutService.queryPrivateLayout(id);
		assertEquals(1, priv.length);
		assertEquals(copy + "|" + u + "|" + id, priv[0].getId() + "|" + priv[0].getUserid() + "|" + priv[0].getParentid());
		assertNull(layoutService.queryPrivateLayout(Portal.unique("none")));
	}

	@Test
	public void themes() throws Exception {
		IPortalThemePubService themes = Portal.bean(IPortalThemePubService.class);
		ThemeCachManager cache = Portal.bean(ThemeCachManager.class);
		// The themes primary and dark are expected in the stored data.
		assertTrue(ids(themes.queryAllTheme()).containsAll(Set.of("primary", "dark")));
		assertEquals("深色", themes.queryThemeById("dark").getName());
		assertNull(themes.queryThemeById(Portal.unique("none")));
		assertEquals("primary", cache.getDefaultTheme());
		String u = Portal.unique("u");
		// A user who never chose a theme gets the default one.
		assertEquals("primary", cache.getUserTheme(u));
		// setDefaultTheme sets this user's theme, which the cache answers right away; the next
		// call sets it back to primary.
		themes.setDefaultTheme("dark", u);
		assertEquals("dark", cache.getUserTheme(u));
		themes.setDefaultTheme("primary", u);
		assertEquals("primary", cache.getUserTheme(u));
	}

	@Test
	public void controllerAspectAddsBiz() throws Exception {
		ViewProcessService vps = Portal.bean(ViewProcessService.class);
		ServletContext sc = Portal.bean(ServletContext.class);
		// The MVC child context of the servlet named dispatcher, where the controllers live.
		WebApplicationContext mvc = (WebApplicationContext) sc
				.getAttribute("org.springframework.web.servlet.FrameworkServlet.CONTEXT.dispatcher");
		HomeController home = mvc.getBean(HomeController.class);
		assertTrue(AopUtils.isAopProxy(home));
		// within(@Controller *) sees no meta-annotation: @RestController classes are not advised
		assertFalse(AopUtils.isAopProxy(mvc.getBean(LayoutController.class)));
		// the user's default layout id is what /home/default answers: make it JSON object text
		String key = Portal.unique(""), id = "{\"lid\":\"" + key + "\"}", u = Portal.unique("u");
		layouts.createEmptyLayout(id, "biz", "1");
		layouts.setDefaultLayout(id);
		Class.forName("com.mysql.cj.jdbc.Driver");
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/portal", "portal", "portal")) {
			// newest by ctime, so it is the first default even beside layouts made in the same second
			c.createStatement().executeUpdate("update pt_layout set ctime=date_add(now(), interval 1 minute) where id='" + id + "'");
		}
		// The request methods the code calls, by name; the userId cookie makes the request count
		// as u's.
		Map<String, Object> answers = Map.of("getScheme", "http", "getServerName", "localhost", "getServerPort", 80,
				"getContextPath", "/portal", "getCookies", new Cookie[] { new Cookie("userId", u) });
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> answers.get(m.getName()));
		try {
			ViewProcessContext.create(req, null, sc);
			// Without a biz attribute the answer is the layout id text unchanged.
			assertEquals(id, home.getLayoutDefault());
			vps.setBizAttribute("k", "v");
			// With an attribute set, the answer is that JSON with a biz object holding the
			// attributes added beside lid.
			JSONObject answer = new JSONObject(home.getLayoutDefault());
			assertEquals(key, answer.getString("lid"));
			assertEquals("v", answer.getJSONObject("biz").getString("k"));
		} finally {
			// Runs even when an assertion fails, so the view context is reset and this default
			// layout is deleted.
			ViewProcessContext.reset();
			layouts.deleteLayoutById(id);
		}
	}
}
