/*
 * Provides a shared page frame for activities: a header bar with left, title and right controls, a
 * content area, and overlay views for loading, failure and no-network states. onCreate inflates
 * the frame, binds every view and wires the left button and the reload button, and only then calls
 * addViewIntoContent, where subclasses inflate their own layout through addView. The show and
 * close methods switch the overlays and keep isCancelable in step. onKeyDown reads that flag
 * together with the loading view's visibility to decide whether keys are swallowed, close the
 * loading view, or pass through.
 */
package com.android.library.base;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.inject.ViewUtils;
import com.android.library.util.NormalUtil;

public abstract class NormalActivity extends BaseActivity {
    protected TextView mTvTitle;
    private ImageView mLeftImage;

    private TextView mTvLeftText;
    protected TextView mTvRight;
    protected ImageView mBtnRight;

    private View mLoadingBase;
    protected ImageView mLoadingImage;
    private TextView mEmptyButton;
    private ImageView mEmptyImage;
    private TextView mEmptyTitle;
    protected LinearLayout mBaseLayout;
    private FrameLayout mBaseContent;
    protected FrameLayout mRightContent;
    protected FrameLayout mParentContent;
    private View mHeaderView;
    /**
     * Set only by showNetView with a non-null listener; until then the reload button does nothing.
     */
    private OnFailedViewClickListener mClickListener;
    private View mFailedView;
    private View mNetView;
    /**
     * Taken from mLoadingImage on the first showProgress and reused after that.
     */
    private AnimationDrawable animationDrawable;

