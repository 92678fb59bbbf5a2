// Stand-in for DCloud uni-app's parent container of a component (only passed through).
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
