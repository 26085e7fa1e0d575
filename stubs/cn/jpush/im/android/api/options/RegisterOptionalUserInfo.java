// Stand-in for JMessage (cn.jpush.im.android.api.options.RegisterOptionalUserInfo): profile values
// given when registering a user.
package cn.jpush.im.android.api.options;

public class RegisterOptionalUserInfo {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
