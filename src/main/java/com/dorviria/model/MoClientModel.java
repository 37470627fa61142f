/*
 * Opens a new channel on each connect call from the Bootstrap passed to setChannelFactory, such as
 * the one MoRpcClient builds; that setter must run before connect.
 */
package com.dorviria.model;

import com.dorviria.exection.MoBizExection;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

/**
 * client 的公共部分，负责建立连接
 */
public class MoClientModel {

    private Bootstrap channelFactory;

    public void setChannelFactory(Bootstrap channelFactory) {
        this.channelFactory = channelFactory;
    }

    /**
     * 建立新的连接
     * @return
     * @throws MoBizExection
     */
    public Channel connect() throws MoBizExection {
        // Blocks the caller, ignoring interrupts, until the connect settles; a failure becomes a
        // MoBizExection holding the cause text, so callers get either a connected channel or that
        // exception.
        ChannelFuture future = channelFactory.connect().awaitUninterruptibly();
        if (!future.isSuccess()) {
            throw new MoBizExection("连接失败:" + future.cause());
        }
        return future.channel();
    }
}
