// Stand-in for ByteDance's short-drama (DP) SDK: the host's privacy settings.
package com.bytedance.sdk.dp;

public interface IDPPrivacyController {
    boolean isTeenagerMode();
}
