// Stand-in for LitePal's DataSupport (an object-relational mapper): each model class that
// assets/litepal.xml maps is kept in a table, named as the class, of an android.database.sqlite
// database; a column per field, an "id" key. Values always go in as SQL parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataSupport {

    private static Context context;
    private static SQLiteDatabase db;

    /** The row id once this object is saved or was read from the database. */
    private long baseObjId;

    /** Inserts this object, or updates its row when it was saved or read before. */
    public boolean save() {
        try {
            ContentValues values = values(this, false);
            String table = getClass().getSimpleName();
            if (baseObjId > 0) {
                return database().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) == 1;
            }
            baseObjId = database().insertOrThrow(table, null, values);
            Field id = idField(getClass());
            if (id != null) {
                write(id, this, baseObjId);
            }
            return true;
        } catch (Exception e) {
            Log.e("DataSupport", "save " + getClass().getSimpleName(), e);
            return false;
        }
    }

    /** Sets the fields of this object that do not hold their default value on the matching rows. */
    public int updateAll(String... conditions) {
        return database().update(getClass().getSimpleName(), values(this, true), clause(conditions), args(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new ClusterQuery(new String[0]).find(modelClass);
    }

    /** conditions: a where clause with "?" marks, then one value per mark. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database().delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database().update(modelClass.getSimpleName(), values, clause(conditions), args(conditions));
    }

    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            // Rows always come back ordered by id here; LitePal adds no order unless order() is
            // called.
            try (Cursor c = database().query(modelClass.getSimpleName(), null, clause(conditions), args(conditions), null, null, "id")) {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                List<Field> fields = fields(modelClass);
                Field id = idField(modelClass);
                while (c.moveToNext()) {
                    T model = constructor.newInstance();
                    ((DataSupport) model).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                    if (id != null) {
                        write(id, model, ((DataSupport) model).baseObjId);
                    }
                    for (Field f : fields) {
                        int i = c.getColumnIndex(f.getName());
                        if (i >= 0 && !c.isNull(i)) {
                            String type = columnType(f.getType());
                            write(f, model, type.equals("TEXT") ? c.getString(i) : type.equals("REAL") ? c.getDouble(i) : c.getLong(i));
                        }
                    }
                    list.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return list;
        }
    }

    private static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database of the running application, opened and brought up to litepal.xml's tables. */
    private static synchronized SQLiteDatabase database() {
        try {
            // The application is found through ActivityThread, so no LitePal.initialize call is
            // needed here; LitePal itself throws when its context was never set.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (db == null || app != context) {
                String name = "litepal";
                int version = 1;
                List<String> classes = new ArrayList<>();
                XmlPullParser p = Xml.newPullParser();
                try (InputStream in = app.getAssets().open("litepal.xml")) {
                    p.setInput(in, "UTF-8");
                    for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                        if (e != XmlPullParser.START_TAG) {
                            continue;
                        }
                        if ("dbname".equals(p.getName())) {
                            name = p.getAttributeValue(null, "value");
                        } else if ("version".equals(p.getName())) {
                            version = Integer.parseInt(p.getAttributeValue(null, "value").trim());
                        } else if ("mapping".equals(p.getName())) {
                            classes.add(p.getAttributeValue(null, "class"));
                        }
                    }
                }
                SQLiteDatabase opened = new SQLiteOpenHelper(app, name + ".db", null, version) {
                    @Override
                    public void onCreate(SQLiteDatabase d) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
                    }
                }.getWritableDatabase();
                // Columns are only ever added here: a field removed from a model keeps its column,
                // whereas LitePal's upgrade drops columns of removed fields.
                for (String className : classes) {
                    createTable(opened, Class.forName(className));
                }
                if (db != null) {
                    db.close();
                }
                context = app;
                db = opened;
            }
            return db;
        } catch (Exception e) {
            throw new RuntimeException("LitePal database", e);
        }
    }

    /** Creates the class's table, or adds the columns of fields that it lacks. */
    private static void createTable(SQLiteDatabase d, Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        d.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        List<String> columns = new ArrayList<>();
        try (Cursor c = d.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field f : fields(modelClass)) {
            if (!columns.contains(f.getName().toLowerCase())) {
                d.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + columnType(f.getType()));
            }
        }
    }

    /** The column type of a field's type: TEXT for text and characters, REAL for fractions, else INTEGER. */
    private static String columnType(Class<?> t) {
        return t == String.class || t == char.class || t == Character.class ? "TEXT"
                : t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "INTEGER";
    }

    /** The stored fields: not static or transient, of a plain type, and not the id. */
    private static List<Field> fields(Class<?> modelClass) {
        // Fields whose type is another model or a list are skipped, so the associations LitePal
        // maps between models are never stored by this stub.
        List<Field> list = new ArrayList<>();
        for (Class<?> k = modelClass; k != DataSupport.class && k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()
                        && !f.getName().equalsIgnoreCase("id")
                        && (t.isPrimitive() || t == String.class || t == Date.class || t == Boolean.class
                        || t == Character.class || Number.class.isAssignableFrom(t) && t.getName().startsWith("java.lang."))) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> k = modelClass; k != DataSupport.class && k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && (f.getModifiers() & Modifier.STATIC) == 0) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** The fields' values; with skipDefaults, only those that differ from a new field's value. */
    private static ContentValues values(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (v instanceof Date) {
                    v = ((Date) v).getTime();
                } else if (v instanceof Boolean) {
                    v = (Boolean) v ? 1 : 0;
                } else if (v instanceof Character) {
                    v = v.toString();
                }
                boolean isDefault = v == null || (v instanceof Number && ((Number) v).doubleValue() == 0)
                        || (f.getType() == char.class && v.equals("\0"));
                if (skipDefaults && isDefault) {
                    continue;
                }
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof String) {
                    values.put(f.getName(), (String) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else {
                    values.put(f.getName(), ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /** Sets a field from a column value: a String, a Double or a Long. */
    private static void write(Field f, Object model, Object v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == String.class) {
            f.set(model, v.toString());
        } else if (t == char.class || t == Character.class) {
            f.set(model, v.toString().isEmpty() ? '\0' : v.toString().charAt(0));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(model, ((Number) v).longValue() != 0);
        } else if (t == Date.class) {
            f.set(model, new Date(((Number) v).longValue()));
        } else if (t == int.class || t == Integer.class) {
            f.set(model, ((Number) v).intValue());
        } else if (t == long.class || t == Long.class) {
            f.set(model, ((Number) v).longValue());
        } else if (t == short.class || t == Short.class) {
            f.set(model, ((Number) v).shortValue());
        } else if (t == byte.class || t == Byte.class) {
            f.set(model, ((Number) v).byteValue());
        } else if (t == float.class || t == Float.class) {
            f.set(model, ((Number) v).floatValue());
        } else if (t == double.class || t == Double.class) {
            f.set(model, ((Number) v).doubleValue());
        }
    }
}
