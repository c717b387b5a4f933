package com.tencent.SheetInterface.tdf.view;

public interface RenderSurface {
  /**
   * Chooses whether output is drawn into an image view.
   */
  void setRenderInImageView(boolean renderInImageView);}
