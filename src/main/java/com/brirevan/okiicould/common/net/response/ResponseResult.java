/*
 * Base type that every result class here extends. Its integer returnCode is checked against the
 * RCODE_ constants, and isSuccess compares it with RCODE_SUCCESS.
 */
package com.brirevan.okiicould.common.net.response;

/**
 * 接口调用结果的返回标准【用来映射接口调用结果】 实体类每个接口调用都会使用，并且所有实体类将继承此标准 错误代码请参照RCODE_XXX
 */
public class ResponseResult {

    /**
     * Starts at 0, which equals RCODE_SUCCESS, so a newly built result reports success until
     * returnCode is set to another code.
     */
    public int returnCode = 0;

    /**
     * 无错误 成功
     */
    public static final int RCODE_SUCCESS = 0;

    /**
     * 无网络
     */
    public static final int RCODE_NET_ERROR = 1;

    /**
     * 无数据
     */
    public static final int RCODE_DATA_NOT_EXIST = 2;

    /**
     * 服务器异常
     */
    public static final int RCODE_SERVER_ERROR = 3;

    /**
     * 判断返回结果是否是正确的
     * @return 返回标志【true---有效的访问结果;false---接口访问结果失败】
     */
    public boolean isSuccess() {
        // Looks only at returnCode. String fields such as a subclass's code have no effect, so a
        // result whose code is not "000001" can still return true here.
        return returnCode == RCODE_SUCCESS;
    }

}
