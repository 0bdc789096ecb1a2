// Stand-in for the host's raw SQL access: one in-memory H2 database whose tables are made from the
// entity metadata (main table fid, entry table fentryid + fid + fseq, sub-entry fdetailid + fentryid + fseq).
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;

public class DB {
    private static final AtomicLong IDS = new AtomicLong(100000000L);
    private static Connection connection;

    public static synchronized Connection getConnection() {
        if (connection == null) {
            try {
                connection = DriverManager.getConnection("jdbc:h2:mem:bos;DB_CLOSE_DELAY=-1", "sa", "");
                for (String number : EntityMetadataCache.allNumbers()) {
                    createTables(EntityMetadataCache.getDataEntityType(number), null);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return connection;
    }

    private static void createTables(DynamicObjectType type, String parentColumn) throws SQLException {
        if (type.getAlias() == null) {
            return;
        }
        String pk = type.getPrimaryKey().getAlias();
        execute("create table if not exists " + type.getAlias() + " (" + pk + " "
                + sqlType(type.getPrimaryKey().getPropertyType()) + " primary key)", new Object[0]);
        if (parentColumn != null) {
            execute("alter table " + type.getAlias() + " add column if not exists " + parentColumn + " bigint", new Object[0]);
        }
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof DynamicCollectionProperty) {
                createTables(((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType(), pk);
            } else if (prop != type.getPrimaryKey()) {
                execute("alter table " + type.getAlias() + " add column if not exists " + prop.getAlias() + " "
                        + sqlType(columnType(prop)), new Object[0]);
            }
        }
    }

    /** A reference column takes the key type of the referenced entity (text keys are stored as text). */
    private static Class<?> columnType(IDataEntityProperty prop) {
        if (prop instanceof BasedataProp) {
            try {
                return EntityMetadataCache.getDataEntityType(((BasedataProp) prop).getBaseEntityId()).getPrimaryKey().getPropertyType();
            } catch (IllegalArgumentException noMetadata) {
                return prop.getPropertyType();
            }
        }
        return prop.getPropertyType();
    }

    private static String sqlType(Class<?> cls) {
        if (cls == Long.class || cls == DynamicObject.class) {
            return "bigint";
        } else if (cls == Integer.class) {
            return "int";
        } else if (cls == java.math.BigDecimal.class) {
            return "decimal(38,10)";
        } else if (cls == java.util.Date.class) {
            return "timestamp";
        } else if (cls == Boolean.class) {
            return "boolean";
        }
        return "varchar";
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, new Object[0]);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        List<String> names = new ArrayList<>();
        List<Object[]> rows = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                names.add(meta.getColumnLabel(i).toLowerCase());
            }
            while (rs.next()) {
                Object[] row = new Object[names.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = DynamicObject.convert(rs.getObject(i + 1), null);
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
        return new DataSet(names, rows);
    }

    public static boolean execute(DBRoute route, String sql) {
        return execute(route, sql, new Object[0]);
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        kd.bos.db.tx.TX.written(route == null ? "taxc" : route.getRouteKey());
        return execute(sql, params);
    }

    public static int update(DBRoute route, String sql, Object[] params) {
        kd.bos.db.tx.TX.written(route == null ? "taxc" : route.getRouteKey());
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
    }

    /**
     * Each parameter row runs as its own update and counts as its own write here, rather than as
     * one JDBC batch sent to the database as in the host.
     */
    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        int[] counts = new int[params.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = update(route, sql, params.get(i));
        }
        return counts;
    }

    /**
     * The table name is ignored: every table draws from one in-process counter that starts again
     * above 100000000 on each run, whereas the host hands out ids from its own id service.
     */
    public static long genLongId(String tableName) {
        return IDS.incrementAndGet();
    }

    public static long[] genLongIds(String tableName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = genLongId(tableName);
        }
        return ids;
    }

    private static boolean execute(String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = getConnection().prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object param = params[i] instanceof java.util.Date && !(params[i] instanceof java.sql.Timestamp)
                    ? new java.sql.Timestamp(((java.util.Date) params[i]).getTime()) : params[i];
            ps.setObject(i + 1, param);
        }
        return ps;
    }
}
