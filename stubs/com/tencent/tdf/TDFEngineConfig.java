// Stand-in for the TDF rendering engine's configuration.
package com.tencent.tdf;

public class TDFEngineConfig {
    public boolean treatsMouseAsFinger = false;
    public TDFViewMode viewMode = TDFViewMode.TextureView;

    public enum TDFViewMode {
        None(0), SurfaceView(1), TextureView(2);

        public final int id;

        TDFViewMode(int id) {
            this.id = id;
        }
    }
}
