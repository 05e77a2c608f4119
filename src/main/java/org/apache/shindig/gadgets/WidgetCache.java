package org.apache.shindig.gadgets;

import org.apache.shindig.gadgets.spec.GadgetSpec;

/**
 * A parsed gadget spec together with the last-modify value it was built from, so a cached spec
 * can be told stale when the widget's last-modify value changes.
 */
public class WidgetCache {
    private GadgetSpec spec;
    private String lastModify;

    public GadgetSpec getSpec() {
        return spec;
    }

    public void setSpec(GadgetSpec spec) {
        this.spec = spec;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
}
