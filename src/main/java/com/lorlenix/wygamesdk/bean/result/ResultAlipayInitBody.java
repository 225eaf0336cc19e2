package com.lorlenix.wygamesdk.bean.result;

public class ResultAlipayInitBody {
    private String pay_info;

    public String getPayInfo() {
        return pay_info;
    }
}
