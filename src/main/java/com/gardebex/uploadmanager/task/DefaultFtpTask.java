/*
 * Builds an FTP task whose fields are all fixed defaults except the path list. The defaults are
 * empty current local and remote files, a .jpg suffix, a three-level remote directory, compression
 * limits of 1280 by 1280 at quality 90, and fixed server settings and credentials.
 */
package com.gardebex.uploadmanager.task;

public class DefaultFtpTask extends FTPTask {

    public DefaultFtpTask(String pathList) {
        setCurLocalFile("");
        setCurRemoteFile("");
        setFileSuffix(".jpg");
        setFirstDir("community/");

        setModuleName("community");
        setOutput("");

        setProgress(0);
        setRemark("communtity");


        setState(6);

        setHttpPrefix("http://172.28.15.232/");

        setUpdateStep(5);

        setCompressMaxHeight(1280);

        setCompressMaxWidth(1280);
        setCompressQuality(90);

        setDataRate(0.0f);



        setUserName("uploader01");
        setThirdDir("500H939131232_1/");

        setServerPort(650);

        setServerAddress("172.28.15.232");
        setSecondDir("2014-02-27/");
        // The caller's path list is the only value that differs between instances.
        setPathList(pathList);
        setPassword("PASSWORD_PLACEHOLDER");
    }

}
