// Generated with Debian's aidl (10.0.0) from IUmsMposService.aidl:
//   interface IUmsMposService {
//       void pay(in Bundle args, IUmsMposResultListener listener);
//   }
/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.chinaums.mpos.service;
public interface IUmsMposService extends android.os.IInterface
{
  /** Default implementation for IUmsMposService. */
  public static class Default implements com.chinaums.mpos.service.IUmsMposService
  {
    @Override public void pay(android.os.Bundle args, com.chinaums.mpos.service.IUmsMposResultListener listener) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.chinaums.mpos.service.IUmsMposService
  {
    private static final java.lang.String DESCRIPTOR = "com.chinaums.mpos.service.IUmsMposService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.chinaums.mpos.service.IUmsMposService interface,
     * generating a proxy if needed.
     */
    public static com.chinaums.mpos.service.IUmsMposService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.chinaums.mpos.service.IUmsMposService))) {
        return ((com.chinaums.mpos.service.IUmsMposService)iin);
      }
      return new com.chinaums.mpos.service.IUmsMposService.Stub.Proxy(obj);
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
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_pay:
        {
          data.enforceInterface(descriptor);
          android.os.Bundle _arg0;
          if ((0!=data.readInt())) {
            _arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          com.chinaums.mpos.service.IUmsMposResultListener _arg1;
          _arg1 = com.chinaums.mpos.service.IUmsMposResultListener.Stub.asInterface(data.readStrongBinder());
          this.pay(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.chinaums.mpos.service.IUmsMposService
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
      @Override public void pay(android.os.Bundle args, com.chinaums.mpos.service.IUmsMposResultListener listener) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((args!=null)) {
            _data.writeInt(1);
            args.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_pay, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().pay(args, listener);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.chinaums.mpos.service.IUmsMposService sDefaultImpl;
    }
    static final int TRANSACTION_pay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.chinaums.mpos.service.IUmsMposService impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.chinaums.mpos.service.IUmsMposService getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void pay(android.os.Bundle args, com.chinaums.mpos.service.IUmsMposResultListener listener) throws android.os.RemoteException;
}
