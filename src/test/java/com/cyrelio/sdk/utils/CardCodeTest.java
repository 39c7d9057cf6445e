package com.cyrelio.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** R7: result codes read as their texts; shared and unknown codes. */
public class CardCodeTest {
    @Test
    public void codesReadAsTexts() {
        assertEquals("操作成功", CardCode.errorCodeDescription(CardCode.KT8000_Success));
        assertEquals("操作成功", CardCode.errorCodeDescription(CardCode.KT8000_OperationSuccess));
        assertEquals("蓝牙连接异常断开", CardCode.errorCodeDescription(CardCode.KT8000_BTH_Broken));
        assertEquals("用户名与密码不匹配", CardCode.errorCodeDescription(CardCode.KT8000_PwdError));
        // 0x01 is both the port error and "radio frequency not closed"; it reads as the port error
        assertEquals(CardCode.errorCodeDescription(CardCode.KT8000_PortError),
                CardCode.errorCodeDescription(CardCode.KT8000_RadioFrequency_UnClose));
        assertEquals("错误码4无法解析", CardCode.errorCodeDescription(4));
    }
}
