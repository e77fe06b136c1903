/*
 * Reads a list of writer ids under "story.writers.ids" and returns
 * WriteStoryRepository.getWritersData for them, an Observable of maps from String keys to
 * DiscoverUserModel values.
 */
package com.belteto.belteto.mvp.model.interactors.write

import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.mvp.model.interactors.base.BaseObservableInteractor
import com.belteto.belteto.mvp.model.interactors.base.InteractorParams
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel

import io.reactivex.Observable

class GetStoryWritersDataInteractor(private val repository: WriteStoryRepository) :
        BaseObservableInteractor<Map<String, DiscoverUserModel>, InteractorParams>() {

    override fun buildUseCaseObservable(params: InteractorParams): Observable<Map<String, DiscoverUserModel>> {
        // Only the List class is checked by this cast; element types are erased at runtime.
        val writerIds = params.getObject<Any>("story.writers.ids") as List<String>
        return repository.getWritersData(writerIds)
    }
}
