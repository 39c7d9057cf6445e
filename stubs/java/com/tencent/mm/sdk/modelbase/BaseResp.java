// Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp): errCode 0 is
// success, -2 the user left without paying.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String openId;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
