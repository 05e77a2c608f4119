/*
 * DOM helpers for finding elements, building empty documents and turning nodes back into text.
 * toHtmlString walks the tree itself: writeHtml and writeChildren recurse into each other, append
 * to one StringBuilder and know the HTML void and raw-text elements. toStringFromDoc instead hands
 * a whole document to a JAXP Transformer. The lookups scan every element of the document, so each
 * call costs a full pass.
 */
package iuap.portal.util;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM 工具类
 */
public class DOMUtils {

	/** 没有结束标签的 HTML 元素 */
	private static final Set<String> VOID_ELEMENTS = new HashSet<String>(Arrays.asList("area", "base", "br", "col",
			"command", "embed", "hr", "img", "input", "keygen", "link", "meta", "param", "source", "track", "wbr"));

	/** 内容不转义的 HTML 元素 */
	private static final Set<String> RAW_TEXT_ELEMENTS = new HashSet<String>(Arrays.asList("script", "style"));

	/**
	 * 删除节点的所有子节点
	 */
	public static void clearNode(Node node) {
		// Removes children from the front until none remain; a node with no children is left as it
		// is.
		while (node.getFirstChild() != null) {
			node.removeChild(node.getFirstChild());
		}
	}

	/**
	 * 取带有指定属性的 tagName 元素(标签名不区分大小写)
	 */
	public static List<Node> getElementByAttribute(Document doc, String tagName, String attrName) {
		List<Node> result = new ArrayList<Node>();
		// "*" returns every element in document order; comparing names with equalsIgnoreCase also
		// finds "DIV" for "div", which a case-sensitive tag lookup in an XML document would miss.
		NodeList list = doc.getElementsByTagName("*");
		for (int i = 0; i < list.getLength(); i++) {
			Element ele = (Element) list.item(i);
			if (ele.getNodeName().equalsIgnoreCase(tagName) && ele.hasAttribute(attrName)) {
				result.add(ele);
			}
		}
		return result;
	}

	/**
	 * 取 id 属性等于 id 的 tagName 元素，没有时返回 null
	 */
	public static Node getElementById(Document doc, String tagName, String id) {
		// The first match in document order wins; a null id never equals an attribute value, so it
		// yields null.
		for (Node node : getElementByAttribute(doc, tagName, "id")) {
			if (((Element) node).getAttribute("id").equals(id)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * 新建空的 XML 文档
	 */
	public static Document newXMLDocument() {
		try {
			// Wraps the checked ParserConfigurationException in an IllegalStateException, so
			// callers need no throws clause.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * 把节点输出为 HTML 文本，元素名与属性名保持原样
	 */
	public static String toHtmlString(Node node) {
		StringBuilder sb = new StringBuilder();
		writeHtml(node, sb, false);
		return sb.toString();
	}

	/**
	 * Document and fragment nodes print only their children; doctype, processing-instruction and
	 * other node kinds print nothing.
	 */
	private static void writeHtml(Node node, StringBuilder sb, boolean rawText) {
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
		case Node.DOCUMENT_FRAGMENT_NODE:
			writeChildren(node, sb, false);
			break;
		case Node.ELEMENT_NODE:
			String name = node.getNodeName();
			sb.append('<').append(name);
			NamedNodeMap attrs = node.getAttributes();
			// Attribute values are escaped, double quotes included, so a value a"b comes out as
			// a&quot;b inside the quotes.
			for (int i = 0; i < attrs.getLength(); i++) {
				Node attr = attrs.item(i);
				sb.append(' ').append(attr.getNodeName()).append("=\"");
				escape(attr.getNodeValue(), sb);
				sb.append('"');
			}
			sb.append('>');
			String lower = name.toLowerCase();
			// Lowercasing makes BR void as well as br. A void element gets no closing tag, and any
			// children it has are not written; script and style pass rawText to their children.
			if (!VOID_ELEMENTS.contains(lower)) {
				writeChildren(node, sb, RAW_TEXT_ELEMENTS.contains(lower));
				sb.append("</").append(name).append('>');
			}
			break;
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			// rawText reaches only the direct text children of script or style, because element
			// children work out the flag again; CDATA is written as plain text without its
			// markers.
			if (rawText) {
				sb.append(node.getNodeValue());
			} else {
				escape(node.getNodeValue(), sb);
			}
			break;
		case Node.COMMENT_NODE:
			// Comment text is written as it is, without escaping.
			sb.append("<!--").append(node.getNodeValue()).append("-->");
			break;
		default:
			break;
		}
	}

	private static void writeChildren(Node node, StringBuilder sb, boolean rawText) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			writeHtml(child, sb, rawText);
		}
	}

	/**
	 * A null value writes nothing. Single quotes are left as they are; attributes are always
	 * wrapped in double quotes.
	 */
	private static void escape(String text, StringBuilder sb) {
		if (text == null) {
			return;
		}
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
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
	}

	/**
	 * 用 Transformer 把文档输出为字符串
	 * @param encoding 输出编码，如 UTF-8
	 * @param indent 是否缩进: yes/no
	 * @param method 输出方式: xml/html/text
	 */
	public static String toStringFromDoc(Document doc, String encoding, String indent, String method) {
		try {
			// A new Transformer is built on each call, and the three arguments go straight into
			// its output properties. A failed transform surfaces as an IllegalStateException.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.INDENT, indent);
			transformer.setOutputProperty(OutputKeys.METHOD, method);
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
