/*
 * Wraps one Apache Commons Net FTPClient for logging in and out, uploading and downloading single
 * files or whole directory trees, listing, checking, deleting, creating and changing remote
 * directories. Every method works through the same client, so a successful ftpLogin must come
 * first, and ftpLogOut ends the session. Many methods change the client's remote working directory
 * and leave it changed, which affects any later call that uses relative names. I/O errors are
 * mostly caught inside the methods and become a false result, an empty or partial list, or only a
 * log entry.
 */
package com.gardebex.uploadservice.task;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamListener;

public class Ftp
{
	/**
	 * Host for connect. Together with intPort, it is read only by ftpLogin.
	 */
	private  String strIp;
	/**
	 * A value of zero or less makes ftpLogin connect without a port, so the client's default port
	 * is used.
	 */
	private  int intPort;
	/*ftp服务器的用户名*/
	private  String user;
	/*ftp服务器用户登录密码*/
	private  String password;
	/*FTP上传下载的对象*/
	private  FTPClient ftpClient;

	/**
	 * Log tag used by every Log call in this class.
	 */
	private String  TAG = "Ftp";
	
	/** 登录的 */
	public static final int LOGIN = 1;
	/** 注销的　*/
	public static final int LOGOUT = 2;
	/** 进度的*/
	public static final int UPLOADFILE = 3;
	/** 创建目录的*/
	public static final int MAKEDIRECTORY = 4;
	/** 上传的 */
	public static final int UPLOADDIRECTORY = 5;
	/** 显示的 */
	public static final int LISTFILE = 6;
	
	/**
	 * Only stores the settings and creates an unconnected client. No network work happens until
	 * ftpLogin.
	 */
	public Ftp(String strIp,int intPort,String user,String Password)
	{
		this.strIp = strIp;
		this.intPort = intPort;
		this.user = user;
		this.password = Password;
		this.ftpClient = new FTPClient();
	}
	
