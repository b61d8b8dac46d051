/*
 * insertOrUpdate and queryByWhere both take their columns from columns(), which walks the bean
 * class and its superclasses, and both call createTableIfNeeded first, so either can be the first
 * call for a class. Writing goes from bean fields into ContentValues through putValue; reading
 * goes from cursor cells into fields through setValue. sqlType decides which field types take part
 * at all. No state is kept here between calls; each call fetches the database from
 * BaseApplication.
 */
package com.norbemex.library.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norbemex.library.BaseApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores beans in the application's database ({@link BaseApplication#getDefaultSqliteDatabase()}):
 * one table per bean class, named after the class, with a column for each of its (and its
 * superclasses') String, number and boolean fields, named after the field. A field "id" is the
 * primary key. The table is created on first use.
 */
public final class DBHelper {

    private DBHelper() {
    }

    /** Writes each bean, replacing the stored row with the same id. */
    public static void insertOrUpdate(Object[] beans) {
        SQLiteDatabase db = BaseApplication.getDefaultSqliteDatabase();
        // All beans go in one transaction: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and every row written by this call is rolled back.
        db.beginTransaction();
        try {
            for (Object bean : beans) {
                Class<?> clz = bean.getClass();
                // Runs for each bean because the array may mix classes, and each class has its own
                // table.
                createTableIfNeeded(db, clz);
                ContentValues values = new ContentValues();
                for (Field field : columns(clz)) {
                    putValue(values, field, bean);
                }
                // CONFLICT_REPLACE removes the row whose primary key (the id column) matches and
                // inserts the new one, so a class without an id field just gains a row on every
                // call.
                db.insertWithOnConflict(clz.getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The beans whose rows match the where clause (which may end with an "order by"); its "?"
     * take whereArgs. An empty clause gives every row.
     */
    public static <T> List<T> queryByWhere(Class<T> clz, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseApplication.getDefaultSqliteDatabase();
        createTableIfNeeded(db, clz);
        // The where text is appended as it is, which lets an "order by" tail through: where "age >
        // ? order by name" with {"18"} on class User gives SELECT * FROM User WHERE age > ? order
        // by name.
        String sql = "SELECT * FROM " + clz.getSimpleName() + (TextUtils.isEmpty(where) ? "" : " WHERE " + where);
        List<Field> fields = columns(clz);
        List<T> result = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, whereArgs);
        try {
            while (cursor.moveToNext()) {
                T bean = newInstance(clz);
                for (Field field : fields) {
                    // A field with no column in the table (getColumnIndex gives -1) and a NULL
                    // cell are both skipped, leaving the value the no-argument constructor set.
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(field, bean, cursor, index);
                    }
                }
                result.add(bean);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Columns come in the order columns() gives them, subclass fields before superclass fields; a
     * table that already exists is left as it is.
     */
    private static void createTableIfNeeded(SQLiteDatabase db, Class<?> clz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clz.getSimpleName()).append(" (");
        List<Field> fields = columns(clz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
            if ("id".equals(field.getName())) {
                sql.append(" PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    private static List<Field> columns(Class<?> clz) {
        List<Field> fields = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        // Walks from the class up to, but not including, Object; a field name already seen lower
        // down hides the same name further up, because names.add returns false for it.
        for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and synthetic fields, and fields whose type sqlType cannot
                // map, get no column.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null || !names.add(field.getName())) {
                    continue;
                }
                // Lets putValue read and setValue write private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // null marks a type that gets no column.
        return null;
    }

    private static void putValue(ContentValues values, Field field, Object bean) {
        String name = field.getName();
        Object value;
        try {
            value = field.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // A null boxed field becomes SQL NULL, which queryByWhere later skips.
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, matching setValue, which reads any non-zero value as
            // true.
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else {
            // Integer, Long and Short all go in as long.
            values.put(name, ((Number) value).longValue());
        }
    }

    /**
     * Picks the cursor getter that matches the field type; the branches mirror sqlType, so the
     * last one is reached only by double and Double fields.
     */
    private static void setValue(Field field, Object bean, Cursor cursor, int index) {
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else {
            value = cursor.getDouble(index);
        }
        try {
            field.set(bean, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each row needs a fresh bean, so every bean class needs a no-argument constructor;
     * setAccessible lets a private one be used, and any failure becomes IllegalStateException.
     */
    private static <T> T newInstance(Class<T> clz) {
        try {
            Constructor<T> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("No usable no-argument constructor in " + clz.getName(), e);
        }
    }
}
