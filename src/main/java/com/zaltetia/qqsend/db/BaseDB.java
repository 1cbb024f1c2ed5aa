package com.zaltetia.qqsend.db;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.sqlite.Id;

/**
 * Table of one entity type on afinal's FinalDb. The key is the field annotated @Id, else the field
 * named id.
 */
public class BaseDB<T> {
	private FinalDb db;

	public BaseDB(Context context) {
		db = FinalDb.create(context);
	}

	/**
	 * Every row; FinalDb hands back an ArrayList.
	 */
	public List<T> findAll(Class<T> c) {
		return db.findAll(c);
	}

	public void deleteAll(Class<T> c) {
		db.deleteAll(c);
	}

	/**
	 * Updates the row whose key already exists, otherwise saves a new one.
	 */
	public void saveOrUpdate(T t) {
		Object key = getKey(t);
		if (key != null && db.findById(key, t.getClass()) != null) {
			db.update(t);
		} else {
			db.save(t);
		}
	}

	private Object getKey(T t) {
		Field idField = null;
		for (Field field : t.getClass().getDeclaredFields()) {
			if (field.isAnnotationPresent(Id.class)) {
				idField = field;
				break;
			}
			if (field.getName().equals("id")) {
				idField = field;
			}
		}
		if (idField == null) {
			return null;
		}
		try {
			idField.setAccessible(true);
			return idField.get(t);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}
}
