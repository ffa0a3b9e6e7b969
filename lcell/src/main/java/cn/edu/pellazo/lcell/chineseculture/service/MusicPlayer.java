/*
 * Wraps a remote IMusicService in static methods so any screen can control playback without
 * holding a binder. bindToService starts and binds MusicService, keeping one ServiceBinder per
 * ContextWrapper in sConnectionMap. Once connected, that binder fills the shared sService, which
 * every other method reads. Each call checks sService, forwards the call, and turns a
 * RemoteException into a printed stack trace plus a default result, so callers never receive the
 * exception. unbindFromService drops the map entry and clears sService once no binding is left.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.edu.pellazo.lcell.chineseculture.IMusicPlayListener;
import cn.edu.pellazo.lcell.chineseculture.entity.Music;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Static client of MusicService: a screen binds with bindToService (keeping the returned token
 * for unbindFromService), and every call goes to the bound IMusicService. Before the service is
 * connected the calls do nothing and the getters return empty values.
 */
public class MusicPlayer {

    /**
     * Shared by every binding. Whichever ServiceBinder connects last sets it, and any disconnect,
     * or removal of the last binding, clears it. Null therefore means the service is not usable
     * right now.
     */
    private static IMusicService sService;
    /**
     * Keyed by the wrapper made in bindToService, which is also the token's only field. The key
     * stays reachable while the caller holds the token, and the weak keys let an entry disappear
     * once the token is dropped without unbinding.
     */
    private static final WeakHashMap<Context, ServiceBinder> sConnectionMap = new WeakHashMap<>();

    private MusicPlayer() {
    }

    /**
     * Starts MusicService and binds to it; callback is told once the service is connected.
     * Returns null when the service cannot be bound.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        // A fresh wrapper on every call gives each binding its own map key, even when the same
        // Context binds twice.
        ContextWrapper contextWrapper = new ContextWrapper(context);
        // The service is started as well as bound, so it keeps running after every binding is
        // released.
        contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
        ServiceBinder binder = new ServiceBinder(callback);
        // Flags 0 means this bind does not create the service; it relies on startService above.
        // The map entry and token are made only when the bind succeeds, so a null return leaves no
        // map entry.
        if (contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), binder, 0)) {
            sConnectionMap.put(contextWrapper, binder);
            return new ServiceToken(contextWrapper);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        ContextWrapper contextWrapper = token.mWrappedContext;
        // Removing by the wrapper finds the binder to unbind and also makes a second call with the
        // same token a no-op.
        ServiceBinder binder = sConnectionMap.remove(contextWrapper);
        if (binder == null) {
            return;
        }
        contextWrapper.unbindService(binder);
        // sService is cleared only when no other screen is still bound, because the connection is
        // shared.
        if (sConnectionMap.isEmpty()) {
            sService = null;
        }
    }

    public static void registerListener(IMusicPlayListener listener) {
        try {
            if (sService != null) {
                sService.registerListener(listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void unRegisterListener(IMusicPlayListener listener) {
        try {
            if (sService != null) {
                sService.unRegisterListener(listener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        try {
            // The && short-circuit skips the remote call while unbound, and a failed call reports
            // not playing.
            return sService != null && sService.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Music getCurrentMusic() {
        try {
            return sService != null ? sService.getCurrentMusic() : null;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前这则在播放列表中的位置
     */
    public static int getCurrentPosition() {
        try {
            return sService != null ? sService.getCurrentPosition() : 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前这则的时长（毫秒）
     */
    public static int getDuration() {
        try {
            return sService != null ? sService.getDuration() : 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 播放进度（毫秒）
     */
    public static int getPosition() {
        try {
            return sService != null ? sService.getPosition() : 0;
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void next() {
        try {
            if (sService != null) {
                sService.next();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void previous() {
        try {
            if (sService != null) {
                sService.previous();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        try {
            if (sService != null) {
                sService.pause();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放/暂停当前这则
     */
    public static void play() {
        try {
            if (sService != null) {
                sService.play();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放 music（须在播放列表中，且 path 已设置）
     */
    public static void play(Music music) {
        try {
            if (sService != null) {
                // Forwards to prepare rather than play, so setPlayList must already have been
                // called with a list holding music.
                sService.prepare(music);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void saveProgress() {
        try {
            if (sService != null) {
                sService.saveProgress();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void seekTo(int position) {
        try {
            if (sService != null) {
                sService.seekTo(position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the service the Authorization header of the current token, which it sends with every
     * audio request.
     */
    public static void setAuthorization() {
        try {
            if (sService != null) {
                // The header string is read at call time, so this has to be called again whenever
                // the token changes.
                sService.setAuthorization(Utils.getAuthorizationStr());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下一则准备好后从 position（毫秒）开始播放
     */
    public static void setLastPlayPosition(int position) {
        try {
            if (sService != null) {
                // Only stores the offset in the service, so it must come before the play(Music)
                // whose item should start there.
                sService.setLastPlayPosition(position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setPlayList(List<Music> list) {
        try {
            if (sService != null) {
                sService.setPlayList(list);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared sService before forwarding to the caller's callback, so the callback can
     * already use MusicPlayer. On disconnect the order is reversed, and the callback runs while
     * sService is still set.
     */
    private static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            sService = IMusicService.Stub.asInterface(service);
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            sService = null;
        }
    }

    /**
     * Returned by bindToService; pass it to unbindFromService when the screen goes away.
     */
    public static final class ServiceToken {
        /**
         * Holding the token keeps this wrapper, and with it the weak map entry for this binding,
         * reachable.
         */
        private final ContextWrapper mWrappedContext;

        ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }
}
