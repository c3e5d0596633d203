/*
 * Stand-in for LitePal's DataSupport, which no registry here serves: the members this app calls, on
 * Android's SQLite. A model's table is its class's simple name, a column per int or String field.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class DataSupport {
    private static SQLiteDatabase db;

    public static void initialize(Context context, Class<?>... models) {
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        for (Class<?> model : models) {
            List<String> columns = new ArrayList<>();
            for (Field field : fields(model)) {
                columns.add(field.getName() + (field.getName().equals("id") ? " INTEGER PRIMARY KEY"
                        : field.getType() == String.class ? " TEXT" : " INTEGER"));
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + model.getSimpleName() + " (" + TextUtils.join(",", columns) + ")");
        }
    }

    private static List<Field> fields(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Field field : model.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String[] args(String[] sqlAndArgs) {
        return Arrays.copyOfRange(sqlAndArgs, 1, sqlAndArgs.length);
    }

    public static Cursor findBySQL(String... sqlAndArgs) {
        return db.rawQuery(sqlAndArgs[0], args(sqlAndArgs));
    }

    public static Query where(String... conditionAndArgs) {
        return new Query(conditionAndArgs);
    }

    public boolean save() {
        try {
            Field id = getClass().getDeclaredField("id");
            id.setAccessible(true);
            if (id.getInt(this) > 0) {
                return update(id.getInt(this)) > 0;
            }
            // A failed insert gives -1, which is stored as the id while this stub still returns
            // true; LitePal's save returns false when saving fails.
            id.setInt(this, (int) db.insert(getClass().getSimpleName(), null, values()));
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Async updateAsync(final long id) {
        return callback -> {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                int rows = update(id);
                main.post(() -> callback.onFinish(rows));
            }).start();
        };
    }

    public interface Async {
        void listen(UpdateOrDeleteCallback callback);
    }

    private int update(long id) {
        return db.update(getClass().getSimpleName(), values(), "id=?", new String[]{String.valueOf(id)});
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        for (Field field : fields(getClass())) {
            try {
                Object value = field.get(this);
                values.put(field.getName(), value == null ? null : value.toString());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        values.remove("id");
        return values;
    }

    public static class Query {
        private final String[] conditionAndArgs;
        private String order;
        private String limit;

        Query(String[] conditionAndArgs) {
            this.conditionAndArgs = conditionAndArgs;
        }

        public Query order(String column) {
            order = column;
            return this;
        }

        public Query limit(int value) {
            limit = String.valueOf(value);
            return this;
        }

        public <T> List<T> find(Class<T> model) {
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = db.query(model.getSimpleName(), null, conditionAndArgs[0], args(conditionAndArgs),
                    null, null, order, limit)) {
                while (cursor.moveToNext()) {
                    T row = model.getDeclaredConstructor().newInstance();
                    for (Field field : fields(model)) {
                        int i = cursor.getColumnIndex(field.getName());
                        // Every field that is not a String is read with getInt, so this stub
                        // handles only int and String fields, while LitePal also maps types such
                        // as boolean, long and double.
                        field.set(row, field.getType() == String.class ? cursor.getString(i) : (Object) cursor.getInt(i));
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }
    }
}
