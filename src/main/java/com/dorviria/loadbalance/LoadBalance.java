package com.dorviria.loadbalance;

import com.dorviria.exection.MoBizExection;
import com.dorviria.model.NodeMessage;

/**
 * 负载均衡
 */
public interface LoadBalance {
    /**
     * 根据类型选择对应的节点信息
     * @param type
     * @return
     */
    NodeMessage select(String type) throws MoBizExection;
}
