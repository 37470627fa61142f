/*
 * Builds one JDK dynamic proxy per scanned interface, each backed by a ProxyInvokerHandler for
 * that interface. It keeps the proxies in a map keyed by the class, so lookups return the ready
 * proxy instead of creating a new one.
 */
package com.dorviria.support;

import com.dorviria.exection.MoBizExection;
import com.dorviria.support.proxy.ProxyInvokerHandler;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 初始化
 *  根据class 创建 inVoker
 */
public class InvokerFactory {

    private Map<Class,Object> cache = new ConcurrentHashMap<>();
    public InvokerFactory(Set<Class> services){
        initInvoker(services);
    }

    /**
     * 创建代理类，存入到缓存
     * @param services
     */
    private void initInvoker( Set<Class> services ){
        services.forEach(service->{
            // Proxy.newProxyInstance accepts only interfaces, so a scanned class that is not one
            // makes construction throw.
            Object obj = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{service}, new ProxyInvokerHandler(service));
            cache.put(service,obj);
        });
    }

    /**
     * 如果存在直接返回，不存在报错
     * @param name
     * @return
     */
    public Object getInvoker(Class name) throws MoBizExection {
        Object o = cache.get(name);
        if (o == null){
            // An unregistered class fails here instead of returning null to the caller.
            throw new MoBizExection(name + "对象不存在");
        }
        return o;
    }
}
