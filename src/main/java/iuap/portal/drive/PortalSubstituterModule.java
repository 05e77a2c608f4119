/*
 * Guice module that replaces the gadget substituter list. The binding named
 * shindig.substituters.gadget resolves through the nested provider, which holds a fixed list of
 * four substituters with a portal user-preference substituter in the second slot.
 */
package iuap.portal.drive;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;

import org.apache.shindig.gadgets.variables.BidiSubstituter;
import org.apache.shindig.gadgets.variables.MessageSubstituter;
import org.apache.shindig.gadgets.variables.ModuleSubstituter;
import org.apache.shindig.gadgets.variables.Substituter;
import org.apache.shindig.gadgets.variables.SubstituterModule;

public class PortalSubstituterModule extends SubstituterModule {
  @Override
  protected void configure() {
    // Overrides configure entirely without calling super, so this list binding is the only one
    // this module makes.
    bind(new TypeLiteral<List<Substituter>>() {}).annotatedWith(
        Names.named("shindig.substituters.gadget"))
        .toProvider(PortalSubstitutersProvider.class);
  }

  public static class PortalSubstitutersProvider implements Provider<List<Substituter>> {
	  private final List<Substituter> substituters = Lists.newArrayList();
    
    @Inject
    public PortalSubstitutersProvider(MessageSubstituter messageSubstituter, PortalUserPrefSubstituter prefSubstituter,
	          ModuleSubstituter moduleSubstituter, BidiSubstituter bidiSubstituter) {
    	// The order is message, user preferences, module, bidi; get returns this same list
    	// instance each time.
    	substituters.add(messageSubstituter);
    	substituters.add(prefSubstituter);
        substituters.add(moduleSubstituter);
        substituters.add(bidiSubstituter);
    }

    @Override
    public List<Substituter> get() {
      return substituters;
    }
  }
}
