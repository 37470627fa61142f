/*
 * Turns calls on a dynamic proxy of an interface into RPC requests that carry the interface name,
 * the Method and the arguments, and sends them through a ServiceInvoker. The response result is
 * then cast to the method's generic return type with fastjson. Methods declared by Object are
 * answered locally and never reach the remote side.
 */
package com.dorviria.support.proxy;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.dorviria.exection.MoBizExection;
import com.dorviria.model.MoRpcRequest;
import com.dorviria.model.MoRpcResponse;
import com.dorviria.support.ServiceInvoker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;

/**
 * Forwards calls on a proxied interface as RPC requests.
 */
public class ProxyInvokerHandler implements InvocationHandler{

    private Class tragetInterface;
    /**
     * Each handler builds its own ServiceInvoker, which all of its proxy's remote calls share.
     */
    private ServiceInvoker serviceInvoker;

    public ProxyInvokerHandler(Class tragetInterface) {
        this.tragetInterface = tragetInterface;
        this.serviceInvoker = new ServiceInvoker();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            // Object 的方法（toString 等）不走远程调用，equals 比较代理本身
            return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
        }
        before();
        // All interface methods go through the RPC call; a thrown exception skips after().
        Object obj = doInvoke(method, args);
        after();
        return obj;
    }

    private Object doInvoke(Method method, Object[] args)
            throws InterruptedException, ExecutionException, MoBizExection {
        MoRpcRequest rpcRequest =new MoRpcRequest();
        rpcRequest.setArgs(args);
        rpcRequest.setMethod(method);
        // The request names the interface, not an implementation, so the receiving side looks up
        // the service by that name.
        rpcRequest.setClassName(this.tragetInterface.getName());
        // Exceptions from the remote call propagate unchanged to the caller of the proxy method.
        MoRpcResponse response = serviceInvoker.invoke(rpcRequest);
        // 返回值转换为方法的返回类型
        return TypeUtils.cast(response.getmResult(), method.getGenericReturnType(), ParserConfig.getGlobalInstance());
    }

    /**
     * A no-op hook that subclasses can override to run code before each remote call.
     */
    protected void before() {

    }

    /**
     * Runs only when the remote call and the cast both complete without throwing.
     */
    protected void after() {

    }
}
