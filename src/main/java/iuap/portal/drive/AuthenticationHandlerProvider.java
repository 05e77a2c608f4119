/*
 * Guice provider of Shindig's authentication handler list. The list is built once at injection,
 * with the URL-parameter handler followed by the anonymous handler, and get returns that same list
 * instance on every call.
 */
package iuap.portal.drive;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;

import org.apache.shindig.auth.AnonymousAuthenticationHandler;
import org.apache.shindig.auth.AuthenticationHandler;
import org.apache.shindig.auth.UrlParameterAuthenticationHandler;

public class AuthenticationHandlerProvider implements Provider<List<AuthenticationHandler>> {

    protected List<AuthenticationHandler> handlers;

    @Inject
    public AuthenticationHandlerProvider(UrlParameterAuthenticationHandler urlParam,
                                         AnonymousAuthenticationHandler anonymous) {
        // Lists.newArrayList keeps argument order, so the URL-parameter handler always comes
        // before the anonymous one.
        handlers = Lists.newArrayList(urlParam, anonymous);
    }

    @Override
    public List<AuthenticationHandler> get() {
        return handlers;
    }

}
