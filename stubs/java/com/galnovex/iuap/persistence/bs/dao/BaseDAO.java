/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls, handing on to Spring's JdbcTemplate.
 */
package com.galnovex.iuap.persistence.bs.dao;

import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Column;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.GeneratedValue;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Id;
import com.galnovex.iuap.persistence.jdbc.framework.annotation.Stragegy;
import com.galnovex.iuap.persistence.jdbc.framework.util.FastBeanHelper;
import com.galnovex.iuap.persistence.oid.IOidProvider;
import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * Reads and writes entities whose fields carry @Column (inherited ones included) in the table
 * named by the class's @Table. Wire it in Spring XML with a "dataSource" property.
 */
public class BaseDAO {

    private static final Map<Class<?>, EntityMeta> METAS = new ConcurrentHashMap<>();

    private JdbcTemplate jdbcTemplate;

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    /** Inserts every column; a null key is generated first and set on the entity. Returns the key. */
    public <T extends BaseEntity> String insert(T entity) throws DAOException {
        EntityMeta meta = meta(entity.getClass());
        Object key = prepareKey(entity, meta);
        setColumn(entity, meta, "ts", now());
        if (getColumn(entity, meta, "dr") == null) {
            setColumn(entity, meta, "dr", 0);
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> e : meta.columns.entrySet()) {
            if (args.size() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append(e.getKey());
            marks.append('?');
            args.add(toJdbc(get(entity, e.getValue())));
        }
        String sql = "insert into " + meta.table + " (" + names + ") values (" + marks + ")";
        execute(sql, args.toArray());
        return key == null ? null : String.valueOf(key);
    }

    /** Inserts each entity as {@link #insert(BaseEntity)} does; returns the keys in list order. */
    public <T extends BaseEntity> String[] insert(List<T> entities) throws DAOException {
        String[] keys = new String[entities.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = insert(entities.get(i));
        }
        return keys;
    }

    /** Inserts keeping a key already set; a null key is generated. */
    public <T extends BaseEntity> String insertWithPK(T entity) throws DAOException {
        return insert(entity);
    }

    /** Updates every non-key column (ts set to now) of the row with the entity's key. */
    public <T extends BaseEntity> int update(T entity) throws DAOException {
        EntityMeta meta = meta(entity.getClass());
        setColumn(entity, meta, "ts", now());
        StringBuilder sets = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Field> e : meta.columns.entrySet()) {
            if (e.getKey().equals(meta.idColumn)) {
                continue;
            }
            if (args.size() > 0) {
                sets.append(',');
            }
            sets.append(e.getKey()).append("=?");
            args.add(toJdbc(get(entity, e.getValue())));
        }
        args.add(get(entity, meta.idField));
        String sql = "update " + meta.table + " set " + sets + " where " + meta.idColumn + "=?";
        return execute(sql, args.toArray());
    }

    /** Updates each entity; returns the number of rows changed. */
    public <T extends BaseEntity> int update(List<T> entities) throws DAOException {
        int rows = 0;
        for (T entity : entities) {
            rows += update(entity);
        }
        return rows;
    }

    /** Runs an insert/update/delete statement with the parameters. */
    public int update(String sql, SQLParameter parameter) throws DAOException {
        return execute(sql, args(parameter));
    }

    /** Deletes the row with the entity's key. */
    public <T extends BaseEntity> int remove(T entity) throws DAOException {
        EntityMeta meta = meta(entity.getClass());
        String sql = "delete from " + meta.table + " where " + meta.idColumn + "=?";
        return execute(sql, get(entity, meta.idField));
    }

