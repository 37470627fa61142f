/*
 * Holds the consumer's connection settings. ConsummerRegisterService reads the port and address
 * when it builds its registry client, and ClientApplication passes the package names to its
 * scanner.
 */
package com.dorviria.configurator;

public class ClientProperties {
    /**
     * 服务端口
     */
    private int rpcPort;
    /**
     * 服务地址
     */
    private String rpcAdress;
    /**
     * 扫包的包名
     */
    private String [] pkgName;

    public int getRpcPort() {
        return rpcPort;
    }

    public void setRpcPort(int rpcPort) {
        this.rpcPort = rpcPort;
    }

    public String getRpcAdress() {
        return rpcAdress;
    }

    public void setRpcAdress(String rpcAdress) {
        this.rpcAdress = rpcAdress;
    }

    public String[] getPkgName() {
        return pkgName;
    }

    public void setPkgName(String[] pkgName) {
        this.pkgName = pkgName;
    }
}
