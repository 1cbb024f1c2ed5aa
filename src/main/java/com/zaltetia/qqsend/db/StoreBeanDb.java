/*
 * Supplies BaseDB with the StoreBean type and passes the context on.
 */
package com.zaltetia.qqsend.db;

import android.content.Context;

import com.zaltetia.qqsend.entity.StoreBean;

public class StoreBeanDb extends BaseDB<StoreBean> {

	public StoreBeanDb(Context context) {
		super(context);
	}

}
