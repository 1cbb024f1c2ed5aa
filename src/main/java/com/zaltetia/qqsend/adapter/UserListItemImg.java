/*
 * Holds one ImageView reference for a user list item icon.
 */
package com.zaltetia.qqsend.adapter;

import android.widget.ImageView;

class UserListItemImg {
	// 图标
	ImageView userListItemImg;
}
