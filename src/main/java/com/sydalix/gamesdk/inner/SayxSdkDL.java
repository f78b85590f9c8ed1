/*
 * Loads the SDK's plugin code at run time. loadPreClass chains one DexClassLoader per pre-class
 * file, and load first checks the plugin through PluginUpdater, then calls the static
 * loadAllPlugin on the plugin API class through that chain. callPlugin forwards later calls to the
 * same class. Each failure is reported to the init listener with code "-1".
 */
package com.sydalix.gamesdk.inner;

import com.sydalix.gamesdk.dl.PluginUpdater;
import com.sydalix.gamesdk.dl.SdkPluginInfoManager;
import com.sydalix.gamesdk.util.Logger;
import com.sydalix.gamesdk.util.ReflectUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.TreeMap;

public class SayxSdkDL {
    public static final String SDK_API = "com.sydalix.dl.SdkDLApi";

    private SayxSdkDL(){

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        public static final SayxSdkDL instance = new SayxSdkDL();
    }

    private ReflectUtils reflect;

    public static SayxSdkDL getInstance() {
        return SayxSdkDL.SingletonHolder.instance;
    }

    private ClassLoader loadPreClass() {
        TreeMap<Integer,String> preMap = SdkPluginInfoManager.getPreClassSdks();

        File file = InnerSdkManager.getInstance().getAppContext().getFilesDir().getParentFile();
        File dir = new File(file, "sayxsdkv1");
        File dexPath = new File(dir, "optimized");
        File libPath = new File(dir, "lib");
        ClassLoader parentLoader = this.getClass().getClassLoader().getParent();
        // Walks preMap in ascending key order and makes each new loader the parent of the next, so
        // a later dex can resolve classes from earlier ones; an empty map returns the parent of
        // this class's own loader.
        for(String fileName: preMap.values()){
            File dexFile = new File(dir, fileName);
            if (!dexPath.exists()) {
                dexPath.mkdirs();
            }
            if (!libPath.exists()) {
                libPath.mkdirs();
            }
            //加载指定.dex文件
            DexClassLoader dexClassLoader = new DexClassLoader(dexFile.getAbsolutePath(),
                    dexPath.getAbsolutePath(), libPath.getAbsolutePath(), parentLoader);
            parentLoader=dexClassLoader;
        }
        return parentLoader;

    }

    public boolean load(){

        boolean isOk = PluginUpdater.getInstance().checkPluginIsOK();
        if(!isOk){
            InnerSdkManager.getInstance().getOnInitSdkListener().initError("-1", "更新插件失败，请重新打开应用再次尝试！");
            return false;
        }



        // reflect is bound to the loader chain, then loadAllPlugin gets the app context, the local
        // plugin info JSON and the host API class, and its result is read as a boolean.
        reflect = ReflectUtils.reflect(SDK_API, loadPreClass());
        boolean isOkLoad = reflect.method(
                "loadAllPlugin", InnerSdkManager.getInstance().getAppContext(),
                SdkPluginInfoManager.getLocalSdkPluginInfoJSON(),
                com.sydalix.gamesdk.inner.SdkHostApi.class).get();
        if(!isOkLoad){
            InnerSdkManager.getInstance().getOnInitSdkListener().initError("-1", "加载插件失败，请重新打开应用再次尝试！");
            return false;
        }

        Logger.e("加载插件完成!");
        return true;
    }

    /**
     * Calls the plugin API's static method with this name and args. Before a successful load the
     * call is only logged, and null is returned.
     */
    public ReflectUtils callPlugin(String methodName, Object... args) {
        // reflect stays null until load reaches the reflect call, and the null returned here must
        // be checked by callers.
        if (reflect == null) {
            Logger.e("插件未加载:" + methodName);
            return null;
        }
        return reflect.method(methodName, args);
    }
}
