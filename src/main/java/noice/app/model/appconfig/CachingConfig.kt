/*
 * Carries three nullable integer caching limits, each named in megabytes, as immutable fields.
 */
package noice.app.model.appconfig

data class CachingConfig(val min_free_memory_mb: Int?, val total_content_caching_mb: Int?, val total_image_caching_mb: Int?)
