package com.dorviria.register;

import com.dorviria.configurator.ClientProperties;
import com.dorviria.exection.MoBizExection;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 注册服务信息到服务端
 */
public class ConsummerRegisterService {

    private ConsummerRegisterClient client ;
    private String address;
    private int port;
    /**
     * The pause between registry refreshes, in milliseconds (100000 ms is 100 seconds).
     */
    private int intervalTime = 100000;

    private Thread thread;

    private Set<String> set;
    /**
     * The set is used by reference, so names added to it later are sent on the next refresh.
     */
    public ConsummerRegisterService(Set<String> set, ClientProperties properties){
        this.set = set;
        this.port = properties.getRpcPort();
        this.address = properties.getRpcAdress();
        init();
    }

    /**
     * 初始化
     */
    public void init(){
        client = new ConsummerRegisterClient(address, port);
        // The thread is only created here; nothing runs until start is called.
        thread = new Thread(()->{
            try {
                run();
            } catch (MoBizExection moBizExection) {
                moBizExection.printStackTrace();
            }
        });
    }

    /**
     * 开始服务
     * @throws MoBizExection
     */
    public void start() throws MoBizExection {
        thread.start();
    }

    /**
     * 手动更新
     */
    public void updateNodeMessage()throws MoBizExection, InterruptedException, ExecutionException, TimeoutException {
        Channel channel = client.connect();
        ChannelFuture write = channel.writeAndFlush(set);
        // Waits up to 3 seconds for the write, then up to 3 seconds for the reply (the channel is
        // closed once it is read), and throws TimeoutException if either takes longer.
        write.get(3000, TimeUnit.MILLISECONDS);
        if (!write.isSuccess()){
            throw new MoBizExection("服务异常");
        }
        channel.closeFuture().get(3000, TimeUnit.MILLISECONDS);
    }

    private void run() throws MoBizExection {
        // Loops forever on a new connection each round; a failed connect or an interrupt is printed
        // and the loop keeps going.
        while (true){
            try {
                Channel channel = client.connect();
                channel.writeAndFlush(set);
            } catch (MoBizExection moBizExection) {
                moBizExection.printStackTrace();
            }
            try {
                Thread.sleep(intervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
