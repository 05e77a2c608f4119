/*
 * Adds a licence check to the stateless authentication filter before its access-denied handling.
 * The constructor creates and initialises a LicenceChecker, so a missing licence.properties stops
 * the filter from being built. For requests that include does not match, a failed check writes the
 * message as an HTML heading with status 200 and ends the request; otherwise the parent handling
 * runs.
 */
package iuap.portal.lic;

import com.galnovex.iuap.auth.shiro.StatelessAuthcFilter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LicenceFilter extends StatelessAuthcFilter{
	
	private LicenceChecker checker;
	
	public LicenceFilter(){
		checker = new LicenceChecker();
		checker.init();
	}
	
	@Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
		HttpServletRequest hReq = (HttpServletRequest) request;
		// Requests matched by the inherited include skip the licence check.
		boolean needCheck = !include(hReq);
		if(needCheck){
			try {
				checker.doCheck();
			} catch (LicenceException e) {
				String msg = e.getMessage();
				msg = msg!=null? msg:"许可已经过期!";
				HttpServletResponse rp = (HttpServletResponse)response;
				rp.setContentType("text/html; charset=UTF-8");
				rp.setStatus(200);
				rp.getWriter().write("<h1>");
				rp.getWriter().write(msg);
				rp.getWriter().write("</h1>");
				// Returning false here skips the parent handling, so the licence message is the
				// whole response.
				return false;
			}
		}
		return super.onAccessDenied(request, response);
	}
	
}
