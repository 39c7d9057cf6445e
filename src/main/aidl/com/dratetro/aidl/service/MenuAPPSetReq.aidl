package com.dratetro.aidl.service;

parcelable MenuAPPSetReq;
