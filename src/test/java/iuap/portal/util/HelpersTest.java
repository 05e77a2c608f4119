/*
 * Exercises several small portal helpers, one per test: the JAXB marshaller pool, DateUtil
 * formatting and parsing, EntityWraper, WebResourceUtils' static-resource check and JSON wrapper
 * parsing; the tests share no state.
 */
package iuap.portal.util;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

import iuap.portal.exception.ModelValidateException;
import iuap.portal.model.EntityWraper;
import iuap.portal.model.JSONArrayWrapper;
import iuap.portal.model.JSONObjectWrapper;
import iuap.portal.xml.JaxbPoolManager;

public class HelpersTest {

	@XmlRootElement
	public static class Note {
		public String text;
	}

	@Test
	public void jaxbPool() throws Exception {
		Note n = new Note();
		n.text = "hi";
		// The pool hands out plain objects, hence the casts; a marshaller is reused only after it
		// is given back with freeMarshaller for the same class.
		Marshaller m = (Marshaller) JaxbPoolManager.getMarshaller(Note.class);
		StringWriter xml = new StringWriter();
		m.marshal(n, xml);
		// The check uses endsWith because JAXB writes an XML declaration first; the element name
		// is the class name with a lower-case first letter.
		assertTrue(xml.toString(), xml.toString().endsWith("<note><text>hi</text></note>"));
		Marshaller second = (Marshaller) JaxbPoolManager.getMarshaller(Note.class);
		assertNotSame(m, second); // none free: a new one
		// Freeing second and then m makes the next two gets come back in the reverse of the order
		// they were freed.
		JaxbPoolManager.freeMarshaller(second, Note.class);
		JaxbPoolManager.freeMarshaller(m, Note.class);
		assertSame(m, JaxbPoolManager.getMarshaller(Note.class)); // the last freed first
		assertSame(second, JaxbPoolManager.getMarshaller(Note.class));

		Unmarshaller u = (Unmarshaller) JaxbPoolManager.getUnMarshaller(Note.class);
		assertEquals("hi", ((Note) u.unmarshal(new StringReader(xml.toString()))).text);
		JaxbPoolManager.freeUnMarshaller(u, Note.class);
		assertSame(u, JaxbPoolManager.getUnMarshaller(Note.class));
	}

	@Test
	public void dates() throws Exception {
		// Month 0 is January in GregorianCalendar, which matches the 01 in the expected text.
		Date d = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTime();
		assertEquals("2020-01-02 03:04:05", DateUtil.getTs(d));
		assertEquals("20200102", DateUtil.getTs(d, "yyyyMMdd"));
		// A null date formats the current time; the pattern keeps only whole seconds, so the
		// parsed value is compared within five seconds.
		long now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(DateUtil.getTs(null)).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - now) < 5000);
		assertEquals(d, DateUtil.toDate("2020-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss"));
		assertNull(DateUtil.toDate(null, "yyyy"));
		try {
			DateUtil.toDate("bad", "yyyy-MM-dd");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void entityWraper() {
		EntityWraper<String> one = EntityWraper.getInstance("a");
		one.set("k", 1);
		assertEquals("a", one.getEntity());
		assertEquals(1, one.getAttr().get("k"));
		EntityWraper<String>[] many = EntityWraper.getInstance(new String[] { "x", "y" });
		assertEquals(2, many.length);
		assertEquals("x" + "y", many[0].getEntity() + many[1].getEntity());
		many[0].set("k", 2);
		// Setting an attribute on one wrapper of the array leaves its neighbour's attributes
		// empty, so the wrappers do not share one map.
		assertTrue(many[1].getAttr().isEmpty());
	}

	@Test
	public void staticResources() {
		// Case in the extension is ignored and only the last extension counts: /a.xml.j passes on
		// .j, while /a.js/x and /a.json fail; null is refused without an exception.
		for (String p : new String[] { "/a/b.js", "/x.PNG", "/c.Css", "/f.zip", "/a.xml.j" }) {
			assertTrue(p, WebResourceUtils.isStaticResource(p));
		}
		for (String p : new String[] { "/index.html", "/layout/list", "/a.js/x", "/a.json", null }) {
			assertFalse(p, WebResourceUtils.isStaticResource(p));
		}
	}

	@Test
	public void jsonWrappers() throws Exception {
		JSONObjectWrapper o = new JSONObjectWrapper(null).toT("{\"a\":1}", JSONObjectWrapper.class);
		assertEquals(1, o.getJSONObject().getInt("a"));
		JSONArrayWrapper a = new JSONArrayWrapper(null).toT("[1,2]", JSONArrayWrapper.class);
		assertEquals(2, a.getJSONArray().length());
		try {
			// An array given to the object wrapper, or an object given to the array wrapper,
			// raises ModelValidateException with the fixed message checked below.
			new JSONObjectWrapper(null).toT("[1]", JSONObjectWrapper.class);
			fail();
		} catch (ModelValidateException e) {
			assertEquals("请求参数非法", e.getMessage());
		}
		try {
			new JSONArrayWrapper(null).toT("{}", JSONArrayWrapper.class);
			fail();
		} catch (ModelValidateException e) {
			assertEquals("请求参数非法", e.getMessage());
		}
	}
}
