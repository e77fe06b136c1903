/*
 * A TypeReference subclass that lets Kodein resolve UpdateUserProfilePictureInteractor by its
 * captured type.
 */
package com.belteto.belteto.mvp.presenter.scenes

import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import org.kodein.di.TypeReference

class UpdateUserProfilePictureInteractorType : TypeReference<UpdateUserProfilePictureInteractor>()
