package com.dorviria.stubs;

import com.dorviria.example.HelloService;

/**
 * 示例服务在提供者一侧的实现，由 ProviderStub 加载
 */
public class HelloServiceImpl implements HelloService {

    @Override
    public String hello(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("名字不能为空");
        }
        return "hello " + name;
    }

    @Override
    public int add(int a, int b) {
        return a + b;
    }
}
