package com.belteto.belteto.domain.repositories.event

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.gson.Gson
import com.belteto.belteto.common.enums.PushNotificationType
import com.belteto.belteto.domain.Tables
import com.belteto.belteto.domain.models.contest.ContestModel
import com.belteto.belteto.domain.models.user.UserSpecialEventInvitation
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import org.kodein.di.conf.KodeinGlobalAware
import org.kodein.di.generic.instance
import java.util.HashMap

/**
 * Contests live under contests/<contestId> (the key is the contest id). What the current user has
 * for one event lives under users/<uid>/specialEvents/<eventId>: "partner" (the partner's user id),
 * "invitations" (the invitations received, keyed by the sender's user id) and "invitedUsers" (the users
 * this user has invited, id to true). Invitation alerts sit in alerts/<uid> with the push payload's
 * keys ("type", "contest_id", "user_id" for the sender). The models' properties are read-only, so
 * snapshots are mapped through Gson instead of Firebase's setter-based mapper. The database
 * reference and the auth come from the global Kodein container.
 */
class SpecialEventRepositoryImpl : SpecialEventRepository, KodeinGlobalAware {

    /**
     * Both are looked up in the global container on first use, not when the repository is made.
     */
    private val databaseReference: DatabaseReference by instance()
    private val firebaseAuth: FirebaseAuth by instance()

    private val gson = Gson()

    override fun getUserContestInvites(eventId: String): Maybe<HashMap<String, UserSpecialEventInvitation>> {
        // Null both without a signed-in user and for a blank event id; either case fails the call.
        val eventReference = userEventReference(eventId)
            ?: return Maybe.error(noUserError("get the contest invites"))

        // No invitation gives an empty map, so the caller still gets an answer.
        return RxFirebaseDatabase.observeSingleValueEvent(eventReference.child(INVITES)) { snapshot ->
            HashMap<String, UserSpecialEventInvitation>().apply {
                snapshot.children.forEach { child ->
                    val key = child.key ?: return@forEach
                    // A child that is not an object is dropped instead of failing the whole read.
                    toModel(child, UserSpecialEventInvitation::class.java)?.let { put(key, it) }
                }
            }
        }.defaultIfEmpty(HashMap())
    }

    override fun getUserContestInvitedUsers(eventId: String): Maybe<HashMap<String, Boolean>> {
        val eventReference = userEventReference(eventId)
            ?: return Maybe.error(noUserError("get the contest invited users"))

        return RxFirebaseDatabase.observeSingleValueEvent(eventReference.child(INVITED_USERS)) { snapshot ->
            HashMap<String, Boolean>().apply {
                snapshot.children.forEach { child ->
                    val key = child.key ?: return@forEach
                    // Any non-boolean value reads as true, such as a stored 1 or "yes"; only a
                    // stored false stays false.
                    put(key, child.value as? Boolean ?: true)
                }
            }
        }.defaultIfEmpty(HashMap())
    }

    override fun getUserContestPartner(eventId: String): Maybe<String> {
        val eventReference = userEventReference(eventId)
            ?: return Maybe.error(noUserError("get the contest partner"))

        // No partner gives an empty id rather than no answer.
        return RxFirebaseDatabase.observeSingleValueEvent(eventReference.child(PARTNER)) { snapshot ->
            snapshot.value as? String ?: ""
        }.defaultIfEmpty("")
    }

    override fun observeUserContestPartner(eventId: String): Flowable<String> {
        val eventReference = userEventReference(eventId)
            ?: return Flowable.error(noUserError("observe the contest partner"))

        // Emits on every change, "" once the partner is removed; a slow subscriber gets only the
        // newest id.
        return RxFirebaseDatabase.observeValueEvent(eventReference.child(PARTNER), { snapshot ->
            snapshot.value as? String ?: ""
        }, BackpressureStrategy.LATEST)
    }

    /**
     * Removes the invitation from the user's invites for the event; with no invitation given, all
     * of the user's invitations for the event are declined.
     */
    override fun declineInvitation(eventId: String, invitation: UserSpecialEventInvitation?): Completable {
        val eventReference = userEventReference(eventId)
            ?: return Completable.error(noUserError("decline a contest invitation"))

        val invitesReference = eventReference.child(INVITES)
        return if (invitation == null) {
            // Writing null deletes the whole invitations node for the event.
            RxFirebaseDatabase.setValue(invitesReference, null)
        } else {
            // A blank sender names no single invitation, so the call is refused instead of
            // written.
            if (invitation.userId.isBlank()) {
                return Completable.error(IllegalStateException("Attempted to decline a contest invitation without a sender"))
            }
            RxFirebaseDatabase.setValue(invitesReference.child(invitation.userId), null)
        }
    }

