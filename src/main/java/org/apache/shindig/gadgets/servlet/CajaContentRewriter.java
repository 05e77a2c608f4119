package org.apache.shindig.gadgets.servlet;

import com.google.inject.Inject;

import org.apache.shindig.gadgets.Gadget;
import org.apache.shindig.gadgets.rewrite.GadgetRewriter;
import org.apache.shindig.gadgets.rewrite.MutableContent;

public class CajaContentRewriter implements GadgetRewriter {

    @Inject
    public CajaContentRewriter() {
    }

    public void rewrite(Gadget gadget, MutableContent content) {
        //content is left unchanged
    }
}
