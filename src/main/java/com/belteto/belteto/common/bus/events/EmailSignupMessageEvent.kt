/*
 * Value object carrying a username string, which is empty when none is passed.
 */
package com.belteto.belteto.common.bus.events

data class EmailSignupMessageEvent(val username : String = "")
