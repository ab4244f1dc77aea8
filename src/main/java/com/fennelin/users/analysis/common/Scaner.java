/*
 * Starts one background task per process. It runs immediately, then every 6000 seconds, finds
 * share logs older than ten minutes, uploads each with a status marker and deletes it locally.
 * scan creates the singleton once; later calls do nothing, whatever context they pass.
 */
package com.fennelin.users.analysis.common;

import android.content.Context;

import com.fennelin.users.analysis.collect.DatabaseAdapater;
import com.fennelin.users.analysis.entity.ShareLogEntitiy;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Scaner {


    private static Scaner scaner = null;

    ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);

    private Scaner( Context context){
        // The context is held weakly. Once it is collected, each run does nothing, but the task
        // stays scheduled.
        WeakReference<Context> wf = new WeakReference<Context>(context);
        init(wf);
    }

    /**
     * 10*60*1000 = 600000 ms, which is compared against log times read as epoch milliseconds.
     */
    private static int timeOut = 10*60*1000;

    public static void scan(final Context context){
        if(scaner == null){
            scaner = new Scaner(context);
        }
    }


    private void init(final WeakReference<Context> wf){
        ses.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Context context = wf.get();
                if(context != null){
                    List<ShareLogEntitiy> logs = DatabaseAdapater.getDatabaseAdapater(context).getShareLogEntities();
                    if(logs != null){
                        for(ShareLogEntitiy log : logs){
                            // Long.valueOf throws for a non-numeric time. Any exception escaping
                            // run stops every later run of a fixed-delay task.
                            if(System.currentTimeMillis() - Long.valueOf(log.getTime()) > timeOut){
                                log.setStatus("未回调");
                                ShareLogEntitiy.uploadLog(log,context);
                                DatabaseAdapater.getDatabaseAdapater(context).deleteShareLog(log.getId());
                            }
                        }
                    }
                }
            }
        },0,6000, TimeUnit.SECONDS);
    }
}
