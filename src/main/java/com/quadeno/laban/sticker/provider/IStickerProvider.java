package com.quadeno.laban.sticker.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The binder interface a sticker app's service (action com.quadeno.laban.sticker.provider.BIND)
 * implements; the keyboard reads packs, stickers and search results through it.
 */
public interface IStickerProvider extends IInterface {
    String DESCRIPTOR = "com.quadeno.laban.sticker.provider.IStickerProvider";

    IPack[] getPacks() throws RemoteException;

    ISticker[] getStickers(String packId) throws RemoteException;

    ISticker[] searchStickers(String keyword) throws RemoteException;

    String[] getKeywords() throws RemoteException;

    /** Base class for a provider service's binder. */
    abstract class Stub extends Binder implements IStickerProvider {
        static final int TRANSACTION_getPacks = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getStickers = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_searchStickers = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getKeywords = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStickerProvider asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStickerProvider) return (IStickerProvider) local;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getPacks:
                    data.enforceInterface(DESCRIPTOR);
                    IPack[] packs = getPacks();
                    reply.writeNoException();
                    reply.writeTypedArray(packs, Parcelable_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_getStickers:
                    data.enforceInterface(DESCRIPTOR);
                    ISticker[] stickers = getStickers(data.readString());
                    reply.writeNoException();
                    reply.writeTypedArray(stickers, Parcelable_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_searchStickers:
                    data.enforceInterface(DESCRIPTOR);
                    ISticker[] found = searchStickers(data.readString());
                    reply.writeNoException();
                    reply.writeTypedArray(found, Parcelable_WRITE_RETURN_VALUE);
                    return true;
                case TRANSACTION_getKeywords:
                    data.enforceInterface(DESCRIPTOR);
                    String[] keywords = getKeywords();
                    reply.writeNoException();
                    reply.writeStringArray(keywords);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final int Parcelable_WRITE_RETURN_VALUE = Parcelable.PARCELABLE_WRITE_RETURN_VALUE;

        /** Calls a provider in another process through its binder. */
        public static class Proxy implements IStickerProvider {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IPack[] getPacks() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPacks, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(IPack.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ISticker[] getStickers(String packId) throws RemoteException {
                return readStickers(TRANSACTION_getStickers, packId);
            }

            @Override
            public ISticker[] searchStickers(String keyword) throws RemoteException {
                return readStickers(TRANSACTION_searchStickers, keyword);
            }

            private ISticker[] readStickers(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(arg);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArray(ISticker.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] getKeywords() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getKeywords, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
