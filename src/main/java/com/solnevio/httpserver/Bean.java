/*
 * Data holders for game lists and per-game configuration, with accessors for JSON binding.
 * GameInfo and GameConfig each pair a jsVersion string with a list of detail records. Each
 * GameConfigDetail can carry a nested ConfigJason, which groups filter settings, one search
 * setting and display text. Two detail classes mark their id with afinal's @Id annotation for its
 * SQLite layer. Bean itself only holds one GameConfig and one GameInfo.
 */
package com.solnevio.httpserver;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;

public class Bean {
	

	/**
	 * List wrapper for game entries, tagged with a jsVersion string.
	 */
	public static class GameInfo{
		public String jsVersion;
		/**
		 * Package-private, so code outside this package reaches it only through getData and
		 * setData.
		 */
		List<GameInfoDetal> data ;
		public List<GameInfoDetal> getData() {
			return data;
		}

		public void setData(List<GameInfoDetal> data) {
			this.data = data;
		}

		public String getJsVersion() {
			return jsVersion;
		}
		public void setJsVersion(String jsVersion) {
			this.jsVersion = jsVersion;
		}
	}


	/**
	 * Same shape as GameInfo, but the list holds configuration records.
	 */
	public static class GameConfig{
		public String jsVersion;
		List<GameConfigDetail> data ;
		public List<GameConfigDetail> getData() {
			return data;
		}

		public void setData(List<GameConfigDetail> data) {
			this.data = data;
		}

		public String getJsVersion() {
			return jsVersion;
		}
		public void setJsVersion(String jsVersion) {
			this.jsVersion = jsVersion;
		}
	}

	/**
	 * One game entry. Its id is public and also has accessors, while the other fields are reached
	 * through accessors from outside the package.
	 */
	public static class GameInfoDetal {
		/**
		 * Marks id as the primary key for afinal's SQLite mapping.
		 */
		@Id
		public  int id ;
		String gameName;
		String packageName;
		/**
		 * The explicit nulls match Java's default, so download and iconUrl start unset like the
		 * other fields.
		 */
		String download = null;
		String iconUrl = null;
		/**
		 * Stored as a raw int; this class gives its values no meaning.
		 */
		int netFlag;
		String versionName;
		String discription;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getGameName() {
			return gameName;
		}
		public void setGameName(String gameName) {
			this.gameName = gameName;
		}
		public String getPackageName() {
			return packageName;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		public String getDownload() {
			return download;
		}
		public void setDownload(String download) {
			this.download = download;
		}
		public int getNetFlag() {
			return netFlag;
		}
		public void setNetFlag(int netFlag) {
			this.netFlag = netFlag;
		}
		public String getVersionName() {
			return versionName;
		}
		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}
		public String  getDiscription() {
			return discription;
		}
		public void setDiscription(String discription) {
			this.discription = discription;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}
	}

	/**
	 * Configuration record for one package. It holds both a raw config string and a parsed
	 * ConfigJason, and this class keeps them independent: setting one never changes the other.
	 */
	public static class GameConfigDetail{

		/**
		 * Private key field, so afinal and JSON binding go through getId and setId.
		 */
		@Id
		private int id ;
		private String name;
		private String packageName;
		private String title;
		private String discription;
		private String type;
		private String url;
		private int netFlag;
		private String versionName;
		/**
		 * Nested structure with filter, search and text settings. It stays null unless set.
		 */
		private ConfigJason jsonConfig;
		private String config;

		/**
		 * This and the next two fields are public with starting values, while the other fields
		 * start at Java defaults.
		 */
		public String xgStatus = "";//修改按钮的状态
		/**
		 * Starting label text, which setBtnStatus replaces.
		 */
		public String btnStatus = "修改";
		/**
		 * Starts at -10 until setStatus is called; nothing in this class reads it.
		 */
		public int status = -10;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getBtnStatus() {
			return btnStatus;
		}

		public void setBtnStatus(String btnStatus) {
			this.btnStatus = btnStatus;
		}

		public String getXgStatus() {
			return xgStatus;
		}

