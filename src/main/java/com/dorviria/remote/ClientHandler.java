/*
 * Netty handler for calls to a provider. It writes a MoRpcRequest as JSON, parses the reply into a
 * MoRpcResponse, stores it in the static responseMap under the response's mId, and closes the
 * channel once reading ends. ServiceInvoker tags each request with the channel's long id text and
 * later removes the reply from this same map by that id, so the reply's mId has to match it.
 */
package com.dorviria.remote;

import com.alibaba.fastjson.JSON;
import com.dorviria.model.MoRpcRequest;
import com.dorviria.model.MoRpcResponse;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.util.CharsetUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责监听channel 并记录信息
 */
@ChannelHandler.Sharable
public class ClientHandler extends ChannelDuplexHandler {
    /**
     * 存储返回的结果信息
     */
    public static Map<String,MoRpcResponse> responseMap = new ConcurrentHashMap<>();
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        ByteBuf byteBuf = (ByteBuf) msg;
        // The content must be one complete JSON reply.
        String string = byteBuf.toString(CharsetUtil.UTF_8);
        byteBuf.release();
        MoRpcResponse response = JSON.parseObject(string, MoRpcResponse.class);
        // A second reply with the same mId overwrites the first one still waiting in the map.
        responseMap.put(response.getmId(),response);
    }
    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        // Closing here ends ServiceInvoker's wait on closeFuture; the event is not passed further
        // down the pipeline.
        ctx.pipeline().channel().close();
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        MoRpcRequest rpcRequest = (MoRpcRequest) msg;
        String toJSON = JSON.toJSON(rpcRequest).toString();
        ctx.writeAndFlush(toJSON, promise);
    }

    /**
     * 异常报错
     * @param ctx
     * @param cause
     * @throws Exception
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        MoRpcResponse response = new MoRpcResponse();
        response.setmErrorMsg(cause.toString());
        // Status 30 marks a failure seen locally. It is stored under the channel id, the same
        // value ServiceInvoker set as the request id, so the waiting caller can find it.
        response.setmStatus((byte) 30);
        responseMap.put(ctx.pipeline().channel().id().asLongText(),response);
    }
}
