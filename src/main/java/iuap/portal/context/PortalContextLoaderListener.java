/*
 * Servlet listener that, at startup, reads cnf/layout/layout.xml from the classpath and passes its
 * text to the Spring-managed JSXTransformer bean. It depends on the Spring root web context being
 * available when contextInitialized runs.
 */
package iuap.portal.context;

import iuap.portal.util.JSXTransformer;

import java.io.InputStream;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 *
 * ContextListener
 *
 * Bean初始化后的监听器
 *
 */
public class PortalContextLoaderListener implements ServletContextListener {

	protected Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public void contextInitialized(ServletContextEvent sce) {
    	// 初始化编译jsx类
        WebApplicationContext wc = WebApplicationContextUtils.getWebApplicationContext(sce.getServletContext());
        // The root WebApplicationContext must already be started, or wc is null. The
        // JSXTransformer bean must exist, or getBean throws.
        JSXTransformer jsxTrans = wc.getBean(JSXTransformer.class);
        // 开始编译
        String html = this.getLayoutHtml();
        if (html != null) {
        	jsxTrans.transform(html);
        }
    }

    /**
     * 读取ClassPath下的布局文件: layout.xml
     */
    private String getLayoutHtml(){
    	InputStream in = null;
    	try{
    		in = Thread.currentThread().getContextClassLoader().getResourceAsStream("cnf/layout/layout.xml");
        	return IOUtils.toString(in, "utf-8");
    	 }catch(Exception e){
    		 // Every read failure, including a missing file, is rethrown as a NullPointerException
    		 // with this message, so startup stops.
    		 throw new NullPointerException("File layout.xml not found");
    	 }finally {
    		 // closeQuietly accepts a null stream, so the cleanup here does not throw.
    		 IOUtils.closeQuietly(in);
    	 }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {

    }
}
