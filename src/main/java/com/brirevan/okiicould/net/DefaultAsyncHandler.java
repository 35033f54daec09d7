/*
 * Handler with no post-processing: it inherits fetch, parse and callback, and its empty
 * dealWithData leaves the result unchanged.
 */
package com.brirevan.okiicould.net;

import com.brirevan.okiicould.net.request.RequestParams;
import com.brirevan.okiicould.net.response.ResponseResult;

public class DefaultAsyncHandler<E extends ResponseResult> extends AsyncHttpHandler<E>
{

    public DefaultAsyncHandler(UICallBack<E> callBack, Class<E> clazz)
    {
        super(callBack, clazz);
    }

    @Override
    public void dealWithData(RequestParams requestParams, ResponseResult responseResult)
    {
        // do nothing
    }
}
