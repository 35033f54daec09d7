/*
 * Sends one action command over TCP to the address held by MainActivity. TCPSendMsg fills a
 * TCPSendMessage with the activity's commandOrder, an action code, the execute time and the first
 * child's id. It then serializes the message and hands the bytes to a SocketConnect, which runs on
 * a new thread. Replies are only logged.
 */
package com.brirevan.okiicould.modules.command.Biz;

import android.content.Context;

import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.entity.TCPSendMessage;
import com.brirevan.okiicould.common.socket.tcp.SocketCallback;
import com.brirevan.okiicould.common.socket.tcp.SocketConnect;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

public class TcpSendBiz {

    /**
     * Must be a MainActivity, because TCPSendMsg casts it to read IpAddress and commandOrder.
     */
    private Context mContext;
    public static final String TAG="TcpSendBiz";
    public TcpSendBiz(Context mContext){
        this.mContext=mContext;
    }

    /**
     * When type is 0 the method sends action 0 and never reads qzyActionInfo, so it may be null
     * then; any other type uses its udpKey.
     */
    public void TCPSendMsg(int type,QzyActionInfo qzyActionInfo,long executetime){

        SocketCallback socketcallback=new SocketCallback(){

            public void connected() {

            }


            public void disconnect() {

            }


            // The bytes are decoded with the platform default charset only for the log.
            public void receive(byte[] buffer) {
                LogUtil.i(TAG,"receive="+new String(buffer));

            }

        };
        int port = 1989;
        SocketConnect connect=new SocketConnect(socketcallback);
        LogUtil.i(TAG,"IpAddress="+((MainActivity)mContext).IpAddress);
        LogUtil.i(TAG,"tcpSendMessage.commandOrder="+((MainActivity)mContext).commandOrder);
        connect.setRemoteAddress(((MainActivity)mContext).IpAddress, port);
        TCPSendMessage tcpSendMessage=new TCPSendMessage();
        tcpSendMessage.commandOrder=((MainActivity)mContext).commandOrder;
        if (type==0) {
            tcpSendMessage.action=0;
            tcpSendMessage.executetime=executetime;
        }else{
            tcpSendMessage.action=qzyActionInfo.udpKey;
            tcpSendMessage.executetime=executetime;
        }
        // Always takes the first baby entry, so the account must hold at least one.
        tcpSendMessage.childId= DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).childId;
        String sendmsg=tcpSendMessage.SendObject().toString();
        LogUtil.i("sendmsg",sendmsg);
        // The data is handed to the connection before its thread starts, and each call makes a new
        // connection and a new thread.
        connect.write(sendmsg.getBytes());
        Thread tcpConnect=new Thread(connect);
        tcpConnect.start();

    }
}
