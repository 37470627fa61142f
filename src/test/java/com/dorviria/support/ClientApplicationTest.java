/*
 * Starts two ProviderStub servers serving HelloServiceImpl and a RegistryStub that lists both, all
 * on loopback ports the system picks. It then runs ClientApplication against the registry once for
 * the whole class. The tests check the names sent at registration, the cached node lists,
 * round-robin selection, calls through the invoker proxy and how failures reach callers. All of
 * them share the static node map in RegisterClientProcessor: one test clears it and expects select
 * to refill it, and another adds a "silent" entry.
 */
package com.dorviria.support;

import com.alibaba.fastjson.JSON;
import com.dorviria.configurator.ClientProperties;
import com.dorviria.example.HelloService;
import com.dorviria.exection.MoBizExection;
import com.dorviria.loadbalance.PollLoadBalance;
import com.dorviria.model.MoRpcRequest;
import com.dorviria.model.NodeMessage;
import com.dorviria.register.ConsummerRegisterService;
import com.dorviria.register.RegisterClientProcessor;
import com.dorviria.register.RegisterHandler;
import com.dorviria.remote.ClientHandler;
import com.dorviria.stubs.HelloServiceImpl;
import com.dorviria.stubs.ProviderStub;
import com.dorviria.stubs.RegistryStub;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.CharsetUtil;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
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
        // ProviderStub takes "interface=implementation class" and creates the implementation by
        // reflection.
        String impl = SERVICE + "=" + HelloServiceImpl.class.getName();
        first = new ProviderStub(impl).start(0);
        second = new ProviderStub(impl).start(0);
        registry = new RegistryStub(SERVICE + "=127.0.0.1:" + first + ",127.0.0.1:" + second);
        ClientProperties properties = new ClientProperties();
        properties.setRpcAdress("127.0.0.1");
        // Port 0 lets the system choose; start returns the port actually bound, and the client
        // uses that port.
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
        // The registry must have received the HelloService name and no other name.
        assertEquals(Collections.singleton(SERVICE), registry.received);
        List<NodeMessage> nodes = RegisterClientProcessor.getMessageMap().get(SERVICE);
        // Kept as Object so that an element of the wrong class fails the assertion below instead
        // of throwing ClassCastException.
        Object node = nodes.get(0);
        assertEquals(NodeMessage.class, node.getClass());
        // The ports must come back in the order the registry was given: first, then second.
        assertEquals(Arrays.asList(first, second), Arrays.asList(nodes.get(0).getPort(), nodes.get(1).getPort()));
    }

    @Test
    public void refreshGoesOnAfterAFailedConnect() throws Exception {
        // Binding port 0 and closing the socket at once leaves a loopback port with nothing
        // listening, so every connect to it fails.
        ServerSocket closed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        closed.close();
        ClientProperties properties = new ClientProperties();
        properties.setRpcAdress("127.0.0.1");
        properties.setRpcPort(closed.getLocalPort());
        ConsummerRegisterService service = new ConsummerRegisterService(new HashSet<>(), properties);
        service.start();
        // Reads the private thread field by reflection; after a second of failed connects, that
        // thread must still be alive.
        Field thread = ConsummerRegisterService.class.getDeclaredField("thread");
        thread.setAccessible(true);
        Thread.sleep(1000);
        assertTrue(((Thread) thread.get(service)).isAlive());
    }

    @Test
    public void handlersReleaseWhatTheyRead() {
        // Each copied buffer starts with a reference count of 1; a count of 0 afterwards shows
        // that the handler released the buffer it read.
        ByteBuf nodes = Unpooled.copiedBuffer(JSON.toJSONString(RegisterClientProcessor.getMessageMap()), CharsetUtil.UTF_8);
        new EmbeddedChannel(new RegisterHandler()).writeInbound(nodes);
        ByteBuf reply = Unpooled.copiedBuffer("{\"mId\":\"x\",\"mStatus\":20}", CharsetUtil.UTF_8);
        new EmbeddedChannel(new ClientHandler()).writeInbound(reply);
        assertEquals(0, nodes.refCnt());
        assertEquals(0, reply.refCnt());
    }

    @Test
    public void selectOnEmptyMapRefreshesFromRegistry() throws Exception {
        // Clearing the shared map forces select to ask the registry again; afterwards the
        // interface must have both nodes back.
        RegisterClientProcessor.getMessageMap().clear();
        new PollLoadBalance().select(SERVICE);
        assertEquals(2, RegisterClientProcessor.getMessageMap().get(SERVICE).size());
    }

    @Test
    public void selectGivesNodesInTurn() throws Exception {
        PollLoadBalance loadBalance = new PollLoadBalance();
        // With two nodes, two selects must give different ports and the third must repeat the
        // first, so selection goes through the nodes in turn.
        int a = loadBalance.select(SERVICE).getPort();
        int b = loadBalance.select(SERVICE).getPort();
        assertNotEquals(a, b);
        assertEquals(a, loadBalance.select(SERVICE).getPort());
    }

    @Test
    public void proxyReturnsProviderResults() throws Exception {
        // Both calls go through the proxy to a provider: hello("Ann") must return "hello Ann" and
        // add(2, 3) must return 5.
        HelloService helloService = (HelloService) application.getInvokerFactory().getInvoker(HelloService.class);
        assertEquals("hello Ann", helloService.hello("Ann"));
        assertEquals(5, helloService.add(2, 3));
    }

    @Test
    public void failuresReachCallerAsMoBizExection() throws Exception {
        HelloService helloService = (HelloService) application.getInvokerFactory().getInvoker(HelloService.class);
        try {
            // HelloServiceImpl rejects the empty name with IllegalArgumentException; ProviderStub
            // replies with status 30 and that message, which must reach the caller as the text of
            // a MoBizExection.
            helloService.hello("");
            fail();
        } catch (MoBizExection e) {
            assertEquals("名字不能为空", e.getMessage());
        }
        try {
            application.getInvokerFactory().getInvoker(String.class);
            fail();
        } catch (MoBizExection e) {
            // Class.toString makes the expected text "class java.lang.String对象不存在".
            assertEquals(String.class + "对象不存在", e.getMessage());
        }
        // 提供者读完请求后不回复就关闭连接
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Accepts one connection, reads once up to 4096 bytes, then closes the connection
            // through try-with-resources without writing anything.
            new Thread(() -> {
                try (Socket socket = silent.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                } catch (Exception ignored) {
                }
            }).start();
            NodeMessage node = new NodeMessage();
            node.setAddress("127.0.0.1");
            node.setPort(silent.getLocalPort());
            // A hand-made entry under the key "silent" points the invoker at that socket; the
            // entry stays in the shared map after this test.
            RegisterClientProcessor.getMessageMap().put("silent", Collections.singletonList(node));
            MoRpcRequest request = new MoRpcRequest();
            request.setClassName("silent");
            // The request carries only a class name, since the silent server never answers it.
            new ServiceInvoker().invoke(request);
            fail();
        } catch (MoBizExection e) {
            assertTrue(e.getMessage().startsWith("调用出错"));
        }
    }
}
