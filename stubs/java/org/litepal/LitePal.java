/*
 * Stand-in for the LitePal library (org.litepal), which no package registry serves. It keeps only
 * the members the app calls and works on Android's own SQLite: assets/litepal.xml names the
 * database, its version and the mapped classes; each class gets a table of its simple name with
 * one column per field, values are always bound as parameters, and rows come back as new entity
 * objects filled by field name.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        helper = null;
    }

    /** The database described by assets/litepal.xml, opened (and its tables made) on first use. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            final String[] name = {"litepal"};
            final int[] version = {1};
            final List<String> classes = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    if ("dbname".equals(parser.getName())) name[0] = parser.getAttributeValue(null, "value");
                    if ("version".equals(parser.getName())) version[0] = Integer.parseInt(parser.getAttributeValue(null, "value"));
                    if ("mapping".equals(parser.getName())) classes.add(parser.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml cannot be read", e);
            }
            helper = new SQLiteOpenHelper(context, name[0].endsWith(".db") ? name[0] : name[0] + ".db", null, version[0]) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String c : classes) {
                        try {
                            createTable(db, Class.forName(c));
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Only creates tables that are missing, so a field added to a class gets no
                    // column, whereas LitePal's upgrade alters existing tables to match.
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("create table if not exists " + type.getSimpleName()
                + " (id integer primary key autoincrement");
        for (Field f : columns(type)) {
            Class<?> t = f.getType();
            String kind = t == double.class || t == float.class || t == Double.class || t == Float.class ? "real"
                    : t == String.class ? "text" : "integer";
            sql.append(", ").append(f.getName()).append(' ').append(kind);
        }
        db.execSQL(sql.append(')').toString());
    }

    /** The entity's column fields: every non-static, non-transient field up its class chain. */
    public static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Any field type becomes a column here, unlike LitePal, which maps only its
                // supported types and treats entity-typed fields as associations.
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** conditions[0] is the where clause, the rest its bound arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    /** sql[0] is the statement, the rest its bound arguments. */
    public static Cursor findBySQL(String... sql) {
        return getDatabase().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(modelClass.getSimpleName(), clause(conditions), arguments(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(modelClass.getSimpleName(), values, clause(conditions), arguments(conditions));
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static <T> T read(Cursor cursor, Class<T> type) {
        try {
            T item = type.newInstance();
            for (Field f : columns(type)) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || cursor.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) f.set(item, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(item, cursor.getLong(i));
                else if (t == double.class || t == Double.class) f.set(item, cursor.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(item, cursor.getFloat(i));
                else if (t == boolean.class || t == Boolean.class) f.set(item, cursor.getInt(i) != 0);
                else f.set(item, cursor.getString(i));
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
