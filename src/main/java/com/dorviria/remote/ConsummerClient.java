/*
 * Built the same way as the registry client, but its channels get a ClientHandler, so the
 * inherited connect() opens channels that carry RPC requests and replies.
 */
package com.dorviria.remote;

import com.dorviria.model.MoClientModel;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

/**
 * 生成consummer端client的channel
 */
public class ConsummerClient extends MoClientModel {
    private MoRpcClient client;

    public ConsummerClient(String address, int port) {
        client = new MoRpcClient(address, port, new ChannelInitializer() {
            @Override
            protected void initChannel(Channel ch) throws Exception {
                ch.pipeline().addLast(new ClientHandler());
            }
        }, false);
        setChannelFactory(client.getChannelFactory());
    }
}
