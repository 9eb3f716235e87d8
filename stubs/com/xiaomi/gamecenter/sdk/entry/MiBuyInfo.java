// Stand-in for the Xiaomi game SDK's purchase description.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String productCode;
    private int count;
    private String cpOrderId;

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
