package com.brirevan.okiicould.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * 应用bean类
 * 
 */
public class ApkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 应用id
	 */
	@Expose
	private String id;

	/**
	 * 应用类型
	 */
	private int fileType;

	/**
	 * 应用包名
	 */
	@Expose
	private String apkPackageName;
	
	/**
	 * 应用名称
	 */
	@Expose
	private String apkName;

	/**
	 * 应用版本号 数字 比如：1.1
	 */
	@Expose
	private String apkVersion;
	
	/**
	 * 应用版本码
	 */
	@Expose
	private int apkVersionCode;

	/**
	 * 应用大小
	 */
	@Expose
	private long apkSize;

	/**
	 * 应用Icon地址
	 */
	@Expose
	private String apkIcon;

	/**
	 * 应用下载地址
	 */
	@Expose
	private String apkUrl;


	/**
	 * 适合级别Id,逗号分隔
	 */
	@Expose
	private String suitGradeIds;
	/**
	 * 适合级别,逗号分隔
	 */
	private String suitGradeNames;
	/**
	 * 智能化适合级别,逗号分隔
	 */
	@Expose
	private String smartGradeNames;
	/**
	 * 适合类型id,逗号分隔 
	 */
	@Expose
	private String suitTypeIds;
	/**
	 * 适合类型,逗号分隔 
	 */
	@Expose
	private String suitTypeNames;

	/**
	 * 上传时间 
	 */
	private Date uploadDate;
	/**
	 * 上传管理员 
	 */
	private String uploadAdminId;

	/**
	 * 上架时间 
	 */
	@Expose
	private String releaseDate;
	/**
	 * 上架管理员 
	 */
	private String releaseAdminId;

	/**
	 * 文字简介
	 */
	@Expose
	private String wordIntroduce;

	/**
	 * 图片简介
	 */
	@Expose
	private String picUrl;

	/**
	 * 适合场景
	 */
	@Expose
	private String purpose;
	/**
	 * 品牌id
	 */
	@Expose 
	private String brandId;
	
	/**
	 * 品牌名字
	 */
	@Expose
	private String brandName;
	
	@Expose
	private String homeTabId;
	
	/**
	 * 应用价格,单位元 
	 */
	@Expose
	private float appPrice;
	
	/**
	 * 应用计费类型，1：免费，2：包月制，3：一次性计费
	 */
	@Expose
	private int priceType;
	
	/**
	 * 是否推荐，1：推荐，0：不推荐
	 */
	@Expose
	private int isRecommend;
	
	@Expose
	private int isVisible;
	
	/**
	 * 在线下载量
	 */
	@Expose
	private int downCount;

	/**
	 * 来源
	 */
	@Expose
	private Integer source;
	/**
	 * 来源的id
	 */
	private String sourceId;
	
	/**
	 * 好评
	 */
	@Expose
	private int goodFlower;
	/**
	 * 差评
	 */
	@Expose
	private int badFlower;
	@Expose
	private int commentCount;
	
	@Expose
	private int isThirdPartyGame;
	
	@Expose
	private String masterId;
	
	
	@Expose
	private String upgradeInformation;
	
	/**
	 * 上传管理员名字
	 */
	private String uploadAdminName;
	/**
	 * 上架管理员名字
	 */
	private String releaseAdminName;
	/**
	 * 下架管理员Id
	 */
	private String soldOutAdminId;
	/*
	 * 下架管理员名字
	 */
	private String soldOutAdminName;
	/**
	 * 下架时间
	 */
	private String soldOutDate;
	
	
	/**
	 * Only 1 maps to "是". 0 and any other value give "否".
	 */
	public String getIsRecommendStr(){
		if(isRecommend == 1){
			return "是";
		}
		
		return "否";
	}
	

	/**
	 * 智能化设置：把完整的年级列表合并成阶段名称
	 */
	public void setSmartGradeNames() {
		// Computed once. If smartGradeNames is already set, for example from JSON, later grade
		// changes do not refresh it. suitGradeNames must be non-null when this branch runs.
		if(smartGradeNames == null && suitGradeNames != null){
			smartGradeNames = suitGradeNames;
			// The full list must be replaced first. After either stage replacement below it would
			// no longer match, and "全部阶段" would never appear.
			smartGradeNames = smartGradeNames.replace("入园系统,学前系统,3+,4+,5+,小学系统,一年级,二年级,三年级","全部阶段");
			
			// Matching is literal, so names must appear in exactly this order, comma-separated
			// without spaces. Example: "学前系统,3+,4+,5+,小学系统,一年级" becomes "学前系统,小学系统,一年级". The
			// primary group is collapsed only when all three grades follow it.
			smartGradeNames = smartGradeNames.replace("学前系统,3+,4+,5+","学前系统");
			smartGradeNames = smartGradeNames.replace("小学系统,一年级,二年级,三年级","小学系统");
			
		}
		
	}


	/**
	 * 获取智能化适合级别
	 * @return
	 */
	public String getSmartGradeNames() {
		return smartGradeNames;
	}
	/**
	 * 获取应用Id
	 * 
	 * @return 应用id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置应用Id
	 * 
	 * @param id
	 *            应用id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取文件类型
	 * 
	 * @return 文件类型
	 */
	public int getFileType() {
		return fileType;
	}

	/**
	 * 设置文件类型
	 * 
	 * @param fileType
	 *            文件类型
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * 获取应用名称
	 * 
	 * @return 应用名称
	 */
	public String getApkName() {
		return apkName;
	}

	/**
	 * 设置应用名称
	 * 
	 * @param apkName
	 *            应用名称
	 */
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	
	/**
	 * 获取应用版本号，数字，如1.0
	 * 
	 * @return 应用版本数字
	 */
	public String getApkVersion() {
		return apkVersion;
	}

	/**
	 * 设置应用版本数字
	 * 
	 * @param apkVersion
	 *            应用版本数字
	 */
	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	/**
	 * 获取应用版本码
	 * 
	 * @return 应用版本码
	 */
	public int getApkVersionCode() {
		return apkVersionCode;
	}

	/**
	 * 设置应用版本码
	 * 
	 * @param apkVersionCode
	 *            应用版本码
	 */
	public void setApkVersionCode(int apkVersionCode) {
		this.apkVersionCode = apkVersionCode;
	}

	/**
	 * 获取应用包名
	 * 
	 * @return 应用包名
	 */
	public String getApkPackageName() {
		return apkPackageName;
	}

	/**
	 * 设置应用包名
	 * 
	 * @param apkPackageName
	 *            应用包名
	 */
	public void setApkPackageName(String apkPackageName) {
		this.apkPackageName = apkPackageName;
	}

	/**
	 * 获取应用大小
	 * 
	 * @return 应用大小
	 */
	public long getApkSize() {
		return apkSize;
	}

	/**
	 * 设置应用大小
	 * 
	 * @param apkSize
	 *            应用大小
	 */
	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}

	/**
	 * 获取应用的ICON地址
	 * 
	 * @return 应用的ICON地址
	 */
	public String getApkIcon() {
		return apkIcon;
	}

	/**
	 * 设置应用的ICON地址
	 * 
	 * @param apkIcon
	 *            应用的ICON地址
	 */
	public void setApkIcon(String apkIcon) {
		this.apkIcon = apkIcon;
	}

	/**
	 * 获取应用的下载地址
	 * 
	 * @return 应用的下载地址
	 */
	public String getApkUrl() {
		return apkUrl;
	}

	/**
	 * 设置应用的下载地址
	 * 
	 * @param apkUrl
	 *            应用的下载地址
	 */
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	/**
	 * 获取文字简介
	 * 
	 * @return 文字简介
	 */
	public String getWordIntroduce() {
		return wordIntroduce;
	}

	/**
	 * 设置文字简介
	 * 
	 * @param wordIntroduce
	 *            文字简介
	 */
	public void setWordIntroduce(String wordIntroduce) {
		this.wordIntroduce = wordIntroduce;
	}

	/**
	 * 获取图片简介
	 * 
	 * @return 图片简介
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * 设置图片简介
	 * 
	 * @param picUrl
	 *            图片简介
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 获取适合场景
	 * 
	 * @return 适合场景
	 */
	public String getPurpose() {
		return purpose;
	}

	/**
	 * 设置适合场景
	 * 
	 * @param purpose
	 *            适合场景
	 */
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	/**
	 * 获取应用价格,单位元
	 * 
	 * @return 应用价格,单位元
	 */
	public float getAppPrice() {
		// Held as a float, so prices such as 0.1 yuan are approximate, and sums can drift by small
		// fractions.
		return appPrice;
	}

	/**
	 * 设置应用价格,单位元
	 * 
	 * @param appPrice
	 *            应用价格,单位元
	 */
	public void setAppPrice(float appPrice) {
		this.appPrice = appPrice;
	}

	/**
	 * 获取应用计费类型，1：免费，2：包月制，3：一次性计费
	 * 
	 * @return 应用计费类型
	 */
	public int getPriceType() {
		return priceType;
	}

	/**
	 * 设置应用计费类型
	 * 
	 * @param priceType
	 *            应用计费类型
	 */
	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	/**
	 * 获取是否推荐，1：推荐，0：不推荐
	 * 
	 * @return 是否推荐
	 */
	public int getIsRecommend() {
		return isRecommend;
	}

	/**
	 * 设置是否推荐，1：推荐，0：不推荐
	 * 
	 * @param isRecommend
	 *            是否推荐
	 */
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}

	/**
	 * 获取是否显示，1：显示，0：不显示
	 * 
	 * @return 是否显示
	 */
	public int getIsVisible() {
		return isVisible;
	}

	/**
	 * 设置是否显示，1：显示，0：不显示
	 * 
	 * @param isVisible
	 *            是否显示
	 */
	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * 获取在线下载量
	 * 
	 * @return 在线下载量
	 */
	public int getDownCount() {
		return downCount;
	}

	/**
	 * 设置在线下载量
	 * 
	 * @param downCount
	 *            在线下载量
	 */
	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

	/**
	 * 获取评论数
	 * 
	 * @return 评论数
	 */
	public int getCommentCount() {
		return commentCount;
	}

	/**
	 * 设置评论数
	 * 
	 * @param commentCount
	 *            评论数
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * 获取适合级别Id
	 * 
	 * @return 适合级别Id
	 */
	public String getSuitGradeIds() {
		return suitGradeIds;
	}

	/**
	 * 设置适合级别Id
	 * 
	 * @param suitGradeIds
	 *            适合级别Id
	 */
	public void setSuitGradeIds(String suitGradeIds) {
		this.suitGradeIds = suitGradeIds;
	}

	/**
	 * 获取适合级别
	 * 
	 * @return 适合级别
	 */
	public String getSuitGradeNames() {
		return suitGradeNames;
	}

	/**
	 * 设置适合级别
	 * 
	 * @param suitGradeNames
	 *            适合级别
	 */
	public void setSuitGradeNames(String suitGradeNames) {
		this.suitGradeNames = suitGradeNames;
		// Derives smartGradeNames from the new names only while it is still null. A second call
		// with different names keeps the first result.
		setSmartGradeNames();
	}

	/**
	 * 获取适合类型id
	 * 
	 * @return 适合类型id
	 */
	public String getSuitTypeIds() {
		return suitTypeIds;
	}

	/**
	 * 设置适合类型id
	 * 
	 * @param suitTypeIds
	 *            适合类型id
	 */
	public void setSuitTypeIds(String suitTypeIds) {
		this.suitTypeIds = suitTypeIds;
	}

	/**
	 * 获取适合类型
	 * 
	 * @return 适合类型
	 */
	public String getSuitTypeNames() {
		return suitTypeNames;
	}

	/**
	 * 设置适合类型
	 * 
	 * @param suitTypeNames
	 *            适合类型
	 */
	public void setSuitTypeNames(String suitTypeNames) {
		this.suitTypeNames = suitTypeNames;
	}

	/**
	 * 获取上传时间
	 * 
	 * @return 上传时间
	 */
	public Date getUploadDate() {
		// A java.util.Date, while releaseDate and soldOutDate are kept as strings.
		return uploadDate;
	}

	/**
	 * 设置上传时间
	 * 
	 * @param uploadDate
	 *            上传时间
	 */
	public void setUploadDate(Date uploadDate) {
		this.uploadDate = uploadDate;
	}

	/**
	 * 获取上传管理员id
	 * 
	 * @return 上传管理员id
	 */
	public String getUploadAdminId() {
		return uploadAdminId;
	}

	/**
	 * 设置上传管理员id
	 * 
	 * @param uploadAdminId
	 *            上传管理员id
	 */
	public void setUploadAdminId(String uploadAdminId) {
		this.uploadAdminId = uploadAdminId;
	}

	/**
	 * 获取上架时间
	 * 
	 * @return 上架时间
	 */
	public String getReleaseDate() {
		return releaseDate;
	}

	/**
	 * 设置上架时间
	 * 
	 * @param releaseDate
	 *            上架时间
	 */
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	/**
	 * 获取上架管理员id
	 * 
	 * @return 上架管理员id
	 */
	public String getReleaseAdminId() {
		return releaseAdminId;
	}

	/**
	 * 设置上架管理员id
	 * 
	 * @param releaseAdminId
	 *            上架管理员id
	 */
	public void setReleaseAdminId(String releaseAdminId) {
		this.releaseAdminId = releaseAdminId;
	}

	public String getUpgradeInformation() {
		return upgradeInformation;
	}

	public void setUpgradeInformation(String upgradeInformation) {
		this.upgradeInformation = upgradeInformation;
	}

	/**
	 * 获取上传管理员名字
	 * 
	 * @return 上传管理员名字
	 */
	public String getUploadAdminName() {
		return uploadAdminName;
	}

	/**
	 * 设置上传管理员名字
	 * 
	 * @param uploadAdminName
	 *            上传管理员名字
	 */
	public void setUploadAdminName(String uploadAdminName) {
		this.uploadAdminName = uploadAdminName;
	}

	/**
	 * 获取上架管理员名字
	 * 
	 * @return 上架管理员名字
	 */
	public String getReleaseAdminName() {
		return releaseAdminName;
	}

	/**
	 * 设置上架管理员名字
	 * 
	 * @param releaseAdminName
	 *            上架管理员名字
	 */
	public void setReleaseAdminName(String releaseAdminName) {
		this.releaseAdminName = releaseAdminName;
	}
	
	/**
	 * 获取下架管理员id
	 * 
	 * @return 下架管理员id
	 */
	public String getSoldOutAdminId() {
		return soldOutAdminId;
	}
	
	/**
	 * 设置下架管理员id
	 * 
	 * @param soldOutAdminId
	 *            下架管理员id
	 */
	public void setSoldOutAdminId(String soldOutAdminId) {
		this.soldOutAdminId = soldOutAdminId;
	}
	
	/**
	 * 获取下架管理员名字
	 * 
	 * @return 下架管理员名字
	 */
	public String getSoldOutAdminName() {
		return soldOutAdminName;
	}
	
	/**
	 * 设置下架管理员名字
	 * 
	 * @param soldOutAdminName
	 *            下架管理员名字
	 */
	public void setSoldOutAdminName(String soldOutAdminName) {
		this.soldOutAdminName = soldOutAdminName;
	}
	
	/**
	 * 获取下架时间
	 * 
	 * @return 下架时间
	 */
	public String getSoldOutDate() {
		return soldOutDate;
	}
	
	/**
	 * 设置下架时间
	 * 
	 * @param soldOutDate
	 *            下架时间
	 */
	public void setSoldOutDate(String soldOutDate) {
		this.soldOutDate = soldOutDate;
	}

	/**
	 * 获取品牌Id
	 * @return 品牌Id
	 */
	public String getBrandId() {
		return brandId;
	}

	/**
	 * 设置品牌Id
	 * @param brandId 品牌Id
	 */
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	/**
	 * 获取品牌名字
	 * @return 品牌名字
	 */
	public String getBrandName() {
		return brandName;
	}

	/**
	 * 设置品牌名字
	 * @param brandName 品牌名字
	 */
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	/**
	 * 获取来源
	 * @return 来源 
	 */
	public Integer getSource() {
		// May return null when no source was set, unlike the int counters, which default to 0.
		return source;
	}

	/**
	 * 设置来源
	 * @param source 来源 
	 */
	public void setSource(Integer source) {
		this.source = source;
	}

	/**
	 * 获取来源的该软件Id
	 * @return 来源的该软件Id
	 */
	public String getSourceId() {
		return sourceId;
	}

	/**
	 * 设置来源的该软件Id
	 * @param sourceId 来源的该软件Id
	 */
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * 获取好评
	 * @return 好评
	 */
	public int getGoodFlower() {
		return goodFlower;
	}

	/**
	 * 设置好评
	 * @param goodFlower 好评
	 */
	public void setGoodFlower(int goodFlower) {
		this.goodFlower = goodFlower;
	}

	/**
	 *  获取差评
	 * @return 差评
	 */
	public int getBadFlower() {
		return badFlower;
	}

	/**
	 * 设置差评
	 * @param badFlower 差评
	 */
	public void setBadFlower(int badFlower) {
		this.badFlower = badFlower;
	}

	public int getIsThirdPartyGame() {
		return isThirdPartyGame;
	}

	
	public void setIsThirdPartyGame(int isThirdPartyGame) {
		this.isThirdPartyGame = isThirdPartyGame;
	}

	
	public String getMasterId() {
		return masterId;
	}

	
	public void setMasterId(String masterId) {
		this.masterId = masterId;
	}


	
	public String getHomeTabId() {
		return homeTabId;
	}


	public void setHomeTabId(String homeTabId) {
		this.homeTabId = homeTabId;
	}
}
