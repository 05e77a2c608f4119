/*
 * Builds the Guice bindings for the portal's Shindig server. The default Shindig module is
 * installed with some of its bindings overridden, and then the authentication handler list and the
 * bean converters for JSON, XML and Atom are bound.
 */
package iuap.portal.drive;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;
import com.google.inject.util.Modules;

import java.util.List;

import org.apache.shindig.auth.AuthenticationHandler;
import org.apache.shindig.gadgets.DefaultGuiceModule;
import org.apache.shindig.gadgets.GadgetSpecFactory;
import org.apache.shindig.gadgets.WidgetSpecFactory;
import org.apache.shindig.gadgets.process.PortalWidgetProcessor;
import org.apache.shindig.gadgets.process.Processor;
import org.apache.shindig.protocol.conversion.BeanConverter;
import org.apache.shindig.protocol.conversion.BeanJsonConverter;
import org.apache.shindig.protocol.conversion.BeanXStreamConverter;
import org.apache.shindig.protocol.conversion.xstream.XStreamConfiguration;
import org.apache.shindig.social.core.util.xstream.XStream081Configuration;

/**
 * 门户的Shindig模块: Shindig默认模块, 其替换器、处理器和小部件描述工厂换成门户的实现,
 * 并提供JSON-RPC服务所需的认证处理器和转换器
 */
public class PortalGuiceModule extends AbstractModule {

	@Override
	protected void configure() {
		// Modules.override lets bindings in PortalSubstituterModule and the anonymous module
		// replace bindings with the same key from DefaultGuiceModule; binding them next to it
		// directly would make Guice fail on duplicate bindings.
		install(Modules.override(new DefaultGuiceModule()).with(new PortalSubstituterModule(), new AbstractModule() {
			@Override
			protected void configure() {
				bind(Processor.class).to(PortalWidgetProcessor.class);
				bind(GadgetSpecFactory.class).to(WidgetSpecFactory.class);
			}
		}));
		// The TypeLiteral keeps the generic type, so injection points that ask for
		// List<AuthenticationHandler> get the list from the provider.
		bind(new TypeLiteral<List<AuthenticationHandler>>() {}).toProvider(AuthenticationHandlerProvider.class);
		bind(XStreamConfiguration.class).to(XStream081Configuration.class);
		// These names are the keys that injection points use to pick one of the three converters.
		bind(BeanConverter.class).annotatedWith(Names.named("shindig.bean.converter.json")).to(BeanJsonConverter.class);
		bind(BeanConverter.class).annotatedWith(Names.named("shindig.bean.converter.xml")).to(BeanXStreamConverter.class);
		bind(BeanConverter.class).annotatedWith(Names.named("shindig.bean.converter.atom")).to(BeanXStreamAtomConverter.class);
	}
}
