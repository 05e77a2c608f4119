package iuap.portal.login;

import com.galnovex.iuap.auth.token.TokenParameter;

import iuap.portal.model.User;

import javax.servlet.http.Cookie;

public interface ILoginService {

	/**
	 * 校验用户密码并获得用户
	 * @param username 用户账号
	 * @param password 加密后的密码
	 * @return User
	 * @throws LoginException 校验失败的时候如果异常
	 */
	User verify(String username,String password) throws LoginException;
	
	
	/**
	 * 登录之前执行
	 * @param user 
	 */
	void beforeLogin(User user)  throws LoginException;
	
	/**
	 * 登录之后执行
	 * @param user 
	 */
	void afterLogin(User user)  throws LoginException;
	
	/**
	 * 登录成功后的token
	 * @param user 
	 * @return Cookie[]
	 */
	Cookie[] getLoginCookies(User user) ;
	
	
	TokenParameter getTokenParameter(User user) ;
	
	
	/**
	 * 
	 * @param userid
	 * @param token
	 * @return
	 */
	Cookie[] getLogoutCookie(String userid, String token);
	
	
	/**
	 * 使用用户编码登录的cookie组件
	 * @param usercode
	 * @return
	 */
	Cookie[] getAppCookies(String usercode);
	
	
	/**
	 * 根据用户实例获得登录的的cookie值
	 * @param user
	 * @return
	 */
	Cookie[] getAuthCookies(User user);
	
}