	/**
	* 登录FTP服务器
	*/
	public  boolean ftpLogin()
	{
		boolean isLogin = false;
		// Listing timestamps are read in the device's default time zone.
		FTPClientConfig conf = new FTPClientConfig();
		conf.setServerTimeZoneId(TimeZone.getDefault().getID());
		// The control encoding and the config are applied before connect, so they cover the whole
		// session.
		ftpClient.setControlEncoding("UTF-8");
		ftpClient.configure(conf);
		try
		{
			if (this.intPort > 0)
			{
				ftpClient.connect(this.strIp, this.intPort);
			}
			else
			{
				ftpClient.connect(this.strIp);
			}
			Log.d(TAG, "IP="+strIp+", Port="+this.intPort+", user="+user);
			int intReplyCode = ftpClient.getReplyCode();
			// The reply code to check here is the server greeting. A non-positive greeting
			// disconnects and returns false without sending the user name.
			if (!FTPReply.isPositiveCompletion(intReplyCode))
			{
				ftpClient.disconnect();
				Log.i(TAG, "\u767b\u5f55FTP\u670d\u52a1\u5931\u8d25\uff01");
				return isLogin;
			}
			else
			{
				// isLogin stays false if login throws, because the catch below leaves it
				// unchanged.
				isLogin = ftpClient.login(this.user, this.password);
				if (isLogin)
				{
					// Passive mode, binary type, stream mode and file structure are applied
					// only after a successful login.
					ftpClient.enterLocalPassiveMode();
					ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
					ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
					ftpClient.setFileStructure(FTP.FILE_STRUCTURE);
					Log.i(TAG,"\u606d\u559c" + this.user + "\u6210\u529f\u767b\u9646FTP\u670d\u52a1\u5668");
				}
				else
				{
					Log.i(TAG, "\u767b\u5f55FTP\u670d\u52a1\u5931\u8d25\uff01");
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, user + "\u767b\u5f55FTP\u670d\u52a1\u5931\u8d25\uff01" + e.getMessage());
		}

		// These run after the try whether or not login worked. They set a 5120-byte transfer
		// buffer and a 3000 ms read timeout on data connections for later transfers.
		this.ftpClient.setBufferSize(5120);
		this.ftpClient.setDataTimeout(3 * 1000);
		return isLogin;
	}

	/**
	* 退出登录FTP
	*/
	public void ftpLogOut()
	{
		// Does nothing when the client was never connected or is already disconnected.
		if (ftpClient != null && ftpClient.isConnected())
		{
			try
			{
				boolean reuslt = ftpClient.logout();// 退出FTP服务器
				if (reuslt)
				{
					Log.i(TAG, "\u6210\u529f\u9000\u51fa\u670d\u52a1\u5668");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.i(TAG, "\u9000\u51faFTP\u670d\u52a1\u5668\u5f02\u5e38\uff01" + e.getMessage());
			}
			finally
			{
				// Disconnect runs whether logout returned true, returned false or threw.
				try
				{
					ftpClient.disconnect();// 关闭FTP服务器的连接
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Log.i(TAG, "\u5173\u95edFTP\u670d\u52a1\u5668\u7684\u8fde\u63a5\u5f02\u5e38\uff01");
				}
			}
		}
	}
	
	
	/**
	 * Returns false when the server refuses the change or the call throws. FileNotFoundException
	 * is a subclass of IOException, so both paths only print the trace.
	 */
	public boolean changeWorkingDirectory(String romotUpLoadePath)
	{
		boolean result = false;
		try
		{
			result = ftpClient.changeWorkingDirectory(romotUpLoadePath);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	/**
	* 上传文件
	* 
	* @param localFile
	* 本地文件
	* @param romotUpLoadePath
	* 上传的路径
	* @return
	*/
	public  boolean uploadFile(File localFile, String romotUpLoadePath,String romoteFileName,CopyStreamListener pFtpCopyListener)
	{
		FileInputStream inStream = null;
		BufferedInputStream bis = null;
		boolean flag = false;
		
		try
		{	
			inStream = new FileInputStream(localFile);
			bis = new BufferedInputStream(inStream);
			Log.i(TAG, localFile.getName() + "\u5f00\u59cb\u4e0a\u4f20.....");
			// With a null listener, any listener set by an earlier call stays on the client and
			// still gets progress for this transfer.
			if(pFtpCopyListener!=null)
			{
				this.ftpClient.setCopyStreamListener(pFtpCopyListener);
			}
			// The result is not checked. If the change fails, storeFile writes romoteFileName
			// relative to whatever directory is current.
			this.ftpClient.changeWorkingDirectory(romotUpLoadePath);
			//上传文件
			flag = this.ftpClient.storeFile(romoteFileName, bis);
			if(flag)
			{
				Log.i(TAG,localFile.getName() + "\u4e0a\u4f20\u6210\u529f");
			}
		}
		catch(FileNotFoundException fileNotFoundError)
		{
			fileNotFoundError.printStackTrace();
			Log.i(TAG, localFile + "\u672a\u627e\u5230");
		}
		catch(IOException ioError)
		{
			ioError.printStackTrace();
		}
		finally
		{
			// Closing bis also closes inStream underneath it.
			if(inStream!=null)
			{
				try
				{
					bis.close();
				}
				catch(IOException true_ioError)
				{
					true_ioError.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	public boolean uploadFile(File localFile, String romotUpLoadePath)
	{
		// Stores the file under its local name and sets no new progress listener.
		return uploadFile(localFile,romotUpLoadePath,localFile.getName(),null);
	}

	/**
	* 列出目录下所有文件
	* @param remotePath
	* @return
	*/
	public ArrayList<String> getFileList(String remotePath)
	{
		ArrayList<String> list = new ArrayList<String> ();
		try
		{
			FTPFile[] allFile = this.ftpClient.listFiles(remotePath);
			// Names starting with "." are skipped. Plain files are added as a fixed label plus the
			// bare name. Directories are added as a path: remotePath "/a" with directory "b" gives
			// "/a/b".
			for (int currentFile = 0; currentFile < allFile.length; currentFile++)
			{
				if (!allFile[currentFile].getName().startsWith("."))
				{
					if (!allFile[currentFile].isDirectory())
					{
						list.add("\u6587\u4ef6\uff1a" + allFile[currentFile].getName());
						System.out.println("\u6587\u4ef6\uff1a" + allFile[currentFile].getName());
					}
					else
					{
						list.add(remotePath + "/" + allFile[currentFile].getName());
						System.out.println(remotePath + "/" + allFile[currentFile].getName());
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 判断文件是否存在
	 * @param remotePath
	 * @param fileName
	 * @return
	 */
	public  boolean isFileExist(String remotePath,String fileName)
	{
		FTPFile[] files = null;
		try
		{
			//切换到远程目录
			this.ftpClient.changeWorkingDirectory(remotePath);
			
			//列出文件
			files = this.ftpClient.listFiles(remotePath+fileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Exists only when the listing has exactly one entry. The path is plain concatenation, so
		// remotePath "/up/" with fileName "x.txt" lists "/up/x.txt". A thrown listing leaves files
		// null, which gives false.
		if(files == null || files.length!=1)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * 文件下载
	 * @param remoteFileName 远程文件的名字
	 * @param localDires 下载到本地存放的目录
	 * @param remoteDownLoadPath 远程文件的位置
	 * @return
	 */
	public  boolean downloadFile(String remoteFileName,String localDires,String remoteDownLoadPath)
	{
		// Plain concatenation, so localDires needs a trailing separator: "/sdcard/dl/" plus
		// "a.txt" gives "/sdcard/dl/a.txt".
		String strFilePath = localDires + remoteFileName;
		BufferedOutputStream outStream = null;
		boolean success = false;
		try
		{
			this.ftpClient.changeWorkingDirectory(remoteDownLoadPath);
			outStream = new BufferedOutputStream(new FileOutputStream(
					strFilePath));
			Log.i(TAG, remoteFileName + "\u5f00\u59cb\u4e0b\u8f7d....");
			success = this.ftpClient.retrieveFile(remoteFileName, outStream);
			if (success == true)
			{
				Log.i(TAG, remoteFileName + "\u6210\u529f\u4e0b\u8f7d\u5230" + strFilePath);
				// Returning here still runs the finally block, so the local file is flushed and
				// closed.
				return success;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i(TAG, remoteFileName + "\u4e0b\u8f7d\u5931\u8d25");
		}
		finally
		{
			if (outStream != null)
			{
				try
				{
					outStream.flush();
					outStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		if (success == false)
		{
			Log.i(TAG, remoteFileName + "\u4e0b\u8f7d\u5931\u8d25!!!");
		}
		return success;
	}

	/**
	* 上传文件夹
	* @param localDirectory
	* @param remoteDirectoryPath
	*/
	public  boolean uploadDirectory(String localDirectory, String remoteDirectoryPath)
	{
		File src = new File(localDirectory);
		try
		{
			// The remote target becomes remoteDirectoryPath plus the folder name and "/". For
			// example, "/up/" with local "/sdcard/pics" gives "/up/pics/". The makeDirectory
			// result is ignored, so a directory that already exists does not stop the upload.
			remoteDirectoryPath = remoteDirectoryPath + src.getName()+"/";
			this.ftpClient.makeDirectory(remoteDirectoryPath);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			Log.i(TAG, remoteDirectoryPath + "\u76ee\u5f55\u521b\u5efa\u5931\u8d25");
		}
		
		// listFiles returns null when src is not a readable directory. The remote directory has
		// already been attempted at that point.
		File[] allFile = src.listFiles();
		if (allFile == null)
		{
			return false;
		}
		
		int currentFile = 0;
		// Files in this folder go first, then each subfolder is handled recursively. Per-file
		// results are not checked, so true only means the local folder could be listed.
		for (currentFile = 0; currentFile < allFile.length; currentFile++)
		{
			if (!allFile[currentFile].isDirectory())
			{
				String srcName = allFile[currentFile].getPath().toString();
				uploadFile(new File(srcName), remoteDirectoryPath);
			}
		}
		
		for (currentFile = 0; currentFile < allFile.length; currentFile++)
		{
			if (allFile[currentFile].isDirectory())
			{
				// 递归
				uploadDirectory(allFile[currentFile].getPath().toString(), remoteDirectoryPath);
			}
		}
		return true;
	}
	
	/**
	* 删除文件
	* @param remotefilename
	* ftp文件的存放路径+ftp文件名称
	* @return
	*/
	public boolean deleteFile(String remotefilename)
	{
		// The deleteFile result replaces this value. If the call throws, the initial true is
		// returned.
		boolean flag = true;
		try
		{
			flag = this.ftpClient.deleteFile(remotefilename);
			if (flag)
			{
				Log.i(TAG, remotefilename + "\u8fdc\u7a0b\u5220\u9664FTP\u6587\u4ef6\u6210\u529f\uff01");
			}
			else
			{
				Log.i(TAG, remotefilename + "  \u8fdc\u7a0b\u5220\u9664FTP\u6587\u4ef6\u5931\u8d25\uff01");
			}

		}
		catch (Exception ex)
		{
			Log.i(TAG, "\u8fdc\u7a0b\u5220\u9664FTP\u6587\u4ef6\u5f02\u5e38: ");
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	* 删除指定目录下的所有文件
	* @param remotePath
	* ：远程路径!!!
	*/
	public void deleteAllFile(String remotePath)
	{

		try
		{
			this.ftpClient.changeWorkingDirectory(remotePath);
			// The no-argument listFiles lists the current directory, so it depends on the change
			// just above. Only plain files are deleted; subdirectories and their contents remain.
			FTPFile[] ftpFiles = this.ftpClient.listFiles();
			for (FTPFile file : ftpFiles)
			{
				if (!file.isDirectory())
				{
					deleteFile(remotePath + "/" + file.getName());
				}
			}
		}
		catch (Exception e)
		{
			Log.i(TAG, "\u4eceFTP\u670d\u52a1\u5668\u5220\u9664\u6587\u4ef6\u5f02\u5e38\uff1a");
			e.printStackTrace();
		}
	}

	/**
	* 创建目录
	* @param path 要在哪个路径下创建
	* @param dir 创建的文件夹名称
	* @return
	*/
	public  boolean makeDirectory(String path, String dir)
	{
		// dir is created relative to path only if the change succeeds, since that result is not
		// checked.
		boolean flag = true;
		try
		{
			this.ftpClient.changeWorkingDirectory(path);
			flag = this.ftpClient.makeDirectory(dir);
			if (flag)
			{
				System.out.println("make Directory " + dir + " succeed");
			}
			else
			{
				System.out.println("make Directory " + dir + " false");
			}

		}
		catch (Exception ex)
		{
			Log.i(TAG, "\u8fdc\u7a0bFTP\u751f\u6210\u76ee\u5f55\u5f02\u5e38:");
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	* 返回当前目录的上一层目录
	* 
	* @return
	*/
	public boolean cdup()
	{
		// Moves the shared client's working directory up one level. Later relative paths resolve
		// from there.
		boolean flag = true;
		try
		{
			flag = this.ftpClient.changeToParentDirectory();
			if (flag)
			{
				System.out.println("changeToParentDirectory  succeed");
			}
			else
			{
				System.out.println("changeToParentDirectory  false");
			}
		}
		catch (Exception ex)
		{
			Log.i(TAG, "\u8fdc\u7a0bFTP\u8fd4\u56de\u4e0a\u4e00\u5c42\u76ee\u5f55\u5f02\u5e38:");
			ex.printStackTrace();
		}
		return flag;
	}
	
	/*
	*下载文件夹
	*@param localDirectoryPath         本地地址
	*@param remoteDirectory       远程地址
	*/
	public boolean downLoadDirectory(String localDirectoryPath,String remoteDirectory)
	{
		try
		{
			// The local target is named after the last segment of the remote path. Local
			// "/sdcard/" with remote "/data/logs" gives "/sdcard/logs//", and mkdirs creates any
			// missing parents.
			String fileName = new File(remoteDirectory).getName();
			localDirectoryPath = localDirectoryPath + fileName + "//";
			new File(localDirectoryPath).mkdirs();
			FTPFile[] allFile = this.ftpClient.listFiles(remoteDirectory);
			
			int currentFile = 0;
			for (currentFile = 0; currentFile < allFile.length; currentFile++)
			{
				// isPlainName keeps listed names from pointing outside the new local folder or
				// back to "." and "..".
				if (!allFile[currentFile].isDirectory() && isPlainName(allFile[currentFile].getName()))
				{
					downloadFile( allFile[currentFile].getName(), localDirectoryPath, remoteDirectory);
				}
			}
			
			for (currentFile = 0; currentFile < allFile.length; currentFile++)
			{
				if (allFile[currentFile].isDirectory() && isPlainName(allFile[currentFile].getName()))
				{
					String strremoteDirectoryPath = remoteDirectory + "/"+allFile[currentFile].getName();
					// Passing the new local folder makes the local nesting mirror the remote tree.
					// The child's return value is ignored.
					downLoadDirectory(localDirectoryPath, strremoteDirectoryPath);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.i(TAG, "\u4e0b\u8f7d\u6587\u4ef6\u5939\u5931\u8d25");
			// Only an IOException at this level, such as a failed listing, gives false. Failed
			// single downloads do not.
			return false;
		}
		return true;
	}
	
	/**
	 * Rejects null, empty, "." and "..", and any name containing "/" or "\". For example, "a/b"
	 * gives false and "a.txt" gives true.
	 */
	private static boolean isPlainName(String name)
	{
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0;
	}

	/**
	* @return the ftpClient
	*/
	public FTPClient getFtpClient()
	{
		// Returns the shared client itself, so changes made through it, such as the working
		// directory, affect this object.
		return ftpClient;
	}

	/**
	* @param ftpClient the ftpClient to set
	*/
	public void setFtpClient(FTPClient ftpClient)
	{
		// ftpLogin connects and configures whichever client is held when it is called, so a
		// replacement needs its own login.
		this.ftpClient = ftpClient;
	}
}
