/*
 * Drives the login area's screens under Robolectric, each test starting a screen as the app does,
 * typing and clicking through it, and relaunching every started activity from its recorded intent
 * via the inherited follow and opened helpers. Server replies arrive asynchronously, so results
 * are awaited by running the main looper in waitFor. After each job the test checks shared
 * preferences through pref, the push and IM clients, or the class of the next started screen.
 * Where the login screen is singleTask, a test keeps its ActivityController so a returning intent
 * can be handed to the running instance with newIntent rather than building a new screen.
 */
package com.example.cx.psofficialvisitor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.example.cx.psofficialvisitor.MainActivity;
import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.activity.my.AudioVideoChatActivity;
import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean;
import com.example.cx.psofficialvisitor.api.service.UserInterface;
import com.example.cx.psofficialvisitor.core.AESCrypt;
import com.example.cx.psofficialvisitor.core.RetrofitManager;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;
import com.example.cx.psofficialvisitor.utils.LoginUtil;
import com.example.cx.psofficialvisitor.wxapi.SendToWXActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jiguang.jmrtc.api.JMRtcClient;
import cn.jiguang.jmrtc.api.JMRtcListener;
import cn.jiguang.jmrtc.api.JMSignalingMessage.MediaType;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;

/** The jobs of the login area, each from the screen where the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ScreenTest {
    /**
     * USER_1's user id as the server returns it; the phone-code login compares "UserID" with it,
     * and the profile and change-password tests seed it as if already logged in.
     */
    private static final String USER_1_ID = "e9f7230f-ccb4-582f-82d6-c636512ef431";

    @Test
    public void passwordLoginKeepsTheUserAndTagsThenOpensMain() {
        // Collects the push client's broadcasts; the receiver is registered before logging in so
        // the alias and tag replies, which come after the login reply, are not missed.
        List<Intent> pushAnswers = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushAnswers.add(intent);
            }
        }, new IntentFilter(JPushInterface.ACTION_RECEIVE_MESSAGE));
        LoginActivity login = openLogin().get();
        type(login, R.id.et_user_account, USER_2);
        type(login, R.id.et_user_pwd, "654321");
        click(login, R.id.btn_login);

        opened(login, MainActivity.class);
        // For USER_2 the login reply's id, account and organisation name are kept; "PWD" holds the
        // typed password AES-encrypted, so decrypting it gives back "654321".
        assertEquals("4b15e443-cf48-5b71-8fd6-4e52809ffbd5", pref("UserID"));
        assertEquals(USER_2, pref("Account"));
        assertEquals("华东心理服务中心", pref("OrgName"));
        assertEquals("654321", AESCrypt.decrypt(pref("PWD")));
        // alias: the user id, tags: organisation and department, '-' made '_'
        waitFor(() -> pushAnswers.size() == 2);
        assertEquals("4b15e443_cf48_5b71_8fd6_4e52809ffbd5", pushAnswers.get(0).getStringExtra(JPushInterface.EXTRA_ALIAS));
        assertEquals(Arrays.asList("4ecf82c9_2652_58ae_9595_1c211f1d2be5", "789f56d0_a5f9_5db9_b243_8b8018a9cf67"),
                pushAnswers.get(1).getStringArrayListExtra(JPushInterface.EXTRA_TAGS));
    }

    @Test
    public void aCounsellorsCallRingsOnceTheUserHasSignedIn() {
        LoginActivity login = openLogin().get();
        type(login, R.id.et_user_account, USER_2);
        type(login, R.id.et_user_pwd, "654321");
        click(login, R.id.btn_login);
        opened(login, MainActivity.class);
        String me = "4b15e443_cf48_5b71_8fd6_4e52809ffbd5"; // the IM user: the user id, '-' made '_'
        // The IM login starts only after the app login's reply, so the test waits until the IM
        // client reports this user and "IsJiGuangLogin" is "1"; calling earlier would ring nobody.
        waitFor(() -> JMessageClient.getMyInfo() != null && me.equals(JMessageClient.getMyInfo().getUserName())
                && "1".equals(pref("IsJiGuangLogin")));

        // the counsellor's app calls; the call button was never used
        JMessageClient.register("counsellor-call", "pw", new RegisterOptionalUserInfo(), null);
        // The calling side is played on the same IM client: logged in as the counsellor, it starts
        // an RTC engine and places an audio call to me.
        JMessageClient.login("counsellor-call", "pw", null);
        JMRtcClient.getInstance().initEngine(new JMRtcListener() { });
        JMRtcClient.getInstance().call(Collections.singletonList(
                (UserInfo) Conversation.createSingleConversation(me).getTargetInfo()), MediaType.AUDIO, null);
        // Logging back in as me, with the user name as password as the app sets it, lets the app's
        // side receive the ringing call.
        JMessageClient.login(me, me, null);
        // The call screen is expected to be started from the login screen's context, the screen
        // still open when the call arrives.
        AudioVideoChatActivity call = follow(login, AudioVideoChatActivity.class);
        assertEquals(call.getString(R.string.incoming_dial_audio), text(call, R.id.tv_state));
        // Refusing ends the ringing call before the test finishes.
        click(call, R.id.iv_refuse);
    }

    @Test
    public void anIMAccountStillUnderTheAppPasswordIsSignedInAndMovedToTheUserID() {
        String me = "4b15e443_cf48_5b71_8fd6_4e52809ffbd5";
        // The encrypted form is what LoginActivity keeps in "PWD", and here it is also the IM
        // account's password before the app's login.
        String appPassword = AESCrypt.encrypt("654321"); // as LoginActivity keeps it in "PWD"
        // the IM account exists under the app password (made once it, or an earlier login, set it)
        JMessageClient.register(me, me, new RegisterOptionalUserInfo(), null);
        JMessageClient.login(me, me, null);
        JMessageClient.updateUserPassword(me, appPassword, null);
        // The app's login must then sign into IM itself, starting from an account whose password
        // is not the user name.
        JMessageClient.logout();

        LoginActivity login = openLogin().get();
        type(login, R.id.et_user_account, USER_2);
        type(login, R.id.et_user_pwd, "654321");
        click(login, R.id.btn_login);
        opened(login, MainActivity.class);
        waitFor(() -> JMessageClient.getMyInfo() != null && "1".equals(pref("IsJiGuangLogin")));
        assertEquals(me, JMessageClient.getMyInfo().getUserName());
        // After logout, getMyInfo is back to me only if logging in with the user name as password
        // works, which shows the app moved the IM password to the user id.
        JMessageClient.logout();
        JMessageClient.login(me, me, null); // the next login's password
        assertEquals(me, JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = openLogin().get();
        type(login, R.id.et_user_account, USER_2);
        type(login, R.id.et_user_pwd, "111111");
        click(login, R.id.btn_login);

        // The server's message ("wrong password") is shown as a toast, no other screen starts and
        // "UserID" stays empty.
        assertEquals("密码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("UserID"));
    }

    @Test
    public void lookingAroundOpensMainWithoutLogin() {
        LoginActivity login = openLogin().get();
        // Looking around opens the main screen and writes no user id.
        click(login, R.id.tv_look_around);

        opened(login, MainActivity.class);
        assertEquals("", pref("UserID"));
    }

    @Test
    public void phoneCodeLoginReturnsToTheLoginScreenWhichLogsIn() throws Exception {
        // The controller is kept so the intent the code screen sends back can be delivered to this
        // same login instance.
        ActivityController<LoginActivity> loginScreen = openLogin();
        LoginActivity login = loginScreen.get();
        type(login, R.id.et_user_account, USER_1);
        click(login, R.id.iv_phone);
        PhoneNumberActivity phone = follow(login, PhoneNumberActivity.class);
        // The account typed on the login screen is carried into the phone screen's number field.
        assertEquals(USER_1, text(phone, R.id.et_phone));
        click(phone, R.id.btn_next);
        RegisterCodeActivity code = follow(phone, RegisterCodeActivity.class);
        // codeSent waits until the code screen's reply has set its code, and enterCode taps those
        // digits on its keypad.
        enterCode(code, codeSent(code));

        // the login screen is singleTask: the one running gets the code screen's intent
        Intent back = opened(code, LoginActivity.class);
        // The launch mode is read from the manifest entry of the returned intent's component.
        ActivityInfo info = app.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Delivering the intent to the running login screen makes it log in with the code, then
        // open main and keep USER_1's id.
        loginScreen.newIntent(back);
        opened(login, MainActivity.class);
        assertEquals(USER_1_ID, pref("UserID"));
    }

    @Test
    public void registeringWithACodeKeepsTheAccountAndAsksForTheSex() {
        LoginActivity login = openLogin().get();
        // The toolbar's right button opens registration.
        click(login, R.id.tv_tool_right);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.et_phone, "13912345678");
        type(register, R.id.et_pwd, "abc123");
        click(register, R.id.agreement_radiobutton);
        click(register, R.id.btn_register);
        RegisterCodeActivity code = follow(register, RegisterCodeActivity.class);
        // The phone number typed on the register screen is shown on the code screen.
        assertEquals("13912345678", text(code, R.id.tv_phone_number));
        enterCode(code, codeSent(code));

        // After the right code the sex screen opens, the success toast ("registered") shows, the
        // code screen finishes, and the account, the encrypted password and a non-empty user id
        // are kept.
        opened(code, SexSelectActivity.class);
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertTrue(code.isFinishing());
        assertEquals("13912345678", pref("Account"));
        assertEquals("abc123", AESCrypt.decrypt(pref("PWD")));
        assertTrue(pref("UserID").length() > 0);
    }

    @Test
    public void aForgottenPasswordIsResetWithACodeAndFilledIntoTheLoginScreen() {
        ActivityController<LoginActivity> loginScreen = openLogin();
        LoginActivity login = loginScreen.get();
        type(login, R.id.et_user_account, USER_1);
        click(login, R.id.tv_forget_pwd);
        PhoneNumberActivity phone = follow(login, PhoneNumberActivity.class);
        click(phone, R.id.btn_next);
        RegisterCodeActivity code = follow(phone, RegisterCodeActivity.class);
        enterCode(code, codeSent(code));
        ResetPwdActivity reset = follow(code, ResetPwdActivity.class);
        // In forgotten-password mode the old-password field is hidden; the change-password mode
        // reached from the mine tab shows it.
        assertEquals(View.GONE, reset.findViewById(R.id.et_old_pwd).getVisibility());
        type(reset, R.id.et_pwd, "newpass1");
        click(reset, R.id.btn_reset);

        // The reset screen opens the login screen; handing that intent to the running instance
        // fills in the account and the new password, and logging in with them reaches main.
        loginScreen.newIntent(opened(reset, LoginActivity.class));
        assertEquals(USER_1, text(login, R.id.et_user_account));
        assertEquals("newpass1", text(login, R.id.et_user_pwd));
        click(login, R.id.btn_login);
        opened(login, MainActivity.class);
    }

    @Test
    public void aThirdPartyAccountBindsAPhoneWithACode() {
        // a QQ login of an account without a phone, kept as LoginActivity keeps it
        PostLoginForBCDoctorResponseBean reply = RetrofitManager.builder().create(UserInterface.class)
                .postLoginForBCDoctor(LoginUtil.INSTANCE.getTYPE_LOGIN_QQ(), "qq-open-id").blockingFirst();
        // The reply's data is an encrypted JSON string of a list of users, decrypted and parsed
        // with a TypeToken for List<DataBean>.
        List<PostLoginForBCDoctorResponseBean.DataBean> user = new Gson().fromJson(AESCrypt.decrypt(reply.getData().toString()),
                new TypeToken<List<PostLoginForBCDoctorResponseBean.DataBean>>() {
                }.getType());
        // The first user is kept as LoginActivity keeps it.
        LoginUtil.INSTANCE.saveData(user.get(0), true);
        // LoginActivity then asks for a phone number (PhoneNumberActivity, type 3)
        PhoneNumberActivity phone = launch(PhoneNumberActivity.class,
                new Intent(app, PhoneNumberActivity.class).putExtra("type", 3)).get();
        type(phone, R.id.et_phone, "13712345678");
        click(phone, R.id.btn_next);
        RegisterCodeActivity code = follow(phone, RegisterCodeActivity.class);
        // The code is sent for the new phone number, and entering it binds that number.
        enterCode(code, codeSent(code));

        opened(code, SexSelectActivity.class);
        // Binding keeps the QQ account's user id and stores the new number as "Account", then the
        // sex screen follows.
        assertEquals(user.get(0).getUserID(), pref("UserID"));
        assertEquals("13712345678", pref("Account"));
    }

    @Test
    public void aWeChatLoginOfAnAccountWithoutAPhoneAsksForOne() {
        ActivityController<LoginActivity> loginScreen = openLogin();
        LoginActivity login = loginScreen.get();
        // the login screen is singleTask: WXEntryActivity hands it WeChat's sign-in code
        loginScreen.newIntent(new Intent(app, LoginActivity.class)
                .putExtra("LoginAccount", "wx-code-1").putExtra("LoginType", LoginActivity.APIs.TYPE_LOGIN_OTHER));

        // For an account without a phone the login screen opens PhoneNumberActivity with type 3
        // and stores no "Account".
        Intent next = opened(login, PhoneNumberActivity.class);
        assertEquals(3, next.getIntExtra("type", 0));
        assertTrue(pref("Account").isEmpty());
    }

    @Test
    public void theProfileAfterRegisteringKeepsSexBirthdayAndDepartmentThenOpensMain() {
        // A user id is seeded as registration leaves it, since the profile screens save against
        // the current user.
        SharedPreferUtil.saveSharedValue("UserID", USER_1_ID);
        SexSelectActivity sex = start(SexSelectActivity.class);
        // Choosing male keeps "男" as "Sex" and opens the birthday screen.
        click(sex, R.id.iv_man);
        BirthdaySelectActivity birthday = follow(sex, BirthdaySelectActivity.class);
        assertEquals("男", pref("Sex"));

        // the date picker opens with the screen: turn the year to 1995, finish, save
        Dialog picker = ShadowDialog.getLatestDialog();
        // The year wheel is found by position, as the first child of the first child of the picker
        // container.
        NumberPicker year = (NumberPicker) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.timepicker)).getChildAt(0)).getChildAt(0);
        year.setValue(1995);
        // NumberPicker.setValue does not notify its OnValueChangeListener, so the change from 1990
        // to 1995 is delivered by hand.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 1990, 1995);
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals("1995", text(birthday, R.id.tv_year));
        click(birthday, R.id.btn_save);
        OrgCodeActivity orgCode = follow(birthday, OrgCodeActivity.class);
        // Saving keeps the birthday as "1995-01-01", where only the year was changed, and opens
        // the organisation code screen.
        assertEquals("1995-01-01", pref("Birthday"));

        type(orgCode, R.id.et_org_code, "ORG001");
        click(orgCode, R.id.btn_next);
        OrganizationActivity organisation = follow(orgCode, OrganizationActivity.class);
        // Entering a code lists the organisations under the title "choose department"; each row
        // with children opens another OrganizationActivity titled by that row.
        assertEquals("选择所属部门", text(organisation, R.id.tv_title));
        clickRow(organisation, R.id.recyclerView, 0);   // the organisation, with its departments
        OrganizationActivity departments = follow(organisation, OrganizationActivity.class);
        assertEquals("华东心理服务中心", text(departments, R.id.tv_title));
        clickRow(departments, R.id.recyclerView, 1);    // 研发部, which has groups
        OrganizationActivity department = follow(departments, OrganizationActivity.class);
        assertEquals("研发部", text(department, R.id.tv_title));
        clickRow(department, R.id.recyclerView, 0);     // 前端组

        opened(department, MainActivity.class);
        // Choosing a leaf group saves its id and name as the department, with the organisation's
        // name and the typed code, then opens main.
        assertEquals("86584070-1596-55b1-9f15-b3c67f5f3f81", pref("DeptID"));
        assertEquals("前端组", pref("DeptName"));
        assertEquals("华东心理服务中心", pref("OrgName"));
        assertEquals("ORG001", pref("OrgCode"));
    }

    @Test
    public void theOrganisationCodeCanBeSkipped() {
        OrgCodeActivity orgCode = start(OrgCodeActivity.class);
        // The toolbar's right button skips the code straight to main.
        click(orgCode, R.id.tv_tool_right);
        opened(orgCode, MainActivity.class);
    }

    @Test
    public void changingThePasswordTakesTheOldOneAndTheLoginScreenLogsInWithTheNew() {
        // The stored id and account stand in for a logged-in USER_1, as the mine tab would find
        // them.
        SharedPreferUtil.saveSharedValue("UserID", USER_1_ID);
        SharedPreferUtil.saveSharedValue("Account", USER_1);
        // as the mine tab opens it
        ResetPwdActivity reset = launch(ResetPwdActivity.class, new Intent(app, ResetPwdActivity.class)
                .putExtra("account", USER_1).putExtra("type", ResetPwdActivity.APIs.TYPE_CHANGE_PWD)).get();
        // In change-password mode the old-password field is shown and must hold the current one,
        // "123456".
        assertEquals(View.VISIBLE, reset.findViewById(R.id.et_old_pwd).getVisibility());
        type(reset, R.id.et_old_pwd, "123456");
        type(reset, R.id.et_pwd, "abcdef");
        click(reset, R.id.btn_reset);

        // A successful change finishes the reset screen and opens login filled with the account
        // and the new password, which then logs in.
        LoginActivity login = follow(reset, LoginActivity.class);
        assertTrue(reset.isFinishing());
        assertEquals(USER_1, text(login, R.id.et_user_account));
        assertEquals("abcdef", text(login, R.id.et_user_pwd));
        click(login, R.id.btn_login);
        opened(login, MainActivity.class);
    }

    @Test
    public void qqLoginWithoutTheQQAppEndsWithTheSdksError() {
        LoginActivity login = openLogin().get();
        // With no QQ app, the SDK's failure ends in the post_error toast and no screen opens.
        click(login, R.id.iv_QQ);

        assertEquals(login.getString(R.string.post_error), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatLoginGoesOutThroughTheOpenSdkAndEndsThereWithoutWeChat() {
        LoginActivity login = openLogin().get();
        click(login, R.id.iv_wechat);

        // SendToWXActivity finishes at once after handing the request on.
        SendToWXActivity send = follow(login, SendToWXActivity.class);
        assertTrue(send.isFinishing());
        // the SDK hands the request to WeChat's entry screen, which nothing here can open
        Intent toWeChat = shadowOf(send).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // No installed activity resolves the intent to WeChat's package, so the login goes no
        // further.
        assertNull(app.getPackageManager().resolveActivity(toWeChat, 0));
    }
}
