/*
 * 单个小部件模块模板 (JSX): LayoutRequestService 以 String.format 依次填入小部件地址和小部件id,
 * LayoutRestController 再填入小部件元数据和当前语言
 */
define(["react", "portal/Widget"], function (React, Widget) {
    var metadata = '_$$$_$$$_';
    return {
        metadata: metadata,
        init: function (container, layoutContext) {
            layoutContext = layoutContext || {};
            layoutContext.metadata = metadata;
            layoutContext.locale = "${u_locale}";
            React.render(<Widget gadgetURL="%s" id="%s" layoutContext={layoutContext}/>, container);
        }
    };
});
