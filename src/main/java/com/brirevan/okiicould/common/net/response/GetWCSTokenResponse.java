package com.brirevan.okiicould.common.net.response;

/**
 * 注册服务器返回信息实例
 * */
public class GetWCSTokenResponse extends ResponseResult {


	/** 单个文件Token 该Token在文件上传至WCS并查询Attachid后可以丢弃  */
	public String token;

	/** 附件ID ，用于终端后续文件的上传与下载操作。 */
	public String attachID;
	
	/** 附件ID  如果是复合文件（音频+图片），则包含图片的附件ID如果是单一文件，则和上面的为同一个值。如果包含图片，则用这个返回值去获取图片的下载token，并拼接URL就可以下载图片   */
	public String faceAttachID;
	/**
	 * 如果包含图片，则可以直接使用该地址得到图片的下载地址，不用再调用下载Token的接口了
	 */
	public String faceURL;
	/** 文件名称【WCS】【上传成功后，从WCS返回的唯一文件名称】 */
	public String key;

}
