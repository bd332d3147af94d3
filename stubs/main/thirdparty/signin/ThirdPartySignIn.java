/*
 * Stand-in for the WeChat and QQ sign-in SDKs (neither can be had here): signing in with an
 * account name gives that platform's open id for the account, the same id every time (a hash of
 * platform and name), and the name as nickname.
 */
package thirdparty.signin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ThirdPartySignIn {
    public final String openId;
    public final String nickname;

    private ThirdPartySignIn(String openId, String nickname) {
        this.openId = openId;
        this.nickname = nickname;
    }

    public static ThirdPartySignIn signIn(String platform, String accountName) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((platform + ":" + accountName).getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                id.append(String.format("%02x", hash[i]));
            }
            return new ThirdPartySignIn(id.toString(), accountName);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
