/*
 * Carries the music player's control calls across a Binder, either within one process or between
 * processes. Stub is the service-side base: onTransact reads the transaction code, checks the
 * interface token, unmarshals arguments, calls the matching abstract method and writes an
 * exception header followed by any result. Proxy is the client side: each method writes the token
 * and arguments, makes a blocking transact with the same code, then reads the exception header and
 * the result. asInterface chooses between the local object and a Proxy, and the TRANSACTION_
 * constants are the numbering both sides must share.
 */
package cn.edu.pellazo.lcell.chineseculture.service;

import cn.edu.pellazo.lcell.chineseculture.IMusicPlayListener;
import cn.edu.pellazo.lcell.chineseculture.entity.Music;

/**
 * Java form of the AIDL interface of MusicService (its binder is MusicService.PlayService);
 * clients reach it through MusicPlayer.
 */
public interface IMusicService extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IMusicService {
        /**
         * Interface token written first into every request and checked by enforceInterface. Proxy
         * and Stub use this one value, so a call arriving under any other token is refused.
         */
        private static final java.lang.String DESCRIPTOR = "cn.edu.pellazo.lcell.chineseculture.service.IMusicService";

        public Stub() {
            // Registers this object under its descriptor so queryLocalInterface on this binder
            // returns it; that lets asInterface in the same process hand back the object itself
            // and skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the object itself when it lives in this process and
         * implements the interface. Any other binder is wrapped in a new Proxy, so every call on
         * it goes through transact.
         */
        public static IMusicService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMusicService) {
                return (IMusicService) iin;
            }
            return new IMusicService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder; a Proxy returns the remote binder instead.
            return this;
        }

        /**
         * Dispatches one incoming call by code; returning true tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // The framework's descriptor query: it answers with the descriptor and needs no
                // token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_play: {
                    // Every case checks the token before reading anything, so a Parcel not written
                    // with this descriptor is refused before any argument is touched.
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    // The exception header must come before any result, because Proxy calls
                    // readException before reading values; a void call replies with only this
                    // header.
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
                    Music _arg0;
                    // Nullable Parcelable marker: an int 1 means a Music follows and 0 means null.
                    // Proxy.prepare writes the same marker.
                    if ((0 != data.readInt())) {
                        _arg0 = Music.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.prepare(_arg0);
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
                    // Arguments are read in the same order Proxy wrote them; here a single int.
                    int _arg0 = data.readInt();
                    this.setLastPlayPosition(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.setCurrentPosition(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0, and Proxy turns any nonzero value back into
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCurrentMusic: {
                    data.enforceInterface(DESCRIPTOR);
                    Music _result = this.getCurrentMusic();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the Music it is being written as a
                        // return value. The 1 before it tells Proxy a Music follows; the 0 below
                        // yields null on the client.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds the list with Music.CREATOR from what Proxy's
                    // writeTypedList wrote.
                    java.util.List<Music> _arg0 = data.createTypedArrayList(Music.CREATOR);
                    this.setPlayList(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<Music> _result = this.getPlayList();
                    reply.writeNoException();
                    // writeTypedList also encodes a null list, which the client's
                    // createTypedArrayList turns back into null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setAuthorization: {
                    data.enforceInterface(DESCRIPTOR);
                    // Pairs with Proxy's writeString; a null string passed by the client arrives
                    // as null.
                    java.lang.String _arg0 = data.readString();
                    this.setAuthorization(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder and is turned back into an
                    // IMusicPlayListener through its own Stub.asInterface before being registered,
                    // giving the service something it can call back on.
                    IMusicPlayListener _arg0 = IMusicPlayListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same unwrapping as registerListener, applied to the listener to be removed.
                    IMusicPlayListener _arg0 = IMusicPlayListener.Stub.asInterface(data.readStrongBinder());
                    this.unRegisterListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.seekTo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPause: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPause();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_saveProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    this.saveProgress();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside this switch fall through to Binder's own handling, which returns false
            // for codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client half, used when asInterface finds no local object. It holds only the remote
         * binder and keeps no other state.
         */
        private static class Proxy implements IMusicService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same token that Stub checks.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void play() throws android.os.RemoteException {
                // Each call takes two pooled Parcels and recycles both in finally, so they go back
                // to the pool even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a synchronous call: the thread blocks until the service's
                    // onTransact has written the reply.
                    mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    // Rethrows on the caller's side any exception the service reported in the
                    // reply header; for void calls nothing else is read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void prepare(Music music) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 1/0 null marker that Stub's prepare case reads before deciding
                    // whether to unparcel a Music.
                    if ((music != null)) {
                        _data.writeInt(1);
                        // Flags 0 here because the Music is an argument, not a return value.
                        music.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_prepare, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void previous() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_previous, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void next() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_next, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLastPlayPosition(int position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int follows the token, and Stub reads it back with readInt in the same
                    // position.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_setLastPlayPosition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setCurrentPosition(int position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_setCurrentPosition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentPosition() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException, matching the order in which
                    // Stub writes them.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPlaying() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Music getCurrentMusic() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Music _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentMusic, _data, _reply, 0);
                    _reply.readException();
                    // Marker 0 from the service yields null; 1 means a Music follows and is
                    // rebuilt with CREATOR.
                    if ((0 != _reply.readInt())) {
                        _result = Music.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setPlayList(java.util.List<Music> list) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null list is written in a form that Stub's createTypedArrayList turns back
                    // into null.
                    _data.writeTypedList(list);
                    mRemote.transact(Stub.TRANSACTION_setPlayList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.util.List<Music> getPlayList() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<Music> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlayList, _data, _reply, 0);
                    _reply.readException();
                    // Builds a fresh list from the reply on every call, so changing it does not
                    // change the service's playlist.
                    _result = _reply.createTypedArrayList(Music.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getDuration() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getPosition() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setAuthorization(java.lang.String authorization) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as is; a null string is allowed and read back as null by Stub.
                    _data.writeString(authorization);
                    mRemote.transact(Stub.TRANSACTION_setAuthorization, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(IMusicPlayListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder rather than the object, so the service can call
                    // back into the client process; null goes out as a null binder.
                    _data.writeStrongBinder(((listener != null)) ? (listener.asBinder()) : (null));
                    mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegisterListener(IMusicPlayListener listener) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder the same way registerListener does.
                    _data.writeStrongBinder(((listener != null)) ? (listener.asBinder()) : (null));
                    mRemote.transact(Stub.TRANSACTION_unRegisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(int position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPause, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void saveProgress() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_saveProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order, and Proxy and Stub
         * must agree on every value. A new method takes the next number at the end; changing
         * existing numbers makes a client and a service built with different numbering run the
         * wrong method.
         */
        static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_prepare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_previous = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_next = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setLastPlayPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setCurrentPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getCurrentPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getCurrentMusic = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setPlayList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getPlayList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setAuthorization = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_registerListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_unRegisterListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_seekTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_isPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        /**
         * The highest code, FIRST_CALL_TRANSACTION + 20, giving 21 calls in all.
         */
        static final int TRANSACTION_saveProgress = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    }

    /**
     * Every method may throw RemoteException; through a Proxy it is raised when the binder call
     * fails or the service reports an exception in its reply.
     */
    void play() throws android.os.RemoteException;

    void pause() throws android.os.RemoteException;

    void stop() throws android.os.RemoteException;

    /**
     * music may be null; it crosses the binder behind a 1/0 marker.
     */
    void prepare(Music music) throws android.os.RemoteException;

    void previous() throws android.os.RemoteException;

    void next() throws android.os.RemoteException;

    void setLastPlayPosition(int position) throws android.os.RemoteException;

    void setCurrentPosition(int position) throws android.os.RemoteException;

    int getCurrentPosition() throws android.os.RemoteException;

    boolean isPlaying() throws android.os.RemoteException;

    /**
     * May return null; the reply then carries a 0 marker and no Music.
     */
    Music getCurrentMusic() throws android.os.RemoteException;

    /**
     * The list crosses the binder as a typed Parcelable list, so a service in another process
     * receives its own copies of each Music.
     */
    void setPlayList(java.util.List<Music> list) throws android.os.RemoteException;

    java.util.List<Music> getPlayList() throws android.os.RemoteException;

    int getDuration() throws android.os.RemoteException;

    int getPosition() throws android.os.RemoteException;

    void setAuthorization(java.lang.String authorization) throws android.os.RemoteException;

    /**
     * The listener crosses as a binder so the service can call back into the client.
     */
    void registerListener(IMusicPlayListener listener) throws android.os.RemoteException;

    void unRegisterListener(IMusicPlayListener listener) throws android.os.RemoteException;

    void seekTo(int position) throws android.os.RemoteException;

    /**
     * The boolean answer is encoded as 1 or 0 in the reply.
     */
    boolean isPause() throws android.os.RemoteException;

    /**
     * Void call with no arguments; its reply holds only the exception header.
     */
    void saveProgress() throws android.os.RemoteException;
}
