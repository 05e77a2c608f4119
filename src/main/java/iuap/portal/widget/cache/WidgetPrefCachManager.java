/*
 * Builds etags for widget preferences by hashing each preference's timestamp together with the
 * user, layout and widget ids. Those etags also serve as keys into a Guava cache that is shared
 * statically across instances. Any preference timestamp change yields a new key, so a stale entry
 * is simply no longer looked up and ages out after ten idle minutes or when the 1000-entry cap
 * evicts it. queryWidgetUserPrefs and the three-argument getWidgetPrefEtag build identical factor
 * lists, so the etag a client sees matches the cache key suffix.
 */
package iuap.portal.widget.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;

import iuap.portal.entity.WidgetPreferenceVO;
import iuap.portal.service.IWidgetPreferenceService;
import iuap.portal.service.IWidgetService;
import iuap.portal.widget.model.PortalUserPref;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 每个用户访问时，都将每个widget的偏好设置缓存到Guava 中，十分钟未访问则过期
 */
@Component
public class WidgetPrefCachManager {
    /**
     * etag哈希种子
     */
    public static final int seed = 1024768;
    /**
     * .Redis中Widget最后一次修改时间
     */
    public static final String _WIDGETPREF_LASTMODIFY = "_widgetPref_lastmodify_";


    /**
     * 缓存，并设置最大容量，过期时间等
     */
    private static Cache<String, PortalUserPref[]> widgetPrefCach = CacheBuilder.newBuilder()
            .maximumSize(1000)//容量
            .expireAfterAccess(10, TimeUnit.MINUTES)//十分钟
            .build();

    /**
     * Static accessor, so every caller reads and writes the same cache no matter which instance it
     * uses.
     */
    public static Cache<String, PortalUserPref[]> getWidgetPrefCach() {
        return widgetPrefCach;
    }

    @Autowired
    IWidgetService widgetService;

    /**
     * widget 偏好设置
     */
    @Autowired
    private IWidgetPreferenceService widgetPreferenceService;


    public PortalUserPref[] queryWidgetUserPrefs(String userid, String layoutId, String widgetid) {
        WidgetPreferenceVO[] wpvs = widgetPreferenceService.queryWidgetPreferences(widgetid, layoutId, userid);
        // Factor order matters to the hash: one millisecond timestamp per preference, then userid,
        // layoutId and widgetid.
        List<String> factors = new ArrayList<String>();
        if (wpvs != null && wpvs.length > 0)
            for (WidgetPreferenceVO wp : wpvs)
                factors.add(Long.toString(wp.getTs().getTime()));

        factors.add(userid);
        factors.add(layoutId);
        factors.add(widgetid);
        String cachKey = getEtag(factors.toArray(new String[]{}));
        PortalUserPref[] ups = getWidgetPrefCach().getIfPresent(_WIDGETPREF_LASTMODIFY +  cachKey);
        if(ups != null){
            // The cached array itself is returned, so changes a caller makes to it are visible to
            // later hits.
            return ups;
        }
        // A null query result leaves ups null and caches nothing. An empty array is cached and
        // returned as an empty array.
        if (wpvs != null) {
            ups = new PortalUserPref[wpvs.length];
            for (int i=0;i<wpvs.length;i++) {
                ups[i] = wpvs[i].toUserPref();
            }
            getWidgetPrefCach().put(_WIDGETPREF_LASTMODIFY + cachKey, ups);
        }

        return ups;
    }

    /**
     * 获取Etag
     *
     * @param widgetid
     * @param userid
     * @param layoutId
     * @return
     */
    public String getWidgetPrefEtag(String widgetid, String userid, String layoutId) {
        WidgetPreferenceVO[] wpvs = widgetPreferenceService.queryWidgetPreferences(widgetid, layoutId, userid);
        List<String> factors = new ArrayList<String>();
        if (wpvs != null && wpvs.length > 0)
            for (WidgetPreferenceVO wp : wpvs)
                factors.add(Long.toString(wp.getTs().getTime()));

        factors.add(userid);
        factors.add(layoutId);
        factors.add(widgetid);
        return getEtag(factors.toArray(new String[]{}));
    }

    /**
     * Only preference timestamps across the layout go into this etag; the ids are not included.
     * With no preferences it hashes the empty string.
     */
    public String getWidgetPrefEtag(String userid, String layoutId) {
        WidgetPreferenceVO[] wpvs = widgetPreferenceService.queryLayoutPreferences(layoutId, userid);
        List<String> factors = new ArrayList<String>();
        if (wpvs != null && wpvs.length > 0)
            for (WidgetPreferenceVO wp : wpvs)
                factors.add(Long.toString(wp.getTs().getTime()));

        return getEtag(factors.toArray(new String[]{}));
    }


    /**
     * 根据各因子生成etag
     *
     * @return
     */
    private String getEtag(String... etagFactor) {
        StringBuffer sb = new StringBuffer();
        for (String factor : etagFactor) {
            // Each factor is wrapped as "_x_", so factors "5" and "u" give "_5__u_". A null factor
            // appends "null".
            sb.append("_").append(factor).append("_");
        }
        HashCode hash = Hashing.murmur3_128(seed).hashString(sb.toString(), Charset.forName("ISO-8859-1"));
        return hash.toString();
    }


}
