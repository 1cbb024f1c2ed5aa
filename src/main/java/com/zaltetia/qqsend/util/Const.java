/*
 * Holds the app's fixed URLs: an upload endpoint, QQ download and icon links, and API endpoints.
 * The API endpoints are built from a base chosen by net(), which picks the local or remote server
 * depending on Loger.NET_OC.
 */
package com.zaltetia.qqsend.util;

public class Const {
	public static String uploadImg = "http://upload.example/fileUploader?floder=game/songxin&fileName=";
	public static String downladQQapkInterface="http://down.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
	public static String QQiconUrl="http://pp.myapp.com/ma_icon/0/icon_6633_18739071_1407388718/72";
	
	
	static String strNet = "http://api.example/api/";
	static String strLocal = "http://192.168.1.132:8080/yx/api/";
	/**
	 * net() runs during class initialisation, so the choice of server is made once and also
	 * logged.
	 */
	public static String getGameList = net(); // url头部
	public static String UrlHead = net();
	
	/**
	 * These strings are joined once when the class loads, after UrlHead because of textual order.
	 * Reassigning UrlHead later does not change them.
	 */
	public static String QQsendHeart = UrlHead+"songxin/page.json?"; // 発送心
	public static String MySendInfo = UrlHead+"/songxin/my_msg.json?"; // 我的发送信息
	public static String sendDisription = UrlHead+"songxin/add_msg.json"; // 添加描述
	public static String sendHeart = UrlHead + "/songxin/add_heart.json"; // QQ赠送心情
	public static String LabGet = UrlHead+"posts.json?";
	
	public static String net() {
		String str = null;
		if (Loger.NET_OC) {
			str = strLocal;
			Loger.i("=This is localAddress!" + str);
		} else {
			str = strNet;
			Loger.i("=This is netAddreaa!" + str);
		}
		return str;
	}
}
