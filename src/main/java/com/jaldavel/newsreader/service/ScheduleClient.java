/*
 * Wraps a binding to ScheduleService in the same process. The caller builds it with a listener,
 * calls doBindService, and may call setAlarmForNotification or cancelAlarmForNotification only
 * after onScheduleClientBinded fires, since before that, and after a disconnect, mBoundService is
 * null. doUnbindService ends the binding on the same context.
 */
package com.jaldavel.newsreader.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldavel.newsreader.data.objects.Reminder;

/** Binds ScheduleService and sets or cancels reminder alarms through it. */
public class ScheduleClient {

    public interface ScheduleClientListener {
        void onScheduleClientBinded();
    }

    private final Context mContext;
    private final ScheduleClientListener mListener;
    private ScheduleService mBoundService;

    /**
     * The system calls these back on the main thread; they set and clear the reference both alarm
     * methods go through.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because ScheduleService.onBind returns its own ServiceBinder in this
            // process.
            mBoundService = ((ScheduleService.ServiceBinder) service).getService();
            mListener.onScheduleClientBinded();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service's process goes away; the binding stays registered, so
            // onServiceConnected runs again when the service comes back.
            mBoundService = null;
        }
    };

    public ScheduleClient(Context context, ScheduleClientListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void doBindService() {
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later through
        // mConnection, not from this call.
        mContext.bindService(new Intent(mContext, ScheduleService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService() {
        // Must follow doBindService on the same context; unbinding a connection that was never
        // bound throws IllegalArgumentException.
        mContext.unbindService(mConnection);
    }

    public void setAlarmForNotification(Reminder reminder) {
        mBoundService.setAlarm(reminder);
    }

    public void cancelAlarmForNotification(Reminder reminder) {
        mBoundService.cancelAlarm(reminder);
    }
}