    /**
     * 增加页面内容
     *
     * @param savedInstanceState
     */
    public abstract void addViewIntoContent(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mBaseLayout = findViewById(R.id.base_layout);
        mBaseContent = findViewById(R.id.base_content);
        mRightContent = findViewById(R.id.right_content);
        mParentContent = findViewById(R.id.parent_content);
        mLoadingImage = findViewById(R.id.iv_loading);
        mLoadingBase = findViewById(R.id.base_loading);
        mFailedView = findViewById(R.id.base_failed);
        mNetView = findViewById(R.id.base_nonet);
        mEmptyTitle = findViewById(R.id.empty_title);
        mEmptyImage = findViewById(R.id.empty_icon);
        mEmptyButton = findViewById(R.id.bt_bottom);

        // 加载视图拦截所有触摸事件
        mLoadingBase.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClick();
                }
            }
        });

        mHeaderView = findViewById(R.id.head);
        mTvTitle = findViewById(R.id.middle_view);
        mLeftImage = findViewById(R.id.left_image);
        mTvLeftText = findViewById(R.id.left_text);
        mBtnRight = findViewById(R.id.right_image);
        mTvRight = findViewById(R.id.right_view);

        findViewById(R.id.left_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onBack gets the first say, and finish runs only when it returns false.
                if (!onBack()) {
                    finish();
                }
            }
        });

        // Runs last so subclasses find the frame's views already bound when they add their
        // content.
        addViewIntoContent(savedInstanceState);
    }

    /**
     * 填充布局视图
     *
     * @param layoutRes
     * @return
     */
    public View addView(int layoutRes) {

        if (layoutRes > 0) {
            // Given a root and no attach flag, inflate attaches the layout to mBaseContent and
            // returns mBaseContent itself, not the layout's top view.
            View view = getLayoutInflater().inflate(layoutRes, mBaseContent);
            ViewUtils.injectAll(this);
            return view;
        } else {
            // Ids of 0 or less are logged with a stack trace and give null instead of an exception
            // reaching the caller.
            try {
                throw new Exception("layout ID can not be 0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 是否隐藏底部按钮
     *
     * @return
     */
    @Override
    public boolean isHideButtom() {
        return false;
    }

    protected final void setHeaderVisibility(int visibility) {
        mHeaderView.setVisibility(visibility);
    }

    /**
     * 设置Header布局背景色
     *
     * @param color
     */
    public void setHeaderViewBackground(int color) {
        mHeaderView.setBackgroundColor(color);
    }

    /**
     * 显示加载视图
     *
     */
    public final void showProgress(boolean cancelable) {
        showProgress(cancelable, false, null);
    }

    /**
     * 显示加载视图
     *
     */
    public final void showProgress(boolean cancelable, boolean isTransparent) {
        showProgress(cancelable, isTransparent, null);
    }

    /**
     * 指定文字提示信息，该方法不会对文字的显示做处理，由开发者自己决定是否要显示。
     *
     * @param cancelable
     * @param hint
     */
    public final void showProgress(boolean cancelable, String hint) {
        showProgress(cancelable, false, hint);
    }

    /**
     * 显示加载提示框
     *
     * @param hint
     */
    public final void showProgress(final String hint) {
        showProgress(true, false, hint);
    }

    public final void showProgress(boolean cancelable, boolean isTransparent,
                                   String hint) {
        // Hides the soft keyboard, then shows the loading overlay on its own by hiding the
        // no-network and failure views.
        NormalUtil.hideIMM(this);
        mLoadingBase.setVisibility(View.VISIBLE);
        mNetView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.GONE);

        // A cancelable progress can be closed with the back key in onKeyDown; a non-cancelable one
        // swallows all keys until closeProgress.
        this.isCancelable = cancelable;
        // Transparent keeps the page visible under the spinner; otherwise the overlay paints it
        // white.
        if(isTransparent){
            mLoadingBase.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
        }else{
            mLoadingBase.setBackgroundColor(getResources().getColor(
                    R.color.white));
        }
        if(animationDrawable == null){
            // The loading image's drawable is cast to AnimationDrawable, so the layout has to give
            // it one.
            animationDrawable = (AnimationDrawable) mLoadingImage
                    .getDrawable();
        }
        if(animationDrawable != null){
            animationDrawable.start();
        }
    }

    public final void closeProgress() {
        // Every close and show method other than showProgress clears the flag, so it is true only
        // while a cancelable progress is showing.
        isCancelable = false;
        mLoadingBase.setVisibility(View.GONE);
        if(animationDrawable != null){
            animationDrawable.stop();
        }
    }

    public final void showFailedView() {
        isCancelable = false;
        mLoadingBase.setVisibility(View.GONE);
        mNetView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
    }

    public final void showFailedView(String text) {
        isCancelable = false;
        mLoadingBase.setVisibility(View.GONE);
        mNetView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
        mEmptyTitle.setText(text);
    }

    public final void showFailedView(String text, int drawableId) {
        isCancelable = false;
        mLoadingBase.setVisibility(View.GONE);
        mNetView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
        // Only this variant makes the failure view clickable; the others leave that setting as it
        // was.
        mFailedView.setClickable(true);
        mEmptyImage.setImageResource(drawableId);
        mEmptyTitle.setText(text);
    }

    public final void showFailedView(String text, int drawableId, String buttomMsg, View.OnClickListener listener) {
        isCancelable = false;
        mLoadingBase.setVisibility(View.GONE);
        mNetView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.VISIBLE);
        mEmptyImage.setImageResource(drawableId);
        mEmptyTitle.setText(text);

        // The bottom button is shown only here; the shorter variants and closeFailedView leave its
        // visibility unchanged, so it remains on a later failure view.
        mEmptyButton.setVisibility(View.VISIBLE);
        mEmptyButton.setText(buttomMsg);
        mEmptyButton.setOnClickListener(listener);

    }

    public final void closeFailedView() {
        isCancelable = false;
        mLoadingBase.setVisibility(View.GONE);
        mNetView.setVisibility(View.GONE);
        mFailedView.setVisibility(View.GONE);
    }

    public final void showNetView(OnFailedViewClickListener listener) {
        isCancelable = false;
        mLoadingBase.setVisibility(View.GONE);
        mNetView.setVisibility(View.VISIBLE);
        mFailedView.setVisibility(View.GONE);
        // A null listener keeps the one from an earlier call, and reload goes on calling it.
        if (listener != null) {
            this.mClickListener = listener;
        }
    }

    /**
     * 设置头部Title显示状态
     *
     * @param strId
     */
    @Override
    public final void setTitle(int strId) {
        // Ids of 0 or less hide the title with INVISIBLE, which keeps its space in the header.
        if (strId > 0 && getResources().getText(strId) != null) {
            mTvTitle.setText(strId);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.INVISIBLE);
        }
    }

    public final void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTvTitle.setText(text);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置返回键显示状态
     *
     */
    public final void setLeftVisibility(int visibility) {
        mLeftImage.setVisibility(visibility);
    }

    /**
     * 设置右侧按钮显示状态
     *
     * @param visibility
     */
    public final void setRightVisibility(int visibility) {
        mRightContent.setVisibility(visibility);
    }

    /**
     * 设置右侧button文字显示
     *
     */
    public final void setRightTxt(int txtId) {

        if (txtId > 0 && getResources().getText(txtId) != null) {
            mTvRight.setText(txtId);
            mTvRight.setVisibility(View.VISIBLE);
        } else {
            mTvRight.setVisibility(View.INVISIBLE);
        }
        // Text and image on the right exclude each other: setting text hides the image button, and
        // setRightDrawable does the reverse.
        mBtnRight.setVisibility(View.GONE);
    }

    /**
     * 设置右侧按钮文案
     *
     * @param text
     */
    public final void setRightTxt(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTvRight.setText(text);
            mTvRight.setVisibility(View.VISIBLE);
        } else {
            mTvRight.setVisibility(View.INVISIBLE);
        }
        mBtnRight.setVisibility(View.GONE);
    }

    public final void setRightTxt(String txt, int resId) {
        if (!TextUtils.isEmpty(txt)) {
            mTvRight.setText(txt);
            Drawable drawable = getResources().getDrawable(resId);
            // setCompoundDrawables draws with the bounds it is given, so they are set to the
            // drawable's minimum size first; the icon sits left of the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            mTvRight.setCompoundDrawables(drawable, null, null, null);
            mTvRight.setVisibility(View.VISIBLE);
        } else {
            mTvRight.setVisibility(View.INVISIBLE);
        }
        mBtnRight.setVisibility(View.GONE);
    }

    public final void setRightTxtEnable(boolean isEnable) {
        if (mTvRight != null) {
            mTvRight.setEnabled(isEnable);
        }
    }

    /**
     * 设置左侧按钮样式为Drawable
     */
    public final void setLeftDrawable(int resId) {
        mTvLeftText.setVisibility(View.GONE);
        mLeftImage.setImageResource(resId);
        mLeftImage.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左侧按钮样式为文字
     */
    public final void setLeftText(int textId) {
        // An id of 0 is ignored and leaves the left side as it was.
        if (textId != 0) {
            mLeftImage.setVisibility(View.GONE);
            mTvLeftText.setText(textId);
            mTvLeftText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧按钮样式
     */
    public final void setRightDrawable(int resId) {
        mBtnRight.setImageResource(resId);
        mBtnRight.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Three cases: a non-cancelable loading overlay swallows every key, back included; a
        // cancelable progress plus the back key closes it and consumes the key; anything else,
        // such as back with no overlay showing, gets the default handling.
        if(!isCancelable && mLoadingBase.getVisibility() == View.VISIBLE){
            return true;
        }else if (isCancelable && keyCode == KeyEvent.KEYCODE_BACK) {
            isCancelable = false;
            closeProgress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public ImageView getmBtnRight() {
        return this.mBtnRight;
    }

    public interface OnFailedViewClickListener {
        void onClick();
    }
}
