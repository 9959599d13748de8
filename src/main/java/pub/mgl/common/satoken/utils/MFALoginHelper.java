/*
 * Gates access on a second factor using two pieces of Sa-Token state: the token's MFA_ENABLED
 * extra value and the token session's MFA_VERIFIED flag. mfaLogin must run on the same token
 * session before checkMFALogin passes for an account that has the extra set to true.
 */
package pub.mgl.common.satoken.utils;

import cn.dev33.satoken.session.SaSession;
import cn.dev33.satoken.stp.StpUtil;

import tech.mgl.boot.exception.BizException;

public class MFALoginHelper {

    public static final String MFA_ENABLED_KEY = "MFA_ENABLED";
    public static final String MFA_VERIFIED_KEY = "MFA_VERIFIED";


    /**
     * Passes only for Boolean false, or Boolean true with the session flag set; a missing or
     * non-Boolean value throws 401.
     */
    public static void checkMFALogin() {
        Object extra = StpUtil.getExtra(MFA_ENABLED_KEY);
        if (extra == null){
            System.out.println("111");
            throw new BizException("MFA verification required",401);
        }
        if (extra instanceof Boolean mfaEnabled) {
            System.out.println("MFA_ENABLED_KEY::"+mfaEnabled);
            if (mfaEnabled){
                SaSession session = StpUtil.getTokenSession();
                // Defaults to false when this token's session never recorded verification.
                boolean isMfaVerified = session.get(MFA_VERIFIED_KEY, false);
                System.out.println("isMfaVerified::"+isMfaVerified);
                if (!isMfaVerified){
                    throw new BizException("MFA verification required",401);
                }
            }
        }else {
            throw new BizException("MFA verification required",401);
        }
    }


    public static void mfaLogin() {
        SaSession session = StpUtil.getTokenSession();
        session.set(MFA_VERIFIED_KEY, true); // 标记 MFA 完成
    }
}
