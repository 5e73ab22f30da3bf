package com.evsania.s4h.views

/**
 * Action to cancel activity request.
 */
class CancelRequestAction(private val screen: LiteIdleScreen<*>) :
    () -> Unit {

    /**
     * The cancel request runs on the screen at invoke time, not at construction.
     */
    override fun invoke() {
        screen.requestActivityCancel()
    }

}
