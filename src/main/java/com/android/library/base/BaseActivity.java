/*
 * Common base for the library's activities. On creation it hides the title, colors the navigation
 * bar, reloads the stored token into CommonData.TOKEN and registers itself in a static list that
 * clearExit walks to finish the live instances. Resume and pause hide the soft keyboard, stop
 * cancels HTTP work tagged with the local class name, and destroy drops the instance from the
 * list. Touches outside a focused EditText hide the keyboard, and the back key is routed through
 * onBack. Helpers show a progress dialog tracked in mProgressDialog and one-button message
 * dialogs.
 */
package com.android.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.library.R;
import com.android.library.http.HttpUtil;
import com.android.library.util.NormalUtil;
import com.android.library.util.SharedUtil;
import com.android.library.util.StatusBarUtil;
import com.android.library.view.NormalDialog;
import com.android.library.view.ProgressDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared by all instances of all subclasses. Each activity adds itself in onCreate and removes
     * itself in onDestroy, so the list holds activities created and not yet destroyed.
     */
    private static List<Activity> mActvityList;
    // 自定义对话框
    private ProgressDialog mProgressDialog;
    // 是否能够取消
    protected boolean isCancelable = false;

    /**
     * Set to this in onCreate, so it is null before then.
     */
    protected Context mContext;

    /**
     * Subclasses return true to have onCreate tint the status bar with title_background_color.
     */
    public boolean isDefaultColor(){
        return false;
    }

    /**
     * Subclasses return true to have onResume hide the navigation bar through hideBottomUIMenu.
     */
    public boolean isHideButtom(){
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this runs before
        // super.onCreate and before a subclass calls setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.e("activity" ,"----------------------->" +this.getClass().getSimpleName());

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
        super.onCreate(savedInstanceState);

        // The token is reloaded every time an activity is created; if no value is stored, the
        // empty string is used.
        CommonData.TOKEN = SharedUtil.getInstance(this).getString(CommonData.USER_TOKEN, "");
        mContext = this;
        // Created by the first activity and never set back to null afterwards.
        if (mActvityList == null) {
            mActvityList = new ArrayList<>();
        }
        mActvityList.add(this);

        if(isDefaultColor()){
            StatusBarUtil.setColor(this, getResources().getColor(R.color.title_background_color), 0);
        }
    }

    /**
     * 通过反射将屏幕方向重置为未指定
     */
    private boolean fixOrientation() {
        // Writes SCREEN_ORIENTATION_UNSPECIFIED into the framework's private mActivityInfo field
        // of this Activity. It returns true on success and false if the field lookup or access
        // throws.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the framework's internal Window styleable through reflection and obtains this
     * activity's styled attributes for it. It then calls the static
     * ActivityInfo.isTranslucentOrFloating on them. Any reflection failure is printed and yields
     * false.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }


    /**
     * Hides the keyboard each time the activity comes back to the front, then hides the navigation
     * bar if the subclass asks for it.
     */
    protected void onResume() {
        super.onResume();
        // 关闭软键盘
        NormalUtil.hideIMM(this);
        if (isHideButtom()) {
            hideBottomUIMenu();
        }
    }


    /**
     * The back key is consumed when onBack returns true. Otherwise, including the default false,
     * normal key handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        NormalUtil.hideIMM(this);
    }

    // 隐藏虚拟按键
    protected void hideBottomUIMenu() {
        // On API 19 and 20 the status bar gets only the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // From API 19 the navigation bar is hidden in sticky immersive mode, so a swipe shows it
        // only for a while.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // From API 21 the status bar is also made transparent and the navigation bar is painted
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first press of a gesture is checked, and the event is always passed on to super
        // so views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * on-screen bounds. Example: an EditText at left 100, top 200, 300 wide and 50 high spans x
     * 100..400 and y 200..250. A touch at (150, 220) keeps the keyboard, and one at (150, 300)
     * hides it. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            v.getLocationOnScreen(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // 点击手机back键，调用
    public boolean onBack() {
        // An override returns true to consume the back key in onKeyDown.
        return false;
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mActvityList != null) {
            mActvityList.remove(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels HTTP requests registered under this activity's local class name, so requests
        // started here must use that tag to be cancelled when it stops.
        HttpUtil.cancelTag(getLocalClassName());
    }

    // 销毁所有Activity
    public static void clearExit() {
        // Calls finish on each listed activity that is not already finishing. The list is not
        // changed inside the loop; each entry leaves it later in its own onDestroy.
        if (mActvityList == null) {
            return;
        }
        for (int i = 0; i < mActvityList.size(); i++) {
            Activity activity = mActvityList.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Only this overload skips the call when a progress dialog is already showing. The others
     * always build and show a new dialog, replacing the reference in mProgressDialog.
     */
    public final void showProgressDialog(boolean cancelable) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        showProgressDialog(cancelable, false);
    }

    public final void showProgressDialog(boolean cancelable, boolean viewBg) {
        showProgressDialog(cancelable, viewBg, 0);
    }

    public final void showProgressDialog(boolean cancelable, boolean viewBg, int resId) {
        // A resId of 0 or below means no message, so null is passed on.
        showProgressDialog(cancelable, viewBg, resId > 0 ? getResources().getString(resId) : null);
    }

    public final void showProgressDialog(boolean cancelable, boolean viewBg, String msg) {
        // hide input method
        NormalUtil.hideIMM(this);

        isCancelable = cancelable;
        if (viewBg) {
            mProgressDialog = new ProgressDialog(this, R.style.progressDialog_viewbg);
        } else {
            mProgressDialog = new ProgressDialog(this, R.style.progressDialog);
        }
        mProgressDialog.setCancelable(isCancelable);
        // Both the dismiss and cancel listeners clear the reference and reset isCancelable, so
        // closeProgressDialog and the next show see no dialog.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isCancelable = false;
                mProgressDialog = null;
            }

        });
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                isCancelable = false;
                mProgressDialog = null;
            }

        });
        mProgressDialog.show();

    }

    public final void closeProgressDialog() {
        // isCancelable is reset even when no dialog is showing.
        isCancelable = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public final void showMsg(String msg, final int flag) {
        // Does nothing once the activity is finishing. The single button, labeled with
        // R.string.sure, only cancels the dialog, and flag goes straight to NormalDialog.
        if (isFinishing()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this, msg, flag);
        dialog.setNegativeButton(R.string.sure, new NormalDialog.DialogOnClickListener() {

            @Override
            public void onClick() {
                dialog.cancel();
            }

        });
        dialog.show();
    }

    /**
     * Same as the String form, but the message comes from a string resource id.
     */
    public final void showMsg(int msgId, final int flag) {
        if (isFinishing()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this, msgId, flag);
        dialog.setNegativeButton(R.string.sure, new NormalDialog.DialogOnClickListener() {

            @Override
            public void onClick() {
                dialog.cancel();
            }

        });
        dialog.show();
    }

    public final void showCancelableMsg(String msg, final int flag) {
        if (isFinishing()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this, msg, flag);
        // The dialog is made non-cancellable, and its button both cancels the dialog and finishes
        // this activity.
        dialog.setCancellable(false);
        dialog.setNegativeButton(R.string.sure, new NormalDialog.DialogOnClickListener() {
            @Override
            public void onClick() {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Works like the overload above, but the button label comes from okStrId.
     */
    public final void showCancelableMsg(String msg, final int flag, int okStrId) {
        if (isFinishing()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this, msg, flag);
        dialog.setCancellable(false);
        dialog.setNegativeButton(okStrId, new NormalDialog.DialogOnClickListener() {
            @Override
            public void onClick() {
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }
}
