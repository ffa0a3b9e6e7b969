/*
 * Defines the music service's remote interface in its hand-written AIDL Java form. Stub is the
 * Binder the service extends, and Proxy is what a client in another process gets. A call runs like
 * this: Proxy writes the interface token and arguments into a Parcel, then transacts with a
 * TRANSACTION code. Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the implementation, and writes "no exception" followed by any result. Proxy then reads the
 * exception marker and the result. Both sides must agree on every code and on the order and
 * encoding of each argument, including the 1/0 flag in front of a nullable Music.
 */
package cn.edu.pellazo.gx.chineseculture.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.edu.pellazo.gx.chineseculture.IMusicPlayListener;
import cn.edu.pellazo.gx.chineseculture.entity.Music;

import java.util.List;

/**
 * 音频播放服务的接口（AIDL 接口的 Java 形式），由 MusicService 实现，MusicPlayer 调用。
 * getCurrentPosition 为播放列表中的位置，getPosition 为播放进度（毫秒）。
 */
public interface IMusicService extends IInterface {

    /**
     * 服务端（或回调端）实现；asInterface 在同一进程内直接返回实现本身，否则返回经 Binder 调用的代理。
     */
    abstract class Stub extends Binder implements IMusicService {
        /**
         * The interface token written first into every request and checked by enforceInterface. It
         * is also the key attachInterface and queryLocalInterface use to find a local object. It
         * must be identical at both ends.
         */
        private static final String DESCRIPTOR = "cn.edu.pellazo.gx.chineseculture.service.IMusicService";

