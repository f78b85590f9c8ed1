/*
 * Drives the startup sequence. initialize stores the activity, the target activity class and the
 * splash flag. It then either jumps straight on when the stage is already gotoMain, or sets up the
 * UI, the command handler and the thread pool. Commands posted through MessageDispatcher come back
 * to updateEventListener: 2 marks the splash finished and moves on, 3 switches activities without
 * a transition, 100 shows an error dialog and 4 shows an exit prompt. The stage field persists on
 * the singleton, so a later initialize on the same instance skips the whole sequence.
 */
package update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.braletro.common_lib_xpl.R;

import braletro.logTool.FBDebug;
import braletro.utility.ExitGameUtility;

import app.callback.ExitCallback;
import app.callback.MessageListener;
import app.startup.ResourceKind;
import app.startup.StartupStage;
import app.ui.GameUiManager;
import app.util.ErrorPromptUtility;
import app.util.ResourceIdUtility;

public class HotUpdateManager
{
    private Class<?> activityClass;
    private Context context;
    // 标记当前更新的阶段
    private StartupStage stage = StartupStage.first;
    // 为true时先播放闪屏动画，否则直接进入下一阶段
    private boolean playSplash;
    private static HotUpdateManager instance;
    // 标记闪屏动画是否已经播放结束
    private boolean splashFinished;

    private final MessageListener updateEventListener = new MessageListener() {
        @Override
        public void onStart() {
            // The flag must be set before checkProcess, which returns early while it is false.
            splashFinished = true;

            GameUiManager.getInstance().showMainPanel();
            checkProcess();
        }

        @Override
        public void onMessage(Message msg) {
            FBDebug.logE("捕获到异常，终止所有子线程,错误码：" + msg.arg1);
            GameUiManager.getInstance().showErrorDialog(msg.arg1);
        }

        @Override
        public void onFinish() {
            ErrorPromptUtility.showErrorTip(context, 18, new ExitCallback() {
                @Override
                public void onConfirm() {
                    ExitGameUtility.exitGame();
                }
            });
        }

        @Override
        public void onStop() {
            FBDebug.logI("启动Unity主线程");
            // Unlike the onStart path, this switches activities without the fade transition.
            gotoUnity(false);
        }
    };

    public static HotUpdateManager getInstance()
    {
        if (instance == null)
        {
            instance = new HotUpdateManager();
        }

        return instance;
    }

    public void initialize(Context context, Class<?> activityClass, boolean playSplash)
    {
        this.context = context;
        this.activityClass = activityClass;
        this.playSplash = playSplash;

        initUnity();
    }

    public void setStage(StartupStage stage) {
        this.stage = stage;
    }

    public StartupStage getStage() {
        return stage;
    }

    /**
     * Returns true only when the stage is gotoMain and the black layout was set. Command 3 is
     * posted 100 ms later on the calling thread's Looper. This path returns before
     * setUpdateEventListener runs, so it relies on commandHandler left over from an earlier
     * initialize to reach onStop.
     */
    private boolean tryDirectGotoUnity()
    {
        try
        {
            if (stage != StartupStage.gotoMain)
            {
                return false;
            }
            ((Activity) context).setContentView(ResourceIdUtility.findResource(context, "black", ResourceKind.layout));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageDispatcher.getInstance().sendCommand(3);
                }
            }, 100);
        }
        catch (Exception e)
        {
            FBDebug.logE("HotUpdateManager checkDirectGotoUnity error  ", e);
            return false;
        }
        return true;
    }

    private void initUnity()
    {
        if (context == null)
        {
            FBDebug.logE("HotUpdateManager  Init  mContext == null");
            return;
        }

        // 已经到过主界面阶段时，显示黑屏后直接跳转至Unity
        if (tryDirectGotoUnity())
        {
            return;
        }

        GameUiManager.getInstance().init(context);
        MessageDispatcher.getInstance().setUpdateEventListener(updateEventListener);
        ThreadManager.getInstance().createExecutor();

        if (playSplash)
        {
            GameUiManager.getInstance().startSplashAnimation();
        }
        else
        {
            // Command 2 goes out at once and reaches onStart. The handler installed just above
            // must already exist, because sendCommand uses commandHandler directly.
            stage = StartupStage.splashFinish;
            MessageDispatcher.getInstance().sendCommand(2);
        }

        FBDebug.logD("HotUpdateManager init success");
    }

    private void checkProcess()
    {
        if (context == null)
        {
            FBDebug.logE("HotUpdateManager  checkProcess  mContext == null");
            return;
        }

        if (!splashFinished)
        {
            return;
        }
        FBDebug.logD("HotUpdateManager checkProcess splashFinished");

        GameUiManager.getInstance().clearFirstPanel();
        gotoUnity(true);
    }

    /**
     * Setting stage to gotoMain is what makes tryDirectGotoUnity short-circuit on the next
     * initialize. overridePendingTransition has to follow startActivity and finish for the fade to
     * apply to this switch.
     */
    private void gotoUnity(boolean showTransition) {
        if (context == null) {
            FBDebug.logE("HotUpdateManager  gotoUnity  mContext == null");
            return;
        }

        GameUiManager.getInstance().showSplash();

        stage = StartupStage.gotoMain;

        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
        ((Activity) context).finish();
        if (showTransition)
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Only the context is cleared; stage and splashFinished stay on the singleton.
     */
    public void release()
    {
        GameUiManager.getInstance().onDestroy();

        context = null;
    }
}
