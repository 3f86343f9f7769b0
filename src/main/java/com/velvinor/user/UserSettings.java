/*
 * Reads and writes user and device settings through static methods backed by ReadingJoyApp.iydSys,
 * plus device details from InfoFacade. Keys take one of three forms: global, "User" plus the
 * current sim id, or the getUserKeyPrefix value, which is the user name stored for that sim id.
 * setUserName therefore changes which values the per-user getters see. Most getters reread the
 * store on each call and copy the result into a static field, but cfgVersion, channelType and
 * channelIdValue stay cached once non-empty. simIds keeps known sim ids in insertion order and is
 * persisted as a comma-joined string.
 */
package com.velvinor.user;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.InfoFacade;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.UUID;

public class UserSettings {
	private static String gradeName;
	private static String nickName;
	private static String userLv;
	private static String collectRank;
	private static String signature;
	private static String attentionNum;
	private static String fansNum;
	private static String privateMsgNum;
	private static boolean hasLatestAction;
	private static String simId = "123123";
	private static String cfgVersion = "";
	private static String channelType = "";
	private static String channelIdValue = "";
	/**
	 * Insertion order matters: getLastSimId returns the last element, and addSimId moves an id to
	 * the end.
	 */
	private static HashSet simIds = new LinkedHashSet();
	private static String activationState = "false";
	private static String secondaryFlag = "false";
	private static String imagePath;

	/**
	 * 获得个性签名
	 */
	public static  String getSignature() {
		// With no user name stored the prefix is empty, so the key is plain userSign.
		signature  =  ReadingJoyApp.iydSys.getString(getUserKeyPrefix() + "userSign", "");
		return signature;
	}

	/**
	 * 获取最新动态
	 */
	public static  boolean hasLatestAction() {
		hasLatestAction = ReadingJoyApp.iydSys.getBoolean(getUserKeyPrefix() +"hasLatestAction",false);
		return hasLatestAction;
	}
	/**
	 * 获取关注数
	 */
	public static  String getAttentionNum() {
		attentionNum =  ReadingJoyApp.iydSys.getString(getUserKeyPrefix() +"attentionNum", "0");
		return attentionNum;
	}
	
	/**
	 * 获取粉丝数
	 */
	public static  String getFansNum() {
		fansNum =  ReadingJoyApp.iydSys.getString(getUserKeyPrefix() + "fansNum", "0");
		return fansNum;
	}
	

	/**
	 * 获取私信数量
	 */
	public static  String getPrivateMsgNum() {
		privateMsgNum = ReadingJoyApp.iydSys.getString(getUserKeyPrefix() + "privateMsgNum", "0");
		return privateMsgNum;
	}
	

	
	public static boolean isSoundSetOpen()
	{
		return ReadingJoyApp.iydSys.getBoolean("isSoundSetOpen", true);
	}
	
	public static String getCurrentTag() {	
		return ReadingJoyApp.iydSys.getString("curSelTag", "未分类");
	}
	
	public static String getRegistration()
	{
		return ReadingJoyApp.iydSys.getString("User" + getSimId() + "zhuce", "");
	}
	
	public static void setRegistration(String value)
	{
		// Null is stored as an empty string, which getRegistration also returns when nothing is
		// stored.
		if (value == null) value = "";
		ReadingJoyApp.iydSys.putString("User" + getSimId() + "zhuce", value);
	}
	
	public static void setHasLatestAction(boolean b) {
		ReadingJoyApp.iydSys.putBoolean(getUserKeyPrefix() + "hasLatestAction", b);
		hasLatestAction = b;
	}

	public static String getTelNumber()
	{
		return ReadingJoyApp.iydSys.getString("User" + getSimId() + "Telnumber", "");
	}
	
	public static void setTelNumber(String value) {
		if (value == null) value = "";
		ReadingJoyApp.iydSys.putString("User" + getSimId() + "Telnumber", value);
	}
	
	public static void setActivation(String value) {
		if(value == null) value = "";
		ReadingJoyApp.iydSys.putString("User"+getSimId()+"isActivation", value);
	}
	
	public static boolean isActivated() {
		String active = ReadingJoyApp.iydSys.getString("User"+getSimId()+"isActivation", "");
		// Only the exact string "true" counts as activated; an empty or any other stored value
		// yields false.
		if(active.equals("false")){
			return false;
		}
		return (active.equals("true")?true:false);
	}

	public static String getCfgVersion() {
		// Once non-empty, the value comes from memory without rereading the store, so later
		// changes arrive only through setCfgVersion. When the store is empty too, the channel
		// number from InfoFacade is persisted. If that is also empty, the lookup repeats on the
		// next call.
		if(!cfgVersion.equals(""))
			return cfgVersion;
		cfgVersion = ReadingJoyApp.iydSys.getString("CFGversionnum", "");
		if(cfgVersion.equals(""))
			setCfgVersion(InfoFacade.getChannelNum(ReadingJoyApp.iydApp));
		return cfgVersion;
	}
	
