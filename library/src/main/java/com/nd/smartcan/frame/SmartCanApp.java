package com.nd.smartcan.frame;

import android.app.Application;

/**
 * <p>应用程序  {@link Application} 扩展基类，所有基于SmartCan的应用基类，由Framework预加载基本功能，以及常用的生命周期管理
 * </p>
 * <p>主要完成框架全局配置、生命周期管理、加载Application上下文引用</p>
 * <p>所有需要使用框架初始化、以及应用程序需要常驻页面的初始化，需要继承当前类；并需要在AndroidManifest.xml中设置为APP的Application的类</p>
 */
public abstract class SmartCanApp extends Application {

    /**
     * App委托类，{@link AppDelegate} 为当前程序的<code>Application</code>的委托实现类
     */
    protected AppDelegate mAppDelegate;
    /**
     * 是否使用用户properties配置文件，该值建议在{@link #beforeCreate()} 中通过 {@link #setUserProFile(boolean)} 来设置
     */
    private boolean userProFile = true;

    /**
     * <p>在创建前处理事项。</p>
     * <p>该方法由<code>{@link #onCreate()}()</code>方法调用，主要包括全局（则我）配置、资源加载之前处理、初始化框架等</p>
     * <p>需要类似<code>bindService()</code>、初始化第三方其他框架等处理，必须放在框架加载完成之前处理</p>
     */
    protected abstract void beforeCreate();

    /**
     * <p>在创建后处理事项。</p>
     * <p>该方法由<code>{@link #onCreate()}()</code>方法调用，主要包括全局（则我）配置、资源加载后处理等</p>
     * <p>需要类似<code>bindService()</code>、初始化第三方其他框架等处理，放置在框架加载后处理</p>
     */
    protected abstract void afterCreate();

    @Override
    public final void onCreate() {
        // beforeCreate runs before the delegate exists, which is why setUserProFile must be called
        // there to take effect.
        beforeCreate();
        super.onCreate();
        // After this line mAppDelegate is non-null; registerOrmClass calls made before it are
        // silently ignored.
        mAppDelegate = new AppDelegate(this, userProFile);
        afterCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // onTerminate assumes onCreate has already built the delegate.
        mAppDelegate.release();
        super.onTerminate();
    }

    /**
     * 注册ORM实体类
     *
     * @param cls ORM机制映射相关的ORM类
     */
    public final void registerOrmClass(Class<?> cls) {

        // Calls made before onCreate has built the delegate, or with a null class, do nothing.
        if (mAppDelegate == null || cls == null) {
            return;
        }

        mAppDelegate.registerOrmClass(cls);
    }

    /**
     * 设置是否加载配置文件，该方法建议在{@link #beforeCreate()} 中设置；默认值为true
     * <ul>
     *     <li>true  加载配置文件</li>
     *     <li>false 不加载配置文件</li>
     * </ul>
     *
     * @param userProFile 是否加载配置；默认为true
     */
    public void setUserProFile(boolean userProFile) {
        this.userProFile = userProFile;
    }
}
