/*
 * Drives the startup screen. A single shared instance sets the download layout as the activity's
 * content, owns the splash panel and the hot-update waiting panel, and switches which one is
 * visible. startSplashAnimation fades the splash in. 500 ms after the fade ends, it sets the
 * shared HotUpdateManager stage to splashFinish and sends a command through MessageDispatcher.
 * checkSplashFinished reads that same stage, so showMainPanel shows the loading indicator only
 * after that delay has passed. showErrorDialog needs the context set by init, and onDestroy drops
 * the instance so the next getInstance builds a fresh one.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.braletro.common_lib_xpl.R;

import braletro.logTool.FBDebug;
import braletro.ui.UIFirstActivityPanel;
import braletro.ui.UISplashPanel;

import app.startup.ResourceKind;
import app.startup.StartupStage;
import app.util.ErrorPromptUtility;
import app.util.ResourceIdUtility;
import update.HotUpdateManager;
import update.MessageDispatcher;

/**
 * 游戏UI管理类
 */
public class GameUiManager {
    /**
     * Created lazily by getInstance and reset to null by onDestroy.
     */
    public static GameUiManager instance=null;
    // splash动画持续时间 单位毫秒
    public final int splashDuration =2500;
    public Context context;
    public UISplashPanel splashPanel;
    // 热更UI层
    public UIFirstActivityPanel firstPanel;
     public static GameUiManager getInstance(){
        if(instance==null)
         instance=new GameUiManager();
         return instance;
     }
    /**
     * The context is cast to Activity, so it must be one; the panels are built after the content
     * view is set, and the waiting panel starts hidden.
     */
    public void init(Context context){
        this.context=context;
        ((Activity)context).setContentView(ResourceIdUtility.findResource(context,"downloaddll",ResourceKind.layout));
        this.firstPanel=new UIFirstActivityPanel(context);
        this.splashPanel=new UISplashPanel(context);
        hideFirstPanel();
    }
    // 隐藏热更等待界面，显示splash
    public void showSplash(){
        if(splashPanel!= null)splashPanel.setScale(0,0);
        if(firstPanel!= null)firstPanel.setVisibility(View.INVISIBLE);
        return;
    }
    // 隐藏splash，显示热更等待界面
    public void showMainPanel(){
        if(splashPanel!= null)splashPanel.setVisibility(View.INVISIBLE);
        if(firstPanel!= null)firstPanel.setVisibility(View.VISIBLE);
        checkSplashFinished();
        return;
    }
    // 清除热更等待界面
    public void clearFirstPanel(){
        if(firstPanel!= null) firstPanel.hideLoading();
        return;
    }
    // 显示错误提示框
    public void showErrorDialog(int error){
        clearFirstPanel();
        // Produces two lines, the localized error tip and then the error-code label with the
        // number: error 404 gives "<tip>\n<label>: 404". context must still be set, so this works
        // only between init and onDestroy.
        String title= context.getString(R.string.error_tips)+"\n"+context.getString(R.string.error_code)+": "+error;
        ErrorPromptUtility.showTipAndExit(context,title);
        return;
    }
    // 销毁
    public void onDestroy() {
       try {
           if(firstPanel!=null){
               firstPanel.releaseViews();
           }
           if (splashPanel!=null){                // 销毁splash
               splashPanel.release();
           }
           // Clearing both lets the next getInstance call build a new manager instead of returning
           // this released one.
           this.context=null;
           instance=null;
       }catch (Exception e){
           FBDebug.logE("GameUIManager  onDestroy  error",e);
       }
    }
    // 隐藏热更等待界面
    public final void hideFirstPanel(){
        if(firstPanel!= null)firstPanel.setVisibility(View.INVISIBLE);
        return;
    }
    // 完成splash阶段判断
    public void checkSplashFinished(){
        // 当前不是splash完成状态
        if(HotUpdateManager.getInstance().getStage() != StartupStage.splashFinish){
            return;
        }
        if(firstPanel!= null){
            firstPanel.showLoading();
        }
    }
    // 播放splash动画
    public void startSplashAnimation(){
        if(splashPanel!=null){
            splashPanel.setVisibility(View.VISIBLE);
        }
        // 设置透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // 创建动画集
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        // 设置动画整体时长（毫秒）
        animationSet.setDuration(splashDuration);
        // 播放动画
        if(splashPanel!=null) splashPanel.playAnimation(animationSet);

        // 继续后面逻辑
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HotUpdateManager.getInstance().setStage(StartupStage.splashFinish);
                MessageDispatcher.getInstance().sendCommand(2);
            }
        }, splashDuration+500);
    }
}
