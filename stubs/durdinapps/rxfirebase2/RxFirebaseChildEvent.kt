// Stand-in for RxFirebase (not served): one child event of a query.
package durdinapps.rxfirebase2

class RxFirebaseChildEvent<T>(val key: String, val value: T, val previousChildName: String?, val eventType: EventType) {

    enum class EventType { ADDED, CHANGED, REMOVED, MOVED }

    override fun toString() = "RxFirebaseChildEvent($eventType $key)"
}
