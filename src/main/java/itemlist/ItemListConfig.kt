package itemlist

/**
 * A configuration for a list of items.
 * @property listener Listener for item interactions.
 * @property groupState The State to be applied to the group.
 */

class ItemListConfig(builder: Builder) {
    val listener: ((Item<*>) -> Unit)?
    val groupState: ItemGroupState

    /**
     * Values are read once, so later builder changes don't reach this config.
     */
    init {
        listener = builder.listener
        groupState = builder.groupState
    }

    class Builder {
        var listener: ((Item<*>) -> Unit)? = null
        var groupState: ItemGroupState = ItemGroupState()
    }

    /**
     * No-arg form gives no listener and an empty group state.
     */
    constructor() : this(Builder())
}
