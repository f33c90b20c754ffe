package unnamed

/**
 * What kind of traffic a traced request belongs to (the data observer groups its traces by it).
 */
enum class NetworkStatType {
    MEDIA_IMAGE
}
