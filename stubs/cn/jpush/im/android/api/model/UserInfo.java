// Stand-in for JMessage (cn.jpush.im.android.api.model.UserInfo): a user's name, nickname and avatar.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {

    /** The profile values updateMyInfo can change. */
    public enum Field {
        nickname
    }

    protected final String userName;
    protected String nickname;
    protected File avatarFile;

    protected UserInfo(String userName, String nickname) {
        this.userName = userName;
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The avatar's local file, or null when the user has none. */
    public File getAvatarFile() {
        return avatarFile;
    }
}
