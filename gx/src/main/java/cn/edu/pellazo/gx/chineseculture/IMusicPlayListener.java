/*
 * Carries playback-state callbacks across Binder. A caller holding a Proxy turns each method call
 * into a transaction whose Parcel holds an interface token followed by the arguments. A Stub
 * subclass on the other side unpacks them in onTransact and runs its own implementation of the
 * same method. asInterface chooses between the two and returns the local object when the Binder
 * lives in the same process, so no parcelling happens there. Both sides must agree on the
 * descriptor, the transaction codes and the exact order of values written and read; changing any
 * of these on one side only breaks every call.
 */
package cn.edu.pellazo.gx.chineseculture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import cn.edu.pellazo.gx.chineseculture.entity.Music;

/**
 * 音频播放状态的回调（AIDL 接口的 Java 形式），由 MusicService 调用。
 */
public interface IMusicPlayListener extends IInterface {

    /**
     * 服务端（或回调端）实现；asInterface 在同一进程内直接返回实现本身，否则返回经 Binder 调用的代理。
     */
    abstract class Stub extends Binder implements IMusicPlayListener {
        /**
         * Proxy.obtain writes this as the interface token on every call, and enforceInterface in
         * onTransact checks it. The Stub constructor also registers itself under this key, which
         * is how asInterface finds a local implementation.
         */
        private static final String DESCRIPTOR = "cn.edu.pellazo.gx.chineseculture.IMusicPlayListener";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in method order, so onStop is
         * FIRST_CALL_TRANSACTION + 4. Inserting or reordering a code changes which method a
         * received transaction reaches, so Proxy and Stub must change together.
         */
        static final int TRANSACTION_prepareMusic = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPause = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onStop = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onNextPre = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_showLoading = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null Binder. Returns the object itself when queryLocalInterface finds
         * an IMusicPlayListener registered under DESCRIPTOR. Otherwise returns a new Proxy that
         * forwards every call over the Binder.
         */
        public static IMusicPlayListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMusicPlayListener) {
                return (IMusicPlayListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query before any argument parsing; this
            // transaction carries no interface token to check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_prepareMusic: {
                    // Throws SecurityException when the token written by Proxy.obtain is not
                    // DESCRIPTOR, so a transaction meant for another interface is never misread.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a Music follows. 0 means null, and no Music bytes
                    // are read; any non-zero value reads one through Music.CREATOR. The position
                    // is read afterwards because Proxy.prepareMusic writes it last.
                    Music music = data.readInt() != 0 ? Music.CREATOR.createFromParcel(data) : null;
                    int position = data.readInt();
                    this.prepareMusic(music, position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(DESCRIPTOR);
                    Music music = data.readInt() != 0 ? Music.CREATOR.createFromParcel(data) : null;
                    this.onPause(music);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    Music music = data.readInt() != 0 ? Music.CREATOR.createFromParcel(data) : null;
                    this.onStart(music);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    Music music = data.readInt() != 0 ? Music.CREATOR.createFromParcel(data) : null;
                    this.onComplete(music);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStop: {
                    data.enforceInterface(DESCRIPTOR);
                    Music music = data.readInt() != 0 ? Music.CREATOR.createFromParcel(data) : null;
                    this.onStop(music);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNextPre: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike the other music callbacks, the position comes before the Music flag
                    // here, matching the write order in Proxy.onNextPre.
                    int position = data.readInt();
                    Music music = data.readInt() != 0 ? Music.CREATOR.createFromParcel(data) : null;
                    this.onNextPre(position, music);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showLoading: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean arrives as an int, and any non-zero value reads as true.
                    boolean isShow = data.readInt() != 0;
                    this.showLoading(isShow);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's own handling, which covers the
                    // framework's codes and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller side of the interface. Every method writes the token and its arguments, sends a
         * blocking transaction and discards the reply, because no method returns a value.
         */
        private static class Proxy implements IMusicPlayListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every call starts from a pooled Parcel with the interface token already written;
             * call() recycles it.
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
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make this a two-way call that blocks until the other side has run
                    // the method and written its reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows any exception the other side recorded in the reply; a reply written
                    // with writeNoException passes through.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled before rethrowing, because the caller never
                    // receives it.
                    reply.recycle();
                    throw e;
                } finally {
                    // Runs on success and on failure, so the argument Parcel always goes back to
                    // the pool exactly once.
                    data.recycle();
                }
            }

            @Override
            public void prepareMusic(Music music, int position) throws RemoteException {
                Parcel data = obtain();
                // Writes the presence flag first, then the Music's own parcel form, then the
                // position; the prepareMusic case in onTransact reads in the same order.
                if (music != null) {
                    data.writeInt(1);
                    music.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeInt(position);
                // The reply holds nothing to read, so it is recycled at once.
                call(TRANSACTION_prepareMusic, data).recycle();
            }

            @Override
            public void onPause(Music music) throws RemoteException {
                Parcel data = obtain();
                if (music != null) {
                    data.writeInt(1);
                    music.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onPause, data).recycle();
            }

            @Override
            public void onStart(Music music) throws RemoteException {
                Parcel data = obtain();
                if (music != null) {
                    data.writeInt(1);
                    music.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onStart, data).recycle();
            }

            @Override
            public void onComplete(Music music) throws RemoteException {
                Parcel data = obtain();
                if (music != null) {
                    data.writeInt(1);
                    music.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onComplete, data).recycle();
            }

            @Override
            public void onStop(Music music) throws RemoteException {
                Parcel data = obtain();
                if (music != null) {
                    data.writeInt(1);
                    music.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onStop, data).recycle();
            }

            @Override
            public void onNextPre(int position, Music music) throws RemoteException {
                Parcel data = obtain();
                // The position is written before the Music flag, the reverse of prepareMusic, and
                // the onNextPre case in onTransact reads in this order.
                data.writeInt(position);
                if (music != null) {
                    data.writeInt(1);
                    music.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                call(TRANSACTION_onNextPre, data).recycle();
            }

            @Override
            public void showLoading(boolean isShow) throws RemoteException {
                Parcel data = obtain();
                // true is sent as 1 and false as 0.
                data.writeInt(isShow ? 1 : 0);
                call(TRANSACTION_showLoading, data).recycle();
            }
        }
    }

    /**
     * Through a Proxy, every method can throw RemoteException, for example when the process
     * holding the Stub has died. A local implementation returned by asInterface is called
     * directly.
     */
    void prepareMusic(Music music, int position) throws RemoteException;

    void onPause(Music music) throws RemoteException;

    void onStart(Music music) throws RemoteException;

    void onComplete(Music music) throws RemoteException;

    void onStop(Music music) throws RemoteException;

    void onNextPre(int position, Music music) throws RemoteException;

    void showLoading(boolean isShow) throws RemoteException;
}
