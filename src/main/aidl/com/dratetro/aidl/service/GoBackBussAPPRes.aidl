package com.dratetro.aidl.service;

parcelable GoBackBussAPPRes;
