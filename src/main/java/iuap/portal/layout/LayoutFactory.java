/*
 * Lazily creates one ContextLayoutManager per ServletContext and keeps it in a context attribute
 * named after that class. Reads go through the attribute without locking; on a miss the lookup is
 * repeated under a single class-wide lock, so concurrent first calls build and inject only one
 * manager.
 */
package iuap.portal.layout;

import com.google.inject.Injector;

import javax.servlet.ServletContext;

import org.apache.shindig.common.servlet.GuiceServletContextListener;

/**
 * 每个 ServletContext 一个 ContextLayoutManager，保存在 context 属性中
 */
public class LayoutFactory {

	private static final String MANAGER_ATTRIBUTE = ContextLayoutManager.class.getName();

	private static final Object lock = new Object();

	/**
	 * 第一次调用时创建，并用 shindig 的 Guice injector 注入其 @Inject 方法
	 */
	public static ContextLayoutManager getContextLayoutManager(ServletContext context) {
		ContextLayoutManager manager = (ContextLayoutManager) context.getAttribute(MANAGER_ATTRIBUTE);
		if (manager != null) {
			return manager;
		}
		synchronized (lock) {
			manager = (ContextLayoutManager) context.getAttribute(MANAGER_ATTRIBUTE);
			if (manager == null) {
				manager = new ContextLayoutManager(context);
				// Needs the Guice injector that Shindig's servlet context listener stored under
				// INJECTOR_ATTRIBUTE; the manager is put into the context only after injectMembers
				// has filled it.
				Injector injector = (Injector) context.getAttribute(GuiceServletContextListener.INJECTOR_ATTRIBUTE);
				injector.injectMembers(manager);
				context.setAttribute(MANAGER_ATTRIBUTE, manager);
			}
			return manager;
		}
	}
}
