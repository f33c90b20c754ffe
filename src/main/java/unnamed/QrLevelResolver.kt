package unnamed

// Picks a concrete level for Auto from whether a logo is drawn and how large it is.
fun QrCorrectionLevel.resolveLevel(hasLogo: Boolean, logoRatio: Float): QrCorrectionLevel {
    var l = this
    // Levels other than Auto are returned unchanged.
    if (l == QrCorrectionLevel.Auto) {
        if (!hasLogo) {
            l = QrCorrectionLevel.Low
        } else {
            // Checked from the largest ratio down; a ratio at or below 0.05, or a failed lvl
            // guard, leaves Auto as is.
            if (logoRatio > .3) l = QrCorrectionLevel.High
            else if (logoRatio in .2..0.3 && l.lvl < EncoderErrorLevel.Q) l = QrCorrectionLevel.MediumHigh
            else if (logoRatio > 0.05f && l.lvl < EncoderErrorLevel.M) l = QrCorrectionLevel.Medium
        }
    }
    return l
}
