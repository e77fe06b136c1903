package com.belteto.belteto.common.exceptions

/**
 * Marker exception that carries no message or cause, so only its type tells it apart.
 */
class OnboardingRequiredForExistantUserException : Exception()
