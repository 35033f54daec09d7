package com.gardebex.uploadmanager.task;

/**
 * FTP 上传任务：ftptask 表的一行。pathList 为以 ";" 分隔的本地文件，output 为上传后以 ";" 分隔的访问地址。
 * state：6 待传、4 已交给 FtpWorker、3 传中、5 取消、1 结束（errorCode 1 成功，2 登录、3 建目录、4 无文件、5 上传、6 网络失败）
 */
public class FTPTask {
	private int id;
	private int errorCode;
	private int state;
	private int progress;
	private String curLocalFile;
	private String curRemoteFile;
	private String output;
	private String moduleName;
	private String remark;
	private String pathList;
	private String serverAddress;
	private int serverPort;
	private String userName;
	private String password;
	private String firstDir;
	private String secondDir;
	private String thirdDir;
	private String fileSuffix;
	private String httpPrefix;
	private int updateStep;
	private int compressMaxWidth;
	private int compressMaxHeight;
	private float dataRate;
	private int compressQuality;

	public FTPTask() {
	}

	public FTPTask(int id, int errorCode, int state, int progress, String curLocalFile, String curRemoteFile,
			String output, String moduleName, String remark, String pathList, String serverAddress, int serverPort,
			String userName, String password, String firstDir, String secondDir, String thirdDir, String fileSuffix,
			String httpPrefix, int updateStep, int compressMaxWidth, int compressMaxHeight, float dataRate,
			int compressQuality) {
		this.id = id;
		this.errorCode = errorCode;
		this.state = state;
		this.progress = progress;
		this.curLocalFile = curLocalFile;
		this.curRemoteFile = curRemoteFile;
		this.output = output;
		this.moduleName = moduleName;
		this.remark = remark;
		this.pathList = pathList;
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.userName = userName;
		this.password = password;
		this.firstDir = firstDir;
		this.secondDir = secondDir;
		this.thirdDir = thirdDir;
		this.fileSuffix = fileSuffix;
		this.httpPrefix = httpPrefix;
		this.updateStep = updateStep;
		this.compressMaxWidth = compressMaxWidth;
		this.compressMaxHeight = compressMaxHeight;
		this.dataRate = dataRate;
		this.compressQuality = compressQuality;
	}

	public int getId() {
		return id;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getCurLocalFile() {
		return curLocalFile;
	}

	public void setCurLocalFile(String curLocalFile) {
		this.curLocalFile = curLocalFile;
	}

	public String getCurRemoteFile() {
		return curRemoteFile;
	}

	public void setCurRemoteFile(String curRemoteFile) {
		this.curRemoteFile = curRemoteFile;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPathList() {
		return pathList;
	}

	public void setPathList(String pathList) {
		this.pathList = pathList;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstDir() {
		return firstDir;
	}

	public void setFirstDir(String firstDir) {
		this.firstDir = firstDir;
	}

	public String getSecondDir() {
		return secondDir;
	}

	public void setSecondDir(String secondDir) {
		this.secondDir = secondDir;
	}

	public String getThirdDir() {
		return thirdDir;
	}

	public void setThirdDir(String thirdDir) {
		this.thirdDir = thirdDir;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public String getHttpPrefix() {
		return httpPrefix;
	}

	public void setHttpPrefix(String httpPrefix) {
		this.httpPrefix = httpPrefix;
	}

	public int getUpdateStep() {
		return updateStep;
	}

	public void setUpdateStep(int updateStep) {
		this.updateStep = updateStep;
	}

	public int getCompressMaxWidth() {
		return compressMaxWidth;
	}

	public void setCompressMaxWidth(int compressMaxWidth) {
		this.compressMaxWidth = compressMaxWidth;
	}

	public int getCompressMaxHeight() {
		return compressMaxHeight;
	}

	public void setCompressMaxHeight(int compressMaxHeight) {
		this.compressMaxHeight = compressMaxHeight;
	}

	public float getDataRate() {
		return dataRate;
	}

	public void setDataRate(float dataRate) {
		this.dataRate = dataRate;
	}

	public int getCompressQuality() {
		return compressQuality;
	}

	public void setCompressQuality(
			int compressQuality) {
		this.compressQuality = compressQuality;
	}
}
