/*
 * At startup, tells the shared library's CommonData which activity class is the login screen.
 */
package com.mirelio.business.manager2;

import android.app.Application;

import com.android.library.base.CommonData;

public class MyApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CommonData.LOGIN_ACTIVITY="com.mirelio.business.manager2.activity.LoginActivity";
	}
}
