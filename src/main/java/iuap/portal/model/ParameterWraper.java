/*
 * Holds the servlet request and response together with a logger. It has no accessors, so only code
 * in the same package can read the package-private fields.
 */
package iuap.portal.model;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterWraper {
    Logger log = LoggerFactory.getLogger(getClass());

    HttpServletRequest request;
    HttpServletResponse response;
    public ParameterWraper(HttpServletRequest request,HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }
}
