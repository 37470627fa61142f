/*
 * Starts the consumer side. It scans the configured packages for service classes, using the
 * working directory as base path, and hands their names to a background ConsummerRegisterService.
 * It then builds an InvokerFactory of proxies for those classes. registerService is static so
 * PollLoadBalance can trigger a synchronous refresh.
 */
package com.dorviria.support;

import com.dorviria.configurator.ClientProperties;
import com.dorviria.directory.ConsummeScannerController;
import com.dorviria.register.ConsummerRegisterService;

import java.util.HashSet;
import java.util.Set;

public class ClientApplication {

    private ClientProperties properties;

    private String pkgPath = System.getProperty("user.dir");

    private Set<Class> allServiceClazzs;

    private Set<String> allServiceName = new HashSet<>();

    private InvokerFactory invokerFactory;

    public  static ConsummerRegisterService registerService;

    public ClientApplication(ClientProperties properties) {
        this.properties = properties;
    }

    /**
     * 开始启动
     */
    public void run(){
        ConsummeScannerController controller = new ConsummeScannerController(properties.getPkgName(),pkgPath);
        try {
            allServiceClazzs = controller.scannerInvoke();
            // 开始注册
            allServiceClazzs.forEach(val-> allServiceName.add(val.getName()));
            registerService = new ConsummerRegisterService(allServiceName,properties);
            // Any exception is printed and run returns normally, leaving invokerFactory null if
            // this point was not passed.
            registerService.start();
            invokerFactory = new InvokerFactory(allServiceClazzs);
        } catch (Exception e) {
            // 异常处理
            e.printStackTrace();
        }
    }

    public InvokerFactory getInvokerFactory() {
        return invokerFactory;
    }

}
