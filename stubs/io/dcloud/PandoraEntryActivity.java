// Stand-in for DCloud uni-app host's main activity, the one that shows the pages.
package io.dcloud;

import androidx.fragment.app.FragmentActivity;

public class PandoraEntryActivity extends FragmentActivity {
}
