/*
 * Mutable holder for one request: a target url, a timeout value that starts at 10000, and a list
 * of name-value parameters.
 */
package com.brirevan.okiicould.common.net.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestParams {
	
	public String url;
	public int timeOut=10000;
	public List<NameValuePair> params;

	public RequestParams(){
		// The list is created here, so callers can add parameters straight away without a null
		// check; url stays null until assigned.
		params=new ArrayList<NameValuePair>();
	}
}
