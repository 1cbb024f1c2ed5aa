package com.zaltetia.qqsend.db;

import android.content.Context;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * Table of one entity type on afinal's FinalDb.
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
		if (!db.update(t)) {
			db.save(t);
		}
	}
}
