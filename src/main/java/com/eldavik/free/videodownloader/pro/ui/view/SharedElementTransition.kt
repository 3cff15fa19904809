package com.eldavik.free.videodownloader.pro.ui.view

import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionSet

/**
 * Moves a shared icon into place: bounds, transform and image matrix change together.
 */
class SharedElementTransition : TransitionSet() {
    init {
        // Size, position and image scaling animate at once, so the icon never snaps between steps.
        ordering = ORDERING_TOGETHER
        addTransition(ChangeBounds())
        addTransition(ChangeTransform())
        addTransition(ChangeImageTransform())
    }
}
