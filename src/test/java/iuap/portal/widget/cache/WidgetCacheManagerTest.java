/*
 * Pins WidgetCacheManager's two string builders: getLastModify joins map entries in iteration
 * order, and getEtag hashes three strings with Murmur3 128 seeded by its seed field.
 */
package iuap.portal.widget.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import com.google.common.hash.Hashing;

import org.junit.Test;

public class WidgetCacheManagerTest {

	private final WidgetCacheManager wcm = new WidgetCacheManager();

	@Test
	public void lastModifyJoinsEntriesInOrder() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("/a", "h1");
		map.put("/b", null);
		// Every key and value is followed by a bar, a null value is printed as null, and an empty
		// map yields an empty string.
		assertEquals("/a|h1|/b|null|", wcm.getLastModify(map));
		assertEquals("", wcm.getLastModify(new LinkedHashMap<String, String>()));
	}

	@Test
	public void etagIsSeededMurmurOfThePartsJoined() {
		String expected = Hashing.murmur3_128(WidgetCacheManager.seed)
				.hashString("rnd" + "/a|h1|" + "pref", Charset.forName("ISO-8859-1")).toString();
		assertEquals(expected, wcm.getEtag("rnd", "/a|h1|", "pref"));
		// 128 bits print as 32 hex digits.
		assertEquals(32, expected.length());
		// parts are joined without a separator
		assertEquals(wcm.getEtag("ab", "c", ""), wcm.getEtag("a", "bc", ""));
		assertNotEquals(wcm.getEtag("rnd", "/a|h1|", "pref"), wcm.getEtag("rnd", "/a|h2|", "pref"));
	}
}
