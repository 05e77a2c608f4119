/*
 * Servlet helpers: a case-insensitive suffix check that marks request paths as static resources,
 * and a client address lookup.
 */
package iuap.portal.util;

import javax.servlet.http.HttpServletRequest;

public class WebResourceUtils {
    private static final String[] SUFFIXS = {".gif",".png",".jpg",".css",".js",".swf","ml.j",".rar",".zip",".exe"};
    private WebResourceUtils() {
    }

    public static boolean isStaticResource(String path) {
        boolean isStatic = false;
        if(path!=null) {
        // Lowercasing first lets LOGO.PNG match .png; a null path counts as not static.
        String pathtmp = path.toLowerCase();
        for (String suffix : SUFFIXS) {
            if (pathtmp.endsWith(suffix)) {
                isStatic = true;
                break;
            }
        }
        }
        return isStatic;
    }

    public static String getIp(HttpServletRequest req) {
        String ip = req.getHeader("X-Forwarded-For");
        String realIP = req.getRemoteAddr();
        // When present, the X-Forwarded-For value is returned as is, and it may hold several
        // comma-separated addresses; otherwise the socket's remote address is used.
        return ip != null ? ip : realIP;
    }
}
