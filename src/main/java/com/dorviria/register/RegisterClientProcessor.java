/*
 * Keeps the registry's reply, a JSON object mapping service names to NodeMessage lists, in one
 * static field that PollLoadBalance reads through getMessageMap.
 */
package com.dorviria.register;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dorviria.model.NodeMessage;
import com.dorviria.model.Processor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对返回的map进行缓存
 */
public class RegisterClientProcessor extends Processor<String> {

    private static volatile Map<String,List<NodeMessage>> messageMap;
    @Override
    public Object handler(String request) {
        // 解析为 NodeMessage 列表
        if (messageMap == null){
            messageMap = JSON.parseObject(request, new TypeReference<HashMap<String,List<NodeMessage>>>(){});
        }else {
            Map<String,List<NodeMessage>> tmpMasp = JSON.parseObject(request, new TypeReference<HashMap<String,List<NodeMessage>>>(){});
            // The cached reference is swapped only when the newly parsed map differs, so an equal
            // reply leaves the existing map in place.
            if (!messageMap.equals(tmpMasp)){
                messageMap = tmpMasp;
            }
        }
        // Nothing goes back to the caller; the result lives only in the static cache.
        return null;
    }

    public static Map<String, List<NodeMessage>> getMessageMap() {
        return messageMap;
    }
}
