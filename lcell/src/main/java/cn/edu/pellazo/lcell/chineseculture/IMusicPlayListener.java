/*
 * Binder contract for playback callbacks. A listener extends Stub, whose onTransact unpacks each
 * incoming Parcel and calls the matching method. A caller in another process holds a Proxy that
 * packs the arguments into a Parcel and sends them through transact. asInterface chooses between
 * the two and returns the listener object itself when it lives in the caller's process. Both ends
 * must agree on DESCRIPTOR, the TRANSACTION_ codes and the order of arguments in each Parcel.
 */
package cn.edu.pellazo.lcell.chineseculture;

import cn.edu.pellazo.lcell.chineseculture.entity.Music;

/**
 * Java form of the AIDL interface through which MusicService reports playback events to a bound
 * client (registered with IMusicService.registerListener).
 */
public interface IMusicPlayListener extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IMusicPlayListener {
        /**
         * The interface token is written first in every request and checked by enforceInterface on
         * arrival; it must be the same string on both ends, or each call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "cn.edu.pellazo.lcell.chineseculture.IMusicPlayListener";

        public Stub() {
            // attachInterface stores this object under DESCRIPTOR, which is what lets
            // queryLocalInterface in asInterface find it when caller and listener share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder into a usable listener. A null binder gives null. A binder from the same
         * process gives the Stub itself, so calls are plain Java calls with no parceling. Any
         * other binder is wrapped in a Proxy.
         */
        public static IMusicPlayListener asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMusicPlayListener) {
                return (IMusicPlayListener) iin;
            }
            return new IMusicPlayListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, so handing it to registerListener passes this very
            // object.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Dispatches on the code the Proxy sent; every case reads the arguments in exactly the
            // order the matching Proxy method wrote them.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // INTERFACE_TRANSACTION asks which interface this binder implements; the reply
                    // is the token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_prepareMusic: {
                    // The call is rejected unless the Parcel begins with this interface's token.
                    data.enforceInterface(DESCRIPTOR);
                    Music _arg0;
                    // The leading int marks whether a Music follows: 0 means the caller passed
                    // null, anything else means the Music that follows is rebuilt with
                    // Music.CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = Music.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The position is read after the Music, matching the order prepareMusic writes
                    // them.
                    int _arg1 = data.readInt();
                    this.prepareMusic(_arg0, _arg1);
                    // Marks success in the reply, so readException in the Proxy returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(DESCRIPTOR);
                    Music _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Music.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onPause(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    Music _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Music.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onStart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    Music _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Music.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onComplete(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStop: {
                    data.enforceInterface(DESCRIPTOR);
                    Music _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = Music.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onStop(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNextPre: {
                    data.enforceInterface(DESCRIPTOR);
                    // Here the int is read before the Music marker, the reverse of prepareMusic,
                    // because onNextPre writes position first.
                    int _arg0 = data.readInt();
                    Music _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Music.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onNextPre(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showLoading: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int: 1 for true, 0 for false.
                    boolean _arg0 = (0 != data.readInt());
                    this.showLoading(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here, such as the system's own requests, go to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMusicPlayListener {
            /**
             * The remote listener's binder; every call goes through it.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder rather than the proxy, so the listener can be parceled
                // on or matched by binder identity.
                return mRemote;
            }

            /**
             * Not part of IMusicPlayListener; it returns the same token that every request begins
             * with.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void prepareMusic(Music music, int position) throws android.os.RemoteException {
                // Both Parcels come from the pool and are recycled in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the Music's fields, or a lone 0 for null; this is the
                    // marker that onTransact checks.
                    if ((music != null)) {
                        _data.writeInt(1);
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(position);
                    // Flag 0 makes the call synchronous: this thread waits until the listener's
                    // method has returned. A RemoteException here means the transaction could not
                    // be delivered.
                    mRemote.transact(Stub.TRANSACTION_prepareMusic, _data, _reply, 0);
                    // Rethrows an exception that the listener side wrote into the reply, and
                    // returns normally after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPause(Music music) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((music != null)) {
                        _data.writeInt(1);
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStart(Music music) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((music != null)) {
                        _data.writeInt(1);
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onComplete(Music music) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((music != null)) {
                        _data.writeInt(1);
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStop(Music music) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((music != null)) {
                        _data.writeInt(1);
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNextPre(int position, Music music) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Position first, then the Music marker; onTransact reads this code in that
                    // order.
                    _data.writeInt(position);
                    if ((music != null)) {
                        _data.writeInt(1);
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onNextPre, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showLoading(boolean isShow) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as 1 or 0 and read back with a non-zero test.
                    _data.writeInt(((isShow) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_showLoading, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy share
         * these constants, so both processes must be built with the same numbering, or a call
         * invokes the wrong method.
         */
        static final int TRANSACTION_prepareMusic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onNextPre = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_showLoading = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    }

    /**
     * Called through a Proxy, any of these methods can throw RemoteException, because the call
     * crosses into the listener's process.
     */
    void prepareMusic(Music music, int position) throws android.os.RemoteException;

    void onPause(Music music) throws android.os.RemoteException;

    void onStart(Music music) throws android.os.RemoteException;

    void onComplete(Music music) throws android.os.RemoteException;

    void onStop(Music music) throws android.os.RemoteException;

    /**
     * The only callback that takes the int before the Music; the Parcel order follows this
     * parameter order.
     */
    void onNextPre(int position, Music music) throws android.os.RemoteException;

    /**
     * Carries only a flag, with no Music.
     */
    void showLoading(boolean isShow) throws android.os.RemoteException;
}
