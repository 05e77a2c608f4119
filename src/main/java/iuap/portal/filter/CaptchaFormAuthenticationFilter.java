package iuap.portal.filter;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;

/**
 * 表单登录拦截，AbstractAuthenticationFilter 的基类
 */
public class CaptchaFormAuthenticationFilter extends FormAuthenticationFilter {
}
