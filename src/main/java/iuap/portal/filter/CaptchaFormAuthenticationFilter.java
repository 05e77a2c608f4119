package iuap.portal.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;

/**
 * 带验证码校验的表单登录拦截：提交的 verifyCode 参数须与登录页图片的验证码(session 属性 verifyCode)一致，不区分大小写
 */
public class CaptchaFormAuthenticationFilter extends FormAuthenticationFilter {
	public static final String VERIFY_CODE = "verifyCode";

	@Override
	protected boolean executeLogin(ServletRequest request, ServletResponse response) throws Exception {
		HttpSession session = ((HttpServletRequest) request).getSession(false);
		Object expected = session == null ? null : session.getAttribute(VERIFY_CODE);
		String actual = request.getParameter(VERIFY_CODE);
		if (expected == null || actual == null || !actual.equalsIgnoreCase(expected.toString())) {
			return onLoginFailure(createToken(request, response), new AuthenticationException("验证码错误"), request,
					response);
		}
		return super.executeLogin(request, response);
	}
}
