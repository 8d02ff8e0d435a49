/*
 * Exposes the app's icon font to the iconics library. The enum lists every icon with its glyph,
 * the lazy characters map is built from the enum, and the icon count and name list come from that
 * map. The lint suppression covers the lower-case enum names, which serve as the icon keys.
 */
@file:Suppress("EnumEntryName")

package com.ralvirex.premiumapp3.utils

import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface
import com.ralvirex.premiumapp3.R

/**
 * The app's icon font for iconics, prefix "aci" (in layouts: app:ico_icon="aci-globe"). Each icon
 * is a glyph of res/font/ralvirex_icons. ApplicationInstance registers it at start.
 */
object RalvirexIcons : ITypeface {
    override val fontRes = R.font.ralvirex_icons
    /**
     * Built once, on first use; the keys keep their "aci_" form.
     */
    override val characters: Map<String, Char> by lazy { Icon.values().associate { it.name to it.character } }
    override val mappingPrefix = "aci"
    override val fontName = "Ralvirex Icons"
    override val version = "1.0"
    /**
     * Recomputed from the map on each access, so they always agree with the enum.
     */
    override val iconCount get() = characters.size
    override val icons get() = characters.keys.toList()
    override val author = ""
    override val url = ""
    override val description = ""
    override val license = ""
    override val licenseUrl = ""

    /**
     * valueOf throws IllegalArgumentException for a key that is not an entry name.
     */
    override fun getIcon(key: String): IIcon = Icon.valueOf(key)

    enum class Icon(override val character: Char) : IIcon {
        aci_your_rides('\u25A6'),
        aci_wallet('\u00A3'),
        aci_favourite_outline('\u2606'),
        aci_gift('\u2665'),
        aci_steering_wheel('\u2638'),
        aci_globe('\u2641'),
        aci_home('\u2302'),
        aci_work('\u2692'),
        aci_plus('\u271A'),
        aci_pencil('\u270E'),
        aci_phone('\u260E'),
        aci_person('\u263A'),
        aci_email('\u2709'),
        aci_consent('\u2611');

        override val typeface: ITypeface get() = RalvirexIcons
    }
}
