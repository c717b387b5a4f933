package embedded.video

/**
 * The video an embedded player shows; the source, transcode type and speed change while it plays.
 */
class VideoInfo(
  val key: String,
  var previewUrl: String,
  val ext: String,
  val name: String,
  val objectKey: String,
  var transcodeTypeDesc: String,
  var transcodeType: Int,
  var speedRate: Double,
)
