// Stand-in for the X5 com.tencent.smtt.export.external.interfaces.ClientCertRequest.
package com.tencent.smtt.export.external.interfaces;

public abstract class ClientCertRequest {
    public abstract void cancel();
}
