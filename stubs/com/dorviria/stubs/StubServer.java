package com.dorviria.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 替身服务端（注册中心和服务提供者不在本仓库）的公共部分：在本机回环地址上监听，
 * 每个连接读一个完整的 JSON 文本，回复一个 JSON 文本后关闭连接。
 */
public abstract class StubServer {

    protected int port;

    /**
     * 开始监听，端口为 0 时由系统分配
     * @return 实际端口
     */
    public int start(int port) throws IOException {
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.port = serverSocket.getLocalPort();
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return this.port;
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            Object request = null;
            while (request == null) {
                int n = in.read(bytes);
                if (n < 0) {
                    return;
                }
                buffer.write(bytes, 0, n);
                try {
                    request = JSON.parse(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    // 还没有读完
                }
            }
            s.getOutputStream().write(answer(request).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据请求生成回复
     */
    protected abstract String answer(Object request) throws Exception;
}
