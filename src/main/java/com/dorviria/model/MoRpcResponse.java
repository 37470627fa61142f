/*
 * Reply to one MoRpcRequest, tied to it by mId, which carries the request's rid. The getter names
 * keep the m prefix, and ProviderStub and the tests write the keys mId, mStatus, mErrorMsg and
 * mResult in the JSON text.
 */
package com.dorviria.model;

/**
 * 调用结果
 */
public class MoRpcResponse {
    /**
     * 对应请求的id
     */
    private String mId;
    /**
     * 状态 20 成功 30 失败
     */
    private byte mStatus;
    /**
     * 错误信息
     */
    private String mErrorMsg;
    /**
     * 返回值
     */
    private Object mResult;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public byte getmStatus() {
        return mStatus;
    }

    public void setmStatus(byte mStatus) {
        this.mStatus = mStatus;
    }

    public String getmErrorMsg() {
        return mErrorMsg;
    }

    public void setmErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public Object getmResult() {
        return mResult;
    }

    public void setmResult(Object mResult) {
        this.mResult = mResult;
    }
}
