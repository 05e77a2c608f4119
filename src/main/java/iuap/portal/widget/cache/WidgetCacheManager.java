/*
 * Tracks whether widgets have changed by keeping a content hash for each widget URL in Redis and
 * comparing it with a freshly computed hash. getLastModifyMap reads all stored hashes in one batch
 * and then rehashes each widget in order. It writes each new hash back to Redis and stops at the
 * first widget whose hash differs. getLastModify flattens the resulting map into a string, and
 * getEtag hashes that string together with layout and preference markers. flushWidgetTs overwrites
 * a widget's Redis entry directly.
 */
package iuap.portal.widget.cache;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;

import iuap.portal.exception.PortalServiceException;
import iuap.portal.service.IWidgetService;
import iuap.portal.util.HashUtil;
import iuap.portal.widget.WidgetContextManager;
import iuap.portal.widget.model.SimpleWidget;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.ContextLoader;
import org.springside.modules.nosql.redis.JedisTemplate;

@Service
public class WidgetCacheManager {

    /**
     * .Redis中Hash特征码
     */
    public static final String _WIDGET_LASTMODIFY = "_widget_lastmodify_";

    /**
     * Murmur3 seed used by getEtag; WidgetPrefCachManager declares the same value.
     */
    public static final int seed = 1024768;

    private static Logger log = LoggerFactory.getLogger(WidgetCacheManager.class);

    @Autowired
    private JedisTemplate jedisTemplate;

    /**
     * 先从redis取每个widget上次的hash，再依次计算当前hash并写回redis，
     * 遇到第一个hash发生变化的widget即返回
     *
     * @param widgetids
     * @return
     */
    public LinkedHashMap<String, String> getLastModifyMap(String[] widgetids) {
        LinkedHashMap<String, String> lastmodifyMap = new LinkedHashMap<String, String>();
        int wlen = widgetids.length;
        // Empty input returns an empty map without any Redis call.
        if (wlen == 0) {
            return lastmodifyMap;
        }
        String[] keys = new String[wlen];
        for(int i = 0; i< wlen; i++){
            // Query strings are stripped for non-http ids, so ids that differ only in their query
            // share one Redis key and one map entry.
            keys[i] = _WIDGET_LASTMODIFY + getWidgetUrl(widgetids[i]);
        }
        // mget returns values in key order, with null for absent keys, so index i lines up with
        // widgetids[i] and keys[i].
        List<String> lastmodifysCach = jedisTemplate.mget(keys);
        for(int i = 0 ; i< wlen; i++){
            //先用redis中上次的hash填充
            String lastHash = lastmodifysCach.get(i);
            // The pre-fill fixes the map's insertion order to the input order. Entries after an
            // early return keep the hash last stored in Redis.
            lastmodifyMap.put(getWidgetUrl(widgetids[i]), lastHash);
        }
        for (int i = 0; i < wlen; i++) {
            String lastHash = lastmodifysCach.get(i);
            String currentHash = getWidgetHash(widgetids[i]);
            // The new hash is stored before the comparison, so the next call compares against this
            // one even when this call returns early.
            jedisTemplate.set(keys[i], currentHash);

            lastmodifyMap.put(getWidgetUrl(widgetids[i]), currentHash);
            // A null stored hash (widget not seen before) counts as a change. Example: for ids A,
            // B, C where only B changed, A and B get current hashes, while C keeps its cached hash
            // and its Redis key is not rewritten.
            if (lastHash == null || !lastHash.equals(currentHash)) {
                //如果有一个Widget更新了，则直接终止,省去开销
                return lastmodifyMap;
            }
        }
        return lastmodifyMap;
    }

    /**
     * 非http开头的地址去掉查询参数，http开头的地址原样返回
     *
     * @param fullUrl
     * @return
     */
    private String getWidgetUrl(String fullUrl) {
        if (!fullUrl.toLowerCase().startsWith("http")) {
            String url = fullUrl;
            if(url.contains("?"))
                url = url.substring(0, url.indexOf("?"));
            return url;
        } else {
            return fullUrl;
        }
    }

    /**
     * 获取某个widget的hash
     *
     * @param url
     * @return
     */
    private String getWidgetHash(String url) {
        // The service bean is looked up on every call, so a current web application context must
        // exist.
        IWidgetService widgetService = ContextLoader.getCurrentWebApplicationContext().getBean(IWidgetService.class);
        try {
            return HashUtil.hash(widgetService.getWidgetXml(url, getWidgetIdByUrl(url)), "portal");
        } catch (PortalServiceException e) {
            log.error(e.getMessage(), e);
        }
        // On a service failure the hash is "", and that value is what gets stored in Redis and
        // compared.
        return "";
    }

    /**
     * 从url的查询参数中取id
     */
    private String getWidgetIdByUrl(String url) {
        if (url.contains("?")) {
            // Only the text between the first and second '?' is scanned. The first matching key
            // wins: "a.xml?x=1&amp;id=7" splits into "x=1" and "amp;id=7" and yields "7".
            String[] param = url.split("\\?")[1].split("&");
            for (String kv : param) {
                String key = kv.split("=")[0];
                String val = kv.split("=")[1];
                // "amp;id" matches a query escaped as "&amp;id=".
                if (key.equals("id") || key.equals("amp;id"))
                    return val;
            }
        }
        return null;
    }

    /**
     * 将map转变为string返回
     *
     * @param lastModifyMap
     * @return
     */
    public String getLastModify(LinkedHashMap<String, String> lastModifyMap) {
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, String>> iter = lastModifyMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> lastmodify = iter.next();
            // Example: entries /a→h1 and /b→h2 give "/a|h1|/b|h2|". A null value is appended as
            // "null".
            sb.append(lastmodify.getKey()).append("|").append(lastmodify.getValue()).append("|");
        }
        return sb.toString();
    }

    /**
     * 根据布局、widget及偏好设置的修改信息生成etag
     *
     * @param layoutLastRnd
     * @param widget
     * @param widgetprefModify
     * @return
     */
    public String getEtag(String layoutLastRnd, String widget, String widgetprefModify) {
        // The three parts are joined with no separator, so ("a", "bc", "") and ("ab", "c", "")
        // hash the same input. The result is the 128-bit hash as 32 hex characters.
        HashCode hash = Hashing.murmur3_128(seed).hashString(layoutLastRnd + widget + widgetprefModify, Charset.forName("ISO-8859-1"));
        return hash.toString();
    }


    /**
     * 刷新单个缓存; key是widgetUrl value是当前时间戳
     *
     * @param uri
     */
    public void flushWidgetTs(String uri) {
        String fullUrl = WidgetContextManager.getFullWidgetUrl(uri);
        // The millisecond timestamp replaces whatever hash is stored under this key.
        // getLastModifyMap compares its next hash against that value.
        jedisTemplate.set(_WIDGET_LASTMODIFY + fullUrl, System.currentTimeMillis() + "");
    }

    /**
     * 未实现，始终返回null
     *
     * @return
     */
    public Map<String, SimpleWidget> getWidgetCach() {
        return null;
    }

}
