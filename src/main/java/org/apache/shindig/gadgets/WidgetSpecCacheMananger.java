package org.apache.shindig.gadgets;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class WidgetSpecCacheMananger {

    private static Cache<String, WidgetCache> widgetCache = CacheBuilder.newBuilder()
            .maximumSize(1000).expireAfterAccess(10, TimeUnit.MINUTES)
            .build();

    public static Cache<String, WidgetCache> getWidgetCache() {
        return widgetCache;
    }
}
