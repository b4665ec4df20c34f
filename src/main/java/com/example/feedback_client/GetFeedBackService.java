/*
 * Asks a feedback server over HTTPS POST for replies to the user's messages, in two modes that
 * share one request JSON and one Handler. Binding starts a single background thread that, on each
 * pass, refreshes uid, package name and stored timestamp in RequestJson, posts it with tag 2 and
 * sleeps; a non-empty reply is broadcast as UPDATE_ACTION to this package only. Starting the
 * service posts once with tag 1; a non-empty reply is merged in front of the chat history kept in
 * the local file and the service stops itself, while an empty reply stops it at once. sendRequest
 * URL-encodes the body, Base64- and then URL-decodes a 200 response, and passes the text to the
 * handler under the given tag.
 */
package com.example.feedback_client;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.FeedbackRecord;

import util.FeedbackStorage;
import util.UrlEncoder;

/*
	该后台服务执行以下任务：
	  1、绑定后在后台线程中定时发送请求到服务器以获取该应用的最新回复，回复不为空字串时发送更新广播。
	  2、onStartCommand时请求一次服务器，通过handler检查接收到的回复是否为空字串，
	     不为空则与本地聊天记录合并后进行JSON化并存入本地文件，最后结束此后台服务。
*/

public class GetFeedBackService extends Service {
    /**
     * In milliseconds: 10 × 60 × 1000 = 600000. The thread sleeps this long after each request, so
     * the gap between requests is the request time plus ten minutes.
     */
    public int pollInterval = 10 * 60 * 1000; // 每十分钟请求一次服务器
    private volatile boolean running = false;// 线程是否正在运行，线程开始运行后，该变量置true;当停止线程时，
    // 该变量置false;
    private volatile Thread pollThread; // 该线程用于执行定时任务
    /**
     * The action ends with the feedback package name, so receivers must register for the same
     * composed string.
     */
    public static final String UPDATE_ACTION = "feedback.intent.action.UPDATE." +
            MainActivity.feedbackPackage;
    /**
     * Created in onCreate with the no-argument constructor, so it is tied to the Looper of the
     * thread running onCreate; worker threads post to it through sendRequest, and handleMessage
     * runs on that thread.
     */
    public Handler handler = null;
    /**
     * Built in onCreate and updated by the poll thread; onStartCommand sends it as it currently
     * stands.
     */
    public JSONObject RequestJson;// 上传给服务器的JSON数据
    /**
     * Filled and cleared only inside the block synchronized on the service, and nulled in
     * onDestroy under the same lock.
     */
    public ArrayList messages;// 本地聊天记录集合，和从服务器获取到的待处理回复集合的总和
    public JSONArray messageArray; // 待存入本地化文件的聊天记录JSON数据
    public String chatHistory;// 本地的聊天记录字符串
    private SharedPreferences sp;

