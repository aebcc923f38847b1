// Stand-in for com.chu.adapter.config.ViewInjector (not served): binds a holder's views (the app hands on to ButterKnife).
package com.chu.adapter.config;

import android.app.Activity;
import android.view.View;

public interface ViewInjector {
    void inject(Object target, View container);

    void inject(Activity activity);
}
