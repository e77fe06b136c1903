/*
 * Gives each generated Epoxy model a builder-style function on EpoxyController, so a controller's
 * buildModels can declare a row as headerItem { ... } instead of constructing the model by hand.
 * Every function takes the same path. It creates a fresh instance of the generated class, which is
 * the view or model name followed by an underscore. It runs the caller's lambda on that class's
 * builder interface to set props and callbacks, then adds the model to the receiving controller.
 * Since addTo joins the controller's current build, these calls belong inside buildModels.
 */
package com.belteto.belteto.ui.adapters.models

import com.airbnb.epoxy.EpoxyController

/**
 * inline copies both this body and the lambda into the caller, so the builder calls run with no
 * extra function object. The lambda must set the model's id, because the controller refuses a
 * model added while it still has its default id.
 */
inline fun EpoxyController.characterItem(modelInitializer: CharacterItemModelBuilder.() -> Unit) {
    // apply hands back the same instance the lambda configured, so addTo registers exactly that
    // model with the controller running buildModels.
    CharacterItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.addCharacter(modelInitializer: AddCharacterModelBuilder.() -> Unit) {
    AddCharacterModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.commentItem(modelInitializer: CommentItemModelBuilder.() -> Unit) {
    CommentItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.endOfStory(modelInitializer: EndOfStoryModelBuilder.() -> Unit) {
    EndOfStoryModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.feedStoryButtonBar(modelInitializer: FeedStoryButtonBarModelBuilder.() -> Unit) {
    FeedStoryButtonBarModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.feedStoryInfo(modelInitializer: FeedStoryInfoModelBuilder.() -> Unit) {
    FeedStoryInfoModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.readStoryThumbnail(
        modelInitializer: ReadStoryThumbnailModelBuilder.() -> Unit
) {
    ReadStoryThumbnailModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.feedSeriesEpisodeItem(
        modelInitializer: FeedSeriesEpisodeItemModelBuilder.() -> Unit
) {
    FeedSeriesEpisodeItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.simpleUserItem(
        modelInitializer: SimpleUserItemModelBuilder.() -> Unit
) {
    SimpleUserItemModel_().apply(modelInitializer).addTo(this)
}

/**
 * The page models for this carousel reach FeedCarousel.setModels, which swaps in a
 * duplicate-filtering controller before passing them to the base Carousel.
 */
inline fun EpoxyController.feedCarousel(modelInitializer: FeedCarouselModelBuilder.() -> Unit) {
    FeedCarouselModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.specialEventInviteItem(
        modelInitializer: SpecialEventInviteItemModelBuilder.() -> Unit
) {
    SpecialEventInviteItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.writeStoryThumbnail(
        modelInitializer: WriteStoryThumbnailModelBuilder.() -> Unit
) {
    WriteStoryThumbnailModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.storySection(modelInitializer: StorySectionModelBuilder.() -> Unit) {
    StorySectionModel_().apply(modelInitializer).addTo(this)
}

/**
 * For example, episodeSongItem { id(3); artistAndSongTitle("Artist - Song");
 * onListenClickListener(listener) } yields one EpisodeSongItem whose title text and button
 * listener are set from those props when Epoxy binds it.
 */
inline fun EpoxyController.episodeSongItem(
        modelInitializer: EpisodeSongItemModelBuilder.() -> Unit
) {
    EpisodeSongItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.feedCarouselItem(
        modelInitializer: FeedCarouselItemModelBuilder.() -> Unit
) {
    FeedCarouselItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.feedSeriesSuggestions(
        modelInitializer: FeedSeriesSuggestionsModelBuilder.() -> Unit
) {
    FeedSeriesSuggestionsModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.addNewCharacterInputItem(
        modelInitializer: AddNewCharacterInputItemModelBuilder.() -> Unit
) {
    AddNewCharacterInputItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.headerItem(modelInitializer: HeaderItemModelBuilder.() -> Unit) {
    HeaderItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.feedSeriesHeaderItem(
        modelInitializer: FeedSeriesHeaderItemModelBuilder.() -> Unit
) {
    FeedSeriesHeaderItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.inviteWriterItem(
        modelInitializer: InviteWriterItemModelBuilder.() -> Unit
) {
    InviteWriterItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.carouselIndicatorItem(
        modelInitializer: CarouselIndicatorItemModelBuilder.() -> Unit
) {
    CarouselIndicatorItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.discoverUserItem(
        modelInitializer: DiscoverUserItemModelBuilder.() -> Unit
) {
    DiscoverUserItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.loadingMore(modelInitializer: LoadingMoreModelBuilder.() -> Unit) {
    LoadingMoreModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.roundedCharacterItem(
        modelInitializer: RoundedCharacterItemModelBuilder.() -> Unit
) {
    RoundedCharacterItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.onboardingDiscoverUserItem(
        modelInitializer: OnboardingDiscoverUserItemModelBuilder.() -> Unit
) {
    OnboardingDiscoverUserItemModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.writeStoryAddLine(
        modelInitializer: WriteStoryAddLineModelBuilder.() -> Unit
) {
    WriteStoryAddLineModel_().apply(modelInitializer).addTo(this)
}

inline fun EpoxyController.feedStoryThumbnail(
        modelInitializer: FeedStoryThumbnailModelBuilder.() -> Unit
) {
    FeedStoryThumbnailModel_().apply(modelInitializer).addTo(this)
}

/**
 * Rows appear in the order these functions are called inside buildModels; calling one twice adds
 * two rows, which then need distinct ids.
 */
inline fun EpoxyController.inviteWritersSearchUserItem(
        modelInitializer: InviteWritersSearchUserItemModelBuilder.() -> Unit
) {
    InviteWritersSearchUserItemModel_().apply(modelInitializer).addTo(this)
}
