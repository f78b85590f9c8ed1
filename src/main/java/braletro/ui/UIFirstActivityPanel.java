/*
 * Wraps the hot-update wait screen: the firstPanel view is looked up by resource name in the host
 * Activity and paired with an UpdateLoadingPanel whose indicator it shows or hides.
 */
package braletro.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.startup.ResourceKind;
import app.ui.UpdateLoadingPanel;
import app.util.ResourceIdUtility;

/**
 * 热更等待界面，包含下载过程加载提示
 */
public class UIFirstActivityPanel {
    public View panelView;
    public UpdateLoadingPanel loadingPanel;

    public UIFirstActivityPanel(Context context) {
        // The context must be an Activity whose layout is already set; otherwise the cast fails or
        // the view is null, which setVisibility tolerates.
        panelView = ((Activity) context).findViewById(ResourceIdUtility.findResource(context, "firstPanel", ResourceKind.id));
        loadingPanel = new UpdateLoadingPanel(context);
    }

    public void setVisibility(int visibility) {
        if (panelView != null) panelView.setVisibility(visibility);
    }

    // 显示加载提示
    public void showLoading() {
        loadingPanel.setLoadingVisibility(View.VISIBLE);
    }

    // 隐藏加载提示
    public void hideLoading() {
        loadingPanel.setLoadingVisibility(View.INVISIBLE);
    }

    /**
     * Once panelView is null, later setVisibility calls do nothing.
     */
    public void releaseViews() {
        loadingPanel.removeLoadingViews();
        panelView = null;
    }
}
