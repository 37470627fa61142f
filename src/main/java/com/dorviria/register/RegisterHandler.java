/*
 * Netty handler for registry connections. Outbound, it turns the Set of service names into a JSON
 * string and passes it on. Inbound, it decodes the UTF-8 reply, feeds it to
 * RegisterClientProcessor and closes the channel. That close is what lets the wait on closeFuture
 * in updateNodeMessage finish.
 */
package com.dorviria.register;

import com.alibaba.fastjson.JSON;
import com.dorviria.model.Processor;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.util.CharsetUtil;

import java.util.Set;

/**
 * 用来接收注册消息
 */
@ChannelHandler.Sharable
public class RegisterHandler  extends ChannelDuplexHandler {

    /**
     * The handler is sharable, but each instance has its own processor; the cache it fills is
     * static, so every instance updates the same map.
     */
    private Processor<String> processor = new RegisterClientProcessor();

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
         ByteBuf byteBuf = (ByteBuf) msg;
         String string = byteBuf.toString(CharsetUtil.UTF_8);
         // The text is already copied into a String, so the buffer can be released before
         // processing.
         byteBuf.release();
         processor.handler(string);
    }


    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        ctx.pipeline().channel().close();
        super.channelReadComplete(ctx);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        Set<String> set = (Set<String>)msg;
        String json = JSON.toJSON(set).toString();
        ctx.writeAndFlush(json, promise);
    }

    /**
     * 异常报错
     * @param ctx
     * @param cause
     * @throws Exception
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
    }

}
