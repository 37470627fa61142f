/*
 * Remote service interface called through an invoker; both methods declare MoBizExection, so every
 * caller must handle that checked exception.
 */
package com.dorviria.example;

import com.dorviria.exection.MoBizExection;

/**
 * 示例服务接口
 */
public interface HelloService {

    String hello(String name) throws MoBizExection;

    int add(int a, int b) throws MoBizExection;
}
