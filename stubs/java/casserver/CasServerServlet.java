/*
 * Stand-in for a CAS sign-in server (the portal's single sign-on service, not part of this
 * project). Plain: /login issues a service ticket for the username it is given and sends the
 * browser back to the service; /serviceValidate checks that ticket once and answers the CAS 2.0
 * XML the CAS client reads. No password is asked for.
 */
package casserver;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

public class CasServerServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /** ticket -> {service, username} */
    private final Map<String, String[]> tickets = new ConcurrentHashMap<String, String[]>();

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String path = req.getPathInfo();
        String service = req.getParameter("service");
        if ("/login".equals(path)) {
            String username = req.getParameter("username");
            if (service == null || username == null || username.isEmpty()) {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "service and username are required");
                return;
            }
            String ticket = "ST-" + UUID.randomUUID();
            tickets.put(ticket, new String[] { service, username });
            resp.sendRedirect(service + (service.contains("?") ? "&" : "?") + "ticket=" + ticket);
        } else if ("/serviceValidate".equals(path) || "/proxyValidate".equals(path)) {
            String[] issued = tickets.remove(String.valueOf(req.getParameter("ticket")));
            resp.setContentType("text/xml;charset=UTF-8");
            StringBuilder xml = new StringBuilder("<cas:serviceResponse xmlns:cas='http://www.yale.edu/tp/cas'>");
            if (issued != null && issued[0].equals(service)) {
                xml.append("<cas:authenticationSuccess><cas:user>")
                        .append(StringEscapeUtils.escapeXml10(issued[1]))
                        .append("</cas:user></cas:authenticationSuccess>");
            } else {
                xml.append("<cas:authenticationFailure code='INVALID_TICKET'>ticket not recognized</cas:authenticationFailure>");
            }
            resp.getWriter().write(xml.append("</cas:serviceResponse>").toString());
        } else {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }
}
