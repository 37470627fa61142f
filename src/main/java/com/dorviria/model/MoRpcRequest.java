/*
 * Describes one remote call with strings and an argument array only, so that it can be serialised.
 * The method is kept as its name plus its parameter type names, and setMethod fills both together.
 * ProviderStub reads these fields as JSON keys and calls the method whose name and type names both
 * match.
 */
package com.dorviria.model;

import java.lang.reflect.Method;

/**
 * 调用请求
 */
public class MoRpcRequest {
    /**
     * 请求id
     */
    private String rid;
    /**
     * 接口名称
     */
    private String className;
    /**
     * 方法名称
     */
    private String methodName;
    /**
     * 参数类型
     */
    private String[] parameterTypes;
    /**
     * 参数
     */
    private Object[] args;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }

    /**
     * Method 不能序列化，只保留方法名和参数类型
     * @param method
     */
    public void setMethod(Method method) {
        this.methodName = method.getName();
        Class<?>[] types = method.getParameterTypes();
        this.parameterTypes = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Class.getName keeps primitives bare and qualifies other types: hello(String) gives
            // {"java.lang.String"}, add(int, int) gives {"int", "int"}, and a method with no
            // parameters gives an empty array.
            this.parameterTypes[i] = types[i].getName();
        }
    }

    public Object[] getArgs() {
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }
}