    /**
     * Each start spawns its own thread, so repeated starts send several tag-1 requests.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread() {
            @Override
            public void run() {
                sendRequest(1, RequestJson.toString());// 连接回复监听请求的接口
            }
        }.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only a bind with no thread running starts polling; onUnbind clears the field so a later
        // bind starts a fresh thread.
        if (pollThread == null) {
            running = true;
            pollThread = new Thread() {
                @Override
                public void run() {// 此处写定时上传任务和更新数据任务
                    while (running && pollThread == this) {
                        try {
                            // Preferences are read again on each pass so the latest stored
                            // timestamp is sent; getLong falls back to 0 when none is stored.
                            sp = getSharedPreferences("cache", MODE_PRIVATE);
                            try {
                                RequestJson.put("uid", FeedbackStorage.getUid(getApplicationContext()));
                                RequestJson.put("product_name", MainActivity.feedbackPackage);
                                RequestJson.put("time", sp.getLong("time", 0));// 从本地存储中获取时间戳
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //上传用户uid、待检查包名、收到回复的时间戳给服务器
                            sendRequest(2, RequestJson.toString());// 此处传送number：2
                            Thread.sleep(pollInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            pollThread.start();// 开启轮询线程
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        messageArray = new JSONArray();
        RequestJson = new JSONObject();
        messages = new ArrayList();
        FeedbackRecord feedbackRecord = new FeedbackRecord();
        sp = getSharedPreferences("cache", MODE_PRIVATE);
        try {
            RequestJson.put("uid", FeedbackStorage.getUid(this));
            RequestJson.put("product_name", MainActivity.feedbackPackage);
            RequestJson.put("time", sp.getLong("time", 0));// 从本地存储中获取时间戳
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    Intent it;
                    final String reply = (String) msg.obj;
                    switch (msg.what) {// 此处可添加不同网络请求成功后的其他操作
                        case 1:// 获取从服务器返回的待回复数据，并合并存入本地聊天记录
                            // TextUtils.isEmpty is true for both null and "", so a failed decode
                            // also takes the stop branch.
                            if (!TextUtils.isEmpty(reply)) {// 首先判断从服务器获取的回复数据是否为空
                                // The merge runs on its own thread so file reading and writing
                                // stay off the handler's thread; it locks on the service, the same
                                // lock onDestroy uses.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                      synchronized (GetFeedBackService.this) {
                                        // A null list means onDestroy has already run, so nothing
                                        // is merged or written.
                                        if (messages == null) {
                                            return;
                                        }

                                            //保证文件存在性
                                            FeedbackStorage.ensureFile(FeedbackStorage.chatDir(GetFeedBackService.this, GetFeedBackService.this.getPackageName()), "CHATDATA.txt");

                                            chatHistory = FeedbackStorage.readFile(FeedbackStorage.chatDir(GetFeedBackService.this, GetFeedBackService.this.getPackageName()), "CHATDATA.txt");//读取本地保存的记录
                                            //将读取的字符串进行json化以便添加数据进行数据交换
                                            if (chatHistory!=null && !chatHistory.equals("")) {
                                                // The stored history is appended first and the
                                                // server replies are then inserted at index 0, so
                                                // new replies lead the list: history [a, b] with
                                                // replies [c] gives [c, a, b].
                                                messages.addAll(FeedbackStorage
                                                        .parseMessages(chatHistory));
                                            }
                                            // 将新消息添加到messages中
                                            messages.addAll(0, FeedbackStorage.parseReplies(reply));
                                        // 将从服务器获取的最新聊天记录进行json化以便准备添加入本地
                                        messageArray = FeedbackStorage.toJsonArray(messages);
                                            FeedbackStorage.writeFile(messageArray.toString(), FeedbackStorage.chatDir(GetFeedBackService.this, GetFeedBackService.this.getPackageName()), "CHATDATA.txt");// 将聊天记录信息写入本地的文本文件中
                                        messages.clear();// 清空messages，防止数据重复
                                        stopSelf();//停止后台服务
                                      }
                                    }
                                }).start();
                            } else {//没有需要回复的记录
                                stopSelf();//停止后台服务
                            }
                            break;
                        case 2:// 定时请求服务器后的处理
                            it = new Intent(UPDATE_ACTION);//发出更新广播以更新有回复的记录界面
                            // Both a null reply (decode failure) and an empty one skip the
                            // broadcast.
                            if (reply != null) {//reply中存放处理后的从服务器获取的回复数据
                                if (!reply.equals("")) {
                                    it.putExtra("data", reply);
                                    it.setPackage(getPackageName());//设置广播意图为本包内的广播接收器，防止其他包处理接收广播
                                    sendBroadcast(it);
                                }
                            }
                            break;
                    }
                }
            };
        }
    }

    /* 解绑时停止轮询线程*/
    @Override
    public boolean onUnbind(Intent intent) {
        // The poll thread sees this after its current sleep or request and leaves its loop.
        running = false;
        pollThread = null;
        return super.onUnbind(intent);
    }

    /**
     * Blocks on network I/O, so it is called only from worker threads. A message reaches the
     * handler only when the server answers 200; any exception is printed and the connection is
     * closed in finally.
     */
    public void sendRequest(int what, String senddata) {
        HttpsURLConnection connection = null;
        OutputStream dos = null;
        try {
            URL url = new URL("https://helpdesk.example/feedback_reply.php");
            // 打开连接并设置连接参数
            connection = (HttpsURLConnection) url.openConnection();
            // Five seconds each for connecting and for reading before a timeout exception ends the
            // request.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            connection.setDoOutput(true); // 设置此值使得URLConnection使用POST方式请求
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");// POST方式需要设置这个属性
            connection.setRequestProperty("Charset", "utf-8");
            connection.connect();
            dos = connection.getOutputStream();

            // 对待发送的json数据进行编码，编码结果为空则放弃本次请求
            String key = senddata;
            try {
                // If encoding throws, the raw JSON text is sent instead; a null result ends the
                // request without sending anything.
                key = UrlEncoder.encode(senddata);
                if (key == null) {
                    return;
                }
            } catch (Exception e) {
                // 编码出错时发送原始数据
            }
            // 发送json数据
            dos.write(key.getBytes());
            // Reading the response code completes the request and blocks until the status line
            // arrives.
            int code = connection.getResponseCode();
            // Only a 200 response posts a message, with its reply; any other code sends nothing.
            if (code == 200) {
                InputStream is = connection.getInputStream();

                // 先将服务器返回的数据从InputStream中读取到ByteArrayOutputStream数据容器进行保存，再进行Base64解码

                int len;
                byte[] baos = new byte[1024 * 8];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
                while ((len = is.read(baos, 0, baos.length)) > 0) {
                    bytes.write(baos, 0, len);
                }
                baos = bytes.toByteArray();
                //对保存的服务器返回的数据按照编码规则进行解码
                baos = Base64.decode(baos, Base64.DEFAULT);
                String reply = null;
                try {//将解码后的数据转为字符串进行存储
                    // If decoding fails, the handler gets the message with a null reply.
                    reply = UrlEncoder.decode(baos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                is.close();
                dos.close();
                connection.disconnect();
                // The tag passed in becomes what, which selects the branch in handleMessage.
                Message message = new Message();
                message.what = what;// 发送消息至监听
                message.obj = reply;
                handler.sendMessage(message);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Taking the merge thread's lock means a merge in progress finishes before the fields are
        // nulled, and any merge that starts later sees null and returns.
        synchronized (this) {
            messageArray = null;
            messages = null;
        }
    }


}
