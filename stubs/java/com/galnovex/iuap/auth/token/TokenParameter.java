/*
 * Stand-in for the platform auth framework's TokenParameter (not served by any registry):
 * what a sign-in token stands for: the user, the sign-in time and extra values sent as cookies.
 */
package com.galnovex.iuap.auth.token;

import java.util.LinkedHashMap;
import java.util.Map;

public class TokenParameter {

	private String userid;
	private String logints;
	private final Map<String, String> ext = new LinkedHashMap<String, String>();

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getLogints() {
		return logints;
	}

	public void setLogints(String logints) {
		this.logints = logints;
	}

	/** Extra values (never null, mutable); each entry is also sent as a cookie named by its key. */
	public Map<String, String> getExt() {
		return ext;
	}
}
