// Stand-in for the live SDK's business layer (native live service, not served here).
package com.pelvador.business.data;

public interface RequestCallback {

    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
