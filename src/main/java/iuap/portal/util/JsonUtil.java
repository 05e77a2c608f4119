/*
 * Converts between objects and JSON text with one shared Jackson ObjectMapper, configured once at
 * class load so that unknown JSON fields are skipped instead of failing. It also guesses whether a
 * string is a JSON object or an array.
 */
package iuap.portal.util;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 工具类
 */
public class JsonUtil {

	public enum JSON_TYPE {
		/** JSON 对象 */
		JSON_TYPE_OBJECT,
		/** JSON 数组 */
		JSON_TYPE_ARRAY,
		/** 不是 JSON */
		JSON_TYPE_ERROR
	}

	/** 请求中的多余字段(如 xml、htmlfragment)不对应属性，忽略之 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String toJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			// Turns Jackson's checked exception into an unchecked IllegalArgumentException;
			// fromJson instead lets IOException through.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static <T> T fromJson(String json, Class<T> clazz) throws IOException {
		return mapper.readValue(json, clazz);
	}

	/**
	 * 根据第一个非空白字符判断是 JSON 对象、数组还是其它
	 */
	public static JSON_TYPE getJSONType(String str) {
		if (str == null) {
			return JSON_TYPE.JSON_TYPE_ERROR;
		}
		// Only the first character after trim is checked: "{oops" counts as an object, while null,
		// "" or "x" give JSON_TYPE_ERROR.
		String s = str.trim();
		if (s.startsWith("{")) {
			return JSON_TYPE.JSON_TYPE_OBJECT;
		}
		if (s.startsWith("[")) {
			return JSON_TYPE.JSON_TYPE_ARRAY;
		}
		return JSON_TYPE.JSON_TYPE_ERROR;
	}
}
