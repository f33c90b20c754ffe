package unnamed

import androidx.databinding.ObservableBoolean

/** An observed on/off flag (loading and the like) that screens watch. */
typealias BooleanState = ObservableBoolean
