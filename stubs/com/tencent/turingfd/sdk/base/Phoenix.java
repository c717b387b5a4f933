// Stand-in for the Turing device-risk SDK's provider registry: only the entry type that Perseus reads (entry.provider.refresh).
package com.tencent.turingfd.sdk.base;

import android.content.Context;

public class Phoenix {

    public interface Provider {
        void refresh(Context context);
    }

    public static final class ProviderEntry {
        public Provider provider;
    }
}
