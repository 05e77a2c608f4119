/*
 * Writes a DOM subtree as JSX markup into the given StringBuffer, recursing through
 * serializeChildren. Every element is closed, with childless ones written as <x/>; comments,
 * doctypes and other node kinds are dropped. Example: a div holding the text a{b} becomes
 * <div>a{'{'}b{'}'}</div>.
 */
package iuap.portal.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 把 DOM 节点输出为 JSX 标记，供 JSXTransformer 编译。
 * 元素都闭合(无子节点的写成 &lt;x/&gt;)，元素名和属性名保持原样，属性值只转义双引号，注释不输出。
 */
public class GeneralHtmlSerializer {

	public void serialize(Node node, StringBuffer sb) {
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
		case Node.DOCUMENT_FRAGMENT_NODE:
			serializeChildren(node, sb);
			break;
		case Node.ELEMENT_NODE:
			String name = node.getNodeName();
			sb.append('<').append(name);
			NamedNodeMap attrs = node.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node attr = attrs.item(i);
				sb.append(' ').append(attr.getNodeName()).append("=\"");
				// Only double quotes are replaced; &, < and braces in attribute values are written
				// as they are.
				sb.append(attr.getNodeValue().replace("\"", "&quot;"));
				sb.append('"');
			}
			// hasChildNodes counts comments too, so an element holding only a comment prints an
			// empty open and close pair rather than <x/>.
			if (node.hasChildNodes()) {
				sb.append('>');
				serializeChildren(node, sb);
				sb.append("</").append(name).append('>');
			} else {
				sb.append("/>");
			}
			break;
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			escapeText(node.getNodeValue(), sb);
			break;
		default:
			break;
		}
	}

	private void serializeChildren(Node node, StringBuffer sb) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			serialize(child, sb);
		}
	}

	private void escapeText(String text, StringBuffer sb) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			// A bare brace would open a JSX expression, so each brace becomes an expression that
			// yields the brace as a string literal.
			case '{':
				sb.append("{'{'}");
				break;
			case '}':
				sb.append("{'}'}");
				break;
			default:
				sb.append(c);
			}
		}
	}
}
