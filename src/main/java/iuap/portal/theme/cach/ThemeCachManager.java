/*
 * Caches portal themes and per-user theme preferences in Redis through JedisTemplate, and falls
 * back to IPortalThemeService on a cache miss. getUserTheme resolves a user's theme by reading the
 * cached preference and, if there is none, picking a default from the cached theme list. The
 * theme-list key embeds a hash of the value getNewTs returns for ThemeVO, so when that value
 * changes, lookups move to a new key. Both kinds of entry live for the platform session timeout,
 * and updatePersonalThemeCach overwrites a preference entry after a write.
 */
package iuap.portal.theme.cach;

import com.alibaba.fastjson.JSONObject;

import iuap.portal.context.Platform;
import iuap.portal.theme.service.IPortalThemeService;
import iuap.portal.theme.vo.ThemePreferenceVO;
import iuap.portal.theme.vo.ThemeVO;
import iuap.portal.util.HashUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springside.modules.nosql.redis.JedisTemplate;

@Component
public class ThemeCachManager {

    Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    IPortalThemeService portalThemeService;

    @Autowired
    JedisTemplate jedisTemplate;

    /**
     * 获取用户主题，判断用户是否存在偏好如果存在返回偏好，不存在存在，获取默认主题
     * @param userid
     * @return
     */
    public String getUserTheme(String userid){
        // A null result means no preference was found; this includes the cached empty-string
        // marker.
        String themeCode=getUserPersonalTheme(userid);
        if(themeCode==null)
            themeCode=getDefaultTheme();
        return themeCode;
    }


    /**
     * Returns the first theme flagged "Y"; with themes A (N) and B (Y) that is B's id, and with no
     * "Y" it is A's id. A null or empty list yields "primary".
     */
    public String getDefaultTheme() {
        List<ThemeVO> themvos = getAllThemeCach();
        if (CollectionUtils.isNotEmpty(themvos)) {
            for (ThemeVO t : themvos) {
                if ("Y".equals(t.getIsdefault()))
                    return t.getId();
            }
            return themvos.get(0).getId();
        } else {
            return "primary";
        }

    }


    /**
     * Returns null when neither the cache nor the service has any theme, so callers must check for
     * null.
     */
    public List<ThemeVO> getAllThemeCach() {
        String cachKey = getAllThemeCachKey();
        String themeCach = jedisTemplate.get(cachKey);
        if (themeCach == null) {
            themeCach = buildAllThemeCach(cachKey);
        }
        if (themeCach != null) {
            return JSONObject.parseArray(themeCach, ThemeVO.class);
        } else {
            return null;
        }
    }

    private String buildAllThemeCach(String cachKey) {
        ThemeVO[] themes = portalThemeService.queryAll();
        if (ArrayUtils.isNotEmpty(themes)) {
            String cachCates = JSONObject.toJSONString(themes);
            // Only a non-empty theme array is cached, so while there are no themes every call
            // queries the service again.
            jedisTemplate.setex(cachKey, cachCates, Platform.get().getSessionTimeout());
            return cachCates;
        } else {
            return null;
        }
    }

    private String getAllThemeCachKey() {
        String newTs = portalThemeService.getNewTs(ThemeVO.class);
        // For example, sysId "s1" gives "s1:theme:" followed by the hash of the timestamp value.
        return Platform.get().getSysId() + ":theme:" + HashUtil.hash(newTs);
    }


    /**
     * 获取用户偏好
     *
     * @param userid
     * @return
     */
    public String getUserPersonalTheme(String userid) {
        String cachKey = getUserThemePreferenceCachKey(userid);
        // Only a true miss (null) reaches the database; an empty string is the cached "no
        // preference" marker.
        String theme = jedisTemplate.get(cachKey);
        if (theme == null) {
            theme = buildThemePreferenceCach(userid, cachKey);
        }
        // isNotBlank makes the empty marker count as no preference.
        if (StringUtils.isNotBlank(theme)) {
            ThemePreferenceVO vo = JSONObject.parseObject(theme, ThemePreferenceVO.class);
            return vo.getThemeid();
        } else {
            return null;
        }
    }

    /**
     * 更新个人主偏好
     */
    public void updatePersonalThemeCach( String userid,ThemePreferenceVO tpv) {
        // A null preference leaves any existing cache entry untouched.
        if (tpv != null) {
            String cachKey = getUserThemePreferenceCachKey(userid);
            String tpcache = JSONObject.toJSONString(tpv);
            jedisTemplate.setex(cachKey, tpcache, Platform.get().getSessionTimeout());
        }
    }

    /**
     * Returns the JSON it cached, or null when the user has no preference. Either outcome is
     * cached for the session timeout.
     */
    public String buildThemePreferenceCach(String userid, String cachKey) {
        ThemePreferenceVO tpv = portalThemeService.queryUserPersonalTheme(userid);
        if (tpv != null) {
            String tpcache = JSONObject.toJSONString(tpv);
            jedisTemplate.setex(cachKey, tpcache, Platform.get().getSessionTimeout());
            return tpcache;
        } else {
            // 无偏好时缓存空串，避免重复查询
            jedisTemplate.setex(cachKey, "", Platform.get().getSessionTimeout());
            return null;
        }
    }

    private String getUserThemePreferenceCachKey(String userid) {
        // Preference keys carry no timestamp hash, so they change only through
        // updatePersonalThemeCach or expiry.
        return Platform.get().getSysId() + ":theme:preference:" + userid;
    }


}
