/*
 * Describes one clip or transform applied to an embedded view; each constructor sets the type and
 * stores only the fields that type needs.
 */
package com.tencent.SheetInterface.tdf.embed.mutatorsstack;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class Mutator {
    private RectF rect;
    private Path path;
    private float[] radiis;
    private Matrix matrix;
    private EmbeddedMutatorType type;

    public enum EmbeddedMutatorType {
        CLIP_RECT,
        CLIP_RRECT,
        CLIP_PATH,
        TRANSFORM,
        OPACITY, // 透明度效果 mutator
    }

    public Mutator(RectF rect) {
        type = EmbeddedMutatorType.CLIP_RECT;
        this.rect = rect;
    }

    /**
     * Rounded-rect clip; the rect and the radii array are kept by reference.
     */
    public Mutator(RectF rect, float[] radiis) {
        type = EmbeddedMutatorType.CLIP_RRECT;
        this.rect = rect;
        this.radiis = radiis;
    }

    public Mutator(Path path) {
        type = EmbeddedMutatorType.CLIP_PATH;
        this.path = path;
    }

    public Mutator(Matrix matrix) {
        type = EmbeddedMutatorType.TRANSFORM;
        this.matrix = matrix;
    }

    /**
     * Getters return stored references; fields the type does not use return null, e.g. getMatrix
     * on a CLIP_RECT mutator.
     */
    public Matrix getMatrix() { return matrix; }

    public Path getPath() { return path; }

    public RectF getRect() { return rect; }

    public Mutator.EmbeddedMutatorType getType() { return type; }

}
