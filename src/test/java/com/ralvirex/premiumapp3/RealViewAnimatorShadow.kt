package com.ralvirex.premiumapp3

import android.widget.ViewAnimator
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * Robolectric's own ViewAnimator shadow keeps the shown child in a field of its own, which
 * showNext never moves, so a TextSwitcher's second setText wrote to the hidden child. This one
 * leaves ViewAnimator to its real code. robolectric.properties names it.
 */
@Implements(ViewAnimator::class)
class RealViewAnimatorShadow : ShadowViewGroup()
