/*
 * Converts a google.rpc Status into the components Status. Code and message are copied, and each
 * detail Any is reduced to its payload bytes read as UTF-8 text. init must create the builder
 * before any setter or mergeFrom runs.
 */
package com.evrovan.speech.asr.components;

import com.google.protobuf.Any;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

import java.util.ArrayList;
import java.util.List;

class GRPCToStatusImpl extends BaseConvector implements
        IConvector<com.google.rpc.Status, com.evrovan.speech.android.core.components.Status>,
        IGRPCToStatus {

    private com.evrovan.speech.android.core.components.Status.Builder mBuilder;

    public GRPCToStatusImpl() {

    }

    @Override
    public void init() {
        mBuilder = com.evrovan.speech.android.core.components.Status.newBuilder();
    }

    @Override
    public void setCode(int value) {
        mBuilder.setCode(value);
    }

    @Override
    public void setMessage(String value) {
        mBuilder.setMessage(value);
    }

    @Override
    public void addAllDetails(List<com.google.protobuf.Any> value) {
        // A null or empty list adds nothing, and null entries inside a list are skipped.
        if (value != null && value.size() > 0) {
            List<String> detailList = new ArrayList<>();
            for (Any any : value) {
                if (any != null && any.getValue() != null) {
                    // Only each detail's raw payload bytes, read as UTF-8 text, are kept; its type
                    // URL is not kept.
                    detailList.add(any.getValue().toStringUtf8());
                }
            }
            mBuilder.addAllDetails(detailList);
        }
    }

    @Override
    public com.evrovan.speech.android.core.components.Status mergeFrom(com.google.rpc.Status gStatus) {
        // A null status returns the builder's current contents, which is an empty Status on a
        // fresh instance; GRPCToStreamObserverResponseImpl.setError depends on this when it is
        // given null.
        if (gStatus != null) {
            setCode(gStatus.getCode());
            setMessage(gStatus.getMessage());
            addAllDetails(gStatus.getDetailsList());
        }
        return mBuilder.build();
    }
}
