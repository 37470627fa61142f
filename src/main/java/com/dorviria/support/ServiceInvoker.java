/*
 * Performs one remote call. PollLoadBalance picks a node for the request's class name, a fresh
 * ConsummerClient connects to it, and the request is tagged with the channel's long id and written
 * through ClientHandler. The caller blocks until the write completes and the channel closes after
 * the reply. It then takes the reply out of the shared responseMap by that id and returns it only
 * when its status is 20.
 */
package com.dorviria.support;

import com.dorviria.exection.MoBizExection;
import com.dorviria.loadbalance.LoadBalance;
import com.dorviria.loadbalance.PollLoadBalance;
import com.dorviria.model.MoRpcRequest;
import com.dorviria.model.MoRpcResponse;
import com.dorviria.model.NodeMessage;
import com.dorviria.remote.ClientHandler;
import com.dorviria.remote.ConsummerClient;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 服务调用的处理逻辑
 */
public class ServiceInvoker implements Invoker<MoRpcResponse> {

    private static final AtomicLong ATOMIC_LONG = new AtomicLong(0);
    private ConsummerClient consummerClient;
    private int timeout = 3000;
    /**
     * This is the same map object as ClientHandler.responseMap and is shared by all calls.
     */
    private Map<String,MoRpcResponse> responseMap = ClientHandler.responseMap;
    // 使用简易轮询
    private LoadBalance loadBalance = new PollLoadBalance();
    @Override
    public MoRpcResponse invoke(MoRpcRequest rpcRequest) throws MoBizExection, InterruptedException, ExecutionException {
        // 通过负载均衡进行调用
        NodeMessage message = loadBalance.select(rpcRequest.getClassName());
        // Connects again for every call, on a client of its own
        ConsummerClient consummerClient = new ConsummerClient(message.getAddress(),message.getPort());
        Channel channel = consummerClient.connect();
        String id = channel.id().asLongText();
        // The channel id becomes the lookup key, matching what exceptionCaught in ClientHandler
        // stores under and what the reply's mId must carry.
        rpcRequest.setRid(id);
        ChannelFuture future = channel.writeAndFlush(rpcRequest);
        try {
            // Waits for the write, then for the channel to close, which happens once the reply is
            // read.
            future.get(timeout, TimeUnit.MILLISECONDS);
            // Each wait has its own 3000 ms limit, so a call can block about 6 seconds in total
            // before a timeout becomes a MoBizExection.
            channel.closeFuture().get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e){
            throw new MoBizExection("调用超时,id :" + rpcRequest.getRid());
        }
        if (future.isDone() && future.isSuccess()){
            // 取出后移除，提供者未回复就关闭连接时为空
            MoRpcResponse response = responseMap.remove(rpcRequest.getRid());
            if (response == null){
                throw new MoBizExection("调用出错,id :" + rpcRequest.getRid() + "原因未知");
            }
            // 20 表示调用成功
            if (response.getmStatus() == 20){
                return response;
            }
            throw new MoBizExection(response.getmErrorMsg());
        }else{
            // The entry is removed on this path too, so a stored error does not stay in the shared
            // map.
            MoRpcResponse response = responseMap.remove(rpcRequest.getRid());
            if (response != null){
                throw new MoBizExection("调用出错:" + response.getmErrorMsg());
            }else{
                throw new MoBizExection("调用出错,id :" + rpcRequest.getRid() + "原因未知");
            }
        }
    }
}
