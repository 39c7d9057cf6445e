package com.dratetro.aidl.service;

parcelable OpenWEBSignAPPReq;
