/*
 * A Kodein type token naming SetOnboardingAsShownInteractor so that dependency can be resolved by
 * type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import org.kodein.di.TypeReference

class SetOnboardingAsShownInteractorType : TypeReference<SetOnboardingAsShownInteractor>()
