// Stand-in for DCloud uni-app's component data (only passed through).
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
