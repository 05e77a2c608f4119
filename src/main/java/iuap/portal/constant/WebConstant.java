/*
 * String constants shared by the portal: runtime attribute keys, default names and the Y/N flag
 * values.
 */
package iuap.portal.constant;

public interface WebConstant {

  String CTX = "ctx";
  String CTX_PATH = "ctxpath";
  /**设置服务器home目录*/
  String BASEHOME = "basehome";
  /**Widget XML查询目录*/
  String WIDGET_XML_DEFAULT_PATH = "/widget";

  /**默认布局模板*/
  String INDEX = "layout.navigation.template";
  String TENANT_DEFAULT_ID = "portal";
  String LAYOUT_TEMPLATE_DEFAULT = "layout.template.default";
  /**逻辑真*/
  String TRUE = "Y";
  String FALSE = "N";
  /**用户门户OID提供者父类名称*/
  String PORTALOIDPROVIDER = "iuap.portal.entity.PortalOidProvider";

}
