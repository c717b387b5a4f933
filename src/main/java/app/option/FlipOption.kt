package app.option

/**
 * How a bitmap is flipped (BitmapWrapper); no caller reads a member of it.
 */
class FlipOption
