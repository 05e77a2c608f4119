-- Seed rows the portal needs to start with: the default layout template (named by
-- layout.template.default; its boxes are divs with ids), themes, widget categories and the
-- "more" menu (name: zh_CN, name2: en_US, name3: zh_TW). INSERT IGNORE keeps reloads harmless.
INSERT IGNORE INTO pt_layout_template (pk_layout_template, id, name, tpl) VALUES
  ('tpl-default', 'default', '两栏布局',
   '<div class="row"><div id="left" class="col-md-8"></div><div id="right" class="col-md-4"></div></div>');

INSERT IGNORE INTO pt_themes (pk_themes, id, name, isdefault) VALUES
  ('theme-primary', 'primary', '默认', 'Y'),
  ('theme-dark', 'dark', '深色', 'N');

INSERT IGNORE INTO pt_widget_category (pk_widget_category, id, name) VALUES
  ('cate-news', 'news', '新闻'),
  ('cate-office', 'office', '办公');

INSERT IGNORE INTO pt_more_menu (pk_more_menu, id, name, name2, name3, url, sort, isenable) VALUES
  ('menu-help', 'help', '帮助', 'Help', '幫助', '/portal/help.html', 1, 'Y'),
  ('menu-about', 'about', '关于', 'About', '關於', '/portal/about.html', 2, 'Y');
