package com.dorviria.support;

import com.dorviria.configurator.ClientProperties;
import com.dorviria.example.HelloService;
import com.dorviria.exection.MoBizExection;
import com.dorviria.loadbalance.PollLoadBalance;
import com.dorviria.model.NodeMessage;
import com.dorviria.register.RegisterClientProcessor;
import com.dorviria.stubs.HelloServiceImpl;
import com.dorviria.stubs.ProviderStub;
import com.dorviria.stubs.RegistryStub;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/**
 * 注册中心和两个提供者的替身在本机回环地址上，客户端按示例的方式启动
 */
public class ClientApplicationTest {

    private static final String SERVICE = HelloService.class.getName();

    private static RegistryStub registry;

    private static ClientApplication application;

    private static int first;

    private static int second;

    @BeforeClass
    public static void start() throws Exception {
        String impl = SERVICE + "=" + HelloServiceImpl.class.getName();
        first = new ProviderStub(impl).start(0);
        second = new ProviderStub(impl).start(0);
        registry = new RegistryStub(SERVICE + "=127.0.0.1:" + first + ",127.0.0.1:" + second);
        ClientProperties properties = new ClientProperties();
        properties.setRpcAdress("127.0.0.1");
        properties.setRpcPort(registry.start(0));
        properties.setPkgName(new String[]{"com.dorviria.example"});
        application = new ClientApplication(properties);
        application.run();
        // 注册线程异步发送，等待回复
        for (int i = 0; i < 50 && RegisterClientProcessor.getMessageMap() == null; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void registrationSendsNamesAndCachesNodes() {
        assertEquals(Collections.singleton(SERVICE), registry.received);
        List<NodeMessage> nodes = RegisterClientProcessor.getMessageMap().get(SERVICE);
        Object node = nodes.get(0);
        assertEquals(NodeMessage.class, node.getClass());
        assertEquals(Arrays.asList(first, second), Arrays.asList(nodes.get(0).getPort(), nodes.get(1).getPort()));
    }

    @Test
    public void selectOnEmptyMapRefreshesFromRegistry() throws Exception {
        RegisterClientProcessor.getMessageMap().clear();
        new PollLoadBalance().select(SERVICE);
        assertEquals(2, RegisterClientProcessor.getMessageMap().get(SERVICE).size());
    }

    @Test
    public void selectGivesNodesInTurn() throws Exception {
        PollLoadBalance loadBalance = new PollLoadBalance();
        int a = loadBalance.select(SERVICE).getPort();
        int b = loadBalance.select(SERVICE).getPort();
        assertNotEquals(a, b);
        assertEquals(a, loadBalance.select(SERVICE).getPort());
    }

    @Test
    public void proxyReturnsProviderResults() throws Exception {
        HelloService helloService = (HelloService) application.getInvokerFactory().getInvoker(HelloService.class);
        assertEquals("hello Ann", helloService.hello("Ann"));
        assertEquals(5, helloService.add(2, 3));
    }

    @Test
    public void failuresReachCallerAsMoBizExection() throws Exception {
        HelloService helloService = (HelloService) application.getInvokerFactory().getInvoker(HelloService.class);
        try {
            helloService.hello("");
            fail();
        } catch (MoBizExection e) {
            assertEquals("名字不能为空", e.getMessage());
        }
        try {
            application.getInvokerFactory().getInvoker(String.class);
            fail();
        } catch (MoBizExection e) {
            assertEquals(String.class + "对象不存在", e.getMessage());
        }
    }
}
