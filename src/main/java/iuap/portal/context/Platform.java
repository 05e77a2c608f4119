/*
 * Holds process-wide platform settings in a lazily created singleton that loads
 * application.properties once. Static helpers read per-request values from the current thread's
 * ViewProcessContext runtime map. Development mode is read once, when the class loads.
 */
package iuap.portal.context;

import com.galnovex.iuap.mvc.utils.RuntimeEnv;

import iuap.portal.constant.WebConstant;
import iuap.portal.exception.PortalRuntimeException;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public final class Platform {

  /**
   * The field is volatile so that the double-checked locking in get() publishes a fully
   * constructed instance to other threads.
   */
  private volatile static Platform pl = null;
  private Properties pi;
  // 开发模式
  private static Boolean DEVMODE = null;

  static {
    // 通过mvc框架获取当前运行环境
    DEVMODE = RuntimeEnv.isDev();
  }


  /**
   * Reads from the current thread's runtime map, so it returns null until ViewProcessContext.init
   * has run on this thread.
   */
  public static String getBaseHome() {
    return (String) ViewProcessContext.getRuntimeAttribute().get(WebConstant.BASEHOME);
  }

  public static String getCtx() {
    return (String) ViewProcessContext.getRuntimeAttribute().get(WebConstant.CTX);
  }

  public static String getCtxPath() {
    return (String) ViewProcessContext.getRuntimeAttribute().get(WebConstant.CTX_PATH);
  }

  public static final boolean isDevelopMode() {
    return DEVMODE;
  }

  public boolean isMultiTenantMode() {
    String multiTenantKey = "MutiUAP.Auth.IsPermissionVerify";
    // The comparison is exact and case-sensitive: only the value "true" turns multi-tenant mode
    // on.
    return Boolean.TRUE.toString().equals(pi.getProperty(multiTenantKey));
  }

  public String getSystemProperty(String key) {
    return pi.getProperty(key);
  }

  public String getJdbcType() {
    String jdbcUrl = this.getSystemProperty("jdbc.url").toLowerCase();
    if (jdbcUrl.contains("oracle")) {
      return "oracle";
    } else if (jdbcUrl.contains("mysql")) {
      return "mysql";
    }
    // Returns null for any URL that names neither oracle nor mysql.
    return null;
  }

  public String getSysId() {
    String sysid = this.getSystemProperty("sysid");
    if (sysid == null) {
      sysid = "portal";
    }
    return sysid;
  }

  public int getSessionTimeout() {
    // The default is 3600 when sessionTimeout is not set. A non-numeric value makes
    // Integer.valueOf throw NumberFormatException.
    int st = 3600;
    String ststr = this.getSystemProperty("sessionTimeout");
    if (ststr != null) {
      st = Integer.valueOf(ststr);
    }
    return st;
  }


  private Platform() {
    try {
      // The leading slash is allowed because ClassPathResource strips it, and the file is read
      // from the classpath root.
      pi = PropertiesLoaderUtils.loadProperties(new ClassPathResource("/application.properties"));
    } catch (IOException e1) {
      // Turns a missing file into an unchecked exception, so the first get() call fails.
      throw new PortalRuntimeException("can't find application.properties in classpath.");
    }
  }

  /**
   * Double-checked locking: the outer check avoids locking once the instance exists, and the inner
   * check stops two threads from each building one.
   */
  public static Platform get() {
    if (pl == null) {
      synchronized (Platform.class) {
        if (pl == null) {
          pl = new Platform();
        }
      }
    }
    return pl;
  }

}
