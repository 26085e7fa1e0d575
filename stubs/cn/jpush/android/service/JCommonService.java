// Stand-in for JPush (cn.jpush.android.service.JCommonService): the service the push SDK runs its
// connection in. The push server cannot be reached from this build, so it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    /** null: there is no connection to bind to. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
