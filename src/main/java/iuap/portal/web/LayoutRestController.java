/*
 * Serves layout and widget definitions as JavaScript modules. ETags let unchanged requests end
 * with 304, and Redis caches rendered metadata for twelve hours. On a cache miss, the code builds
 * a JSON request body, forwards it internally to /rpc through mock request and response wrappers,
 * captures the output, and fills in context-path and locale placeholders. The cached or fresh
 * metadata is then spliced into the layout's or widget's script template and written out.
 */
package iuap.portal.web;

import com.galnovex.iuap.context.InvocationInfoProxy;

import iuap.portal.drive.MockRequest;
import iuap.portal.drive.MockResponse;
import iuap.portal.layout.ContextLayoutManager;
import iuap.portal.layout.Layout;
import iuap.portal.layout.LayoutFactory;
import iuap.portal.layout.LayoutRequestService;
import iuap.portal.layout.Widget;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.ContextLoader;
import org.springside.modules.nosql.redis.JedisTemplate;

/**
 * 布局服务接口，用于前端动态渲染服务端执行。
 */
@Controller
public class LayoutRestController extends BaseController {
    private static final String IF_NONE_MATCH = "If-None-Match";
    private Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private LayoutRequestService layoutRequest;

    @Autowired
    private JedisTemplate jedisTemplate;


    @RequestMapping(method = RequestMethod.GET, value = "/data:layout/{id}")
    public void getWidgetMetaData(HttpServletRequest request, HttpServletResponse response, @PathVariable("id") String id) throws IOException {
        // Expires 0 marks the response as already stale, so the client revalidates with the ETag
        // on each load.
        response.addIntHeader("Expires", 0);
        ServletContext sc = ContextLoader.getCurrentWebApplicationContext().getServletContext();
        ContextLayoutManager lm = LayoutFactory.getContextLayoutManager(sc);
        Layout layout = lm.getLayout(id,this.getUserId());
        if (layout == null) {// 布局已被删除或重置，提示用户重新登录
            // A missing layout gets a stub module whose init tells the user to log out and back
            // in, instead of an error status.
            response.getWriter().write("define([], function () {return { init: function (){  alert('布局已经删除或者重置,请注销后重新登录!'); }};});");
            return;
        }

        String etag = layoutRequest.createLayoutEtag(layout, this.getUserId());
        response.addHeader("ETag", etag);
        String requestEtag = request.getHeader(IF_NONE_MATCH);
        // A matching If-None-Match ends the request with 304 and no body; the ETag header has
        // already been set.
        if (requestEtag != null && StringUtils.equals(requestEtag, etag)) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }

        // The ETag is part of the key, so a changed layout misses its old entries, which then
        // expire by TTL.
        String key =  request.getContextPath() + "/layout/" + layout.getId() +  etag;
        String widgetMeta = jedisTemplate.get(key);

        if (widgetMeta == null) {
            String requestBody = layoutRequest.getLayoutRequestBody(layout);
            widgetMeta = render(requestBody, request, response);
            // 12 * 60 * 60 = 43200 seconds, which is twelve hours.
            jedisTemplate.setex(key, widgetMeta, 12 * 60 * 60);
        }

        String script = layout.getScript();
        // The quoted '_$$$_$$$_' token is replaced by the metadata and _$_v_ by the layout
        // version; String.replace is literal, so the $ signs are not treated as regex.
        String json  = script.replace("'_$$$_$$$_'", widgetMeta).replace("_$_v_", layout.getVersion());
        response.getWriter().write(json);
    }

    private String render(String requestBody, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The forward writes into mockResponse, and getString reads back the captured text
        // afterwards.
        MockResponse mockResponse = new MockResponse(response);
        try {
            MockRequest mr = new MockRequest(request);
            mr.setContentType("application/json");
            mr.setRequestBody(requestBody);
            mr.getRequestDispatcher("/rpc").forward(mr, mockResponse);
            // The buffer is flushed before getString reads it; a ServletException is logged and
            // rethrown as IOException, so callers handle only IOException.
            mockResponse.flushBuffer();
        } catch (ServletException e) {
            log.error(e.getMessage(), e);
            throw new IOException(e);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            throw e;
        }
        return processEnvInfo(mockResponse.getString(), request);
    }

    private String processEnvInfo(String widgetInfo, HttpServletRequest request) {
        // Replaces ${context} with the request's context path and ${u_locale} with the current
        // locale before the result is cached.
        return widgetInfo.replace("${context}", request.getContextPath()).replace("${u_locale}", InvocationInfoProxy.getLocale());
    }

    @RequestMapping(method = RequestMethod.GET, value = "/data:widget/{widgetId}")
    public void renderWidget(HttpServletRequest request, HttpServletResponse response, @PathVariable("widgetId") String widgetId) throws IOException {
        response.addIntHeader("Expires", 0);
        Widget widget = layoutRequest.getWidget(widgetId);
        if (widget == null) {
            // The widget id is escaped for JavaScript before it is placed inside the quoted alert
            // text.
            response.getWriter().write("define([], function () {return { init: function (){  alert('小部件" + StringEscapeUtils.escapeJavaScript(widgetId) + "不存在'); }};});");
            return;
        }

        String etag = layoutRequest.getWidgetEtag(widget);
        response.addHeader("ETag", etag);
        String requestEtag = request.getHeader(IF_NONE_MATCH);
        if (requestEtag != null && StringUtils.equals(requestEtag, etag)) {
            response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
            return;
        }

        // Keys combine the context path, widget id and ETag, and the /widget/ segment keeps them
        // apart from layout keys.
        String key = request.getContextPath() + "/widget/" + widgetId + "/"+ etag;
        String widgetMeta = jedisTemplate.get(key);

        if (widgetMeta == null) {
            String requestBody = layoutRequest.getWidgetRequestBody(widget);
            widgetMeta = render(requestBody, request, response);
            jedisTemplate.setex(key, widgetMeta, 12 * 60 * 60);
        }

        String script = widget.getScript();
        // Widget scripts get the locale placeholder filled here, while layout scripts get a
        // version instead.
        String json = script.replace("'_$$$_$$$_'", widgetMeta).replace("${u_locale}", InvocationInfoProxy.getLocale());
        response.getWriter().write(json);
    }
}
