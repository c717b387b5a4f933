/*
 * Carries the source path, target path and quality (default 80) for ImageJpgConverter.generate.
 */
package image.cache

class ImageCompressParams {
    /**
     * 资源文件路径。
     */
    var sourcePath: String? = null

    /**
     * 目标路径
     */
    var targetPath: String? = null

    var quality = 80
}
