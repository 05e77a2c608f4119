/*
 * Reads a language-specific property from any object by reflection. The current locale's language
 * sequence chooses which getter is called, and a default is returned when the value is missing or
 * empty.
 */
package iuap.portal.util;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.ml.MultiLangContext;
import com.galnovex.iuap.ml.vo.LanguageVO;

import java.lang.reflect.Method;

public class LanguageUtil {
	private int curLangIndex;
	
	public static LanguageUtil getInstance(){
		return new LanguageUtil();
	}	
	
	public LanguageUtil(){
		LanguageVO vo = MultiLangContext.getInstance().getLanguageVoByCode(InvocationInfoProxy.getLocale());
		// A locale with no matching language falls back to sequence 0, the base attribute.
		curLangIndex = vo != null ? vo.getLangSequence() : 0;
	}
	
	public String getStr(Object sourceObj, String defaultVal, String defAttrName){
		String attrName = defAttrName;
		if (curLangIndex > 0) {
			// Sequence 0 keeps the base name; otherwise the sequence plus one is appended, so name
			// with sequence 1 calls getName2.
			attrName += (curLangIndex + 1);
		}
		
		Object msg = null;
		try {
			if (attrName != null && attrName.length() > 0 && sourceObj != null) {
				char[] nameChars = attrName.toCharArray();
				// Subtracting 32 turns an ASCII lowercase first letter into uppercase, so 'n'
				// becomes 'N'.
				nameChars[0] -= 32;
				String methodName = "get" + String.valueOf(nameChars);
				Method method = null;
				Class<?> classObj = sourceObj.getClass();
				// Walks up the superclass chain, stopping before Object, until one class declares
				// the getter.
				while(classObj != Object.class) {
					try {
						method = classObj.getDeclaredMethod(methodName);
						break;
					} catch (Exception e) {
						classObj = classObj.getSuperclass();
						continue;
					}
				}
				if (method != null) {
					msg = method.invoke(sourceObj);
				}
			}
		} catch (Exception e) {
		}
		// Null or empty results, including those left by a reflection failure swallowed above,
		// return defaultVal.
		if (msg == null || "".equals(msg)) {
			return defaultVal;
		} else {
			return msg.toString();
		}
	}


}
