/*
 * Wraps ActivityManager to report the app's process id, per-process Dalvik memory, and system-wide
 * available memory, low-memory threshold and low-memory flag. Both constructors do the same setup.
 * With a null argument, or after release, the fields stay null and every query returns 0 or false.
 * The shared MemoryInfo object is refilled by each system-memory query before it is read.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 内存检测类
 */
public class MemoryMonitor {
    public ActivityManager activityManager=null;
    public ActivityManager.MemoryInfo memoryInfo;
    public Context context;

    public MemoryMonitor(Activity activity){
        if(activity==null){
            return;
        }
        this.context=activity;
        activityManager=(ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo=new ActivityManager.MemoryInfo();
    }
    public MemoryMonitor(Context context){
        if(context==null){
            return;
        }
        this.context=context;
        activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo=new ActivityManager.MemoryInfo();
    }
    // 获取当前APP的 pid
    public int getAppPid(){
        if(context==null){
            return 0;
        }
        int nAppPid=0;
        try {
            // Matches the process whose name equals the package name, the app's main process; no
            // match, or a null list that throws inside the try, returns 0.
            List<ActivityManager.RunningAppProcessInfo> lstProcessInfo=activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo ps : lstProcessInfo){
                String pkName=ps.processName;
                if(context.getPackageName().equals(pkName)){
                    nAppPid=ps.pid;
                    break;
                }
            }
        }catch (Exception exception){
        }
        return nAppPid;
    }
    /**
     * Returns 1 when strPkgName exactly equals an entry of lstFilters and 0 otherwise, also 0 when
     * the list is null.
     */
    public int containsString(String strPkgName,List<String> lstFilters){
        if(context==null){
            return 0;
        }
        int nExist=0;
        try{
            for(int nIndex=0;nIndex<lstFilters.size();nIndex++){
                String strFilter=lstFilters.get(nIndex);
                if(strPkgName.equals(strFilter)){
                    nExist=1;
                    break;
                }
            }
        }catch (Exception exception){
        }
        return nExist;
    }
    // 获取当前Runtime已分配资源
    public long getProcessDalvikMemory(int pid){
        if(context==null){
            return 0;
        }
        int result=0;
        try {
            int[] pids={pid};
            // dalvikPrivateDirty is in kilobytes; any failure, such as an empty result array,
            // gives 0.
            result=activityManager.getProcessMemoryInfo(pids)[0].dalvikPrivateDirty;
        }catch (Exception exception){
            result=0;
        }
        return result;
    }
    public long getUsableMemoryKb(){
        if(activityManager==null){
            return 0;
        }
        activityManager.getMemoryInfo(memoryInfo);
        // Available memory above the low-memory threshold, in KB: 629145600 bytes available and a
        // 209715200-byte threshold give 419430400 / 1024 = 409600. The result turns negative once
        // available memory drops below the threshold.
        return (memoryInfo.availMem-memoryInfo.threshold)/1024;
    }
    public long getThresholdKb(){
        if(activityManager==null){
            return 0;
        }
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.threshold/1024;
    }
    public long getAvailableMemoryKb(){
        if(activityManager==null){
            return 0;
        }
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem/1024;
    }
    public boolean isLowMemory(){
        if(activityManager==null){
            return false;
        }
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }
    public void release(){
        activityManager=null;
        context=null;
        memoryInfo=null;
    }
}
