/*
 * Picks a provider node for a service name by round-robin over the node lists cached in
 * RegisterClientProcessor. When that cache is null or empty, it first asks the registry
 * synchronously through ClientApplication.registerService and then reads the cache again. Any
 * failure along the way becomes a MoBizExection.
 */
package com.dorviria.loadbalance;

import com.dorviria.exection.MoBizExection;
import com.dorviria.model.NodeMessage;
import com.dorviria.register.RegisterClientProcessor;
import com.dorviria.support.ClientApplication;

import java.util.List;
import java.util.Map;

/**
 * 简易轮询的方式
 */
public class PollLoadBalance implements LoadBalance{

    private volatile static int currentVal = 0;
    @Override
    public NodeMessage select(String serviceName) throws MoBizExection {
        // 每次读取处理器当前的缓存，未收到时视为空
        Map<String, List<NodeMessage>> messageMap = RegisterClientProcessor.getMessageMap();
        if (messageMap == null || messageMap.isEmpty()){
            // 调用业务校验进行更新状态 todo
            try {
                // ClientApplication.run must already have created registerService; any exception
                // here, including a null service, is reported as a registry timeout.
                ClientApplication.registerService.updateNodeMessage();
            } catch (Exception e) {
                throw new MoBizExection("注册中心超时:" + e.getMessage());
            }
            messageMap = RegisterClientProcessor.getMessageMap();
        }
        if (messageMap == null || messageMap.isEmpty()){
           throw new MoBizExection("获取节点信息失败");
        }
        List<NodeMessage> nodeMessages = messageMap.get(serviceName);
        if (nodeMessages == null || nodeMessages.isEmpty()){
            throw new MoBizExection("获取节点信息失败:" + serviceName);
        }
        // The counter is reduced modulo the current list size, so with 3 nodes and currentVal 2
        // this returns index 2 and the next line stores 0.
        NodeMessage message = nodeMessages.get(currentVal % nodeMessages.size());
        currentVal = (currentVal + 1)%nodeMessages.size();
        return message;
    }
}
