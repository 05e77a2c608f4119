/*
 * Runs JSXTransformer over the layout.xml resource on the test classpath and expects custom and
 * HTML tags to become React.createElement calls with their attributes, while a mismatched closing
 * tag answers null.
 */
package iuap.portal.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class JSXTransformerTest {

	@Test
	public void transformsTheLayoutReadAtStart() throws Exception {
		String layout = IOUtils.toString(getClass().getClassLoader().getResourceAsStream("cnf/layout/layout.xml"), "utf-8");
		JSXTransformer jsx = new JSXTransformer();
		String code = jsx.transform(layout);
		assertTrue(code, code.contains("React.createElement(WidgetBox, {id: \"left_t\", layoutContext: this.props.layoutContext}"));
		assertTrue(code, code.contains("React.createElement(\"div\", {className: \"row\"}"));
		// malformed JSX is logged and answers null
		assertNull(jsx.transform("<div><b></div>"));
	}
}
