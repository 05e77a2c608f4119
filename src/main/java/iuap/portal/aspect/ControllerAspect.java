/*
 * Wraps @Controller-annotated classes with around advice. The controller runs first, then any biz
 * attributes collected on the current thread are merged into a JSON return value as a "biz" entry.
 * Biz data reaches here through ViewProcessService, which reads the thread-local map that
 * ViewProcessContext holds.
 */
package iuap.portal.aspect;

import iuap.portal.context.ViewProcessService;
import iuap.portal.util.JsonUtil;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class ControllerAspect {

	private static final Log logger = LogFactory.getLog(ControllerAspect.class);  

	@Autowired
	private ViewProcessService viewProcessService;

	@Pointcut("within(@org.springframework.stereotype.Controller *)")
	public void aspect() {
	};

	/**
	 * After a merge the advice returns a String rather than the controller's original object.
	 */
	@Around("aspect()")
	public Object doBasicProfiling(ProceedingJoinPoint pjp) throws Throwable {
		// The controller has to run first, because it is what fills the biz map that is read just
		// below.
		Object object = pjp.proceed();
		Map<String, String> bizAttr = viewProcessService.getBizAttribute();
		// A null map means ViewProcessContext.create never ran on this thread, so the result
		// passes through unchanged.
		if (bizAttr == null) {
			return object;
		} else {
			if (object == null) {
				return object;
			}
			if (bizAttr.size() > 0) {
				log(pjp);
				String rvstr = object.toString();
				// For an array the biz data is added as one more element: "[1,2]" with biz {a:b}
				// becomes "[1,2,{"biz":{"a":"b"}}]".
				if (JsonUtil.JSON_TYPE.JSON_TYPE_ARRAY.equals(JsonUtil.getJSONType(rvstr))) {
					JSONArray array = new JSONArray(rvstr);
					JSONObject biz = new JSONObject();
					biz.put("biz", bizAttr);
					array.put(biz);
					object = array.toString();
				}
				// Both checks test the original rvstr, so only one branch can match. For example,
				// "{"x":1}" becomes "{"x":1,"biz":{"a":"b"}}".
				if (JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT.equals(JsonUtil.getJSONType(rvstr))) {
					JSONObject rv = new JSONObject(object.toString());
					rv.put("biz", bizAttr);
					object = rv.toString();
				}
			}
		}
		return object;
	}
	
	/**
	 * Logs the target class, method name and arguments at error level each time biz data is
	 * merged.
	 */
	private void log(JoinPoint joinPoint) {
		String targetName = joinPoint.getTarget().getClass().getName();  
		String methodName = joinPoint.getSignature().getName();  
		Object[] arguments = joinPoint.getArgs();  
		logger.error("aspectj controller [targetName:]"+targetName+",[methodName:]"+methodName+
				"[arguments:]"+Arrays.toString(arguments));
	}

	@AfterReturning(pointcut = "aspect()", returning = "returnValue")
	public Object afterReturning(JoinPoint joinPoint, Object returnValue){  
		return returnValue;
	}  

	@AfterThrowing(pointcut = "aspect()", throwing= "ex")
	public void afterThrow(JoinPoint joinPoint, Exception ex){
		if (logger.isInfoEnabled()) {
		}
	}  

}
