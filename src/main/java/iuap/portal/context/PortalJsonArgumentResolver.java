/*
 * Spring MVC argument resolver for @RequestBodyModel parameters. It reads a JSON body as UTF-8,
 * builds the parameter's IModelValidate type from it through toT, and runs validate(). A
 * validation failure is turned into a ModelAndViewDefiningException, so Spring renders an
 * ExceptionView instead of calling the handler. Non-JSON requests and types that are not
 * IModelValidate resolve to null.
 */
package iuap.portal.context;

import iuap.portal.annotation.RequestBodyModel;
import iuap.portal.exception.ExceptionView;
import iuap.portal.exception.ModelValidateException;
import iuap.portal.model.IModelValidate;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.ModelAndViewDefiningException;
import org.springframework.web.servlet.View;

public class PortalJsonArgumentResolver implements HandlerMethodArgumentResolver {
	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Only parameters carrying @RequestBodyModel reach resolveArgument.
		return (parameter.getParameterAnnotation(RequestBodyModel.class) != null);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);

		String contentType = request.getContentType();
		// A substring match lets "application/json;charset=UTF-8" pass. A missing or other content
		// type gives the parameter null.
		if (contentType == null || !contentType.contains(MediaType.APPLICATION_JSON_VALUE)) {
			return null;
		}
		Class<?> cls = parameter.getParameterType();
		// The whole body is consumed as UTF-8 whatever charset the request declares, so it cannot
		// be read again later.
		String requestParam = IOUtils.toString(request.getInputStream(), Charsets.toCharset("utf-8"));

		if (IModelValidate.class.isAssignableFrom(cls)) {

			// The parameter type needs an accessible no-argument constructor. The blank instance
			// only serves to call toT, whose result replaces it.
			IModelValidate mv = (IModelValidate) cls.newInstance();
			mv = (IModelValidate) mv.toT(requestParam, cls);
			
			try{
			mv.validate();	
			}
			catch(ModelValidateException me){
				ModelAndView mav = new ModelAndView();
				View view = new ExceptionView(me);
		        mav.setView(view);
		        // Spring's DispatcherServlet renders the ModelAndView carried by this exception,
		        // so the ExceptionView becomes the response.
		        throw  new ModelAndViewDefiningException(mav);
			}

			return mv;

		}
		
		
		
		// A JSON body aimed at a type that does not implement IModelValidate is never parsed, and
		// the parameter gets null.
		return null;
		
	}

}
