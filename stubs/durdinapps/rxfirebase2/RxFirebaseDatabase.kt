// Stand-in for RxFirebase (not served): RxJava 2 wrappers over the database stand-in.
package durdinapps.rxfirebase2

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Query
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import durdinapps.rxfirebase2.exceptions.RxFirebaseDataException
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.Function

object RxFirebaseDatabase {

    private val DEFAULT = BackpressureStrategy.DROP

    /** Every value of the query, the current one first; a mapper result of null is not emitted. */
    private fun <T> values(query: Query, strategy: BackpressureStrategy, map: (DataSnapshot) -> T?): Flowable<T> =
        Flowable.create({ emitter ->
            val listener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val result = try { map(snapshot) } catch (e: Exception) { emitter.onError(e); return }
                    if (result != null) emitter.onNext(result)
                }

                override fun onCancelled(error: DatabaseError) = emitter.onError(RxFirebaseDataException(error))
            }
            emitter.setCancellable { query.removeEventListener(listener) }
            query.addValueEventListener(listener)
        }, strategy)

    /** The current value of the query; a mapper result of null completes empty. */
    private fun <T> single(query: Query, map: (DataSnapshot) -> T?): Maybe<T> =
        Maybe.create { emitter ->
            query.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val result = try { map(snapshot) } catch (e: Exception) { emitter.onError(e); return }
                    if (result == null) emitter.onComplete() else emitter.onSuccess(result)
                }

                override fun onCancelled(error: DatabaseError) = emitter.onError(RxFirebaseDataException(error))
            })
        }

    fun <T> observeValueEvent(query: Query, mapper: Function<in DataSnapshot, out T?>): Flowable<T> = values(query, DEFAULT) { mapper.apply(it) }
    fun <T> observeValueEvent(query: Query, mapper: Function<in DataSnapshot, out T?>, strategy: BackpressureStrategy): Flowable<T> =
        values(query, strategy) { mapper.apply(it) }
    fun <T> observeValueEvent(query: Query, clazz: Class<T>, strategy: BackpressureStrategy): Flowable<T> =
        values(query, strategy) { it.getValue(clazz) }

    fun observeSingleValueEvent(query: Query): Maybe<DataSnapshot> = single(query) { it }
    fun <T> observeSingleValueEvent(query: Query, mapper: Function<in DataSnapshot, out T?>): Maybe<T> = single(query) { mapper.apply(it) }

    private fun observeChildEvent(query: Query, strategy: BackpressureStrategy): Flowable<RxFirebaseChildEvent<DataSnapshot>> =
        Flowable.create({ emitter ->
            fun emit(s: DataSnapshot, previous: String?, type: RxFirebaseChildEvent.EventType) =
                emitter.onNext(RxFirebaseChildEvent(s.key ?: "", s, previous, type))
            val listener = object : ChildEventListener {
                override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) =
                    emit(snapshot, previousChildName, RxFirebaseChildEvent.EventType.ADDED)
                override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) =
                    emit(snapshot, previousChildName, RxFirebaseChildEvent.EventType.CHANGED)
                override fun onChildRemoved(snapshot: DataSnapshot) = emit(snapshot, null, RxFirebaseChildEvent.EventType.REMOVED)
                override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) =
                    emit(snapshot, previousChildName, RxFirebaseChildEvent.EventType.MOVED)
                override fun onCancelled(error: DatabaseError) = emitter.onError(RxFirebaseDataException(error))
            }
            emitter.setCancellable { query.removeEventListener(listener) }
            query.addChildEventListener(listener)
        }, strategy)

    fun <R> observeChildEvent(query: Query, mapper: Function<in RxFirebaseChildEvent<DataSnapshot>, out R>,
                              strategy: BackpressureStrategy): Flowable<R> = observeChildEvent(query, strategy).map(mapper)

    fun setValue(ref: DatabaseReference, value: Any?): Completable = Completable.create { emitter ->
        ref.setValue(value) { error, _ -> if (error == null) emitter.onComplete() else emitter.onError(RxFirebaseDataException(error)) }
    }

    fun updateChildren(ref: DatabaseReference, updateData: Map<out String?, Any?>): Completable = Completable.create { emitter ->
        ref.updateChildren(updateData) { error, _ -> if (error == null) emitter.onComplete() else emitter.onError(RxFirebaseDataException(error)) }
    }

    fun runTransaction(ref: DatabaseReference, transactionValue: Long): Single<DataSnapshot> = runTransaction(ref, true, transactionValue)

    /** Adds transactionValue to the number at ref (a missing value counts as 0); emits the new value. */
    fun runTransaction(ref: DatabaseReference, fireLocalEvents: Boolean, transactionValue: Long): Single<DataSnapshot> =
        Single.create { emitter ->
            ref.runTransaction(object : Transaction.Handler {
                override fun doTransaction(currentData: MutableData): Transaction.Result {
                    currentData.value = ((currentData.value as? Number)?.toLong() ?: 0L) + transactionValue
                    return Transaction.success(currentData)
                }

                override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) {
                    when {
                        error != null -> emitter.onError(RxFirebaseDataException(error))
                        !committed || currentData == null -> emitter.onError(IllegalStateException("Transaction at $ref was not committed"))
                        else -> emitter.onSuccess(currentData)
                    }
                }
            }, fireLocalEvents)
        }
}
