/*
 * Describes one app in a catalog: its name, versions, package, size, URLs, pricing, counters,
 * grade and type targeting, brand, and upload, release and removal records. Fields marked @Expose
 * take part in Gson only when Gson is built to exclude fields without that annotation. The others,
 * such as suitGradeNames, uploadDate and the admin fields, are then skipped. Most members are
 * plain accessors. getIsRecommendStr turns the recommend flag into a yes or no label, and
 * setSuitGradeNames derives smartGradeNames, a shortened grade label.
 */
package com.brirevan.okiicould.common.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class ApkBaseInfo implements Serializable {
    /**
     * Kept at 1, so Java serialization accepts stored copies after compatible field changes unless
     * this number is raised.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private String id;

    @Expose
    private String apkName;// 应用名称

    @Expose
    private String apkVersion;// 版本名称

    /**
     * An integer code, kept apart from the display name held in apkVersion.
     */
    @Expose
    private int apkVersionCode;// 版本编码

    @Expose
    private String apkPackageName;// 包名

    /**
     * A long rather than an int, so values beyond Integer.MAX_VALUE still fit.
     */
    @Expose
    private long apkSize;// 应用大小

    @Expose
    private String apkIcon;// 应用ICON图标URL

    @Expose
    private String apkUrl;// 访问Apk下载路径URL

    @Expose
    private String wordIntroduce;// 应用一句话简介

    @Expose
    private String picUrl;// 图片URL URL数据可能为 多个 例如：curl1;curl2;curl3...

    @Expose
    private String purpose;// 应用功能

    /**
     * Held as a float, so a decimal price is stored only approximately.
     */
    @Expose
    private float appPrice; // 应用售价；

    @Expose
    private int priceType;// 价格体系

    /**
     * Read by getIsRecommendStr, where only the value 1 counts as recommended.
     */
    @Expose

    private int isRecommend;// 是否推荐

    @Expose
    private int isVisible;// 是否有用

    @Expose
    private int downCount;// 下载次数

    @Expose
    private int commentCount;// 评论次数

    @Expose
    private String suitGradeIds;// 适用年级IDS，以半角逗号分隔。

    /**
     * Not annotated, so a Gson instance limited to exposed fields leaves it null; it gets a value
     * through setSuitGradeNames, which also derives smartGradeNames.
     */
    private String suitGradeNames;
    /**
     * 用于智能推荐(瓜子平台)锁屏选择年级
     */
    @Expose
    private String smartGradeNames;

    @Expose
    private String suitTypeIds;

    @Expose
    private String suitTypeNames;

    @Expose
    private String brandId;// 品牌ID

    @Expose
    private String brandName;// 品牌名称

    @Expose
    private int isThirdPartyGame;// 是否为第三方游戏

    @Expose
    private String upgradeInformation;// 升级信息说明

    private Date uploadDate;// 上传时间

    private String uploadAdminId;// 上传人的网站ID

    private int fileType;// 文件类型

    /**
     * Release time kept as text, so any parsing or ordering by date falls to the caller.
     */
    @Expose
    private String releaseDate;// 发布时间

    private String releaseAdminId;// 发布人的网站ID

    private String uploadAdminName;

    private String releaseAdminName;

    private String soldOutAdminId;

    private String sourceId;

    /**
     * A boxed Integer, so unlike the int fields it can be null when no source is set.
     */
    @Expose
    private Integer source;

    @Expose
    private String masterId;// Master ID

    @Expose
    private String homeTabId;// homeTabId

    private String soldOutDate;

    private String soldOutAdminName;

    @Expose
    private int goodFlower;// 好评花朵数

    @Expose
    private int badFlower;// 差评花朵数

    /**
     * Returns the yes label only when isRecommend is exactly 1; 0, 2 or any other value gives the
     * no label.
     */
    public String getIsRecommendStr() {

        if (isRecommend == 1) {
            return "是";
        }
        return "否";
    }

    /**
     * 设置用于智能推荐的状态bean
     */
    public void setSmartGradeNames() {
        // Runs only while smartGradeNames is still null, so a derived value is not recomputed if
        // suitGradeNames changes later; a null suitGradeNames leaves it null.
        if (smartGradeNames == null && suitGradeNames != null) {
            // The full list of every stage is replaced first, because the two shorter replacements
            // below would shorten that list so it no longer matched as a whole.
            smartGradeNames = suitGradeNames
                    .replace(
                            "入园系统,学前系统,3+,4+,5+,小学系统,一年级,二年级,三年级",
                            "全部阶段");
            // Example: "学前系统,3+,4+,5+,小学系统" misses the full list above, becomes "学前系统,小学系统" here,
            // and the next line finds no match.
            smartGradeNames = smartGradeNames.replace("学前系统,3+,4+,5+", "学前系统");
            smartGradeNames = smartGradeNames.replace("小学系统,一年级,二年级,三年级", "小学系统");
        }
    }

    /**
     * May return null until a non-null suitGradeNames has gone through the setter, unless Gson
     * filled this exposed field directly.
     */
    public String getSmartGradeNames() {
        return smartGradeNames;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public int getApkVersionCode() {
        return apkVersionCode;
    }

    public void setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkIcon() {
        return apkIcon;
    }

    public void setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getWordIntroduce() {
        return wordIntroduce;
    }

    public void setWordIntroduce(String wordIntroduce) {
        this.wordIntroduce = wordIntroduce;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public float getAppPrice() {
        return appPrice;
    }

    public void setAppPrice(float appPrice) {
        this.appPrice = appPrice;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getSuitGradeIds() {
        return suitGradeIds;
    }

    public void setSuitGradeIds(String suitGradeIds) {
        this.suitGradeIds = suitGradeIds;
    }

    public String getSuitGradeNames() {
        return suitGradeNames;
    }

    public void setSuitGradeNames(String suitGradeNames) {
        // The field must be stored before setSmartGradeNames reads it; Gson fills fields directly
        // and does not call this setter.
        this.suitGradeNames = suitGradeNames;
        setSmartGradeNames();
    }

    public String getSuitTypeIds() {
        return suitTypeIds;
    }

    public void setSuitTypeIds(String suitTypeIds) {
        this.suitTypeIds = suitTypeIds;
    }

    public String getSuitTypeNames() {
        return suitTypeNames;
    }

    public void setSuitTypeNames(String suitTypeNames) {
        this.suitTypeNames = suitTypeNames;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getUploadAdminId() {
        return uploadAdminId;
    }

    public void setUploadAdminId(String uploadAdminId) {
        this.uploadAdminId = uploadAdminId;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseAdminId() {
        return releaseAdminId;
    }

    public void setReleaseAdminId(String releaseAdminId) {
        this.releaseAdminId = releaseAdminId;
    }

    public String getUpgradeInformation() {
        return upgradeInformation;
    }

    public void setUpgradeInformation(String upgradeInformation) {
        this.upgradeInformation = upgradeInformation;
    }

    public String getUploadAdminName() {
        return uploadAdminName;
    }

    public void setUploadAdminName(String uploadAdminName) {
        this.uploadAdminName = uploadAdminName;
    }

    public String getReleaseAdminName() {
        return releaseAdminName;
    }

    public void setReleaseAdminName(String releaseAdminName) {
        this.releaseAdminName = releaseAdminName;
    }

    public String getSoldOutAdminId() {
        return soldOutAdminId;
    }

    public void setSoldOutAdminId(String soldOutAdminId) {
        this.soldOutAdminId = soldOutAdminId;
    }

    public String getSoldOutAdminName() {
        return soldOutAdminName;
    }

    public void setSoldOutAdminName(String soldOutAdminName) {
        this.soldOutAdminName = soldOutAdminName;
    }

    public String getSoldOutDate() {
        return soldOutDate;
    }

    public void setSoldOutDate(String soldOutDate) {
        this.soldOutDate = soldOutDate;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * May return null, and unboxing that into an int throws NullPointerException.
     */
    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getGoodFlower() {
        return goodFlower;
    }

    public void setGoodFlower(int goodFlower) {
        this.goodFlower = goodFlower;
    }

    public int getBadFlower() {
        return badFlower;
    }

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
