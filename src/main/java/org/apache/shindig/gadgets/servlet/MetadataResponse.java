package org.apache.shindig.gadgets.servlet;

import java.util.Map;
import java.util.Set;

public interface MetadataResponse extends GadgetsHandlerApi.BaseResponse {
    Map<String, String> getIframeUrls();
    String getChecksum();
    GadgetsHandlerApi.ModulePrefs getModulePrefs();
    Map<String, GadgetsHandlerApi.UserPref> getUserPrefs();
    Map<String, GadgetsHandlerApi.UserPref> getContents();
    Map<String, GadgetsHandlerApi.View> getViews();
    Boolean getNeedsTokenRefresh();
    Set<String> getRpcServiceIds();
    Integer getTokenTTL();
}
