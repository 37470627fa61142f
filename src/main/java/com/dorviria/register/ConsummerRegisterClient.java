/*
 * Builds a MoRpcClient for the registry address and port whose channels each get a
 * RegisterHandler. It then gives that client's channel factory to the inherited MoClientModel, so
 * connect() opens such channels.
 */
package com.dorviria.register;

import com.dorviria.model.MoClientModel;
import com.dorviria.remote.MoRpcClient;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

public class ConsummerRegisterClient extends MoClientModel {

    private MoRpcClient client;
    public ConsummerRegisterClient(String address, int port) {
        client = new MoRpcClient(address, port, new ChannelInitializer() {
            @Override
            protected void initChannel(Channel ch) throws Exception {
                ch.pipeline().addLast(new RegisterHandler());
            }
        }, false);
        setChannelFactory(client.getChannelFactory());
    }
}
