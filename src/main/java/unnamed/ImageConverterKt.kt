/*
 * Builds an ImageCanvas from an ImageSpec by passing it to createImageCanvas.
 */
package unnamed

fun convert(image: ImageSpec): ImageCanvas {
    return createImageCanvas(image)
}
