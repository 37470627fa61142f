/*
 * Host and port of one provider. RegistryStub replies with a list of these for each interface
 * name, and the tests read the cached lists back from RegisterClientProcessor.
 */
package com.dorviria.model;

/**
 * 服务节点信息
 */
public class NodeMessage {
    /**
     * 节点地址
     */
    private String address;
    /**
     * 节点端口
     */
    private int port;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
