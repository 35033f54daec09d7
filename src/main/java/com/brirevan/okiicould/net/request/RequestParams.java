/*
 * Bundles one request's timeout (default 10,000 ms), target url and ordered name-value parameters.
 */
package com.brirevan.okiicould.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestParams
{
	public int timeOut = 10*1000;//超时时间
	public String url;//完结url
	public List<NameValuePair> params = new ArrayList<>();//对应的参数值
}
