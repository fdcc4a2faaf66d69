package com.obtetix.lib.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that, on its own worker thread, allocates native chunks to cover a fraction of
 * currently available memory, then frees them all.
 */
public class AllocateMem {
    private static AllocateMem mInstance;
    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;
    /**
     * Default fraction of available memory to fill, from 0 to 1; at 0.0 the no-argument overload
     * allocates nothing.
     */
    private static double PRESSURE_PERCENTAGE = 0.0; // from 0 to 1

    static {
        System.loadLibrary("native-lib");
    }
    private AllocateMem(){}
    /**
     * Creates the worker thread lazily on first use; the check is not synchronized, so concurrent
     * first calls can start more than one thread.
     */
    private Handler getWorkerHandler(){
        if(mHandlerThread==null){
            mHandlerThread = new HandlerThread(getClass().getName());
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    public static synchronized AllocateMem getInstance(){
        if(mInstance==null){
            mInstance = new AllocateMem();
        }
        return mInstance;
    }
    private long getCurFreeMem(@NonNull final Context ctx){
        ActivityManager am = (ActivityManager)ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Starts at 1 byte so that without an ActivityManager the target stays near zero and at
        // most one chunk is attempted.
        long freeMem = 1;
        if(am!=null){
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            freeMem = memInfo.availMem;
        }
        return freeMem;
    }
    public void pressurizedMem(@NonNull final Context ctx){
       pressurizedMem(ctx,PRESSURE_PERCENTAGE);
    }
    /**
     * Returns immediately; the work runs on the worker thread and any exception it throws is
     * swallowed.
     */
    public void pressurizedMem(@NonNull final Context ctx, double percentage){
        final double pressure = percentage;
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    pressurizedMemInner(ctx,pressure);
                }catch (Exception e){

                }
            }
        });
    }
    private void pressurizedMemInner(@NonNull Context ctx,double pressure)throws Exception{
        long curFreeMem  = getCurFreeMem(ctx);//Byte
        // Example: 2,000,000,000 bytes free at pressure 0.5 gives a target of 1,000,000,000 bytes.
        double bytesNeedToFill = (double)(curFreeMem)*pressure;
        List<Long> chunks = new ArrayList<Long>();
        long chunkSize = getChunkByteSize();

        // Loops ceil(target / chunkSize) times; with a 10,000,000-byte chunk and the target above
        // that is 100 allocations. A target of 0 allocates nothing.
        for(double i =bytesNeedToFill/(double)chunkSize;i>0;i--) {
            long chunk = allocateAndFillChunk();//Byte
            // A chunk value of 0 marks a failed allocation, so filling stops early and whatever
            // was already held is still freed.
            if(chunk==0){
                //Not enough mem ,break immediately
                break;
            }else{
                chunks.add(chunk);
            }
        }
        // Every allocated chunk is freed before returning, so the pressure only lasts while this
        // method runs.
        while (chunks.size()>0){
            freeChunk(chunks.remove(0));
        }

    }
    native long allocateAndFillChunk();
    native long getChunkByteSize();
    native void freeChunk(long ptr);
}
