package com.dorviria.model;

/**
 * 处理收到的消息
 */
public abstract class Processor<T> {
    /**
     * 处理消息
     * @param request
     * @return
     */
    public abstract Object handler(T request);
}
