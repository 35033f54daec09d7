/*
 * Receives the finished ResponseResult on the main thread once a background request has completed.
 */
package com.brirevan.okiicould.net;

import com.brirevan.okiicould.common.net.response.ResponseResult;

public interface UICallBack<E extends ResponseResult>
{
    /**
     * 执行callBack，同时需要传递ResponseResult，所有返回的结果须继承自ResponseResult
     *
     * @param result 结果值，类型必须是ResponseResult或其子类
     */
    void callInMain(ResponseResult result);
}
