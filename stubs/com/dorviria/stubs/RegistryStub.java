package com.dorviria.stubs;

import com.alibaba.fastjson.JSON;
import com.dorviria.model.NodeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注册中心的替身（注册中心不在本仓库）：启动时给定每个接口的节点，
 * 收到接口名列表时回复其中已知接口的节点，并打印收到的列表。
 * 用法：RegistryStub 端口 接口名=地址:端口,地址:端口 ...
 */
public class RegistryStub extends StubServer {

    private Map<String, List<NodeMessage>> nodes = new HashMap<>();

    /**
     * 收到过的接口名
     */
    public final Set<String> received = ConcurrentHashMap.newKeySet();

    public RegistryStub(String... services) {
        for (String service : services) {
            String[] pair = service.split("=");
            List<NodeMessage> list = new ArrayList<>();
            for (String node : pair[1].split(",")) {
                NodeMessage message = new NodeMessage();
                message.setAddress(node.substring(0, node.lastIndexOf(':')));
                message.setPort(Integer.parseInt(node.substring(node.lastIndexOf(':') + 1)));
                list.add(message);
            }
            nodes.put(pair[0], list);
        }
    }

    @Override
    protected String answer(Object request) {
        System.out.println("注册中心收到: " + request);
        Map<String, List<NodeMessage>> reply = new HashMap<>();
        for (Object name : (List<?>) request) {
            received.add((String) name);
            if (nodes.containsKey(name)) {
                reply.put((String) name, nodes.get(name));
            }
        }
        return JSON.toJSONString(reply);
    }

    public static void main(String[] args) throws Exception {
        String[] services = new String[args.length - 1];
        System.arraycopy(args, 1, services, 0, services.length);
        new RegistryStub(services).start(Integer.parseInt(args[0]));
    }
}
