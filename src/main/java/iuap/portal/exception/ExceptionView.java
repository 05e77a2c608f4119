/*
 * Spring view that renders a stored exception as a JSON error body. It clears the response, logs
 * the exception, adds an X-Error header, and writes an ExceptionResult with a failure status and
 * an HTML-escaped message. The escaped stack trace is included only in develop mode.
 */
package iuap.portal.exception;

import iuap.portal.context.Platform;
import iuap.portal.util.JsonUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.servlet.View;
import org.springframework.web.util.HtmlUtils;

public class ExceptionView implements View{
	
	private Logger log = LoggerFactory.getLogger(getClass());
	private static final String X_ERROR = "X-Error";
	private Exception ex;
	
	public ExceptionView(Exception ex){
		this.ex = ex;
	}
	
	@Override
	public String getContentType() {
		return "application/Json";
	}

	@Override
	public void render(Map<String, ?> model, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Discards anything already buffered so the JSON body is the only output; under the
		// servlet API this throws if the response is already committed.
		response.reset();
		log.error(ex.getMessage(), ex);
		// Only this exception type sets status 404; any other exception keeps the status left
		// after reset.
		if(ex instanceof HttpMediaTypeNotAcceptableException){
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}
		response.setContentType(getContentType() + ";charset=UTF-8");
		response.addHeader(X_ERROR, Boolean.TRUE.toString());
		String exMessage = ex.getMessage() == null?"未知异常":ex.getMessage();
		// Escaping runs before the newline replacement so the inserted br tags are not escaped; a
		// null message has already been replaced by the fallback text.
		exMessage=HtmlUtils.htmlEscape(exMessage).replaceAll("\n", "<br>");
		ExceptionResult er = new ExceptionResult();
		er.setStatus("0");//给前端返回结果状态为失败
		er.setMessage(exMessage);
		if(Platform.isDevelopMode()){
			String stack = ExceptionUtils.getFullStackTrace(ex);
	        er.setStack(HtmlUtils.htmlEscape(stack));
		}
        String str = JsonUtil.toJson(er);
        response.getWriter().write(str);
	}

}
