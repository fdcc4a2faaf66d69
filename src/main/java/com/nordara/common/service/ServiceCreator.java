package com.nordara.common.service;

import android.os.Bundle;
import android.util.Log;

/**
 * Describes how to build one service: its class, the thread it runs on and the bundle passed to
 * init. The instance is used as a map key by identity.
 */
public class ServiceCreator {

    Bundle mBundle = new Bundle();
    /**
     * 服务提供者
     */
    Class mCreator;
    /**
     * 运行的线程，工作线程and主线程
     */
    private BaseService.ThreadMode mThreadMode;

    public ServiceCreator(Class creator, BaseService.ThreadMode threadMode) {
        mCreator = creator;
        mThreadMode = threadMode;
    }

    public ServiceCreator(Class creator, BaseService.ThreadMode threadMode, Bundle data) {
        mCreator = creator;
        mThreadMode = threadMode;
        // A null bundle is stored as null rather than kept as the empty default.
        mBundle = (data == null ? null : data);
    }

    /**
     * The class needs a public no-argument constructor; any failure is logged and null is
     * returned.
     */
    public <T extends BaseService> T create() {
        //精确返回，因为是每个service都不一样，不然需要强转
        T t = null;
        try {
            t = (T) mCreator.newInstance();
        } catch (Exception e) {
            Log.e("ServiceCreator", "Failed to create service " + mCreator, e);
        }
        return t;
    }

    public BaseService.ThreadMode threadMode() {
        return mThreadMode;
    }
}
