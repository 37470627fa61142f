/*
 * Prepares a Netty Bootstrap for one remote address and port; callers take it through
 * getChannelFactory and open connections from it, as MoClientModel does. The event loop group is
 * static: it is created once when the class loads and is shared by every instance and connection.
 */
package com.dorviria.remote;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

/**
 * netty 客户端，所有连接共用一个线程组
 */
public class MoRpcClient {

    private static final EventLoopGroup GROUP = new NioEventLoopGroup();

    private Bootstrap bootstrap;

    public MoRpcClient(String address, int port, ChannelInitializer initializer, boolean keepAlive) {
        // The given initializer is added, after the encoder, to every channel this bootstrap
        // opens, so one initializer instance serves all connections; keepAlive only sets
        // SO_KEEPALIVE.
        bootstrap = new Bootstrap().group(GROUP).channel(NioSocketChannel.class)
                .remoteAddress(address, port)
                .option(ChannelOption.SO_KEEPALIVE, keepAlive)
                .handler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) throws Exception {
                        // handler 写出的是字符串，先经过编码
                        ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8), initializer);
                    }
                });
    }

    public Bootstrap getChannelFactory() {
        return bootstrap;
    }
}
