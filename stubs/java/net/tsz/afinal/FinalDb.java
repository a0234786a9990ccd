// Stand-in for the afinal library's FinalDb (not served by any registry): saves objects to SQLite and finds
// them by key. One table per class (named from the class), one TEXT column per non-static String, primitive
// or boxed field; the key is the field marked @Id, or else the field named "id".
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
    private static final String DB_NAME = "afinal.db";

    private final Context context;

    private FinalDb(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    public void save(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = open(entity.getClass());
        try {
            db.insert(table(entity.getClass()), null, values);
        } finally {
            db.close();
        }
    }

    public <T> T findById(Object id, Class<T> clazz) {
        if (id == null) {
            return null; // a NULL key never equals a row's key
        }
        SQLiteDatabase db = open(clazz);
        try (Cursor cursor = db.query(table(clazz), null, key(clazz).getName() + " = ?",
                new String[] {String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T entity = clazz.getDeclaredConstructor().newInstance();
            for (Field field : columns(clazz)) {
                String text = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                if (text != null) {
                    field.set(entity, parse(field.getType(), text));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            db.close();
        }
    }

    private SQLiteDatabase open(Class<?> clazz) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (");
        String key = key(clazz).getName();
        for (Field field : columns(clazz)) {
            // In this stub every column is TEXT, the key included, and save stores the key as the
            // field holds it. In afinal, an int or long key becomes an INTEGER PRIMARY KEY
            // AUTOINCREMENT column that save numbers itself. So here, two objects saved with the
            // same key value, such as an unset int id of 0, collide.
            sql.append(field.getName()).append(field.getName().equals(key) ? " TEXT PRIMARY KEY, " : " TEXT, ");
        }
        sql.setLength(sql.length() - 2);
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_').replace('$', '_');
    }

    private static Field key(Class<?> clazz) {
        Field byName = null;
        for (Field field : columns(clazz)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            if (field.getName().equals("id")) {
                byName = field;
            }
        }
        if (byName == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @Id field and no field named id");
        }
        return byName;
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                // Only String, primitive and boxed fields become columns here. Date fields, which
                // afinal also stores, are skipped without notice and come back unset from
                // findById.
                boolean simple = type == String.class || type.isPrimitive() || type == Integer.class
                        || type == Long.class || type == Boolean.class || type == Double.class || type == Float.class
                        || type == Short.class || type == Byte.class || type == Character.class;
                if (simple && !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object parse(Class<?> type, String text) {
        if (type == int.class || type == Integer.class) return Integer.valueOf(text);
        if (type == long.class || type == Long.class) return Long.valueOf(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
        if (type == double.class || type == Double.class) return Double.valueOf(text);
        if (type == float.class || type == Float.class) return Float.valueOf(text);
        if (type == short.class || type == Short.class) return Short.valueOf(text);
        if (type == byte.class || type == Byte.class) return Byte.valueOf(text);
        if (type == char.class || type == Character.class) return text.charAt(0);
        return text;
    }
}
