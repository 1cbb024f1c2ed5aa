package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the afinal library's FinalDb, written from this app's callers: a small reflective
 * ORM on android.database.sqlite. One table a class, created on first use, one column a field of a
 * simple type; the key is the @Id field, else "id" or "_id". Values are bound as parameters.
 */
public class FinalDb {
	/**
	 * Only these simple types get a column, so java.util.Date fields, which afinal itself stores,
	 * get no column here and keep their default value on reads.
	 */
	private static final Set<Class<?>> TYPES = new HashSet<Class<?>>(Arrays.asList(String.class,
			int.class, Integer.class, long.class, Long.class, short.class, Short.class, boolean.class,
			Boolean.class, float.class, Float.class, double.class, Double.class));

	private static Context cachedContext;
	private static FinalDb cachedDb;

	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private static class Table {
		String name;
		final List<Field> fields = new ArrayList<Field>();
		Field key;
		boolean autoKey;
	}

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
	}

	/**
	 * The instance of the context's application; a new application object gets a new one.
	 */
	public static synchronized FinalDb create(Context context) {
		Context app = context.getApplicationContext();
		if (cachedDb == null || cachedContext != app) {
			cachedDb = new FinalDb(app);
			cachedContext = app;
		}
		return cachedDb;
	}

	/**
	 * Inserts entity. An int or long key that is 0 or null is chosen by SQLite and written back.
	 */
	public synchronized void save(Object entity) {
		Table t = table(entity.getClass());
		boolean auto = t.autoKey && isZero(get(t.key, entity));
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.fields) {
			if (auto && f == t.key) {
				continue;
			}
			if (args.size() > 0) {
				cols.append(',');
				marks.append(',');
			}
			cols.append(quote(f.getName()));
			marks.append('?');
			args.add(get(f, entity));
		}
		String sql = args.isEmpty() ? "INSERT INTO " + t.name + " DEFAULT VALUES"
				: "INSERT INTO " + t.name + " (" + cols + ") VALUES (" + marks + ")";
		long rowId = exec(sql, args, true);
		// afinal's own save leaves the entity's key field alone, and saveBindId is the call that
		// writes the new id back; this save writes it back whenever SQLite chose the key.
		if (auto) {
			Class<?> type = t.key.getType();
			set(t.key, entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
		}
	}

	/**
	 * Writes every column of the row with entity's key; false when no row has that key (or the
	 * class has no column besides its key).
	 */
	public synchronized boolean update(Object entity) {
		Table t = keyedTable(entity.getClass());
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : t.fields) {
			if (f == t.key) {
				continue;
			}
			if (args.size() > 0) {
				sets.append(',');
			}
			sets.append(quote(f.getName())).append("=?");
			args.add(get(f, entity));
		}
		if (args.isEmpty()) {
			return false;
		}
		args.add(get(t.key, entity));
		return 0 < exec("UPDATE " + t.name + " SET " + sets + " WHERE " + quote(t.key.getName()) + "=?",
				args, false);
	}

	public synchronized void delete(Object entity) {
		Table t = keyedTable(entity.getClass());
		List<Object> args = new ArrayList<Object>();
		args.add(get(t.key, entity));
		exec("DELETE FROM " + t.name + " WHERE " + quote(t.key.getName()) + "=?", args, false);
	}

	public synchronized void deleteAll(Class<?> clazz) {
		exec("DELETE FROM " + table(clazz).name, new ArrayList<Object>(), false);
	}

	public synchronized <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, "SELECT * FROM " + table(clazz).name, null);
	}

	/**
	 * null when no row has that key.
	 */
	public synchronized <T> T findById(Object id, Class<T> clazz) {
		Table t = keyedTable(clazz);
		List<T> list = query(clazz, "SELECT * FROM " + t.name + " WHERE " + quote(t.key.getName())
				+ "=?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		Table t = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				T entity;
				try {
					Constructor<T> ctor = clazz.getDeclaredConstructor();
					ctor.setAccessible(true);
					entity = ctor.newInstance();
				} catch (Exception e) {
					throw new RuntimeException("FinalDb needs a no-arg constructor: " + clazz.getName(), e);
				}
				for (Field f : t.fields) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0) {
						continue;
					}
					Object value = c.isNull(i) ? null : read(c, i, f.getType());
					if (value != null || !f.getType().isPrimitive()) {
						set(f, entity, value);
					}
				}
				list.add(entity);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private long exec(String sql, List<Object> args, boolean insert) {
		SQLiteStatement st = db.compileStatement(sql);
		try {
			for (int i = 0; i < args.size(); i++) {
				DatabaseUtils.bindObjectToProgram(st, i + 1, args.get(i));
			}
			return insert ? st.executeInsert() : st.executeUpdateDelete();
		} finally {
			st.close();
		}
	}

	private Table keyedTable(Class<?> clazz) {
		Table t = table(clazz);
		if (t.key == null) {
			throw new IllegalArgumentException("FinalDb: no key field in " + clazz.getName());
		}
		return t;
	}

	private Table table(Class<?> clazz) {
		Table t = tables.get(clazz);
		if (t != null) {
			return t;
		}
		t = new Table();
		t.name = quote(clazz.getName().replace('.', '_').replace('$', '_'));
		Set<String> names = new HashSet<String>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| !TYPES.contains(f.getType()) || !names.add(f.getName())) {
					continue;
				}
				f.setAccessible(true);
				t.fields.add(f);
			}
		}
		for (Field f : t.fields) {
			if (f.isAnnotationPresent(Id.class)) {
				t.key = f;
				break;
			}
		}
		for (String name : new String[] { "id", "_id" }) {
			for (Field f : t.fields) {
				if (t.key == null && f.getName().equals(name)) {
					t.key = f;
				}
			}
		}
		if (t.key != null) {
			Class<?> type = t.key.getType();
			t.autoKey = type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + t.name + " (");
		for (int i = 0; i < t.fields.size(); i++) {
			Field f = t.fields.get(i);
			Class<?> type = f.getType();
			sql.append(i > 0 ? "," : "").append(quote(f.getName())).append(' ');
			if (type == String.class) {
				sql.append("TEXT");
			} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
				sql.append("REAL");
			} else {
				sql.append("INTEGER");
			}
			if (f == t.key) {
				sql.append(t.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(')').toString());
		tables.put(clazz, t);
		return t;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == String.class) {
			return c.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return c.getShort(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}

	private static boolean isZero(Object value) {
		return value == null || ((Number) value).longValue() == 0;
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object entity, Object value) {
		try {
			f.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}
}
