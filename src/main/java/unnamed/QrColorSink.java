/*
 * Receives three QR colour settings, each given as a QrVectorColor: one for pixels, one for balls
 * and one for frames.
 */
package unnamed;

import com.github.alexzhirkevich.customqrgenerator.vector.style.QrVectorColor;

public interface QrColorSink {
    void setPixelColor(QrVectorColor qrVectorColor);

    void setBallColor(QrVectorColor qrVectorColor);

    void setFrameColor(QrVectorColor qrVectorColor);
}
