// Stand-in for ByteDance's short-drama (DP) SDK: a widget made by the factory.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();
}
