// Stand-in for RxFirebase (not served): a database error as an exception.
package durdinapps.rxfirebase2.exceptions

import com.google.firebase.database.DatabaseError

class RxFirebaseDataException(val error: DatabaseError) : Exception(error.message) {
    override fun toString() = "RxFirebaseDataException{error=$error}"
}
