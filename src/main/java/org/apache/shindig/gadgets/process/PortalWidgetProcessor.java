package org.apache.shindig.gadgets.process;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.apache.shindig.common.uri.Uri;
import org.apache.shindig.config.ContainerConfig;
import org.apache.shindig.gadgets.GadgetSpecFactory;
import org.apache.shindig.gadgets.admin.GadgetAdminStore;
import org.apache.shindig.gadgets.features.FeatureRegistryProvider;
import org.apache.shindig.gadgets.variables.VariableSubstituter;

@Singleton
public class PortalWidgetProcessor extends Processor {

    @Inject
    public PortalWidgetProcessor(GadgetSpecFactory specFactory,VariableSubstituter substituter,ContainerConfig config,GadgetAdminStore gadgetAdminStore,FeatureRegistryProvider featureRegistryProvider){
        super(specFactory,substituter,config,gadgetAdminStore,featureRegistryProvider);
    }

    @Override
    protected void validateGadgetUrl(Uri gadget) throws ProcessingException {
        //gadget URLs are not validated
    }
}
