/*
 * Wraps the handler that was the default at construction: an uncaught exception is first written
 * to the error log through CommonUtil, then passed to that earlier handler so normal crash
 * handling still happens.
 */
package base;

import android.content.Context;

import base.common.CommonUtil;
import base.constvalue.SystemSetting;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler, SystemSetting {

    private static Context sContext;

    private Thread.UncaughtExceptionHandler defaultUEH;

    public MyUncaughtExceptionHandler(Context context) {
        sContext = context;

        // Captured at construction, so an instance must be created before it is made the default,
        // or it would delegate to itself.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread th, Throwable t) {
        try {
            // Logging failures are caught so that delegation still happens.
            saveState(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        defaultUEH.uncaughtException(th, t);
    }

    private void saveState(Throwable e) throws Exception {
        CommonUtil.outputErrorLog(sContext, e);
    }

}
