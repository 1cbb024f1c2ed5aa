/*
 * Saves and reads entities with the FinalDb ORM. Before saving lists of game info or game config
 * entries, it stamps each entry with a network flag. For config entries it also serialises the
 * nested JSON config into a string and copies the description and version out of it. Other helpers
 * trim a list to four items and save or load any entity type in bulk.
 */
package com.zaltetia.qqsend.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solnevio.httpserver.Bean;
import com.zaltetia.qqsend.entity.QQheartBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DataHelpUtil {
	private Context context;
	
	
	
	
	public DataHelpUtil(Context context) {
		super();
		this.context = context;
	}
	/**
	 * Uses the context passed in as a parameter, not the field stored by the constructor.
	 */
	public List<QQheartBean.data> getQQheartData(Context context){
		FinalDb fb=FinalDb.create(context);
		List<QQheartBean.data> dataReadyList=fb.findAll(QQheartBean.data.class);
		
		return dataReadyList;
	}
	/**
	 * 网络成功情况描述
	 */
	public void addP_Net(FinalDb fb, int netFlag,List<Bean.GameInfoDetal> gameInfo) {
		
		Loger.i("\ufffd\ufffd\ufffd\ufffd\ufffd\u7e38\ufffd\ufffd\ufffd");
		// Only logs, then delegates to addP.
		addP(fb, netFlag, gameInfo);
	}

	
	
	
	/**
	 * First stamps netFlag on every item, then saves them one at a time; an empty list saves
	 * nothing.
	 */
	private void addP(FinalDb fb, int netFlag,List<Bean.GameInfoDetal> gameInfo) {
		// 描述
		for (int j = 0; j < gameInfo.size(); j++) {
			gameInfo.get(j).setNetFlag(netFlag);
		}
		for (int j = 0; j < gameInfo.size(); j++) {
			fb.save(gameInfo.get(j));
		}
	}

	/**
	 * 网络成功情况配置
	 */
	public void addC_Net(FinalDb fb, int netFlag,List<Bean.GameConfigDetail> gameConfig) {
		Loger.i("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// The argument order differs from addC_Net: the list comes first there.
		addC(gameConfig, fb, netFlag);
	}
	
	
	/**
	 * 网络配置
	 */
	private void addC(List<Bean.GameConfigDetail> gameConfig, FinalDb fb,
			int netFlag) {
		// 配置
		for (int i = 0; i < gameConfig.size(); i++) {
			// Stores the whole nested config as a JSON string. getJsonConfig and its getTextConfig
			// must not be null for any item, or the loop throws partway through.
			gameConfig.get(i).setConfig(
					JSON.toJSONString(gameConfig.get(i).getJsonConfig()));
			gameConfig.get(i).setNetFlag(netFlag);
			gameConfig.get(i).setDiscription(
					gameConfig.get(i).getJsonConfig().getTextConfig()
							.getDiscription());
			gameConfig.get(i).setVersionName(
					gameConfig.get(i).getJsonConfig().getTextConfig()
							.getGameVersion());
		}
		for (int i = 0; i < gameConfig.size(); i++) {
			fb.save(gameConfig.get(i));
		}
	}
	/**
	 * 描述封装成要求大小
	 */
	public List<Bean.GameInfoDetal> getList(List<Bean.GameInfoDetal> pListAll) {
		// With 6 items this returns a new list holding items 0 to 3. With 3 items it returns the
		// same list instance it was given.
		if (pListAll.size() >= 4) {
			List<Bean.GameInfoDetal> plist = new ArrayList<Bean.GameInfoDetal>();
			for (int i = 0; i < 4; i++) {
				plist.add(pListAll.get(i));
			}
			return plist;
		} else {
			return pListAll;
		}
	}
	
	/**
	 * Saves each item separately; nothing groups the saves, so a failure partway leaves the
	 * earlier rows saved.
	 */
	public static <T> void addCommHeart(List<T> mListItems,FinalDb db){
		
		
		for(int i=0;i<mListItems.size();i++){
			db.save(mListItems.get(i));
		}
	}
	
	/**
	 * The cast to List<T> is unchecked, so T must match cls or a ClassCastException appears later
	 * when an element is used.
	 */
	public static <T> List<T>selectSql(FinalDb db,Class cls){
		
		List<T> sqlList=db.findAll(cls);
		Loger.i("selectSql-\ufffd\u9ff4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0774\ufffd\u0421:"+sqlList.size());
		return sqlList;
	}
	
	
}
