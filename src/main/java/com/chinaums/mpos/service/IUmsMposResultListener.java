// Generated with Debian's aidl (10.0.0) from IUmsMposResultListener.aidl:
//   interface IUmsMposResultListener {
//       void umsServiceResult(in Bundle result);
//   }
/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.chinaums.mpos.service;
public interface IUmsMposResultListener extends android.os.IInterface
{
  /** Default implementation for IUmsMposResultListener. */
  public static class Default implements com.chinaums.mpos.service.IUmsMposResultListener
  {
    /**
     * Default does nothing on a result and has no binder. It is meant for setDefaultImpl as a
     * fallback.
     */
    @Override public void umsServiceResult(android.os.Bundle result) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.chinaums.mpos.service.IUmsMposResultListener
  {
    /**
     * Both sides must use this exact descriptor: the proxy writes it as the interface token, and
     * the stub checks it in onTransact.
     */
    private static final java.lang.String DESCRIPTOR = "com.chinaums.mpos.service.IUmsMposResultListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.chinaums.mpos.service.IUmsMposResultListener interface,
     * generating a proxy if needed.
     */
    public static com.chinaums.mpos.service.IUmsMposResultListener asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface instead of a proxy.
      if ((obj==null)) {
        return null;
      }
      // In the same process, queryLocalInterface returns the Stub itself, so calls skip parceling.
      // Otherwise a Proxy wraps the remote binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.chinaums.mpos.service.IUmsMposResultListener))) {
        return ((com.chinaums.mpos.service.IUmsMposResultListener)iin);
      }
      return new com.chinaums.mpos.service.IUmsMposResultListener.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // INTERFACE_TRANSACTION answers descriptor queries with the descriptor string.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_umsServiceResult:
        {
          // enforceInterface throws SecurityException when the incoming token is not this
          // descriptor.
          data.enforceInterface(descriptor);
          android.os.Bundle _arg0;
          // A leading int of 0 stands for a null Bundle and 1 for a Bundle that follows, the same
          // encoding the Proxy writes.
          if ((0!=data.readInt())) {
            _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.umsServiceResult(_arg0);
          // writeNoException tells the caller the call succeeded; a RuntimeException from
          // umsServiceResult propagates out of onTransact instead.
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Proxy turns each call into a Parcel sent through transact. Parcels are taken from the pool
     * and recycled in finally.
     */
    private static class Proxy implements com.chinaums.mpos.service.IUmsMposResultListener
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void umsServiceResult(android.os.Bundle result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((result!=null)) {
            _data.writeInt(1);
            result.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 make this a two-way call, so it blocks until the remote side replies.
          boolean _status = mRemote.transact(Stub.TRANSACTION_umsServiceResult, _data, _reply, 0);
          // transact returns false when the remote side does not handle the code. The call then
          // goes to the default implementation, if one is set.
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().umsServiceResult(result);
            return;
          }
          // readException rethrows an exception the remote side wrote into the reply.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.chinaums.mpos.service.IUmsMposResultListener sDefaultImpl;
    }
    /**
     * The only call code, first in the range reserved for user transactions; the stub switch and
     * the proxy must agree on it.
     */
    static final int TRANSACTION_umsServiceResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.chinaums.mpos.service.IUmsMposResultListener impl) {
      // The default implementation can be set only once; later calls and null arguments return
      // false and change nothing.
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.chinaums.mpos.service.IUmsMposResultListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void umsServiceResult(android.os.Bundle result) throws android.os.RemoteException;
}