		public void setXgStatus(String xgStatus) {
			this.xgStatus = xgStatus;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getDiscription() {
			return discription;
		}

		public void setDiscription(String discription) {
			this.discription = discription;
		}

		public int getNetFlag() {
			return netFlag;
		}

		public void setNetFlag(int netFlag) {
			this.netFlag = netFlag;
		}

		public String getConfig() {
			return config;
		}
		public void setConfig(String config) {
			this.config = config;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public ConfigJason getJsonConfig() {
			return jsonConfig;
		}

		public void setJsonConfig(ConfigJason jsonConfig) {
			this.jsonConfig = jsonConfig;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Groups three setting parts; any part can be null if it was never set.
	 */
	public static class ConfigJason{
		/**
		 * Ordered list, so each FilterSettingConfig keeps its place in the sequence.
		 */
		private List<FilterSettingConfig> filterSettingConfig;
		private SearchConfig searchConfig;
		private TextConfig textConfig;

		public List<FilterSettingConfig> getFilterSettingConfig() {
			return filterSettingConfig;
		}
		public void setFilterSettingConfig(
				List<FilterSettingConfig> filterSettingConfig) {
			this.filterSettingConfig = filterSettingConfig;
		}

		public SearchConfig getSearchConfig() {
			return searchConfig;
		}
		public void setSearchConfig(SearchConfig searchConfig) {
			this.searchConfig = searchConfig;
		}
		public TextConfig getTextConfig() {
			return textConfig;
		}
		public void setTextConfig(TextConfig textConfig) {
			this.textConfig = textConfig;
		}
	}

	/**
	 * Display strings. The capitalised public fields have accessors that use lower-case parameter
	 * names, and the setters assign without this because the names differ in case.
	 */
	public static class TextConfig{
		public String GameName;
		public String GamePackname;
		public String GameVersion;
		public String CfgName;
		public String Author;
		public String Discription;
		public String ButtonNameModification;
		public String ButtonNameRecovery;

		public String getGameName() {
			return GameName;
		}

		public void setGameName(String gameName) {
			GameName = gameName;
		}

		public String getGamePackname() {
			return GamePackname;
		}
		public void setGamePackname(String gamePackname) {
			GamePackname = gamePackname;
		}
		public String getGameVersion() {
			return GameVersion;
		}
		public void setGameVersion(String gameVersion) {
			GameVersion = gameVersion;
		}
		public String getCfgName() {
			return CfgName;
		}
		public void setCfgName(String cfgName) {
			CfgName = cfgName;
		}
		public String getAuthor() {
			return Author;
		}
		public void setAuthor(String author) {
			Author = author;
		}
		public String getDiscription() {
			return Discription;
		}
		public void setDiscription(String discription) {
			Discription = discription;
		}
		public String getButtonNameModification() {
			return ButtonNameModification;
		}
		public void setButtonNameModification(String buttonNameModification) {
			ButtonNameModification = buttonNameModification;
		}
		public String getButtonNameRecovery() {
			return ButtonNameRecovery;
		}
		public void setButtonNameRecovery(String buttonNameRecovery) {
			ButtonNameRecovery = buttonNameRecovery;
		}
	}

	/**
	 * Search parameters. The value and range are strings, and only the value type is an int.
	 */
	public static class SearchConfig{
		public String SearchValue;
		public String SearchRange;
		/**
		 * A plain int, with no range checked here.
		 */
		public int SearchValueType;

		public int getSearchValueType() {
			return SearchValueType;
		}

		public void setSearchValueType(int searchValueType) {
			SearchValueType = searchValueType;
		}

		public String getSearchValue() {
			return SearchValue;
		}
		public void setSearchValue(String searchValue) {
			SearchValue = searchValue;
		}
		public String getSearchRange() {
			return SearchRange;
		}
		public void setSearchRange(String searchRange) {
			SearchRange = searchRange;
		}
	}

	/**
	 * One filter rule. Every field is a String, numbers included, so any parsing into numbers is
	 * left to the caller.
	 */
	public static class FilterSettingConfig{
		public String FilterType;
		public String LastDigits;
		public String Drift;
		public String SourceMatch;
		public String SetValueType;
		public String SetValueMethod;
		public String SetValue;
		public String SetValueLocked;
		/**
		 * The last three fields use lower-case names, unlike the capitalised fields above them,
		 * and their setters use this.
		 */
		public String address;
		public String addressNew;
		public String value;

		public String getFilterType() {
			return FilterType;
		}

		public void setFilterType(String filterType) {
			FilterType = filterType;
		}

		public String getLastDigits() {
			return LastDigits;
		}
		public void setLastDigits(String lastDigits) {
			LastDigits = lastDigits;
		}
		public String getDrift() {
			return Drift;
		}
		public void setDrift(String drift) {
			Drift = drift;
		}
		public String getSourceMatch() {
			return SourceMatch;
		}
		public void setSourceMatch(String sourceMatch) {
			SourceMatch = sourceMatch;
		}
		public String getSetValueType() {
			return SetValueType;
		}
		public void setSetValueType(String setValueType) {
			SetValueType = setValueType;
		}
		public String getSetValueMethod() {
			return SetValueMethod;
		}
		public void setSetValueMethod(String setValueMethod) {
			SetValueMethod = setValueMethod;
		}
		public String getSetValue() {
			return SetValue;
		}
		public void setSetValue(String setValue) {
			SetValue = setValue;
		}
		public String getSetValueLocked() {
			return SetValueLocked;
		}
		public void setSetValueLocked(String setValueLocked) {
			SetValueLocked = setValueLocked;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getAddressNew() {
			return addressNew;
		}

		public void setAddressNew(String addressNew) {
			this.addressNew = addressNew;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
	
	/**
	 * Public, so callers can read or assign it directly as well as through the accessors.
	 */
	public GameConfig gameConfig;
	public GameInfo gameInfo;

	public GameConfig getGameConfig() {
		return gameConfig;
	}
	public void setGameConfig(GameConfig gameConfig) {
		this.gameConfig = gameConfig;
	}
}
