/*
 * Forces Shindig's property loading to always read cnf/shindig.properties: whatever file name the
 * base module requests, readPropertyFile swaps in that fixed path before delegating.
 */
package iuap.portal.shindig.common;

import java.util.Properties;

import org.apache.shindig.common.PropertiesModule;

public class PortalPropertiesModule extends PropertiesModule {
    private static final String DEFAULT_PROPERTIES = "cnf/shindig.properties";
  @Override
  protected Properties readPropertyFile(String propertyFile) {
      if (!DEFAULT_PROPERTIES.equals(propertyFile)){
          propertyFile = DEFAULT_PROPERTIES;
      }
    return super.readPropertyFile(propertyFile);
  }
}
