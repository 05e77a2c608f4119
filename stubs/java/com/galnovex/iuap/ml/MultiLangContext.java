/*
 * Stand-in for the platform framework's MultiLangContext (not served by any registry):
 * a fixed table of the portal's languages: zh_CN (sequence 0, the default), en_US (1), zh_TW (2).
 */
package com.galnovex.iuap.ml;

import com.galnovex.iuap.ml.vo.LanguageVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MultiLangContext {

	private static final MultiLangContext INSTANCE = new MultiLangContext();

	private final Map<String, LanguageVO> languages;

	private MultiLangContext() {
		Map<String, LanguageVO> m = new HashMap<String, LanguageVO>();
		add(m, new LanguageVO("zh_CN", "简体中文", 0));
		add(m, new LanguageVO("en_US", "English", 1));
		add(m, new LanguageVO("zh_TW", "繁體中文", 2));
		languages = Collections.unmodifiableMap(m);
	}

	private static void add(Map<String, LanguageVO> m, LanguageVO vo) {
		m.put(vo.getCode(), vo);
	}

	public static MultiLangContext getInstance() {
		return INSTANCE;
	}

	/** The language with this code (e.g. "en_US"), or null when there is none. */
	public LanguageVO getLanguageVoByCode(String code) {
		return code == null ? null : languages.get(code);
	}
}
