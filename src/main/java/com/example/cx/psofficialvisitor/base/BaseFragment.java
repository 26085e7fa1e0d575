/*
 * Supplies shared plumbing for the app's fragments. onCreateView inflates the layout once and
 * afterwards returns the same root view, detaching it from any old parent first. onViewCreated
 * binds views, loads the cache and calls afterCreate only while no binding exists. onDetach
 * unbinds and clears the disposables, which lets setup run again on the next attach. The helpers
 * mirror the activity base (a reused loading dialog, a login check and prompt, window alpha) and
 * add an account-cancellation flow that calls the server, clears push and login state, and sends
 * the user to the login screen.
 */
package com.example.cx.psofficialvisitor.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.im.android.api.JMessageClient;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.login.LoginActivity;
import com.example.cx.psofficialvisitor.api.bean.BaseBean;
import com.example.cx.psofficialvisitor.api.manager.UserApiManager;
import com.example.cx.psofficialvisitor.core.ACache;
import com.example.cx.psofficialvisitor.core.AppContextUtil;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.core.ToastUtil;
import com.example.cx.psofficialvisitor.utils.EventBusUtils;
import com.example.cx.psofficialvisitor.utils.jpush.JPushUtils;
import com.example.cx.psofficialvisitor.widget.dialog.LoadingDialog;
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Objects;

/**
 * Base for fragments: keeps one root view across view re-creation and runs setup only once per
 * attach.
 */
public abstract class BaseFragment extends RxFragment {
    /**
     * Cleared in onDetach rather than onDestroyView, so subscriptions live on through view
     * destruction while the fragment stays attached.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected Unbinder unbinder;
    protected ACache aCache;
    /**
     * Kept after onDestroyView, so the same view tree, with its state, is returned when the
     * fragment's view is recreated.
     */
    protected View mRootView;
    private LoadingDialog loadingDialog;
    private ReminderDialog loginDialog;
    private ReminderDialog cancellationDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {
            // A reused view may still sit in its previous container. A view can have only one
            // parent, and adding it again without removing it throws IllegalStateException.
            ViewGroup view = (ViewGroup) mRootView.getParent();
            if (view != null) {
                view.removeView(mRootView);
            }
        }
        return mRootView;
    }

    protected abstract int getLayoutId();

    protected abstract void afterCreate(Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the view is reused, binding and afterCreate run only on the first view creation
        // after each attach, not each time the view is rebuilt.
        if (unbinder == null) {
            // Binds against mRootView, the same view onCreateView returned.
            unbinder = ButterKnife.bind(this, mRootView);
            aCache = ACache.get(AppContextUtil.getInstance());
            // afterCreate receives the saved state only from the first view creation after an
            // attach.
            afterCreate(savedInstanceState);
        }
    }

    @Override
    public void onStop() {
        dismissLoadingDialog();
        super.onStop();
    }

    @Override
    public void onDetach() {
        // Setting unbinder to null lets onViewCreated bind and run afterCreate again after a
        // re-attach.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        disposables.clear();
        super.onDetach();
    }

    /***
     * 气泡提示
     */
    protected void showToast(String value) {
        ToastUtil.showToast(value);
    }

    /***
     * 检查网络
     */
    protected boolean isConncetedNet() {
        return NetUtil.isNetworkConnected();
    }


    /***
     * 加载loading 弹框
     */
    protected void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading), true);
    }

    protected void showLoadingDialog(String message) {
        showLoadingDialog(message, true);
    }

    protected void showLoadingDialog(boolean canceledOut) {
        showLoadingDialog(getString(R.string.loading), canceledOut);
    }

    /**
     * As in the activity base, canceledOut takes effect only on the first call, because later
     * calls reuse the dialog.
     */
    protected void showLoadingDialog(String message, boolean canceledOut) {
        if (loadingDialog == null) {
            // getActivity() returns a Context only while the fragment is attached.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(canceledOut);
        }
        loadingDialog.setText(message);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 设置屏幕的透明度
     *
     * @param bgAlpha 透明度
     */
    protected void setWindowDark(float bgAlpha) {
        // requireNonNull throws a NullPointerException right away if this is called while
        // detached, rather than failing further on.
        Window window = Objects.requireNonNull(getActivity()).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /***
     * 判断是否登录
     */
     protected boolean isLogin() {
        // Same rule as the activity base: UserID must differ from its "-1" default and Account
        // must be non-empty.
        return !SharedPreferUtil.getSharedValue("UserID", "-1").equals("-1") &&
                !SharedPreferUtil.getSharedValue("Account", "").isEmpty();
    }

    /***
     * 显示登录提示框
     */
     protected void showLoginDialog() {
        // Unlike the activity version, a left click or a dismissal runs no hook here.
        if (loginDialog == null) {
            loginDialog = new ReminderDialog.Builder().title("登录提示")
                    .reminder("此功能需登录后使用。")
                    .bottomNum(2).right("登录").build(getActivity());
            loginDialog.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onCenterClick() {

                }

                @Override
                public void onRightClick() {
                    LoginActivity.APIs.INSTANCE.actionStart(Objects.requireNonNull(getActivity()), "", "", 0);
                }
            });
        }
        loginDialog.show();
    }

    /***
     * 显示注销提示框
     */
    protected void showCancellationDialog() {
        // Built once; its listener stays attached for every later show.
        if (cancellationDialog == null) {
            cancellationDialog = new ReminderDialog.Builder().title("注销提示")
                    .reminder("注销账号是不可恢复操作。注销账号后您将无法在我的心理医生APP及我的咨询室APP上登录使用本账号且本账号上的信息将无法找回。是否继续注销账号？")
                    .bottomNum(2).right("注销").build(getActivity());
            cancellationDialog.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onCenterClick() {

                }

                @Override
                public void onRightClick() {
                    // Confirming starts the whole server-side cancellation below.
                    cancelUser();
                }
            });
        }
        cancellationDialog.show();
    }

    //账户注销
    protected void cancelUser() {
        // Checks connectivity before the loading dialog appears, so a tap while offline shows only
        // a toast.
        if (!NetUtil.isNetworkConnected()) {
            showToast(getString(R.string.network_error));
            return;
        }
        showLoadingDialog();

        // Sends the stored UserID, or "-1" when none is saved.
        UserApiManager.builder().postCancelUser(SharedPreferUtil.getSharedValue("UserID",
                "-1"), new DisposableObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                dismissLoadingDialog();
                // Code 0 means success; any other code shows the server's Message text instead.
                if (baseBean.Code == 0) {
                    showToast("已注销");
                    //清空极光tag和别名
                    JPushUtils.INSTANCE.deleteAlias();
                    JPushUtils.INSTANCE.deleteTags();
                    //退出时清空登录数据
                    SharedPreferUtil.keepProperties("IsFirstLogin", "is_welcome_agreement");
                    //退出极光
                    JMessageClient.logout();
                    // Marks the push messaging session as logged out after the logout call above.
                    SharedPreferUtil.saveSharedValue("IsJiGuangLogin", "0");
                    //跳转登录界面
                    LoginActivity.APIs.INSTANCE.actionStart(Objects.requireNonNull(getActivity()), "", "", 0);
                    // Posts action event 10004 after the login screen has been started.
                    EventBusUtils.postActionEvent(10004);
                } else {
                    showToast(baseBean.Message);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a failed request the loading dialog closes and a generic failure toast
                // appears; the saved login state is left as it was.
                dismissLoadingDialog();
                showToast("注销失败");
            }

            @Override
            public void onComplete() {

            }
        }, this);
    }
}
