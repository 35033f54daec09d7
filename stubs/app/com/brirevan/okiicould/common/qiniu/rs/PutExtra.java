// Stand-in for the Qiniu upload SDK copied into common.qiniu (rs.PutExtra): the optional upload settings; the app passes null.
package com.brirevan.okiicould.common.qiniu.rs;

public class PutExtra {
}
