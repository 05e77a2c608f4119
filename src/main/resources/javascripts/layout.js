/*
 * 布局模块模板 (JSX): ContextLayoutManager 以 String.format 依次填入附加依赖(为空)和布局标记,
 * LayoutRestController 再填入小部件元数据和布局版本
 */
define(["react", "portal/WidgetBox", "portal/Widget"%s], function (React, WidgetBox, Widget) {
    var metadata = '_$$$_$$$_';
    var version = "_$_v_";
    var Layout = React.createClass({
        render: function () {
            return (
                %s
            );
        }
    });
    return {
        version: version,
        metadata: metadata,
        init: function (container, layoutContext) {
            layoutContext = layoutContext || {};
            layoutContext.metadata = metadata;
            layoutContext.version = version;
            React.render(<Layout layoutContext={layoutContext}/>, container);
        }
    };
});
