package com.dratetro.aidl.service;

import com.dratetro.aidl.service.GoBackBussAPPRes;
import com.dratetro.aidl.service.MenuAPPSetReq;
import com.dratetro.aidl.service.OpenPDFSignAPPReq;
import com.dratetro.aidl.service.OpenWEBSignAPPReq;

/** 签章应用对外接口 (OpenAPPService 绑定后返回) */
interface OpenSignApp {
	GoBackBussAPPRes OpenPDFGainDataAppInterface(in OpenPDFSignAPPReq openPDFSignAPPReq);

	void OpenPDFAppInterface(in OpenPDFSignAPPReq openPDFSignAPPReq);

	boolean MenuSetInterface(in MenuAPPSetReq menuAPPSetReq);

	void OpenWEBAppInterface(in OpenWEBSignAPPReq openWEBSignAPPReq);

	void OpenPDFManageInterface(int manageTool);
}
