package com.lorlenix.wygamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;

import org.junit.Test;

public class JsonUtilsTest {
    @Test
    public void readsNullNumberAndBooleanAsStrings() {
        ResultLoginBody body = JsonUtils.fromJson(
                "{\"status\":\"ok\",\"errmsg\":null,\"user\":{\"id\":1001,\"token\":true}}", ResultLoginBody.class);
        assertEquals("ok||1001|true", body.getStatus() + "|" + body.getErrmsg() + "|" + body.getUser().getId()
                + "|" + body.getUser().getToken());
    }

    @Test
    public void badJsonGivesNull() {
        assertNull(JsonUtils.fromJson("<html>502</html>", ResultLoginBody.class));
    }
}
