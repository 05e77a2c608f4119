/*
 * Shindig XStream bean converter that keeps the parent's configured conversion unchanged and only
 * reports its content type as Atom XML.
 */
package iuap.portal.drive;

import com.google.inject.Inject;

import org.apache.shindig.protocol.conversion.BeanXStreamConverter;
import org.apache.shindig.protocol.conversion.xstream.XStreamConfiguration;

public class BeanXStreamAtomConverter extends BeanXStreamConverter {

    @Inject
    public BeanXStreamAtomConverter(XStreamConfiguration configuration) {
        super(configuration);
    }

    public String getContentType() {
        return "application/atom+xml";

    }

}
