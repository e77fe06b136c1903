/*
 * Extension helpers on ContestModel that check a contest, measure time to its end and supply a
 * fixed rules list.
 */
@file:JvmName("ContestModelKt")

package com.belteto.belteto.domain.models.contest

import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

/**
 * True only when the ids match and inProgress is set.
 */
fun ContestModel.isValidContest(contestId: String): Boolean {
    return this.id == contestId && this.inProgress == true
}

/**
 * endDate is scaled from seconds to milliseconds, and abs keeps the result positive on either side
 * of the end: endDate 100 with now 150000 gives 50000.
 */
fun ContestModel.timeLeftInMillis(): Long {
    val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

    val now = cal.timeInMillis
    // endDate is in seconds
    return abs(endDate * 1000 - now)
}



fun ContestModel.getHalloweenHardcodedRules(): ArrayList<ContestRulesModel> {
    return arrayListOf(
        ContestRulesModel("What", "A Halloween Story Competition."),
        ContestRulesModel("When", "The Hunt ends at midnight on Oct 31st."),
        ContestRulesModel("Winners", "3 Winners will be announced on Nov 2nd."),
        ContestRulesModel("Prize", "Exclusive Halloween Badge!")
    )
}
