/*
 * Holds the download-progress views, found by resource name in the activity's current content
 * view, and lets callers clear the loading layout or show and hide it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import braletro.logTool.FBDebug;

import java.util.LinkedList;
import java.util.List;

import app.startup.ResourceKind;
import app.util.ResourceIdUtility;

/**
 * 下载过程加载提示界面
 */
public class UpdateLoadingPanel {
    public Context context;
    public List<Integer> pendingValues=new LinkedList<Integer>();
    public Integer lastValue=-1;
    public RelativeLayout loadingLayout;
    public ProgressBar progressBar;
    public TextView progressLabel;
    public TextView descLabel;

    /**
     * Views are looked up in whatever layout the activity has already set, so it must contain them
     * or the fields stay null; a null context leaves every field null.
     */
    public UpdateLoadingPanel(Context context){
        if(context==null){
            return;
        }
        this.context=context;
        Activity activity=((Activity)context);
        loadingLayout=activity.findViewById(ResourceIdUtility.findResource(context,"updateloadingWnd",ResourceKind.id));
        progressBar=activity.findViewById(ResourceIdUtility.findResource(context,"downProgressBar",ResourceKind.id));
        progressLabel=activity.findViewById(ResourceIdUtility.findResource(context,"downProgressLabel",ResourceKind.id));
        descLabel=activity.findViewById(ResourceIdUtility.findResource(context,"downDescLabel",ResourceKind.id));
    }
    // 清除视图
    public void removeLoadingViews(){
        try {
            if(loadingLayout!=null){                         // 销毁更新过程界面
                loadingLayout.removeAllViews();
            }
        }catch (Exception e){
            FBDebug.logE("UIUpdateLoading  onDestroy  error",e);
        }
    }
    // 设置是否显示加载界面
    public void setLoadingVisibility(int value){
        // Takes a View visibility constant such as View.VISIBLE; loadingLayout must be non-null,
        // which needs a non-null context and the view to exist at construction.
        loadingLayout.setVisibility(value);
    }
}
