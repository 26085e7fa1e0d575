/*
 * Runs each screen of the login area through the helpers of ScreenTest, enters one invalid value
 * and checks the refusal message that screen shows. The verification-code tests start
 * RegisterCodeActivity directly with a phone number, a type and a password in the intent. They
 * read the code that was sent, then drive the on-screen keypad and the resend countdown.
 */
package com.example.cx.psofficialvisitor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.core.SharedPreferUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * What each form of the login area checks on the phone (one harmless mistake per form: the
 * form's message, nothing sent), and the rules of the verification code screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputTest extends ScreenTest {

    private RegisterCodeActivity codeScreen(int type) {
        // MOBILE, TYPE and PWD are the extras RegisterCodeActivity is started with; each test sets
        // TYPE to TYPE_REGISTER or TYPE_LOGIN.
        Intent intent = new Intent(app, RegisterCodeActivity.class)
                .putExtra("MOBILE", "13912345678").putExtra("TYPE", type).putExtra("PWD", "abc123");
        return launch(RegisterCodeActivity.class, intent).get();
    }

    @Test
    public void loginWithoutAPasswordIsRefused() {
        LoginActivity login = openLogin().get();
        type(login, R.id.et_user_account, USER_1);
        type(login, R.id.et_user_pwd, "");
        click(login, R.id.btn_login);
        refused(login, "请输入密码");
    }

    @Test
    public void aMalformedPhoneNumberIsRefused() {
        PhoneNumberActivity phone = start(PhoneNumberActivity.class);
        type(phone, R.id.et_phone, "1380000");
        click(phone, R.id.btn_next);
        refused(phone, "请输入正确的手机号");
    }

    @Test
    public void registeringWithAShortPasswordIsRefused() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.et_phone, "13912345678");
        type(register, R.id.et_pwd, "abc");
        click(register, R.id.agreement_radiobutton);
        click(register, R.id.btn_register);
        refused(register, "登录密码必须由6-16位字母或数字组成");
    }

    @Test
    public void aWrongCodeIsRefusedAndCleared() {
        RegisterCodeActivity code = codeScreen(RegisterCodeActivity.APIs.TYPE_REGISTER);
        String sent = codeSent(code);
        // Builds a code that differs from the sent one only in its first character, so it keeps
        // its length and can never match. For example, 123456 becomes 223456 and 987654 becomes
        // 187654.
        String wrong = sent.charAt(0) == '1' ? "2" + sent.substring(1) : "1" + sent.substring(1);
        enterCode(code, wrong);
        refused(code, "验证码错误");
        // After the refusal the first and sixth boxes are both empty, so the whole entry was
        // cleared and not just the last digit.
        assertEquals("", text(code, R.id.tv_pwd_one));
        assertEquals("", text(code, R.id.tv_pwd_six));
    }

    @Test
    public void changingThePasswordWithoutTheOldOneIsRefused() {
        // The stored account matches the account extra given to the screen, as it would for a
        // signed-in user.
        SharedPreferUtil.saveSharedValue("Account", USER_1);
        ResetPwdActivity reset = launch(ResetPwdActivity.class, new Intent(app, ResetPwdActivity.class)
                .putExtra("account", USER_1).putExtra("type", ResetPwdActivity.APIs.TYPE_CHANGE_PWD)).get();
        type(reset, R.id.et_pwd, "abcdef");
        click(reset, R.id.btn_reset);
        refused(reset, "请输入旧密码");
    }

    @Test
    public void anEmptyOrganisationCodeIsRefused() {
        OrgCodeActivity orgCode = start(OrgCodeActivity.class);
        // The input is spaces only, so this message appears only if the value is trimmed before
        // the empty check.
        type(orgCode, R.id.et_org_code, "  ");
        click(orgCode, R.id.btn_next);
        refused(orgCode, "机构码不能为空");
    }

    @Test
    public void theKeypadDeletesTheLastDigitAndClearsAll() {
        RegisterCodeActivity code = codeScreen(RegisterCodeActivity.APIs.TYPE_REGISTER);
        codeSent(code);
        enterCode(code, "123");
        // After 1, 2 and 3, one delete leaves 2 in the second box and empties the third, which
        // stays enabled as the next box to fill; the fourth stays disabled.
        clickRow(code, R.id.recyclerView, 11);   // D
        assertEquals("2", text(code, R.id.tv_pwd_two));
        assertEquals("", text(code, R.id.tv_pwd_three));
        assertTrue(code.findViewById(R.id.tv_pwd_three).isEnabled());
        assertFalse(code.findViewById(R.id.tv_pwd_four).isEnabled());
        // Clearing empties the first box and disables the second, the state before any digit was
        // typed.
        clickRow(code, R.id.recyclerView, 9);    // C
        assertEquals("", text(code, R.id.tv_pwd_one));
        assertFalse(code.findViewById(R.id.tv_pwd_two).isEnabled());
    }

    @Test
    public void aNewCodeCanBeAskedForAfterAMinuteAndHelpIsAtHand() {
        RegisterCodeActivity code = codeScreen(RegisterCodeActivity.APIs.TYPE_LOGIN);
        String first = codeSent(code);
        TextView resend = code.findViewById(R.id.btn_getVerificationCode);
        assertFalse(resend.isEnabled());
        // The countdown may already have ticked once when the text is read, so 59 and 60 are both
        // accepted before the tab.
        assertTrue(resend.getText().toString().matches("(59|60)\t重新发送"));

        // Advancing the clock by 60 s ends the countdown and enables the button again with its
        // plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());
        click(code, R.id.btn_getVerificationCode);
        // The resend answers asynchronously. The button turning disabled again marks the new
        // countdown, and only then is the second code read, which must differ from the first.
        waitFor(() -> !resend.isEnabled());
        assertNotEquals(first, codeSent(code));

        click(code, R.id.tv_not_receiver);
        NotReceiverActivity help = follow(code, NotReceiverActivity.class);
        RecyclerView tips = help.findViewById(R.id.recyclerView);
        // The help screen's list must hold three tips.
        assertEquals(3, tips.getAdapter().getItemCount());
    }
}