    /** The entity with the key, or null. */
    public <T> T queryByPK(Class<T> clazz, String pk) throws DAOException {
        EntityMeta meta = meta(clazz);
        String sql = "select * from " + meta.table + " where " + meta.idColumn + "=?";
        List<T> list = query(clazz, sql, pk);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Runs the full select and maps each row to a new entity. */
    public <T> List<T> queryByClause(Class<T> clazz, String sql) throws DAOException {
        return query(clazz, sql);
    }

    /** Runs the full select with the parameters and maps each row to a new entity. */
    public <T> List<T> queryByClause(Class<T> clazz, String sql, SQLParameter parameter) throws DAOException {
        return query(clazz, sql, args(parameter));
    }

    /** One page of the select, ordered by the pageable's sort (column names), with the total row count. */
    public <T> Page<T> queryPage(String sql, SQLParameter parameter, Pageable pageable, Class<T> clazz)
            throws DAOException {
        Object[] args = args(parameter);
        long total;
        try {
            Long count = jdbcTemplate.queryForObject("select count(1) from (" + sql + ") t", Long.class, args);
            total = count == null ? 0 : count;
        } catch (DataAccessException e) {
            throw new DAOException(e.getMessage(), e);
        }
        StringBuilder pageSql = new StringBuilder(sql);
        Sort sort = pageable.getSort();
        if (sort != null && sort.isSorted()) {
            String sep = " order by ";
            for (Sort.Order order : sort) {
                pageSql.append(sep).append(order.getProperty()).append(' ').append(order.getDirection().name());
                sep = ", ";
            }
        }
        List<Object> pageArgs = new ArrayList<>(Arrays.asList(args));
        if (pageable.isPaged()) {
            pageSql.append(" limit ?,?");
            pageArgs.add(pageable.getOffset());
            pageArgs.add(pageable.getPageSize());
        }
        List<T> content = query(clazz, pageSql.toString(), pageArgs.toArray());
        return new PageImpl<>(content, pageable, total);
    }

    /**
     * The current time in whole seconds: Connector/J drops milliseconds on some servers (MariaDB
     * 10 reports itself as 5.5.5), so the entity keeps exactly the ts a later read returns.
     */
    private static Date now() {
        return new Date(System.currentTimeMillis() / 1000 * 1000);
    }

    private static Object[] args(SQLParameter parameter) {
        if (parameter == null) {
            return new Object[0];
        }
        Object[] args = parameter.toArray();
        for (int i = 0; i < args.length; i++) {
            args[i] = toJdbc(args[i]);
        }
        return args;
    }

    private int execute(String sql, Object... args) throws DAOException {
        try {
            return jdbcTemplate.update(sql, args);
        } catch (DataAccessException e) {
            throw new DAOException(e.getMessage(), e);
        }
    }

    private <T> List<T> query(Class<T> clazz, String sql, Object... args) throws DAOException {
        EntityMeta meta = meta(clazz);
        try {
            return jdbcTemplate.query(sql, (ResultSetExtractor<List<T>>) rs -> mapRows(rs, clazz, meta), args);
        } catch (DataAccessException e) {
            throw new DAOException(e.getMessage(), e);
        } catch (IllegalStateException e) {
            throw new DAOException(e.getMessage(), e.getCause() == null ? e : e.getCause());
        }
    }

    private static <T> List<T> mapRows(ResultSet rs, Class<T> clazz, EntityMeta meta) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        Map<String, Integer> indexes = new HashMap<>();
        for (int i = md.getColumnCount(); i >= 1; i--) {
            indexes.put(md.getColumnLabel(i).toLowerCase(), i);
        }
        List<Map.Entry<Field, Integer>> present = new ArrayList<>();
        for (Map.Entry<String, Field> e : meta.columns.entrySet()) {
            Integer index = indexes.get(e.getKey().toLowerCase());
            if (index != null) {
                present.add(new java.util.AbstractMap.SimpleEntry<>(e.getValue(), index));
            }
        }
        List<T> list = new ArrayList<>();
        while (rs.next()) {
            T bean;
            try {
                bean = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            for (Map.Entry<Field, Integer> p : present) {
                Field f = p.getKey();
                Object value = JdbcUtils.getResultSetValue(rs, p.getValue(), f.getType());
                if (value != null || !f.getType().isPrimitive()) {
                    set(bean, f, value);
                }
            }
            list.add(bean);
        }
        return list;
    }

    private static Object toJdbc(Object value) {
        if (value instanceof Date && !(value instanceof java.sql.Date) && !(value instanceof Timestamp)
                && !(value instanceof java.sql.Time)) {
            return new Timestamp(((Date) value).getTime());
        }
        return value;
    }

    /** The entity's key, generated with the @GeneratedValue provider (and set) when null. */
    private static Object prepareKey(BaseEntity entity, EntityMeta meta) throws DAOException {
        if (meta.idField == null) {
            return null;
        }
        Object key = get(entity, meta.idField);
        GeneratedValue gen = meta.idField.getAnnotation(GeneratedValue.class);
        if (key == null && gen != null && gen.strategy() == Stragegy.CUSTOM && !gen.customeClass().isEmpty()) {
            try {
                IOidProvider provider = (IOidProvider) Class.forName(gen.customeClass())
                        .getDeclaredConstructor().newInstance();
                key = provider.generatorID(entity.getMetaDefinedName());
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new DAOException("cannot make key with " + gen.customeClass(), e);
            }
            set(entity, meta.idField, key);
        }
        return key;
    }

    private static Object getColumn(Object bean, EntityMeta meta, String column) {
        Field f = meta.columns.get(column);
        return f == null ? null : get(bean, f);
    }

    private static void setColumn(Object bean, EntityMeta meta, String column, Object value) {
        Field f = meta.columns.get(column);
        if (f != null) {
            set(bean, f, value);
        }
    }

    private static Object get(Object bean, Field f) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object bean, Field f, Object value) {
        try {
            f.set(bean, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static EntityMeta meta(Class<?> clazz) {
        return METAS.computeIfAbsent(clazz, EntityMeta::new);
    }

    /** Table, @Column fields (by column name, the subclass's first) and key of a class. */
    private static final class EntityMeta {
        final String table;
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field idField;
        String idColumn;

        EntityMeta(Class<?> clazz) {
            table = FastBeanHelper.getTableName(clazz);
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column column = f.getAnnotation(Column.class);
                    if (column == null || Modifier.isStatic(f.getModifiers())
                            || columns.containsKey(column.name())) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.put(column.name(), f);
                    if (idField == null && f.isAnnotationPresent(Id.class)) {
                        idField = f;
                        idColumn = column.name();
                    }
                }
            }
        }
    }
}