	public static void setCfgVersion(String cfgVer){
		ReadingJoyApp.iydSys.putString("CFGversionnum", cfgVer);
		cfgVersion = cfgVer;
	}

	public static String getChannelType() {
		if(!channelType.equals(""))
			return channelType;
		channelType = ReadingJoyApp.iydSys.getString("CFGchanneltype", "");
		if(channelType.equals(""))
			setChannelType(InfoFacade.getChannelType(ReadingJoyApp.iydApp));
		return channelType;
	}
	
	public static void setChannelType(String type){
		ReadingJoyApp.iydSys.putString("CFGchanneltype", type);
		channelType = type;
	}
	
	public static String getChannelId() {
		if(!channelIdValue.equals(""))
			return channelIdValue;
		channelIdValue = ReadingJoyApp.iydSys.getString("CFGchannelid", "");
		if(channelIdValue.equals(""))
			setChannelId(InfoFacade.getChannelId(ReadingJoyApp.iydApp));
		return channelIdValue;
	}
	
	public static void setChannelId(String id){
		ReadingJoyApp.iydSys.putString("CFGchannelid", id);
		channelIdValue = id;
	}
	
	public static String getDeviceId() {
		return InfoFacade.getAppId(ReadingJoyApp.iydApp);
	}
	
	public static void setPhoneNumber(String number) {
		if (number == null) number = "";
		ReadingJoyApp.iydSys.putString("User" + getSimId() + "Phonenumber", number);
	}
	
	public static String getProductId() {
		return "1194";
	}
	
	public static void setCookie(String cookie)
	{
		if (cookie == null) cookie = "";
		ReadingJoyApp.iydSys.putString("User" + getSimId() + "cookie", cookie);
	}
	
	public static String getCookie()
	{
		return ReadingJoyApp.iydSys.getString("User" + getSimId() + "cookie", "");
	}
    
	public static void setSimId(String id) {
		// Any id that is not exactly 15 characters long, such as a 5-character one, is replaced by
		// the install id from InfoFacade before it is stored.
		if (id == null || id.equals("") || id != null && id.length() != 15) {
			id = new InfoFacade(ReadingJoyApp.iydApp).getInstallIdValue();
		}
		ReadingJoyApp.iydSys.putString("UserSIMID", id);
		simId  = id;
	}

	public static String getSimId() {
		// The store is reread on every call, so the initial simId value is overwritten. An empty
		// entry is filled from getSmsNumber via setSimId, which may swap it for the install id.
		// Without iydSys the result is null.
		if(ReadingJoyApp.iydSys != null){
			simId = ReadingJoyApp.iydSys.getString("UserSIMID", "");
			if (simId == null || simId.equals("")) {
				simId = new InfoFacade(ReadingJoyApp.iydApp).getSmsNumber();
				setSimId(simId);
			}
		}else{
			simId = null;
		}
		
		return simId;
	}
	

	
	final public static void addSimId(String pSimId) {
		if (pSimId == null || pSimId.equals("")) {
			return;
		}
		// Loads the stored list first, so the save below keeps earlier ids.
		if(simIds.isEmpty()){
			loadSimIds();
		}
		// Removing first moves an existing id to the end: [a, b, c] plus a becomes [b, c, a],
		// saved as "b,c,a".
		simIds.remove(pSimId);
		simIds.add(pSimId);
		saveSimIds();
	}
	
	final static void loadSimIds() {
		String simIdStr=ReadingJoyApp.iydSys.getString("SystemUseSIMIDS", "");
		if (!simIdStr.equals("")){
			String[] simIdsArr=simIdStr.split(",");
			// Entries are added to whatever the set already holds, and duplicates collapse.
			for (int i = 0; i < simIdsArr.length; i++) {
				simIds.add(simIdsArr[i]);
			}
		}
	}
	
	public static void setUserName(String userName){
		if (userName == null) 
			userName = "";
		// The no-IMSI key is written only when getImsi returns an empty string.
		if(getImsi().equals(""))
			ReadingJoyApp.iydSys.putString("UserNoIMSIUSER", userName);
		new InfoFacade(ReadingJoyApp.iydApp).saveUser(userName);
		// getUserKeyPrefix reads this key, so every per-user getter switches to the new name.
		// Values saved under an old name are not moved.
		ReadingJoyApp.iydSys.putString("User"+getSimId()+"USER", userName);
	}

	public final static String getLastSimId() {
		if(simIds.isEmpty()){
			loadSimIds();
		}
		if (!simIds.isEmpty()) {
			Object[] arr= simIds.toArray();
			return (String) arr[arr.length-1];
		}
		// Null when no sim id has been saved.
		return null;
	}
	
	public static String getUserName(String pSimId){
		return ReadingJoyApp.iydSys.getString("User"+pSimId+"USER", "");
	}

	
	final static void saveSimIds() {
		if(simIds.isEmpty()){
			loadSimIds();
		}
		// If the set is still empty after loading, nothing is written, so the stored list is never
		// cleared here.
		if(!simIds.isEmpty()){
			Object[] set = simIds.toArray();
			StringBuffer sb=new StringBuffer();
			for (int i = 0; i < set.length; i++) {
				// Commas go only between entries: [a, b] becomes "a,b".
				sb.append(((String)set[i])+(i==set.length-1?"":","));
			}
			ReadingJoyApp.iydSys.putString("SystemUseSIMIDS",sb.toString());
		}
	}
	
