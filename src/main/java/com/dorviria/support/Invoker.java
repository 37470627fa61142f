package com.dorviria.support;

import com.dorviria.exection.MoBizExection;
import com.dorviria.model.MoRpcRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * 调用
 */
public interface Invoker<T> {
    /**
     * 发起调用
     * @param rpcRequest
     * @return
     * @throws MoBizExection
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    T invoke(MoRpcRequest rpcRequest) throws MoBizExection, InterruptedException, ExecutionException, TimeoutException;
}
