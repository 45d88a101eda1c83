package com.telvelia.phonebase;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.setting.Const;
import com.telvelia.phonebase.setting.Global;

/**
 * The application: keeps its context for the stored settings, restores the saved session,
 * backend address and warehouse into Global at start, and shows ErrorActivity on a crash.
 */
public class AppMain extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        Global.tokenApp = Helper.readString(Const.SHARED_TOKEN_APP, "");
        Global.UserId = Helper.readString(Const.SHARED_USER_ID, "");
        Global.Dept = Helper.readString(Const.SHARED_USER_DEPT, "");
        Global.FullName = Helper.readString(Const.SHARED_USER_FULLNAME, "");
        Global.Level = Helper.readInt(Const.SHARED_USER_LEVEL, 0);
        Global.urlApi = Helper.readString(Const.SHARED_URL_API, "");
        Global.urlImg = Global.urlApi.replace("/api/", "");
        Global.whConfig = Helper.readString(Const.SHARED_WH_ID, "");

        // An error nothing catches shows the crash screen in place of the app's screens, then the
        // process ends.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                ErrorActivity.startActivity(context, error);
                Process.killProcess(Process.myPid());
            }
        });
    }
}