	public static void setNickName(String nickname) {
		ReadingJoyApp.iydSys.putString("Optionoption_nickName", nickname);
	}
	
	public static String getNoImsiUser() {
		return ReadingJoyApp.iydSys.getString("UserNoIMSIUSER", "");
	}
	
	public static void setUserImagePath(String imagePath) {
		// The image path is keyed by IMEI, not by sim id or user name.
		ReadingJoyApp.iydSys.putString("User" + getImei() + "UserImagePath", imagePath);
		UserSettings.imagePath = imagePath;
	}
	
	/**
	 * 获取用户key前缀
	 */
	public static String getUserKeyPrefix() {
		// Returns the user name saved for the current sim id. It is an empty string when none is
		// saved, or null when iydSys is absent.
		return ReadingJoyApp.iydSys != null ? ReadingJoyApp.iydSys.getString("User" + UserSettings.getSimId() + "USER", "") : null;
	}
	
	/**
	 * 用户等级
	 */
	public static void setGradeName(String gradeNameStr) {
		ReadingJoyApp.iydSys.putString(getUserKeyPrefix() + "gradeName", gradeNameStr);
		gradeName = gradeNameStr;
	}
	
	public static String getNickName() {
		return ReadingJoyApp.iydSys.getString("Optionoption_nickName", "");
	}
	
	/**
	 * 用户等级
	 */
	public static void setUserLv(String userLvStr) {
		ReadingJoyApp.iydSys.putString(getUserKeyPrefix() + "userLv", userLvStr);
		userLv = userLvStr;
	}
	public static String getImei() {
		return  new InfoFacade(ReadingJoyApp.iydApp).getImei();
	}
	
	/**
	 * 收藏排序
	 */
	public static void setCollectRank(String collectRankStr) {
		ReadingJoyApp.iydSys.putString(getUserKeyPrefix() + "collectRank", collectRankStr);
		collectRank = collectRankStr;
	}
	
	public static String getImsi() {
		return  new InfoFacade(ReadingJoyApp.iydApp).getSmsNumber();
	}
	
	public static void setSignature(String s) {
		ReadingJoyApp.iydSys.putString(getUserKeyPrefix()+"userSign", s);
		signature = s;
	}
	
	public static int getDisplayWidth() {
		return new InfoFacade(ReadingJoyApp.iydApp).getScreenWidth();
	}
	
	/**
	 * 关注数
	 */
	public static void setAttentionNum(String value) {
		ReadingJoyApp.iydSys.putString(getUserKeyPrefix() + "attentionNum", value);
		attentionNum = value;
	}
	
	public static int getDisplayHeight() {
		return  new InfoFacade(ReadingJoyApp.iydApp).getScreenHeight();
	}

	/**
	 * 粉丝数
	 */
	public static void setFansNum(String value) {
		ReadingJoyApp.iydSys.putString(getUserKeyPrefix() + "fansNum", value);
		fansNum = value;
	}
	
	public static String generateUuid() {
		return  UUID.randomUUID().toString();
	}
	
	/**
	 * 私信
	 */
	public static void setPrivateMsgNum(String value) {
		ReadingJoyApp.iydSys.putString(getUserKeyPrefix() + "privateMsgNum", value);
		privateMsgNum = value;
	}
	public static String getUserImagePath() {
		imagePath = ReadingJoyApp.iydSys.getString("User" + getImei() + "UserImagePath", "");
		return imagePath;
	}

	public static void setCurrentTag(java.lang.String value) {

		// Null, an empty string or the literal "null" in any case is replaced by the same default
		// that getCurrentTag returns.
		if (value == null || value.contentEquals("") || value.compareToIgnoreCase("null") == 0){
			value = "未分类";
		}
		ReadingJoyApp.iydSys.putString("curSelTag", value);
	}
	/**
	 * 获取用户登记
	 */
	public static String getGradeName() {
		gradeName =  ReadingJoyApp.iydSys.getString(getUserKeyPrefix() + "gradeName", "");
		return gradeName;
	}

	/**
	 * 获取用户等级
	 */
	public static String getUserLv() {
		userLv =  ReadingJoyApp.iydSys.getString(getUserKeyPrefix() + "userLv", "");
		return userLv;
	}
	/**
	 * 收藏排序
	 */
	public static String getCollectRank() {
		collectRank =  ReadingJoyApp.iydSys.getString(getUserKeyPrefix() + "collectRank", "");
		return collectRank;
	}

	/**
	 * Uses the same key as getNickName but also refreshes the nickName field, which setNickName
	 * leaves untouched.
	 */
	public static String getCachedNickName() {
		nickName =  ReadingJoyApp.iydSys.getString("Optionoption_nickName", "");
		return nickName;
	}

}
