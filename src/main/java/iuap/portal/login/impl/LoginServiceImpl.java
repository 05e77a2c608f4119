/*
 * Checks a user's credentials and builds the cookies set on login and logout. verify rejects blank
 * input, loads the user through the user manager service, and compares a hash of the submitted
 * password with the stored one. getLoginCookies collects the theme cookie from getAppCookies
 * first, then the auth cookies from getAuthCookies. getAuthCookies has the token processor turn
 * the TokenParameter from getTokenParameter into cookies. Logout cookies come from the same
 * processor, and beforeLogin and afterLogin do nothing.
 */
package iuap.portal.login.impl;

import com.galnovex.iuap.auth.token.ITokenProcessor;
import com.galnovex.iuap.auth.token.TokenParameter;

import iuap.portal.login.ILoginService;
import iuap.portal.login.LoginException;
import iuap.portal.model.User;
import iuap.portal.runtime.service.IUserManagerService;
import iuap.portal.theme.cach.ThemeCachManager;
import iuap.portal.theme.service.IPortalThemeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.Cookie;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class LoginServiceImpl implements ILoginService {
    @Autowired
    IUserManagerService userManagerService;
    @Autowired
    private IPortalThemeService portalThemeService;
    @Autowired
    private ITokenProcessor webTokenProcessor;
    @Autowired
    ThemeCachManager themeCach;

    @Override
    public void beforeLogin(User user) throws LoginException {
    }
    @Override
    public Cookie[] getLoginCookies(User user) {
        List<Cookie> list = new ArrayList<Cookie>();
        // App cookies are added before auth cookies, so the theme cookie leads the result, and
        // null or empty arrays from either source are skipped.
        Cookie[] appCookie = getAppCookies(user.getUserId());
        if (appCookie != null && appCookie.length > 0){
            list.addAll(Arrays.asList(appCookie));
        }
        Cookie[] cookies = getAuthCookies(user);
        if (cookies != null && cookies.length > 0){
            list.addAll(Arrays.asList(cookies));
        }
        // The result is never null: if neither source yields cookies, an empty array is returned.
        return list.toArray(new Cookie[0]);
    }

    @Override
    public Cookie[] getAppCookies(String userid) {
        List<Cookie> list = new ArrayList<Cookie>(1);
        String themeid = themeCach.getUserTheme(userid);
        Cookie theme = new Cookie("_TH_",themeid);
        theme.setPath("/");
        // 604800 seconds is 60 × 60 × 24 × 7, so the theme cookie lasts seven days and is visible
        // on every path.
        theme.setMaxAge(604800);
        list.add(theme);
        return list.toArray(new Cookie[0]);
    }

    @Override
    public Cookie[] getAuthCookies(User user)
    {
        //构建tokenparameter
        TokenParameter tp = getTokenParameter(user);
        return webTokenProcessor.getCookieFromTokenParameter(tp);
    }

    @Override
    public Cookie[] getLogoutCookie(String userId, String token) {
        // The processor takes the token before the userId, the reverse of this method's parameter
        // order.
        return webTokenProcessor.getLogoutCookie(token,userId);
    }

    @Override
    public User verify(String userid, String pwd) throws LoginException {
        // isBlank covers null, empty and whitespace-only values, so none of them reach the user
        // lookup.
        if (StringUtils.isBlank(userid) || StringUtils.isBlank(pwd)){
            throw new LoginException("用户名和密码不能为空");
        }
        User user = userManagerService.getUser(userid);
        if (user == null){
            throw new LoginException("用户不存在");
        }
        // The submitted password is hashed together with the userid, and the result must equal the
        // stored password string exactly.
        String nePwd = userManagerService.encryption(userid,pwd);
        if (!nePwd.equals(user.getPassword())){
            throw new LoginException("密码错误");
        }
        return user;
    }

    @Override
    public void afterLogin(User user) {
    }

    @Override
    public TokenParameter getTokenParameter(User user) {
        TokenParameter tp = new TokenParameter();
        tp.setUserid(user.getUserId());
        // The login timestamp is stored as the decimal string of the current epoch milliseconds.
        tp.setLogints(System.currentTimeMillis() + "");
        // The userId is also copied into the ext map, next to the dedicated userid field.
        tp.getExt().put("userId",user.getUserId());
        return tp;
    }
}
