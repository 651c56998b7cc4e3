/*
 * Base screen that subclasses configure through three hooks: titleBarVisible picks the layout,
 * contentView supplies the body layout id, and initView(Bundle) runs last in onCreate to bind
 * views. When the bar is shown, the body is inflated into base_layout of act_base, and the
 * initTitleBar overloads fill its left, center and right slots, sending most clicks to onClick. It
 * also reports resume and pause to Umeng analytics. It keeps runnables keyed by request code so
 * that requestPermission can run the granted or denied path when the permission result arrives.
 */
package com.aldemex.framework.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fenglin.lib.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 带标题栏的Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements OnClickListener {
    private static final String TAG = "BaseActivity";
    /**
     * Set to this in onCreate, so it is null until onCreate runs.
     */
    protected Context mContext;

    private LinearLayout base_layout;
    private LinearLayout title_bar;

    /**
     * Filled by requestPermission and read by onRequestPermissionsResult; a repeated request code
     * replaces the earlier entry.
     */
    private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    /**
     * Only filled when a non-null disallowable runnable is given; a code with no entry here runs
     * nothing on denial.
     */
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();

    @Override
    protected void onResume() {
        // Umeng pairs each onResume with the onPause below to measure time on this screen, so
        // subclasses that override these must call super.
        super.onResume();
        //友盟,
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPause(this);
    }

    /**
     * 权限处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because requestPermission asks for exactly one
        // permission per request; an empty array, as when the request is cancelled, takes the
        // denied branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Entries are not removed after running, so a later result with the same code runs the
            // same runnable again.
            Runnable allowableRunnable = allowablePermissionRunnables.get(requestCode);
            if(allowableRunnable != null) {
                allowableRunnable.run();
            }
        } else {
            Runnable disallowableRunnable = disallowablePermissionRunnables.get(requestCode);
            if(disallowableRunnable != null) {
                disallowableRunnable.run();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 缓存context对象
        mContext = this;
        // titleBarVisible is called here before the subclass initView, so it must not depend on
        // state that initView(Bundle) sets.
        if (titleBarVisible()) {
            setContentView(R.layout.act_base);
            initView();
        } else {
            setContentView(contentView());
            // Without the shared layout, the decor view is painted with color_f0f0f0 as the screen
            // background.
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        }
        // Runs after either layout is in place, so subclass findViewById calls for views in the
        // body work in both branches.
        initView(savedInstanceState);
    }

    /**
     * 是否显示头部
     *
     * @return
     */
    protected abstract boolean titleBarVisible();

    /**
     * 组合view
     */
    private void initView() {
        title_bar = (LinearLayout) findViewById(R.id.title_bar);
        // Only reached when titleBarVisible() returned true, so this resolves to VISIBLE unless
        // the subclass answer changes between calls.
        title_bar.setVisibility(titleBarVisible() ? View.VISIBLE : View.GONE);
        base_layout = (LinearLayout) findViewById(R.id.base_layout);
        // 内容
        View rootLayout = View.inflate(this, contentView(), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        base_layout.addView(rootLayout, layoutParams);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置标题颜色
     *
     * @param resId
     */
    protected void setTitleBarBg(int resId) {
        if (titleBarVisible()) {
            // The argument goes straight to setBackgroundColor, so it is read as an ARGB color
            // value.
            this.title_bar.setBackgroundColor(resId);
        }
    }

    /**
     * 初始化title_lv
     *
     * @param isVisibel
     */
    protected void initTitleBarLine(boolean isVisibel) {
        // Each title-bar helper checks titleBarVisible first because title_bar, title_lv and the
        // slot views exist only in act_base.
        if (titleBarVisible()) {
            findViewById(R.id.title_lv).setVisibility(isVisibel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 初始化titleBar
     *
     * @param titleName
     */
    protected void initTitleBar(String titleName) {
        if (titleBarVisible()) {
            setTitleText(titleName);
        }
    }

    protected void initTitleBar(int titleNameResId) {
        if (titleBarVisible()) {
            // Resolves the string resource, then behaves like the String overload.
            setTitleText(getResources().getString(titleNameResId));
        }
    }

    /**
     * 初始化titleBar
     *
     * @param isFinish       是否关闭acitivity
     * @param titleName      标题文本
     */
    protected void initTitleBar(boolean isFinish, String titleName) {
        if (titleBarVisible()) {
            if (isFinish) {
                // With isFinish false, the left button keeps whatever visibility act_base gives
                // it.
                setLeftBack();
            }
            setTitleText(titleName);
        }
    }

    protected void initTitleBar(boolean isFinish, int titleNameResId) {
        if (titleBarVisible()) {
            if (isFinish) {
                setLeftBack();
            }
            setTitleText(getResources().getString(titleNameResId));
        }
    }

    /**
     * 初始化titleBar
     *
     * @param isFinish          是否关闭acitivity
     * @param titleName         标题文本
     * @param rightImageResId   右侧图片
     */
    protected void initTitleBar(boolean isFinish, String titleName, int rightImageResId) {
        if (titleBarVisible()) {
            if (isFinish) {
                setLeftBack();
            }

            setTitleText(titleName);
            setRightImage(rightImageResId);
        }
    }

    /**
     * 初始化titleBar
     *
     * @param isFinish       是否关闭acitivity
     * @param titleName      标题文本
     * @param rightText      文本
     */
    protected void initTitleBar(boolean isFinish, String titleName, String rightText) {
        if (titleBarVisible()) {
            if (isFinish) {
                setLeftBack();
            }
            setTitleText(titleName);
            setRightText(rightText);
        }
    }

    /**
     * 初始化titleBar
     *
     * @param leftText      左边文本
     * @param titleName     标题文本
     * @param rightText     右边文本
     */
    protected void initTitleBar(String leftText, String titleName, String rightText) {
        if (titleBarVisible()) {
            setLeftText(leftText);
            setTitleText(titleName);
            setRightText(rightText);
        }
    }

    /**
     * 初始化titleBar
     *
     * @param leftImageResId 左边图片
     * @param titleName     标题文本
     * @param rightText     右边文本
     */
    protected void initTitleBar(int leftImageResId, String titleName, String rightText) {
        if (titleBarVisible()) {
            // Unlike setLeftBack, a left image set this way does not finish the activity; its
            // click goes to onClick.
            setLeftImage(leftImageResId);
            setTitleText(titleName);
            setRightText(rightText);
        }
    }

    /**
     * 初始化titleBar
     *
     * @param leftText      左边文本
     * @param titleName     标题文本
     */
    protected void initTitleBar(String leftText, String titleName) {
        if (titleBarVisible()) {
            setLeftText(leftText);
            setTitleText(titleName);
        }
    }

    /**
     * 设置返回按钮
     */
    private void setLeftBack() {
        ImageView iv = (ImageView) findViewById(R.id.btn_left);
        iv.setVisibility(View.VISIBLE);
        // The back button closes this activity directly and never passes through onClick.
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置左侧图片
     *
     * @param resId
     */
    private void setLeftImage(int resId) {
        ImageView iv = (ImageView) findViewById(R.id.btn_left);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(resId);
        iv.setOnClickListener(this);
    }

    /**
     * 设置左侧标题
     *
     * @param leftText
     */
    private void setLeftText(String leftText) {
        TextView tv = (TextView) findViewById(R.id.left_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(leftText);
        tv.setOnClickListener(this);
    }

    /**
     * 设置标题
     *
     * @param titleName
     */
    protected void setTitleText(String titleName) {
        // Not guarded by titleBarVisible, so call it only when act_base is in use; the same holds
        // for the Gone helpers below.
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(titleName);
    }

    /**
     * 设置顶部右侧资源文件
     *
     * @param resId
     */
    private void setRightImage(int resId) {
        ImageView iv = (ImageView) findViewById(R.id.right_image);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(resId);
        iv.setOnClickListener(this);
    }

    /**
     * 设置顶部右侧文字
     *
     * @param text
     */
    private void setRightText(String text) {
        TextView tv = (TextView) findViewById(R.id.right_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        tv.setOnClickListener(this);
    }

    /**
     * 设置左侧图片GONE
     */
    protected void setLeftImageGone() {
        ImageView iv = (ImageView) findViewById(R.id.btn_left);
        iv.setVisibility(View.GONE);
    }

    /**
     * 设置左侧文字GONE
     */
    protected void setLeftTextGone() {
        TextView tv = (TextView) findViewById(R.id.left_tv);
        tv.setVisibility(View.GONE);
    }

    /**
     * 设置顶部右侧图片GONE
     */
    protected void setRightImageGone() {
        ImageView iv = (ImageView) findViewById(R.id.right_image);
        iv.setVisibility(View.GONE);
    }

    /**
     * 设置顶部右侧文字GONE
     */
    protected void setRightTextGone() {
        TextView tv = (TextView) findViewById(R.id.right_tv);
        tv.setVisibility(View.GONE);
    }

    /**
     * 初始化布局内容
     *
     * @return
     */
    protected abstract int contentView();

    /**
     * 初始化view控件
     *
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 请求权限
     *
     * @param requestCode 请求码
     * @param permission 权限
     * @param allowableRunnable 允许后的回调
     * @param disallowableRunnable 不允许的回调
     */
    public void requestPermission(int requestCode, String permission, Runnable allowableRunnable, Runnable disallowableRunnable) {
        // Checked before anything is stored, so a rejected call leaves both maps unchanged.
        if(allowableRunnable == null) {
            throw new IllegalArgumentException("allowableRunnable == null");
        }

        allowablePermissionRunnables.put(requestCode, allowableRunnable);
        // A null disallowable stores nothing, so a denial for this code runs only an entry left by
        // an earlier call, if any.
        if(disallowableRunnable != null) {
            disallowablePermissionRunnables.put(requestCode, disallowableRunnable);
        }

        // Below API 23, permissions are granted at install time, so the granted path runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = PermissionChecker.checkSelfPermission(this, permission);
            if (permissionCheck != PermissionChecker.PERMISSION_GRANTED) {
                // The result arrives later in onRequestPermissionsResult under the same
                // requestCode, which picks the runnable stored above.
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                // Already granted: the runnable runs synchronously, before requestPermission
                // returns.
                allowableRunnable.run();
            }
        } else {
            allowableRunnable.run();
        }
    }
}
