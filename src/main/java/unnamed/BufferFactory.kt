package unnamed

/**
 * Creates an [ImageSpec] of the given size.
 *
 * @param width The width of the image buffer.
 * @param height The height of the image buffer.
 * @param colorType The [ColorType] of the buffer.
 * @param hasAlpha Whether the buffer has an alpha channel.
 * @param colorSpace The [ColorSpaceHolder] of the buffer.
 */
public fun createBuffer(
    width: Int,
    height: Int,
    colorType: ColorType = ColorType.Default,
    hasAlpha: Boolean = true,
    colorSpace: ColorSpaceHolder = ColorSpaces.Srgb,
): ImageSpec = Image.makeBuffer(width, height, colorType, hasAlpha, colorSpace)
