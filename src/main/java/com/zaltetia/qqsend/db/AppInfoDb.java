/*
 * Supplies BaseDB with the AppInfoBean type and passes the context on.
 */
package com.zaltetia.qqsend.db;

import android.content.Context;

import com.zaltetia.qqsend.entity.AppInfoBean;

public class AppInfoDb extends BaseDB<AppInfoBean> {

	public AppInfoDb(Context context) {
		super(context);
	}
}
