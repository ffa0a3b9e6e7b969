/*
 * Static entry point to the music service that every screen shares. bindToService starts and binds
 * MusicService through the application context. The private ServiceBinder stores the service
 * interface in the static mService on connect and clears it on disconnect. Each forwarding method
 * checks mService and catches RemoteException, logging it instead of throwing. Calls made before
 * the connection callback has fired are silently dropped, so callers wait for onServiceConnected
 * before setPlayList or play.
 */
package cn.edu.pellazo.gx.chineseculture.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.edu.pellazo.gx.chineseculture.IMusicPlayListener;
import cn.edu.pellazo.gx.chineseculture.entity.Music;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import java.util.List;

/**
 * 音频播放服务（MusicService）的静态入口。bindToService 之后各方法转给服务；
 * 尚未连上服务时不做任何事，查询类方法返回“无”（false、null、-1）。
 */
public class MusicPlayer {
    private static final String TAG = MusicPlayer.class.getSimpleName();

    /**
     * Process-wide and null until the first connection. It is cleared only by
     * onServiceDisconnected, and the latest connection overwrites it.
     */
    private static IMusicService mService;

    private MusicPlayer() {
    }

    /**
     * 启动并绑定服务；callback 在连上、断开时被通知。返回的令牌交给 unbindFromService 解除绑定。
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        // The application context keeps the binding from being tied to one activity. Starting the
        // service before binding keeps it alive after every client unbinds, until it is stopped.
        ContextWrapper wrapper = new ContextWrapper(context.getApplicationContext());
        wrapper.startService(new Intent(wrapper, MusicService.class));
        ServiceBinder binder = new ServiceBinder(callback);
        // BIND_AUTO_CREATE creates the service if needed. When binding cannot be made, null is
        // returned, though the startService call above has already been made.
        if (wrapper.bindService(new Intent(wrapper, MusicService.class), binder, Context.BIND_AUTO_CREATE)) {
            return new ServiceToken(wrapper, binder);
        }
        return null;
    }

    /**
     * A null token is ignored. A voluntary unbind does not trigger onServiceDisconnected, so
     * mService keeps its last value.
     */
    public static void unbindFromService(ServiceToken token) {
        if (token != null) {
            token.mWrapper.unbindService(token.mBinder);
        }
    }

    /**
     * 播放请求头中的 authorization，取当前令牌
     */
    public static void setAuthorization() {
        try {
            if (mService != null) {
                // The string is read at call time, so a later token change reaches the service
                // only when this is called again.
                mService.setAuthorization(Utils.getAuthorizationStr());
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public static void setPlayList(List<Music> playList) {
        try {
            if (mService != null) {
                mService.setPlayList(playList);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * 下次准备好后从 position（毫秒）开始播放
     */
    public static void setLastPlayPosition(int position) {
        try {
            if (mService != null) {
                mService.setLastPlayPosition(position);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * 准备并播放 music（须已在播放列表中）
     */
    public static void play(Music music) {
        try {
            if (mService != null) {
                mService.prepare(music);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * 播放与暂停之间切换
     */
    public static void play() {
        try {
            if (mService != null) {
                mService.play();
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public static void pause() {
        try {
            if (mService != null) {
                mService.pause();
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public static void next() {
        try {
            if (mService != null) {
                mService.next();
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public static void previous() {
        try {
            if (mService != null) {
                mService.previous();
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public static void seekTo(int progress) {
        try {
            if (mService != null) {
                mService.seekTo(progress);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * 让服务广播当前的播放进度（随后被保存）
     */
    public static void saveProgress() {
        try {
            if (mService != null) {
                mService.saveProgress();
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public static void registerListener(IMusicPlayListener listener) {
        try {
            if (mService != null) {
                mService.registerListener(listener);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public static void unRegisterListener(IMusicPlayListener listener) {
        try {
            if (mService != null) {
                mService.unRegisterListener(listener);
            }
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public static boolean isPlaying() {
        try {
            // Short-circuits to false when not connected or when the call fails, which reads the
            // same as "not playing".
            return mService != null && mService.isPlaying();
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
            return false;
        }
    }

    public static Music getCurrentMusic() {
        try {
            return mService != null ? mService.getCurrentMusic() : null;
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 当前音频在播放列表中的位置
     */
    public static int getCurrentPosition() {
        try {
            // -1 stands for no connection or a failed call, so callers check for it before using
            // the result as an index.
            return mService != null ? mService.getCurrentPosition() : -1;
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
            return -1;
        }
    }

    /**
     * 当前音频的时长（毫秒）
     */
    public static int getDuration() {
        try {
            return mService != null ? mService.getDuration() : -1;
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
            return -1;
        }
    }

    /**
     * 当前的播放进度（毫秒）
     */
    public static int getPosition() {
        try {
            return mService != null ? mService.getPosition() : -1;
        } catch (RemoteException e) {
            LogUtils.e(TAG, e.toString());
            return -1;
        }
    }

    /**
     * Opaque handle pairing the wrapper that bound with its connection. Only unbindFromService
     * reads its fields.
     */
    public static final class ServiceToken {
        private final ContextWrapper mWrapper;
        private final ServiceBinder mBinder;

        ServiceToken(ContextWrapper wrapper, ServiceBinder binder) {
            mWrapper = wrapper;
            mBinder = binder;
        }
    }

    /**
     * Wraps the caller's callback so the static mService is updated before the caller hears of the
     * change.
     */
    private static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // In the app's own process this yields the service object itself; otherwise it yields
            // a Proxy. It is set before the callback, so the callback can use MusicPlayer methods
            // at once.
            mService = IMusicService.Stub.asInterface(service);
            if (mCallback != null) {
                mCallback.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared before forwarding, so MusicPlayer calls made from the callback become
            // no-ops.
            mService = null;
            if (mCallback != null) {
                mCallback.onServiceDisconnected(name);
            }
        }
    }
}
