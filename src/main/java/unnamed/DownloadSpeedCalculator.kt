/*
 * Collects download measurements in a list and turns them into a DownloadSpeedInfo summary.
 * addMeasurement rejects error statuses and samples that are too fast. The getters compute
 * averages, extremes and totals over the samples that remain. clearMeasurements empties the list,
 * so every result covers only samples added since the last clear.
 */
package unnamed

import com.bitmovin.analytics.data.DownloadSpeedInfo

class DownloadSpeedCalculator() {
    /**
     * Holds only the accepted samples, and every statistic below reads this list directly.
     */
    private val measurements: ArrayList<DownloadProgress> = ArrayList()

    fun clearMeasurements() {
        measurements.clear()
    }

    // Measurements whose speed reaches this value are discarded.
    private val maxMeasurementSize = 37500

    fun addMeasurement(measurement: DownloadMeasurement) {
        if (measurement.status >= 400) {
            // Ignore measurements while error present
            return
        }
        val downloadProgress = DownloadProgress(measurement)
        // The limit is checked against the speed that DownloadProgress derives from the
        // measurement, not against the raw measurement.
        if (downloadProgress.speed >= maxMeasurementSize) {
            return
        }
        measurements.add(downloadProgress)
    }


    /**
     * The mean speed is multiplied by 8. Speeds 100 and 200 give 300 / 2 * 8 = 1200. An empty list
     * returns 0 before any division by zero.
     */
    fun getAverageDownloadSpeed(): Float {
        if (measurements.isEmpty()) return 0f
        return measurements.map {
            it.speed
        }.sum() / measurements.size * 8
    }

    fun getAverageTimeToFirstByte(): Float {
        if (measurements.isEmpty()) return 0f
        return measurements.map {
            it.timeToFirstByteMs().toFloat()
        }.sum() / measurements.size
    }

    /**
     * Returns 0f, not null, when the list is empty. Otherwise it returns the smallest speed times
     * 8.
     */
    fun getMinDownloadSpeed(): Float? {
        if (measurements.isEmpty()) return 0f
        return measurements.minOfOrNull { it.speed }?.times(8)
    }

    fun getMaxDownloadSpeed(): Float? {
        if (measurements.isEmpty()) return 0f
        return measurements.maxOfOrNull { it.speed }?.times(8)
    }
    fun getSegmentsDownloadTime(): Long {
        if (measurements.isEmpty()) return 0
        return measurements.map {
            it.downloadTime
        }.sum()
    }

    /**
     * The count and byte total come straight from the list and the rest from the getters above, so
     * an empty calculator reports zeros throughout.
     */
    fun getDownloadSpeedInfo(): DownloadSpeedInfo {
        val downloadSpeedInfo = DownloadSpeedInfo()
        downloadSpeedInfo.segmentsDownloadCount = measurements.size
        downloadSpeedInfo.segmentsDownloadSize = measurements.sumOf { it.downloadedBytes }
        downloadSpeedInfo.segmentsDownloadTime = getSegmentsDownloadTime()
        downloadSpeedInfo.avgDownloadSpeed = getAverageDownloadSpeed()
        downloadSpeedInfo.minDownloadSpeed = getMinDownloadSpeed()
        downloadSpeedInfo.maxDownloadSpeed = getMaxDownloadSpeed()
        downloadSpeedInfo.avgTimeToFirstByte = getAverageTimeToFirstByte()
        return downloadSpeedInfo
    }
}
