package noice.app.modules.live.stream.feature.gift

/** What the quantity picker reports: the label the user tapped (a quantity, or "others"). */
interface QuantityLabelListener {
    fun onLabelSelected(label: String)
}
