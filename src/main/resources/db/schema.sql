-- Portal schema for MySQL/MariaDB. One table per entity; the column names are the @Column names of
-- the entity classes (iuap.portal.entity.*, iuap.portal.theme.vo.*, MoreMenuVO), and every table
-- carries the BaseVO columns ts, dr, `system`, tenant.
-- `system` is quoted because MySQL 8 reserves the word.

-- iuap.portal.entity.LayoutVO
CREATE TABLE IF NOT EXISTS pt_layout (
    pk_layout     varchar(64)  NOT NULL,
    id            varchar(64)  DEFAULT NULL,
    name          varchar(200) DEFAULT NULL,
    templateid    varchar(64)  DEFAULT NULL,
    setting       longtext,
    isdefault     varchar(1)   DEFAULT NULL,
    isenable      varchar(1)   DEFAULT NULL,
    wlevel        varchar(10)  DEFAULT NULL,
    rnd           varchar(64)  DEFAULT NULL,
    parentid      varchar(64)  DEFAULT NULL,
    userid        varchar(64)  DEFAULT NULL,
    ctime         datetime     DEFAULT NULL,
    modifytime    datetime     DEFAULT NULL,
    ts            timestamp    NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    dr            int          DEFAULT 0,
    `system`      varchar(64)  DEFAULT NULL,
    tenant        varchar(64)  DEFAULT NULL,
    PRIMARY KEY (pk_layout),
    KEY idx_pt_layout_id (id),
    KEY idx_pt_layout_parentid (parentid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- iuap.portal.entity.LayoutTemplateVO
CREATE TABLE IF NOT EXISTS pt_layout_template (
    pk_layout_template varchar(64)  NOT NULL,
    id                 varchar(64)  DEFAULT NULL,
    name               varchar(200) DEFAULT NULL,
    tpl                mediumtext,
    ts                 timestamp    NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    dr                 int          DEFAULT 0,
    `system`           varchar(64)  DEFAULT NULL,
    tenant             varchar(64)  DEFAULT NULL,
    PRIMARY KEY (pk_layout_template),
    KEY idx_pt_layout_template_id (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- iuap.portal.entity.WidgetVO
CREATE TABLE IF NOT EXISTS pt_widget (
    pk_widget     varchar(64)   NOT NULL,
    id            varchar(64)   DEFAULT NULL,
    name          varchar(200)  DEFAULT NULL,
    category      varchar(64)   DEFAULT NULL,
    wtype         varchar(32)   DEFAULT NULL,
    descr         varchar(1000) DEFAULT NULL,
    url           varchar(1000) DEFAULT NULL,
    cnf           mediumtext,
    setting       mediumtext,
    isenable      varchar(1)    DEFAULT NULL,
    wlevel        varchar(10)   DEFAULT NULL,
    tag           varchar(64)   DEFAULT NULL,
    ctime         datetime      DEFAULT NULL,
    modifytime    datetime      DEFAULT NULL,
    ts            timestamp     NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    dr            int           DEFAULT 0,
    `system`      varchar(64)   DEFAULT NULL,
    tenant        varchar(64)   DEFAULT NULL,
    PRIMARY KEY (pk_widget),
    KEY idx_pt_widget_id (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- iuap.portal.entity.WidgetCategoryVO
CREATE TABLE IF NOT EXISTS pt_widget_category (
    pk_widget_category varchar(64)  NOT NULL,
    id                 varchar(64)  DEFAULT NULL,
    name               varchar(200) DEFAULT NULL,
    ts                 timestamp    NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    dr                 int          DEFAULT 0,
    `system`           varchar(64)  DEFAULT NULL,
    tenant             varchar(64)  DEFAULT NULL,
    PRIMARY KEY (pk_widget_category)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- iuap.portal.entity.WidgetPreferenceVO
CREATE TABLE IF NOT EXISTS pt_widget_preference (
    pk_widget_preference varchar(64)  NOT NULL,
    id                   varchar(64)  DEFAULT NULL,
    name                 varchar(200) DEFAULT NULL,
    value                text,
    widgetid             varchar(64)  DEFAULT NULL,
    viewid               varchar(64)  DEFAULT NULL,
    userid               varchar(64)  DEFAULT NULL,
    status               int          DEFAULT NULL,
    ctime                datetime     DEFAULT NULL,
    ts                   timestamp    NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    dr                   int          DEFAULT 0,
    `system`             varchar(64)  DEFAULT NULL,
    tenant               varchar(64)  DEFAULT NULL,
    PRIMARY KEY (pk_widget_preference),
    KEY idx_pt_widget_preference_view (viewid, widgetid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- iuap.portal.theme.vo.ThemeVO
CREATE TABLE IF NOT EXISTS pt_themes (
    pk_themes     varchar(64)  NOT NULL,
    id            varchar(64)  DEFAULT NULL,
    name          varchar(200) DEFAULT NULL,
    isdefault     varchar(1)   DEFAULT NULL,
    ts            timestamp    NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    dr            int          DEFAULT 0,
    `system`      varchar(64)  DEFAULT NULL,
    tenant        varchar(64)  DEFAULT NULL,
    PRIMARY KEY (pk_themes)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- iuap.portal.theme.vo.ThemePreferenceVO
CREATE TABLE IF NOT EXISTS pt_theme_preference (
    pk_theme_preference varchar(64) NOT NULL,
    userid              varchar(64) DEFAULT NULL,
    themeid             varchar(64) DEFAULT NULL,
    ts                  timestamp   NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    dr                  int         DEFAULT 0,
    `system`            varchar(64) DEFAULT NULL,
    tenant              varchar(64) DEFAULT NULL,
    PRIMARY KEY (pk_theme_preference),
    KEY idx_pt_theme_preference_userid (userid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- com.galnovex.iuap.portal.menu.more.vo.MoreMenuVO
CREATE TABLE IF NOT EXISTS pt_more_menu (
    pk_more_menu  varchar(64)   NOT NULL,
    id            varchar(64)   DEFAULT NULL,
    name          varchar(200)  DEFAULT NULL,
    name2         varchar(200)  DEFAULT NULL,
    name3         varchar(200)  DEFAULT NULL,
    url           varchar(1000) DEFAULT NULL,
    sort          int           DEFAULT NULL,
    isenable      varchar(1)    DEFAULT NULL,
    ts            timestamp     NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    dr            int           DEFAULT 0,
    `system`      varchar(64)   DEFAULT NULL,
    tenant        varchar(64)   DEFAULT NULL,
    PRIMARY KEY (pk_more_menu)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
