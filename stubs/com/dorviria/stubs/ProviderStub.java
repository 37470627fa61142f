package com.dorviria.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务提供者的替身（提供者不在本仓库）：启动时给定 接口名=实现类名，
 * 按请求找到实现和方法，把参数转换为参数类型后调用，回复结果，调用抛出异常时回复错误信息；
 * 每个请求连同自己的端口打印出来。
 * 用法：ProviderStub 端口 接口名=实现类名 ...
 */
public class ProviderStub extends StubServer {

    private Map<String, Object> services = new HashMap<>();

    public ProviderStub(String... services) throws Exception {
        for (String service : services) {
            String[] pair = service.split("=");
            this.services.put(pair[0], Class.forName(pair[1]).newInstance());
        }
    }

    @Override
    protected String answer(Object request) {
        JSONObject json = (JSONObject) request;
        System.out.println("提供者 " + port + " 收到: " + json);
        JSONObject response = new JSONObject();
        response.put("mId", json.getString("rid"));
        try {
            response.put("mResult", call(json));
            response.put("mStatus", 20);
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            response.put("mStatus", 30);
            response.put("mErrorMsg", cause.getMessage());
        }
        return response.toJSONString();
    }

    private Object call(JSONObject json) throws Exception {
        Object service = services.get(json.getString("className"));
        if (service == null) {
            throw new ClassNotFoundException("服务不存在:" + json.getString("className"));
        }
        String[] types = json.getJSONArray("parameterTypes").toArray(new String[0]);
        for (Method method : Class.forName(json.getString("className")).getMethods()) {
            String[] names = Arrays.stream(method.getParameterTypes()).map(Class::getName).toArray(String[]::new);
            if (!method.getName().equals(json.getString("methodName")) || !Arrays.equals(names, types)) {
                continue;
            }
            JSONArray args = json.getJSONArray("args");
            Type[] parameterTypes = method.getGenericParameterTypes();
            Object[] values = new Object[parameterTypes.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = TypeUtils.cast(args.get(i), parameterTypes[i], ParserConfig.getGlobalInstance());
            }
            return method.invoke(service, values);
        }
        throw new NoSuchMethodException("方法不存在:" + json.getString("methodName"));
    }

    public static void main(String[] args) throws Exception {
        String[] services = new String[args.length - 1];
        System.arraycopy(args, 1, services, 0, services.length);
        new ProviderStub(services).start(Integer.parseInt(args[0]));
    }
}
