/*
 * Runs the example client from the command line. args[0] and args[1] give the registry address and
 * port. ClientApplication is then started for the package com.dorviria.example, and a HelloService
 * invoker is taken from its invoker factory. Each argument from index 2 on is sent to hello, and
 * add(2, 3) is called last. With fewer than two arguments, or a port that is not a number, main
 * fails before anything starts.
 */
package com.dorviria.example;

import com.dorviria.annotation.MoConsummer;
import com.dorviria.configurator.ClientProperties;
import com.dorviria.exection.MoBizExection;
import com.dorviria.support.ClientApplication;

/**
 * 示例：用法 HelloExample 注册中心地址 端口 名字...
 */
public class HelloExample {

    @MoConsummer
    private HelloService helloService;

    public static void main(String[] args) throws Exception {
        ClientProperties properties = new ClientProperties();
        properties.setRpcAdress(args[0]);
        properties.setRpcPort(Integer.parseInt(args[1]));
        properties.setPkgName(new String[]{"com.dorviria.example"});
        ClientApplication application = new ClientApplication(properties);
        application.run();
        HelloExample example = new HelloExample();
        example.helloService = (HelloService) application.getInvokerFactory().getInvoker(HelloService.class);
        for (int i = 2; i < args.length; i++) {
            try {
                System.out.println(example.helloService.hello(args[i]));
            } catch (MoBizExection e) {
                // A failed call only prints its message, so one bad name does not stop the
                // remaining names or the final add call.
                System.out.println(e.getMessage());
            }
        }
        System.out.println(example.helloService.add(2, 3));
        // 注册线程不会结束
        System.exit(0);
    }
}
