package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Replacement for ShareSDK's entry class, written from this app's callers: a plain stand-in that
 * hands out the platform objects and contacts no service.
 */
public class ShareSDK {

	public static void initSDK(Context context) {
		// Only logs. ShareSDK's initSDK loads the app's platform setup, but getPlatform here works
		// without it.
		Log.i("ShareSDK", "initSDK");
	}

	/**
	 * A new platform object of that NAME, or null for an unknown name.
	 */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (Renren.NAME.equals(name)) {
			return new Renren(context);
		}
		return null;
	}
}
