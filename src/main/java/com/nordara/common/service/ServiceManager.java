package com.nordara.common.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that creates each service once per ServiceCreator, either ahead of time through a
 * queued message or on first demand, then calls lazy() after a delay.
 */
public class ServiceManager {

    private static final String TAG = "ServiceManager";

    private static final int MSG_INIT_BEGIN = 2000;
    private static final int MSG_INIT_END = 2999;
    private static final int MSG_INIT_LAZY = 3000;

    /**
     * Milliseconds before lazy() is called on a newly created service.
     */
    private static final int DELAY = 10000;

    /**
     * 单例持有对象
     */
    private Map<ServiceCreator, BaseService> mServiceMap = new ConcurrentHashMap<>();
    /**
     * 全局Context
     */
    private Context mContext;
    /**
     * 工作线程的Handler
     */
    private ServiceHandler mWorkHandler;
    /**
     * 主线程的handler
     */
    private ServiceHandler mMainHandler;
    /**
     * 单例
     */
    private static volatile ServiceManager sInstance = null;
    /**
     * 每个ServiceCreator对象分配一个从2000起的消息编号,3000被用于懒加载
     */
    private Map<ServiceCreator, Integer> mBucketMap = new ConcurrentHashMap<>();
    private int mBucketIndex = 0;

    private ServiceManager(Context context) {
        // The application context is kept so the singleton does not hold an Activity.
        mContext = context.getApplicationContext();
        HandlerThread handlerThread = new HandlerThread("work_thread");
        handlerThread.start();
        mWorkHandler = new ServiceHandler(handlerThread.getLooper());
        mMainHandler = new ServiceHandler(Looper.getMainLooper());
    }

    /**
     * 获得单例
     */
    public static ServiceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new ServiceManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 提前加入,稍后完成创建
     */
    public void addService(ServiceCreator creator) {
        // Creation is queued on the creator's thread; calling getService before it runs removes
        // the message and creates the service at once.
        if (creator.threadMode() == BaseService.ThreadMode.MAIN_THREAD) {
            mMainHandler.sendMessage(getMessage(creator, MSG_INIT_BEGIN));
        } else {
            mWorkHandler.sendMessage(getMessage(creator, MSG_INIT_BEGIN));
        }
    }

    /**
     * 立刻获取,统一规范,使用静态方法
     *
     * @param context 任意Context
     * @return 返回对象
     */
    public static <T extends BaseService> T getService(Context context, ServiceCreator creator) {
        return getInstance(context).getServiceInner(creator);
    }

    /**
     * 立刻获取
     *
     * @return 返回对象
     */
    private <T extends BaseService> T getServiceInner(ServiceCreator creator) {
        // The removal below is done even if the queued message has already run, in which case
        // putService returns the stored instance.
        T t = (T) mServiceMap.get(creator);
        if (t == null) {
            if (creator.threadMode() == BaseService.ThreadMode.MAIN_THREAD) {
                mMainHandler.removeMessages(getMessageType(creator, MSG_INIT_BEGIN));
            } else {
                mWorkHandler.removeMessages(getMessageType(creator, MSG_INIT_BEGIN));
            }
            t = (T) putService(creator);
        }
        return t;
    }

    /**
     * 创建并保存服务,之后延迟发送懒加载消息
     */
    private synchronized BaseService putService(ServiceCreator creator) {
        BaseService service = null;
        if (mServiceMap.get(creator) == null) {
            service = initService(creator);
            mServiceMap.put(creator, service);
            Message message = new Message();
            message.what = MSG_INIT_LAZY;
            message.obj = service;
            if (creator.threadMode() == BaseService.ThreadMode.MAIN_THREAD) {
                mMainHandler.sendMessageDelayed(message, DELAY);
            } else {
                mWorkHandler.sendMessageDelayed(message, DELAY);
            }
        } else {
            service = mServiceMap.get(creator);
        }
        return service;
    }

    /**
     * 初始化,在putService内部调用,加了同步锁
     */
    private BaseService initService(ServiceCreator creator) {
        BaseService service = creator.create();
        // A null result from create() fails here with a NullPointerException.
        service.init(mContext, creator.mBundle);
        return service;
    }

    /**
     * 创建消息体
     */
    private Message getMessage(ServiceCreator creator, int type) {
        Message message = new Message();
        message.what = getMessageType(creator, type);
        message.obj = creator;
        return message;
    }

    /**
     * 获得消息类型
     */
    private int getMessageType(ServiceCreator creator, int type) {
        if (!mBucketMap.containsKey(creator)) {
            synchronized (mBucketMap) {
                if (!mBucketMap.containsKey(creator)) {
                    mBucketMap.put(creator, mBucketIndex++);
                }
            }
        }
        return mBucketMap.get(creator).intValue() + type;
    }

    private class ServiceHandler extends Handler {


        ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * 处理创建和懒加载消息
         */
        @Override
        public void handleMessage(Message msg) {

            //创建加载
            if (msg.what >= MSG_INIT_BEGIN && msg.what <= MSG_INIT_END) {
                putService((ServiceCreator) msg.obj);
            }
            //懒加载
            else if (msg.what == MSG_INIT_LAZY) {
                BaseService baseService = (BaseService) msg.obj;
                baseService.lazy();
            }
        }
    }
}
