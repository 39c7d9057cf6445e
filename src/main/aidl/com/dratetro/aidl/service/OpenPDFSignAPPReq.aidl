package com.dratetro.aidl.service;

parcelable OpenPDFSignAPPReq;
