// Stand-in for DCloud uni-app's native component base class: makes the host view on first use
// and prints the events it fires.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniComponent<T extends View> {
    private final UniSDKInstance mInstance;
    private T mHost;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        mInstance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (mHost == null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
        return mHost;
    }

    // the host calls it when the component leaves the page
    public void destroy() {
    }

    /**
     * Only prints here, whereas uni-app's fireEvent delivers the event to the page.
     */
    public void fireEvent(String type) {
        System.out.println("event " + type);
    }
}
