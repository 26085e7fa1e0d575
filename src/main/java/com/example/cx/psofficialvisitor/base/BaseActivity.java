/*
 * Supplies the shared lifecycle and UI plumbing for the app's activities. onCreate registers the
 * activity with ActivityManager, refreshes the shared cache, inflates the subclass layout through
 * setContentView (which also binds views with ButterKnife) and only then calls afterCreate, so
 * subclasses do their setup there, once views exist. onDestroy undoes that work: it unbinds views,
 * clears the disposables that subclasses add to, and deregisters the activity. The other helpers
 * show a reused loading dialog, a reused login prompt, a settings prompt and a two-button alert,
 * read login state from shared preferences, and adjust window styling.
 */
package com.example.cx.psofficialvisitor.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.login.LoginActivity;
import com.example.cx.psofficialvisitor.core.ACache;
import com.example.cx.psofficialvisitor.core.ActivityManager;
import com.example.cx.psofficialvisitor.core.AppContextUtil;
import com.example.cx.psofficialvisitor.core.LogUtil;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.core.ToastUtil;
import com.example.cx.psofficialvisitor.widget.GotoPermission;
import com.example.cx.psofficialvisitor.widget.dialog.LoadingDialog;
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends RxAppCompatActivity {
    /**
     * Static, so every activity shares one cache reference, and each onCreate reassigns it from
     * the application context.
     */
    protected static ACache aCache;
    /**
     * Subscriptions added here are cleared in onDestroy; clear() disposes them but leaves the
     * container usable, unlike dispose().
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected Unbinder unbinder;
    /**
     * Created on first show and then reused for later calls.
     */
    private LoadingDialog loadingDialog;
    private ReminderDialog loginDialog;
    private ServiceConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, which is why this comes
        // before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityManager.Companion.getInstance().addActivity(this);
        aCache = ACache.get(AppContextUtil.getInstance());
        LogUtil.e("-------NOW AT-------" + this.getClass().getSimpleName());
        // Goes through the override below, so views are bound before afterCreate runs.
        setContentView(getLayoutId());
        afterCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int view) {
        super.setContentView(view);
        // Binding happens after the layout is inflated, because ButterKnife looks up views in the
        // current content.
        unbinder = ButterKnife.bind(this);
    }

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    protected void onStop() {
        // Hides a loading dialog when the activity leaves the screen, so it does not stay up over
        // a window that is no longer visible.
        dismissLoadingDialog();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // onCreate always calls setContentView, and setContentView sets unbinder, so unbinder is
        // non-null here.
        unbinder.unbind();
        disposables.clear();
        super.onDestroy();
        ActivityManager.Companion.getInstance().removeActivity(this);
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(). buttonLeft becomes
     * the positive button and buttonRight the negative one, so the platform decides where each
     * appears.
     */
    protected Dialog showDialog(String title, String context, String buttonLeft,
                                String buttonRight,
                                DialogInterface.OnClickListener listenerLeft,
                                DialogInterface.OnClickListener listenerRight) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(context);
        builder.setPositiveButton(buttonLeft, listenerLeft);
        builder.setNegativeButton(buttonRight, listenerRight);
        AlertDialog alert = builder.create();
        // getWindow() is already available after create(), before the dialog is shown.
        alert.getWindow().setGravity(Gravity.CENTER);
        return alert;
    }

    /***
     * 全屏沉浸式
     */
    protected void statusStyle() {
        // Build.VERSION_CODES.KITKAT is 19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Make sure you clear the translucent status flag first, otherwise
            // setting the status bar color will not work.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lay the content out behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //Build.VERSION_CODES.LOLLIPOP is 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The transparent status bar color lets the content laid out behind it show
                // through.
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    public void showToast(String value) {
        ToastUtil.showToast(value);
    }


    protected boolean isConncetedNet() {
        return NetUtil.isNetworkConnected();
    }


    /***
     * loading dialog
     */
    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading), true);
    }

    protected void showLoadingDialog(String message) {
        showLoadingDialog(message, true);
    }

    protected void showLoadingDialog(boolean canceledOut) {
        showLoadingDialog(getString(R.string.loading), canceledOut);
    }

    /**
     * canceledOut is applied only when the dialog is first built. Later calls reuse it and change
     * only the text, so the first caller's setting stays. Example: showLoadingDialog(false)
     * followed by showLoadingDialog() still ignores outside touches.
     */
    protected void showLoadingDialog(String message, boolean canceledOut) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(canceledOut);
        }
        loadingDialog.setText(message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing if no dialog was ever created or if it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置屏幕的透明度
     *
     * @param brightness 透明度
     */
    public void setWindowDark(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // alpha runs from 0 (fully transparent) to 1 (opaque) and applies to the whole activity
        // window. For example, 0.5f makes it half transparent and 1f restores it.
        lp.alpha = brightness;
        window.setAttributes(lp);
    }

    /**
     * 提示前往设置中心开启权限。Only the right button acts, opening the settings through
     * GotoPermission. The left and center handlers do nothing here.
     */
    public void showGotoSettingDialog(String reminder) {
        ReminderDialog reminderDialog = new ReminderDialog.Builder()
                .bottomNum(2)
                .title("提示")
                .reminder(reminder)
                .left("下次再说")
                .right("去设置")
                .build(this);
        reminderDialog.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener() {
            @Override
            public void onRightClick() {
                new GotoPermission(BaseActivity.this);
            }

            @Override
            public void onCenterClick() {
            }

            @Override
            public void onLeftClick() {
            }
        });
        reminderDialog.show();
    }

    /***
     * 判断是否登录
     */
    protected boolean isLogin() {
        // The user counts as logged in only if both keys hold real values. A missing UserID reads
        // as "-1", so it gives false even when Account is set, and so does an empty Account.
        return !SharedPreferUtil.getSharedValue("UserID", "-1").equals("-1") &&
                !SharedPreferUtil.getSharedValue("Account", "").isEmpty();
    }

    /***
     * 显示登录提示框
     */
    protected void showLoginDialog() {
        // Built once and reused; the listeners below are attached only on that first build.
        if (loginDialog == null) {
            loginDialog = new ReminderDialog.Builder().title("登录提示")
                    .reminder("此功能需登录后使用。")
                    .bottomNum(2).right("登录").build(this);
            loginDialog.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener() {
                @Override
                public void onLeftClick() {
                    // Gives subclasses a hook when the user declines to log in.
                    setLoginDialogCancelListener();
                }

                @Override
                public void onCenterClick() {

                }

                @Override
                public void onRightClick() {
                    LoginActivity.APIs.INSTANCE.actionStart(BaseActivity.this, "", "", 0);
                }
            });
            // Runs the same hook whenever the dialog closes, so subclasses learn of a dismissal
            // whatever caused it.
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setLoginDialogCancelListener();
                }
            });
        }
        loginDialog.show();
    }

    //set cancel call back
    protected void setLoginDialogCancelListener() {

    }
}
