package com.gardebex.DASpider.entity;

import java.io.Serializable;

/**
 * One recorded event. Gson writes it as JSON, so the field names are the keys the server receives.
 */
public class DAInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private String mId;
  private String devName;
  private String osVer;
  private String userName;
  private String sex;
  private String age;
  private String school;
  private String grade;
  private String gradeType;
  private String subjects;
  private String appId;
  private String packageName;
  private String moduleName;
  private String appVer;
  private String evtName;
  private int evtType;
  private String tTime;
  private String tValue;
  private String activity;
  private String extend;
  private String userId;
  private String moduleDetail;
  private String functionName;

  public String getmId() {
    return mId;
  }

  public void setmId(String mId) {
    this.mId = mId;
  }

  public String getDevName() {
    return devName;
  }

  public void setDevName(String devName) {
    this.devName = devName;
  }

  public String getOsVer() {
    return osVer;
  }

  public void setOsVer(String osVer) {
    this.osVer = osVer;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getSex() {
    return sex;
  }

  public void setSex(String sex) {
    this.sex = sex;
  }

  public String getAge() {
    return age;
  }

  public void setAge(String age) {
    this.age = age;
  }

  public String getSchool() {
    return school;
  }

  public void setSchool(String school) {
    this.school = school;
  }

  public String getGrade() {
    return grade;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }

  public String getGradeType() {
    return gradeType;
  }

  public void setGradeType(String gradeType) {
    this.gradeType = gradeType;
  }

  public String getSubjects() {
    return subjects;
  }

  public void setSubjects(String subjects) {
    this.subjects = subjects;
  }

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getModuleName() {
    return moduleName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  public String getAppVer() {
    return appVer;
  }

  public void setAppVer(String appVer) {
    this.appVer = appVer;
  }

  public String getEvtName() {
    return evtName;
  }

  public void setEvtName(String evtName) {
    this.evtName = evtName;
  }

  public int getEvtType() {
    return evtType;
  }

  public void setEvtType(int evtType) {
    this.evtType = evtType;
  }

  public String gettTime() {
    return tTime;
  }

  public void settTime(String tTime) {
    this.tTime = tTime;
  }

  public String gettValue() {
    return tValue;
  }

  public void settValue(String tValue) {
    this.tValue = tValue;
  }

  public String getActivity() {
    return activity;
  }

  public void setActivity(String activity) {
    this.activity = activity;
  }

  public String getExtend() {
    return extend;
  }

  public void setExtend(String extend) {
    this.extend = extend;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getModuleDetail() {
    return moduleDetail;
  }

  public void setModuleDetail(String moduleDetail) {
    this.moduleDetail = moduleDetail;
  }

  public String getFunctionName() {
    return functionName;
  }

  public void setFunctionName(String functionName) {
    this.functionName = functionName;
  }
}
