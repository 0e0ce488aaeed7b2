/*
 * Contract for objects whose debug mode can be switched on or off.
 */
package com.android.library.wheeliview;

public interface IDebug {
	void setDebug(boolean debug);
}