        /**
         * Codes are FIRST_CALL_TRANSACTION plus an index. The numbers are the wire contract
         * between Proxy and Stub, so a new method takes the next free number instead of shifting
         * existing ones.
         */
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_prepare = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_previous = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_next = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setLastPlayPosition = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getCurrentMusic = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setPlayList = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getPlayList = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getPosition = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_setAuthorization = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_unRegisterListener = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_isPause = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_saveProgress = IBinder.FIRST_CALL_TRANSACTION + 20;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in the same process
         * hand it back directly, skipping any parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A binder from the same process yields the implementation itself,
         * and any other binder is wrapped in a Proxy. For example, MusicPlayer's
         * onServiceConnected gets the service object directly when the service runs in the app's
         * process.
         */
        public static IMusicService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMusicService) {
                return (IMusicService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered with
            // DESCRIPTOR without touching the implementation.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_play: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it does not match DESCRIPTOR. This guards every case
                    // below the same way.
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    // writeNoException must precede any result, because the Proxy calls
                    // readException before reading values.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prepare: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag comes first: 0 means a null Music, and anything else means a
                    // Music follows. This mirrors what Proxy.prepare writes.
                    Music music = data.readInt() != 0 ? Music.CREATOR.createFromParcel(data) : null;
                    this.prepare(music);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_previous: {
                    data.enforceInterface(DESCRIPTOR);
                    this.previous();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_next: {
                    data.enforceInterface(DESCRIPTOR);
                    this.next();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLastPlayPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int position = data.readInt();
                    this.setLastPlayPosition(position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int position = data.readInt();
                    this.setCurrentPosition(position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    // This is the index in the play list, not the playback time in milliseconds,
                    // which comes from getPosition.
                    int result = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isPlaying();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 or 0, and the Proxy treats any non-zero value as
                    // true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCurrentMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    Music result = this.getCurrentMusic();
                    reply.writeNoException();
                    // A nullable result is sent as flag 1 followed by the Music, or as flag 0
                    // alone.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the count and items that writeTypedList wrote, so a null list sent by
                    // the Proxy arrives here as null.
                    List<Music> playList = data.createTypedArrayList(Music.CREATOR);
                    this.setPlayList(playList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Music> result = this.getPlayList();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getPosition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setAuthorization: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string may be null if the caller passed null.
                    String authorization = data.readString();
                    this.setAuthorization(authorization);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder and is turned back into an interface. The
                    // object handed to unRegisterListener is rebuilt from its binder, so the
                    // implementation may see a different object from the one registered, with
                    // asBinder naming the same listener.
                    IMusicPlayListener listener = IMusicPlayListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IMusicPlayListener listener = IMusicPlayListener.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterListener(listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    int progress = data.readInt();
                    this.seekTo(progress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPause: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isPause();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_saveProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    this.saveProgress();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Any other code goes to Binder's own handling, which covers framework codes
                    // and reports the rest as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side used when the service lives in another process. Each method writes its
         * arguments in exactly the order the matching Stub case reads them.
         */
        private static class Proxy implements IMusicService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every request Parcel is taken from the pool with the interface token written first,
             * before any argument, because enforceInterface reads it first.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * 发出调用并返回回复（调用方负责回收）；data 在这里回收
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // Flag 0 makes the transaction synchronous, so the caller blocks until the service
                // returns. readException rethrows an exception the service reported. On failure
                // the reply is recycled before rethrowing, so no Parcel is leaked on either path.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                Parcel data = obtain();
                // Void calls still wait for the reply, to surface remote exceptions, and then
                // recycle it at once.
                call(TRANSACTION_play, data).recycle();
            }

            @Override
            public void pause() throws RemoteException {
                Parcel data = obtain();
                call(TRANSACTION_pause, data).recycle();
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = obtain();
                call(TRANSACTION_stop, data).recycle();
            }

            @Override
            public void prepare(Music music) throws RemoteException {
                Parcel data = obtain();
                // Writes the same 1/0 null flag the Stub's prepare case reads before deciding
                // whether to unparcel a Music.
                if (music != null) {
                    data.writeInt(1);
                    music.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_prepare, data).recycle();
            }

            @Override
            public void previous() throws RemoteException {
                Parcel data = obtain();
                call(TRANSACTION_previous, data).recycle();
            }

            @Override
            public void next() throws RemoteException {
                Parcel data = obtain();
                call(TRANSACTION_next, data).recycle();
            }

            @Override
            public void setLastPlayPosition(int position) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(position);
                call(TRANSACTION_setLastPlayPosition, data).recycle();
            }

            @Override
            public void setCurrentPosition(int position) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(position);
                call(TRANSACTION_setCurrentPosition, data).recycle();
            }

            @Override
            public int getCurrentPosition() throws RemoteException {
                Parcel data = obtain();
                // Reading inside try/finally recycles the reply even when reading fails.
                Parcel reply = call(TRANSACTION_getCurrentPosition, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = obtain();
                Parcel reply = call(TRANSACTION_isPlaying, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Music getCurrentMusic() throws RemoteException {
                Parcel data = obtain();
                Parcel reply = call(TRANSACTION_getCurrentMusic, data);
                try {
                    // Reads the 1/0 flag the Stub wrote and unparcels a Music only when it is
                    // non-zero.
                    return reply.readInt() != 0 ? Music.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setPlayList(List<Music> playList) throws RemoteException {
                Parcel data = obtain();
                // writeTypedList writes the count and then each Music, and the Stub rebuilds the
                // list with createTypedArrayList.
                data.writeTypedList(playList);
                call(TRANSACTION_setPlayList, data).recycle();
            }

            @Override
            public List<Music> getPlayList() throws RemoteException {
                Parcel data = obtain();
                Parcel reply = call(TRANSACTION_getPlayList, data);
                try {
                    return reply.createTypedArrayList(Music.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getDuration() throws RemoteException {
                Parcel data = obtain();
                Parcel reply = call(TRANSACTION_getDuration, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getPosition() throws RemoteException {
                Parcel data = obtain();
                Parcel reply = call(TRANSACTION_getPosition, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setAuthorization(String authorization) throws RemoteException {
                Parcel data = obtain();
                data.writeString(authorization);
                call(TRANSACTION_setAuthorization, data).recycle();
            }

            @Override
            public void registerListener(IMusicPlayListener listener) throws RemoteException {
                Parcel data = obtain();
                // A null listener is sent as a null binder, so the flag-free encoding still
                // carries the null case.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_registerListener, data).recycle();
            }

            @Override
            public void unRegisterListener(IMusicPlayListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_unRegisterListener, data).recycle();
            }

            @Override
            public void seekTo(int progress) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(progress);
                call(TRANSACTION_seekTo, data).recycle();
            }

            @Override
            public boolean isPause() throws RemoteException {
                Parcel data = obtain();
                Parcel reply = call(TRANSACTION_isPause, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void saveProgress() throws RemoteException {
                Parcel data = obtain();
                call(TRANSACTION_saveProgress, data).recycle();
            }
        }
    }

    /**
     * Every method can throw RemoteException when a cross-process transaction fails, for example
     * when the service process has died. MusicPlayer catches and logs these.
     */
    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    /**
     * Music may be null on the wire; the Stub passes that null through to the implementation.
     */
    void prepare(Music music) throws RemoteException;

    void previous() throws RemoteException;

    void next() throws RemoteException;

    void setLastPlayPosition(int position) throws RemoteException;

    void setCurrentPosition(int position) throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    /**
     * May return null when there is no current music.
     */
    Music getCurrentMusic() throws RemoteException;

    /**
     * In the same process the service receives the caller's own list object. Across processes it
     * receives a copy, so later changes to the caller's list are not seen there.
     */
    void setPlayList(List<Music> playList) throws RemoteException;

    List<Music> getPlayList() throws RemoteException;

    int getDuration() throws RemoteException;

    int getPosition() throws RemoteException;

    void setAuthorization(String authorization) throws RemoteException;

    /**
     * The listener crosses as a binder, so callbacks reach the registering process even when it
     * differs from the service's.
     */
    void registerListener(IMusicPlayListener listener) throws RemoteException;

    void unRegisterListener(IMusicPlayListener listener) throws RemoteException;

    void seekTo(int progress) throws RemoteException;

    boolean isPause() throws RemoteException;

    void saveProgress() throws RemoteException;
}
