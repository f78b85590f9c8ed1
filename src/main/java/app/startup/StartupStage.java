/*
 * Ordered startup stages: launch, splash finished, then the main screen.
 */
package app.startup;

/**
 * 启动流程阶段：初始、闪屏结束、进入主界面
 */
public enum StartupStage {
    first,
    splashFinish,
    gotoMain
}
