/*
 * Holds one clip or transform step, tagged by type, where each constructor sets the type and only
 * the fields that kind uses, leaving the others null.
 */
package com.tencent.tdf.embed.mutatorsstack;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class Mutator {
  private RectF rect;
  private float[] radiis;
  private Path path;
  private Matrix matrix;

  private EmbeddedMutatorType type;

  public enum EmbeddedMutatorType {
    CLIP_RECT,
    CLIP_RRECT,
    CLIP_PATH,
    TRANSFORM,
    OPACITY,
  }

  public Mutator(RectF rect) {
    this.type = EmbeddedMutatorType.CLIP_RECT;
    this.rect = rect;
  }

  public Mutator(RectF rect, float[] radiis) {
    this.type = EmbeddedMutatorType.CLIP_RRECT;
    this.rect = rect;
    this.radiis = radiis;
  }

  public Mutator(Path path) {
    this.type = EmbeddedMutatorType.CLIP_PATH;
    this.path = path;
  }

  public Mutator(Matrix matrix) {
    this.type = EmbeddedMutatorType.TRANSFORM;
    this.matrix = matrix;
  }

  /**
   * Null unless built with the Matrix constructor, so callers should check getType first.
   */
  public Matrix getMatrix() {
    return matrix;
  }

  public Path getPath() {
    return path;
  }

  /**
   * Set for CLIP_RECT and CLIP_RRECT, and null for path or transform mutators.
   */
  public RectF getRect() {
    return rect;
  }

  public EmbeddedMutatorType getType() {
    return type;
  }
}
