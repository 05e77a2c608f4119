/*
 * Parses widget JSON through SimpleWidget.toT and runs validate, matching each refusal by its
 * exact message. The tests cover content fields such as xml and modifytime being readable through
 * getAttribute, the limits on name and code, missing content for each type, and malformed JSON.
 */
package iuap.portal.widget.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import iuap.portal.exception.ModelValidateException;

import org.junit.Test;

public class SimpleWidgetTest {

	private static SimpleWidget parse(String json) throws ModelValidateException {
		return new SimpleWidget().toT(json, SimpleWidget.class);
	}

	private static void assertRefused(String json, String message) {
		try {
			parse(json).validate();
			// fail throws AssertionError, which the catch below does not take, so a widget that
			// passes validation fails the test.
			fail("expected refusal: " + message);
		} catch (ModelValidateException e) {
			assertEquals(message, e.getMessage());
		}
	}

	private static String repeat(char c, int n) {
		// A fresh char array holds n '\0' characters, and each one is replaced by c.
		return new String(new char[n]).replace('\0', c);
	}

	@Test
	public void copiesTheContentOfItsTypeAndAcceptsAValidWidget() throws Exception {
		SimpleWidget sw = parse("{\"name\":\"News\",\"code\":\"news1\",\"wtype\":\"xml\",\"xml\":\"/widget/news.xml\",\"modifytime\":\"t1\"}");
		assertEquals("/widget/news.xml", sw.getAttribute("xml"));
		assertEquals("t1", sw.getAttribute("modifytime"));
		sw.validate();
		// js content is not required
		parse("{\"name\":\"n\",\"code\":\"c1\",\"wtype\":\"js\"}").validate();
	}

	@Test
	public void refusesBadNamesAndCodes() {
		assertRefused("{\"name\":\" \",\"code\":\"c\"}", "名称不能为空");
		// 101 and 51 characters are one past the limits of 100 for a name and 50 for a code.
		assertRefused("{\"name\":\"" + repeat('n', 101) + "\",\"code\":\"c\"}", "名称不能超过100个字符");
		assertRefused("{\"name\":\"n\",\"code\":\"\"}", "编码不能为空");
		assertRefused("{\"name\":\"n\",\"code\":\"" + repeat('c', 51) + "\"}", "编码不能超过50个字符");
		assertRefused("{\"name\":\"n\",\"code\":\"新闻\"}", "编码不能包含中文");
		assertRefused("{\"name\":\"n\",\"code\":\"a-b\"}", "编码只能包含字母和数字");
	}

	@Test
	public void refusesMissingContentOfEachType() {
		assertRefused("{\"name\":\"n\",\"code\":\"c\",\"wtype\":\"xml\"}", "xml不能为空");
		assertRefused("{\"name\":\"n\",\"code\":\"c\",\"wtype\":\"htmlfragment\",\"htmlfragment\":\" \"}", "html片段不能为空");
		assertRefused("{\"name\":\"n\",\"code\":\"c\",\"wtype\":\"url\"}", "url不能为空");
	}

	@Test(expected = ModelValidateException.class)
	public void refusesMalformedJson() throws Exception {
		parse("{name:");
	}
}
