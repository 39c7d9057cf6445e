package com.zenronix.gx.fragment.js;

/**
 * The bridge object a fragment's web page reaches as "android_intf" (BaseFragment.setJSInterace).
 * No page or screen in the project calls a method on it.
 */
public class JsInvokeAndroid {
}
