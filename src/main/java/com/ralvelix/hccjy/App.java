/*
 * The application: opens the Sugar ORM database and gives LoginManager and the BLE helper the
 * application context.
 */
package com.ralvelix.hccjy;

import android.app.Application;

import com.clj.fastble.BleManager;
import com.orm.SugarContext;
import com.ralvelix.hccjy.common.LoginManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SugarContext.init(this);
        LoginManager.initApplicationContext(this);
        BleManager.getInstance().init(this);
    }
}
