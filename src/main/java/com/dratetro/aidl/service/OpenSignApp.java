/*
 * This file is auto-generated.  DO NOT MODIFY.
 */
package com.dratetro.aidl.service;
/** 签章应用对外接口 (OpenAPPService 绑定后返回) */
public interface OpenSignApp extends android.os.IInterface
{
  /** Default implementation for OpenSignApp. */
  public static class Default implements com.dratetro.aidl.service.OpenSignApp
  {
    @Override public com.dratetro.aidl.service.GoBackBussAPPRes OpenPDFGainDataAppInterface(com.dratetro.aidl.service.OpenPDFSignAPPReq openPDFSignAPPReq) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void OpenPDFAppInterface(com.dratetro.aidl.service.OpenPDFSignAPPReq openPDFSignAPPReq) throws android.os.RemoteException
    {
    }
    @Override public boolean MenuSetInterface(com.dratetro.aidl.service.MenuAPPSetReq menuAPPSetReq) throws android.os.RemoteException
    {
      return false;
    }
    @Override public void OpenWEBAppInterface(com.dratetro.aidl.service.OpenWEBSignAPPReq openWEBSignAPPReq) throws android.os.RemoteException
    {
    }
    @Override public void OpenPDFManageInterface(int manageTool) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.dratetro.aidl.service.OpenSignApp
  {
    private static final java.lang.String DESCRIPTOR = "com.dratetro.aidl.service.OpenSignApp";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.dratetro.aidl.service.OpenSignApp interface,
     * generating a proxy if needed.
     */
    public static com.dratetro.aidl.service.OpenSignApp asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.dratetro.aidl.service.OpenSignApp))) {
        return ((com.dratetro.aidl.service.OpenSignApp)iin);
      }
      return new com.dratetro.aidl.service.OpenSignApp.Stub.Proxy(obj);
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
        case TRANSACTION_OpenPDFGainDataAppInterface:
        {
          data.enforceInterface(descriptor);
          com.dratetro.aidl.service.OpenPDFSignAPPReq _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dratetro.aidl.service.OpenPDFSignAPPReq.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          com.dratetro.aidl.service.GoBackBussAPPRes _result = this.OpenPDFGainDataAppInterface(_arg0);
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_OpenPDFAppInterface:
        {
          data.enforceInterface(descriptor);
          com.dratetro.aidl.service.OpenPDFSignAPPReq _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dratetro.aidl.service.OpenPDFSignAPPReq.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.OpenPDFAppInterface(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_MenuSetInterface:
        {
          data.enforceInterface(descriptor);
          com.dratetro.aidl.service.MenuAPPSetReq _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dratetro.aidl.service.MenuAPPSetReq.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          boolean _result = this.MenuSetInterface(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_OpenWEBAppInterface:
        {
          data.enforceInterface(descriptor);
          com.dratetro.aidl.service.OpenWEBSignAPPReq _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.dratetro.aidl.service.OpenWEBSignAPPReq.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.OpenWEBAppInterface(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_OpenPDFManageInterface:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.OpenPDFManageInterface(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.dratetro.aidl.service.OpenSignApp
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
      @Override public com.dratetro.aidl.service.GoBackBussAPPRes OpenPDFGainDataAppInterface(com.dratetro.aidl.service.OpenPDFSignAPPReq openPDFSignAPPReq) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.dratetro.aidl.service.GoBackBussAPPRes _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((openPDFSignAPPReq!=null)) {
            _data.writeInt(1);
            openPDFSignAPPReq.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_OpenPDFGainDataAppInterface, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().OpenPDFGainDataAppInterface(openPDFSignAPPReq);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = com.dratetro.aidl.service.GoBackBussAPPRes.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void OpenPDFAppInterface(com.dratetro.aidl.service.OpenPDFSignAPPReq openPDFSignAPPReq) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((openPDFSignAPPReq!=null)) {
            _data.writeInt(1);
            openPDFSignAPPReq.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_OpenPDFAppInterface, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OpenPDFAppInterface(openPDFSignAPPReq);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean MenuSetInterface(com.dratetro.aidl.service.MenuAPPSetReq menuAPPSetReq) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((menuAPPSetReq!=null)) {
            _data.writeInt(1);
            menuAPPSetReq.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_MenuSetInterface, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            return getDefaultImpl().MenuSetInterface(menuAPPSetReq);
          }
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void OpenWEBAppInterface(com.dratetro.aidl.service.OpenWEBSignAPPReq openWEBSignAPPReq) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((openWEBSignAPPReq!=null)) {
            _data.writeInt(1);
            openWEBSignAPPReq.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          boolean _status = mRemote.transact(Stub.TRANSACTION_OpenWEBAppInterface, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OpenWEBAppInterface(openWEBSignAPPReq);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void OpenPDFManageInterface(int manageTool) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(manageTool);
          boolean _status = mRemote.transact(Stub.TRANSACTION_OpenPDFManageInterface, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
            getDefaultImpl().OpenPDFManageInterface(manageTool);
            return;
          }
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.dratetro.aidl.service.OpenSignApp sDefaultImpl;
    }
    static final int TRANSACTION_OpenPDFGainDataAppInterface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_OpenPDFAppInterface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_MenuSetInterface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_OpenWEBAppInterface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_OpenPDFManageInterface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    public static boolean setDefaultImpl(com.dratetro.aidl.service.OpenSignApp impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.dratetro.aidl.service.OpenSignApp getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public com.dratetro.aidl.service.GoBackBussAPPRes OpenPDFGainDataAppInterface(com.dratetro.aidl.service.OpenPDFSignAPPReq openPDFSignAPPReq) throws android.os.RemoteException;
  public void OpenPDFAppInterface(com.dratetro.aidl.service.OpenPDFSignAPPReq openPDFSignAPPReq) throws android.os.RemoteException;
  public boolean MenuSetInterface(com.dratetro.aidl.service.MenuAPPSetReq menuAPPSetReq) throws android.os.RemoteException;
  public void OpenWEBAppInterface(com.dratetro.aidl.service.OpenWEBSignAPPReq openWEBSignAPPReq) throws android.os.RemoteException;
  public void OpenPDFManageInterface(int manageTool) throws android.os.RemoteException;
}
