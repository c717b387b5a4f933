// Stand-in for the TDF rendering engine: the clips and transforms the engine applies to an embedded view.
package com.tencent.tdf.embed.mutatorsstack;

import java.util.ArrayList;
import java.util.List;

public class MutatorsStack {
    public final List<float[]> mutators = new ArrayList<>();

    public void pushClipRect(float left, float top, float right, float bottom) {
        mutators.add(new float[] {left, top, right, bottom});
    }

    public void pushClipRRect(float left, float top, float right, float bottom, float[] radii) {
        mutators.add(new float[] {left, top, right, bottom});
    }

    public void pushTransform(float[] matrix) {
        mutators.add(matrix);
    }
}