    /**
     * Removes the user's alerts that invited them to the event on behalf of inviteSenderId.
     */
    override fun deleteDeclinedInvitationAlert(inviteSenderId: String, eventId: String): Completable {
        val userId = firebaseAuth.currentUser?.uid
            ?: return Completable.error(noUserError("delete a declined invitation alert"))

        // The query matches only contest_id; type and sender are checked on the device below.
        val alertsQuery = databaseReference.child(Tables.ALERTS)
            .child(userId)
            .orderByChild(ALERT_CONTEST_ID)
            .equalTo(eventId)

        return RxFirebaseDatabase.observeSingleValueEvent(alertsQuery) { snapshot ->
            snapshot.children
                .filter { alert ->
                    val fields = alert.value as? Map<*, *>
                    fields?.get(ALERT_TYPE) == PushNotificationType.SPECIAL_EVENT_INVITE.type &&
                            fields?.get(ALERT_SENDER_ID) == inviteSenderId
                }
                .mapNotNull { it.key }
        }
            // No alert at all is nothing to delete.
            .defaultIfEmpty(emptyList())
            .flatMapCompletable { keys ->
                if (keys.isEmpty()) {
                    Completable.complete()
                } else {
                    // One updateChildren with null values deletes all matched alerts in a single
                    // write under alerts/<uid>.
                    val removals = HashMap<String, Any?>()
                    keys.forEach { removals[it] = null }
                    RxFirebaseDatabase.updateChildren(databaseReference.child(Tables.ALERTS).child(userId), removals)
                }
            }
    }

    /**
     * A missing contest gives a contest with a blank id, which callers read as "not found".
     */
    override fun getContestById(eventId: String): Maybe<ContestModel> {
        if (eventId.isBlank()) {
            return Maybe.error(IllegalStateException("Attempted to get a contest but no contest id was received"))
        }

        // A missing node has no object value, so it also maps to a blank ContestModel.
        return RxFirebaseDatabase.observeSingleValueEvent(databaseReference.child(Tables.CONTESTS).child(eventId)) { snapshot ->
            toContest(snapshot) ?: ContestModel()
        }.defaultIfEmpty(ContestModel())
    }

    /**
     * On every change of the contests, emits each contest in progress, or one blank contest when
     * none is (so that observers learn the active contest is gone).
     */
    override fun observeActiveContests(): Flowable<ContestModel> {
        return RxFirebaseDatabase.observeValueEvent(databaseReference.child(Tables.CONTESTS), { it }, BackpressureStrategy.LATEST)
            .concatMap { snapshot ->
                val active = snapshot.children.mapNotNull { toContest(it) }.filter { it.inProgress }
                if (active.isEmpty()) Flowable.just(ContestModel()) else Flowable.fromIterable(active)
            }
    }

    private fun userEventReference(eventId: String): DatabaseReference? {
        val userId = firebaseAuth.currentUser?.uid ?: return null
        // A blank event id is treated like a missing user, so callers report the same error.
        if (eventId.isBlank()) return null
        return databaseReference.child(Tables.USERS)
            .child(userId)
            .child(SPECIAL_EVENTS)
            .child(eventId)
    }

    private fun noUserError(action: String) =
        IllegalStateException("Attempted to $action but no Firebase current user or no event id has been found")

    private fun toContest(snapshot: DataSnapshot): ContestModel? {
        val key = snapshot.key ?: return null
        // The node's key replaces any id stored inside it.
        return toModel(snapshot, ContestModel::class.java)?.copy(id = key)
    }

    private fun <T> toModel(snapshot: DataSnapshot, type: Class<T>): T? {
        // A bare string or number gives null, not a model.
        val value = snapshot.value as? Map<*, *> ?: return null
        // Going through a JSON tree lets Gson fill the read-only properties; a value that does not
        // fit a field's type makes Gson throw.
        return gson.fromJson(gson.toJsonTree(value), type)
    }

    companion object {
        /**
         * These are node names in the database; renaming one stops existing data from being read.
         */
        private const val SPECIAL_EVENTS = "specialEvents"
        private const val PARTNER = "partner"
        private const val INVITES = "invitations"
        private const val INVITED_USERS = "invitedUsers"

        /**
         * These must match the keys of the invitation push payload.
         */
        private const val ALERT_TYPE = "type"
        private const val ALERT_CONTEST_ID = "contest_id"
        private const val ALERT_SENDER_ID = "user_id"
    }
}
