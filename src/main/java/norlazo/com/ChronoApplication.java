/*
 * Starts the Realm library with the application context when the process launches.
 */
package norlazo.com;

import android.app.Application;

import io.realm.Realm;

public class ChronoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }

}
