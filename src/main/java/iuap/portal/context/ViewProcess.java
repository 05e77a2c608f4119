/*
 * Per-thread holder of one request's state: the request and response plus two concurrent maps, one
 * for biz attributes and one for runtime attributes.
 */
package iuap.portal.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ViewProcess {
	public void init(HttpServletRequest request, HttpServletResponse response) {
		// Fresh maps on each init drop the attributes left by an earlier request on the same
		// pooled thread.
		this.biz = new ConcurrentHashMap<String, String>();
		this.runtime = new ConcurrentHashMap<String, Object>();
		this.request = request;
		this.response = response;
	}

	/**
	 * All four fields stay null until init is called.
	 */
	Map<String, String> biz;
	Map<String, Object> runtime;
	HttpServletRequest request;
	HttpServletResponse response;
}
