/*
 * Builds one Rhino JavaScript scope when constructed, loads the jvm-npm, React and JSX transformer
 * scripts into it from the classpath, and defines a helper function that returns only the
 * transformed code. The transform method looks that helper up in the shared scope and calls it
 * under a fresh Context for each input. If setup failed, the helper is never defined, so transform
 * logs an error and returns null; a failed transformation also returns null.
 */
package iuap.portal.util;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class JSXTransformer {
	/**
	 * Set before any script runs, so it is non-null even when a later script fails to load.
	 */
	Scriptable scope = null;

    private Logger log = LoggerFactory.getLogger(this.getClass());

    public JSXTransformer() {
		Context ctx = Context.enter();
		scope = ctx.initStandardObjects();
		try {
			// These stubs must be evaluated before the library scripts, which run in this same
			// scope in the order shown.
			ctx.evaluateString(scope, "var process = {env:{}}", null, 0, null);
			ctx.evaluateString(scope, "var global = this;", null, 0, null);

			ctx.evaluateString(scope, getScriptCode("jvm-npm.js"), null, 0,
					null);
            ctx.evaluateString(scope, getScriptCode("react.js"), null, 0, null);
			ctx.evaluateString(scope, getScriptCode("JSXTransformer.js"), null,
					0, null);
			// wwwJsx wraps JSXTransformer.transform and keeps only its code property; transform
			// below finds it by this name.
			ctx.evaluateString(
					scope,
					"var wwwJsx = function(a){ return JSXTransformer.transform(a)['code'];} ",
					null, 0, null);
		} catch (Exception e) {
            log.error(e.getMessage(), e);
		} finally {
			Context.exit();
		}

	}

	public String transform(String jsx) {
		if (scope == null)
			return null;
		else {
			Object functionObject = scope.get("wwwJsx", scope);
			if (!(functionObject instanceof Function)) {
                log.error("wwwJsx is undefined or not a function.");
			} else {
				// Each call enters its own Context on the current thread and exits it in finally,
				// while sharing the scope built by the constructor.
				Context ctx = Context.enter();
				Function wwwJsxFun = (Function) functionObject;
				try {
					Object result = wwwJsxFun.call(ctx, scope, scope,
							new Object[] { jsx });
					return Context.toString(result);
				} catch (Exception e) {
                    log.error(e.getMessage(), e);
				} finally {
					Context.exit();
				}
			}
		}
		return null;
	}

	public String getScriptCode(String name) {
		InputStream in = null;
		try {
			in = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("javascripts/" + name);
			return IOUtils.toString(in);
		} catch (Exception e) {
			// Any failure to read the resource, including a missing file, becomes a
			// NullPointerException; the constructor catches and logs it, and the scripts after it
			// are not loaded.
			throw new NullPointerException("File " + name + "not found");
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
}
