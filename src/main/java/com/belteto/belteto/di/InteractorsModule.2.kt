/*
 * Tells the Kodein dependency-injection container how to build each interactor type bound in this
 * module, so code elsewhere can ask the container for an interactor by its type. Entries come in
 * three forms: inline lambdas that call a constructor and fill its parameters with instance(),
 * creator objects passed to provider(...), and Bind(TT(...)) entries whose type comes from a
 * type-reference object rather than from a generic argument. All but one entry use provider, so
 * each request builds a new object. Dependencies are looked up only when an interactor is built,
 * so a dependency with no binding shows up only when that interactor is first requested.
 */
package com.belteto.belteto.di

import com.belteto.belteto.mvp.model.interactors.alerts.CreateInitialNotificationInteractor
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.comments.GetCommentInteractor
import com.belteto.belteto.mvp.model.interactors.comments.GetCommentRepliesInteractor
import com.belteto.belteto.mvp.model.interactors.comments.GetCommentsInteractor
import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentChangesInteractor
import com.belteto.belteto.mvp.model.interactors.comments.ObserveCommentsCountInteractor
import com.belteto.belteto.mvp.model.interactors.comments.ObserveForNewCommentRepliesInteractor
import com.belteto.belteto.mvp.model.interactors.comments.ObserveForNewCommentsInteractor
import com.belteto.belteto.mvp.model.interactors.comments.ObserveForRepliesChangesInteractor
import com.belteto.belteto.mvp.model.interactors.configuration.ObserveAppConfigurationInteractor
import com.belteto.belteto.mvp.model.interactors.event.DeclineContestInvitationInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetContestByIdInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitedUsersInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitesInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestPartnerInteractor
import com.belteto.belteto.mvp.model.interactors.event.ObserveActiveContestInteractor
import com.belteto.belteto.mvp.model.interactors.event.ObserveUserContestPartnerInteractor
import com.belteto.belteto.mvp.model.interactors.feed.GetCategoryStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.feed.ObserveLikesOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.feed.ObserveReadTimeOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.feed.ObserveStrikesOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.feed.ObserveViewsOnStoryInteractor
import com.belteto.belteto.mvp.model.interactors.find.FindUserByUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.CheckOnboardingDisplayedInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.DeleteCategoryInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.DeleteStorytellerInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedCategoriesInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveLocalSelectedCategoryInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveLocalSelectedStorytellerInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveUserSelectedCategoriesInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import com.belteto.belteto.mvp.model.interactors.profile.AddWritingStoryInteractor
import com.belteto.belteto.mvp.model.interactors.profile.CancelUploadProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetFollowerUsersInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetSubscribedUsersInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetUserPublishedStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetUserReadStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetUserReadingStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.profile.GetUserWritingStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.profile.UploadProfilePictureNoProgressInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetLatestReadSeriesStoryInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesFeedInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesInfoInteractor
import com.belteto.belteto.mvp.model.interactors.series.GetSeriesOrderInteractor
import com.belteto.belteto.mvp.model.interactors.series.HasUserSeenVideoInteractor
import com.belteto.belteto.mvp.model.interactors.series.HasUserVotedInteractor
import com.belteto.belteto.mvp.model.interactors.series.ObserveLatestReadSeriesStoryInteractor
import com.belteto.belteto.mvp.model.interactors.series.ObserveVotesCountInteractor
import com.belteto.belteto.mvp.model.interactors.series.SaveLatestReadSeriesStoryInteractor
import com.belteto.belteto.mvp.model.interactors.series.SaveUserSeenVideoInteractor
import com.belteto.belteto.mvp.model.interactors.series.SubmitVoteInteractor
import com.belteto.belteto.mvp.model.interactors.story.AddStrikeToStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.CopyStoryToReadingInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetLocalCompletedStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetSingleStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetStoryLikesInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetStorySectionsInteractor
import com.belteto.belteto.mvp.model.interactors.story.MoveStoryToReadedInteractor
import com.belteto.belteto.mvp.model.interactors.story.ObserveForNewStorySectionsInteractor
import com.belteto.belteto.mvp.model.interactors.story.ObserveStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.ObserveStoryWritersInteractor
import com.belteto.belteto.mvp.model.interactors.story.SaveUserStoryProgressInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateLastReadTimeOfStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryDescriptionInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryThumbnailInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryTitleInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryViewsInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryWritersInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckFeedInitializedInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckUserAlreadyRegisteredInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckUsernameAvailableInteractor
import com.belteto.belteto.mvp.model.interactors.user.CreateUserIfNeededInteractor
import com.belteto.belteto.mvp.model.interactors.user.DownloadProviderProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentLocalUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetMultipleUsersUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetOtherUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserByEmailInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserByPhoneNumberInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserFollowsInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserLoginProvidersByEmail
import com.belteto.belteto.mvp.model.interactors.user.GetUserUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.user.InitializeApplicationInteractor
import com.belteto.belteto.mvp.model.interactors.user.IsUserFollowingUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginAnonymouslyInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginWithCustomTokenInteractor
import com.belteto.belteto.mvp.model.interactors.user.LogoutUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveCurrentUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveCurrentUserLikesInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveDiscordAdminsUsersInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveModeratorUsersInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveUserStrikesInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveVerifiedUsersInteractor
import com.belteto.belteto.mvp.model.interactors.user.RegisterUserForPushNotificationsInteractor
import com.belteto.belteto.mvp.model.interactors.user.RegisterUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.ResetNotificationsCountInteractor
import com.belteto.belteto.mvp.model.interactors.user.SetWinnerNotificationShownInteractor
import com.belteto.belteto.mvp.model.interactors.user.SignInWithProviderInteractor
import com.belteto.belteto.mvp.model.interactors.user.UnregisterUserForPushNotificationsInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserBiographyInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProfilePictureInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProvidersInteractor
import com.belteto.belteto.mvp.model.interactors.votes.GetUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.votes.ObserveElementVotesInteractor
import com.belteto.belteto.mvp.model.interactors.votes.SaveUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.write.AddStorySectionInteractor
import com.belteto.belteto.mvp.model.interactors.write.AddWritingStoryToWritersInteractor
import com.belteto.belteto.mvp.model.interactors.write.CancelUploadStoryThumbnailInteractor
import com.belteto.belteto.mvp.model.interactors.write.CreateEmptyStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.CreateStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.DeleteStorySectionInteractor
import com.belteto.belteto.mvp.model.interactors.write.EditStoryCharactersInteractor
import com.belteto.belteto.mvp.model.interactors.write.GetDraftStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.GetStoryWritersDataInteractor
import com.belteto.belteto.mvp.model.interactors.write.ObserveWhoIsWritingInteractor
import com.belteto.belteto.mvp.model.interactors.write.SetStoryNeedsCacheUpdateInteractor
import com.belteto.belteto.mvp.model.interactors.write.SetUserAsNotWritingInteractor
import com.belteto.belteto.mvp.model.interactors.write.SetUserAsWritingInteractor
import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryOrderInteractor
import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryPriceInteractor
import com.belteto.belteto.mvp.model.interactors.write.UpdateStorySectionInteractor
import com.belteto.belteto.mvp.model.interactors.write.UploadThumbnailInteractor
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The body runs when this module is imported into a Kodein builder, not when the property is first
 * read. Kodein refuses to import a second module with the same name, so a module that reuses this
 * name cannot be imported alongside this one. Within the module, each type may be bound only once.
 * A second bind for any type listed here makes Kodein throw an overriding error when the container
 * is built, unless overrides are explicitly allowed.
 */
internal val interactorsModule = Kodein.Module(name = "InteractorsModule") {

    // Here the creation logic sits in a separate value instead of an inline lambda. Kodein calls
    // that same value on every request for this type, so any state it keeps is shared by all
    // instances it builds.
    bind<CreateUserIfNeededInteractor>() with provider(CreateUserIfNeededInteractorBinding)

    // As on the line above, retrieval runs the named creator. A provider binding does not cache
    // the result, so two requests for this type build two separate interactors.
    bind<CheckUsernameAvailableInteractor>() with provider(CheckUsernameAvailableInteractorBinding)

    // The named argument ties this binding to the constructor parameter called repository.
    // Renaming that parameter breaks compilation here instead of silently wiring the wrong value.
    bind<CheckUserAlreadyRegisteredInteractor>() with provider {
        // instance() infers the type it asks Kodein for from the repository parameter's declared
        // type. It is resolved against the importing container each time the lambda runs, so the
        // repository binding can live in any module that is imported into the same container.
        CheckUserAlreadyRegisteredInteractor(
            repository = instance()
        )
    }

    bind<GetUserLoginProvidersByEmail>() with provider { GetUserLoginProvidersByEmail(instance()) }

    // The lambda runs once per request. If a screen asks for this interactor twice, it gets two
    // objects, and each one triggers its own instance() lookup for the constructor's single
    // dependency.
    bind<AddStrikeToStoryInteractor>() with provider { AddStrikeToStoryInteractor(instance()) }

    bind<SaveUserStoryProgressInteractor>() with provider { SaveUserStoryProgressInteractor(instance()) }

    // Like its neighbours, this entry passes one positional instance() call. It relies on the
    // constructor's first parameter having a type that some imported module binds. Otherwise
    // Kodein throws a not-found error when this interactor is requested, not when the module is
    // imported.
    bind<CheckFeedInitializedInteractor>() with provider { CheckFeedInitializedInteractor(instance()) }

    bind<LoginAnonymouslyInteractor>() with provider { LoginAnonymouslyInteractor(instance()) }

    // Same named-argument form as the registration check above, so a rename of the repository
    // parameter is caught at compile time.
    bind<LogoutUserInteractor>() with provider {
        LogoutUserInteractor(
            repository = instance()
        )
    }

    // A positional instance() spread over several lines behaves exactly like the one-line form.
    // The layout has no effect on resolution.
    bind<LoginWithCustomTokenInteractor>() with provider {
        LoginWithCustomTokenInteractor(
            instance()
        )
    }

    bind<LoginUserInteractor>() with provider {
        LoginUserInteractor(
            instance()
        )
    }

    // A fresh interactor is built per request. Any state it holds is therefore not shared with
    // other holders of the same type.
    bind<GetCurrentUserInteractor>() with provider { GetCurrentUserInteractor(instance()) }

    bind<GetStorySectionsInteractor>() with provider { GetStorySectionsInteractor(instance()) }

    bind<GetSingleStoryInteractor>() with provider { GetSingleStoryInteractor(instance()) }

    // This entry also hands provider a prepared creator value. The interactor's dependencies are
    // chosen inside that value, not here.
    bind<GetLocalCompletedStoriesInteractor>() with provider(GetLocalCompletedStoriesInteractorBinding)

    // Rebuilt on every retrieval, like the other provider entries. The constructor takes one
    // dependency, inferred from its parameter type.
    bind<GetCurrentUserDataInteractor>() with provider {
        GetCurrentUserDataInteractor(
            instance()
        )
    }

    // Because this goes through provider, every caller that requests this type runs the creator
    // again and receives a new object, whatever the creator returns.
    bind<InitializeApplicationInteractor>() with provider(InitializeApplicationInteractorBinding)

    bind<UpdateUserProvidersInteractor>() with provider(UpdateUserProvidersInteractorBinding)

    // The single-user and multi-user username lookups are separate bindings. Asking for one type
    // never yields the other.
    bind<GetUserUsernameInteractor>() with provider { GetUserUsernameInteractor(instance()) }
    bind<GetMultipleUsersUsernameInteractor>() with provider { GetMultipleUsersUsernameInteractor(instance()) }

    // Reading and saving votes on an element are bound separately. Each is a new object per
    // request, so they share no state through this module.
    bind<ObserveElementVotesInteractor>() with provider { ObserveElementVotesInteractor(instance()) }

    bind<GetUserVoteOnElementInteractor>() with provider {
        GetUserVoteOnElementInteractor(
            instance()
        )
    }

    // The save side of the vote pair uses a creator value rather than an inline lambda, unlike the
    // two vote readers above it.
    bind<SaveUserVoteOnElementInteractor>() with provider(SaveUserVoteOnElementInteractorBinding)

    // This is the only singleton entry in the module. The lambda runs on the first request only,
    // and every later request returns that same object. Its dependency is therefore looked up once
    // and kept for the life of the container. Switching it to provider would give each caller its
    // own instance.
    bind<SetWinnerNotificationShownInteractor>() with singleton {
        SetWinnerNotificationShownInteractor(instance())
    }

    // The category and storyteller variants form parallel pairs for reading, saving and deleting
    // selections. Each type in a pair is bound on its own line.
    bind<GetLocalSelectedCategoriesInteractor>() with provider { GetLocalSelectedCategoriesInteractor(instance()) }
    bind<GetLocalSelectedStorytellersInteractor>() with provider { GetLocalSelectedStorytellersInteractor(instance()) }

    // Every request yields a separate saver object, so two holders of this type do not share an
    // instance.
    bind<SaveLocalSelectedCategoryInteractor>() with provider { SaveLocalSelectedCategoryInteractor(instance()) }
    bind<SaveLocalSelectedStorytellerInteractor>() with provider { SaveLocalSelectedStorytellerInteractor(instance()) }

    // Deleting a category and deleting a storyteller are distinct types. Binding one does not make
    // the other available.
    bind<DeleteCategoryInteractor>() with provider { DeleteCategoryInteractor(instance()) }
    bind<DeleteStorytellerInteractor>() with provider { DeleteStorytellerInteractor(instance()) }

    // The constructor gets its one dependency by type inference from instance(), as in the entries
    // above.
    bind<SaveUserSelectedCategoriesInteractor>() with provider {
        SaveUserSelectedCategoriesInteractor(instance())
    }

    // Setting the onboarding flag and checking it are bound as two independent types, each rebuilt
    // per request.
    bind<SetOnboardingAsShownInteractor>() with provider { SetOnboardingAsShownInteractor(instance()) }
    bind<CheckOnboardingDisplayedInteractor>() with provider { CheckOnboardingDisplayedInteractor(instance()) }

    // The same one-dependency constructor pattern as the rest of this block, rebuilt for each
    // retrieval.
    bind<ResetNotificationsCountInteractor>() with provider { ResetNotificationsCountInteractor(instance()) }

    bind<UpdateLastReadTimeOfStoryInteractor>() with provider { UpdateLastReadTimeOfStoryInteractor(instance()) }

    // This creator value does not follow the *InteractorBinding naming of the other creator
    // values. It is still passed to provider in the same way.
    bind<GetCompleteStoryInteractor>() with provider(GetCompleteStoryBinding)
    // From here to the views update, each entry builds its interactor from one inferred dependency
    // and rebuilds it on every request.
    bind<GetDraftStoryInteractor>() with provider { GetDraftStoryInteractor(instance()) }
    bind<UpdateStoryOrderInteractor>() with provider { UpdateStoryOrderInteractor(instance()) }
    bind<UpdateStoryDescriptionInteractor>() with provider { UpdateStoryDescriptionInteractor(instance()) }
    bind<UpdateStoryPriceInteractor>() with provider { UpdateStoryPriceInteractor(instance()) }
    bind<UpdateStoryViewsInteractor>() with provider { UpdateStoryViewsInteractor(instance()) }

    // The lambda body spans lines but is still a provider, so nothing is cached between requests.
    bind<CreateInitialNotificationInteractor>() with provider {
        CreateInitialNotificationInteractor(instance())
    }

    // Moderator and admin-user observers are separate types with separate bindings, each built
    // with its own single dependency.
    bind<ObserveModeratorUsersInteractor>() with provider {
        ObserveModeratorUsersInteractor(instance())
    }

    bind<ObserveDiscordAdminsUsersInteractor>() with provider {
        ObserveDiscordAdminsUsersInteractor(instance())
    }

    // The contest-related entries from here down all use the inline provider form. Each builds a
    // new interactor per request from one inferred dependency.
    bind<ObserveActiveContestInteractor>() with provider {
        ObserveActiveContestInteractor(instance())
    }

    // This entry is independent of the partner and invited-users entries. Requesting it resolves
    // only its own constructor dependency.
    bind<GetUserContestInvitesInteractor>() with provider {
        GetUserContestInvitesInteractor(instance())
    }

    bind<GetUserContestPartnerInteractor>() with provider {
        GetUserContestPartnerInteractor(instance())
    }

    // Getting and observing the contest partner are different types, so a caller must request the
    // exact one it declares.
    bind<ObserveUserContestPartnerInteractor>() with provider {
        ObserveUserContestPartnerInteractor(instance())
    }

    bind<GetUserContestInvitedUsersInteractor>() with provider {
        GetUserContestInvitedUsersInteractor(instance())
    }

    // A new object is built per retrieval. Its dependency is looked up again each time the lambda
    // runs.
    bind<DeclineContestInvitationInteractor>() with provider {
        DeclineContestInvitationInteractor(instance())
    }

    // This is the last inline entry before the block of entries that rely on prepared creator
    // values.
    bind<GetContestByIdInteractor>() with provider {
        GetContestByIdInteractor(instance())
    }

    // The objects of this package that build an interactor (the *Binding, *Provider and *Factory
    // ones), registered for the interactors that the bindings above do not cover.
    bind<AddWritingStoryToWritersInteractor>() with provider(AddWritingStoryToWritersBinding)
    // Each provider here receives a creator value defined elsewhere in this package. This line
    // only links that value to the bound type.
    bind<DeleteStorySectionInteractor>() with provider(DeleteStorySectionBinding)
    // Bind with a TT token registers the type carried by the reference object instead of a reified
    // generic argument. The type this entry serves is fixed by the Ref class's declaration, and
    // callers must request that exact type. A new Ref instance is created once, when the module
    // body runs.
    Bind(TT(DownloadProviderProfilePictureInteractorRef())) with provider(DownloadProviderProfilePictureInteractorProvider)
    bind<EditStoryCharactersInteractor>() with provider(EditStoryCharactersInteractorBinding)
    // Creator values in this block are named with Binding, Provider or Factory suffixes. provider
    // treats them all alike and calls the value on each request.
    bind<FindUserByUsernameInteractor>() with provider(FindUserByUsernameInteractorFactory)
    bind<GetCategoryStoriesInteractor>() with provider(GetCategoryStoriesBinding)
    bind<GetCommentInteractor>() with provider(GetCommentInteractorFactory)
    bind<GetCommentRepliesInteractor>() with provider(GetCommentRepliesInteractorFactory)
    bind<GetCommentsInteractor>() with provider(GetCommentsInteractorFactory)
    // As with the other Ref entries, the bound type is taken from the token, and the matching
    // Provider value builds the interactor on each request.
    Bind(TT(GetLatestReadSeriesStoryInteractorRef())) with provider(GetLatestReadSeriesStoryInteractorProvider)
    // A Provider-suffixed value is passed through the reified bind<> form here. The Provider
    // suffix does not imply the TT form.
    bind<GetSeriesFeedInteractor>() with provider(GetSeriesFeedInteractorProvider)
    bind<GetSeriesOrderInteractor>() with provider(GetSeriesOrderInteractorFactory)
    // A type-token entry again. If the Ref class and the creator disagree on type, the mismatch is
    // decided by their declarations, not by this line.
    Bind(TT(GetStoryLikesInteractorRef())) with provider(GetStoryLikesInteractorProvider)
    bind<GetStoryWritersDataInteractor>() with provider(GetStoryWritersDataBinding)
    Bind(TT(GetUserByEmailInteractorRef())) with provider(GetUserByEmailInteractorProvider)
    Bind(TT(GetUserByPhoneNumberInteractorRef())) with provider(GetUserByPhoneNumberInteractorProvider)
    bind<GetUserFollowsInteractor>() with provider(GetUserFollowsInteractorFactory)
    bind<HasUserSeenVideoInteractor>() with provider(HasUserSeenVideoInteractorFactory)
    bind<HasUserVotedInteractor>() with provider(HasUserVotedInteractorFactory)
    bind<IsUserFollowingUserInteractor>() with provider(IsUserFollowingUserInteractorFactory)
    // This entry takes the same token-based path as the other Ref entries. A new object is built
    // per request, like the rest of the block.
    Bind(TT(ObserveAppConfigurationInteractorRef())) with provider(ObserveAppConfigurationInteractorProvider)
    bind<ObserveCommentChangesInteractor>() with provider(ObserveCommentChangesInteractorFactory)
    bind<ObserveCommentsCountInteractor>() with provider(ObserveCommentsCountInteractorFactory)
    // The current-user observer is rebuilt for every caller by its factory. Callers that need to
    // share a stream must share the object themselves.
    bind<ObserveCurrentUserDataInteractor>() with provider(ObserveCurrentUserDataInteractorFactory)
    bind<ObserveCurrentUserLikesInteractor>() with provider(ObserveCurrentUserLikesInteractorFactory)
    bind<ObserveForNewCommentRepliesInteractor>() with provider(ObserveForNewCommentRepliesInteractorFactory)
    bind<ObserveForNewCommentsInteractor>() with provider(ObserveForNewCommentsInteractorFactory)
    bind<ObserveForRepliesChangesInteractor>() with provider(ObserveForRepliesChangesInteractorFactory)
    // Reading and observing the latest-read series story are bound separately, both through Ref
    // tokens, and saving it is bound further down.
    Bind(TT(ObserveLatestReadSeriesStoryInteractorRef())) with provider(ObserveLatestReadSeriesStoryInteractorProvider)
    bind<ObserveLikesOnStoryInteractor>() with provider(ObserveLikesOnStoryInteractorBinding)
    bind<ObserveReadTimeOnStoryInteractor>() with provider(ObserveReadTimeOnStoryBinding)
    bind<ObserveStoryInteractor>() with provider(ObserveStoryBinding)
    bind<ObserveStoryWritersInteractor>() with provider(ObserveStoryWritersBinding)
    Bind(TT(ObserveUserStrikesInteractorRef())) with provider(ObserveUserStrikesInteractorProvider)
    Bind(TT(ObserveVerifiedUsersInteractorRef())) with provider(ObserveVerifiedUsersInteractorProvider)
    Bind(TT(ObserveViewsOnStoryInteractorRef())) with provider(ObserveViewsOnStoryInteractorProvider)
    Bind(TT(ObserveWhoIsWritingInteractorRef())) with provider(ObserveWhoIsWritingInteractorProvider)
    // Registering and unregistering for push notifications are two types with two factories, and
    // neither binding depends on the other.
    bind<RegisterUserForPushNotificationsInteractor>() with provider(RegisterUserForPushNotificationsInteractorFactory)
    bind<RegisterUserInteractor>() with provider(RegisterUserInteractorFactory)
    // This is the save counterpart of the two latest-read series entries above. It uses the
    // reified bind<> form rather than a token.
    bind<SaveLatestReadSeriesStoryInteractor>() with provider(SaveLatestReadSeriesStoryInteractorProvider)
    bind<SaveUserSeenVideoInteractor>() with provider(SaveUserSeenVideoInteractorFactory)
    // The three writing-state and cache-flag entries here all register their types through tokens
    // built from Ref objects.
    Bind(TT(SetStoryNeedsCacheUpdateInteractorRef())) with provider(SetStoryNeedsCacheUpdateInteractorProvider)
    Bind(TT(SetUserAsNotWritingInteractorRef())) with provider(SetUserAsNotWritingInteractorProvider)
    Bind(TT(SetUserAsWritingInteractorRef())) with provider(SetUserAsWritingInteractorProvider)
    Bind(TT(SignInWithProviderInteractorRef())) with provider(SignInWithProviderInteractorProvider)
    bind<UnregisterUserForPushNotificationsInteractor>() with provider(UnregisterUserForPushNotificationsInteractorFactory)
    // Section, writer and profile updates in this tail each call their own creator value on every
    // request.
    bind<UpdateStorySectionInteractor>() with provider(UpdateStorySectionBinding)
    bind<UpdateStoryWritersInteractor>() with provider(UpdateStoryWritersBinding)
    bind<UpdateUserBiographyInteractor>() with provider(UpdateUserBiographyInteractorFactory)
    // This is the last creator-value entry. The remaining bindings go back to inline constructor
    // lambdas.
    bind<UpdateUserProfilePictureInteractor>() with provider(UpdateUserProfilePictureInteractorFactory)

    // Interactors that no object of this package builds.
    bind<AddStorySectionInteractor>() with provider { AddStorySectionInteractor(instance()) }
    // Each inline lambda in this block passes exactly one instance() call. A constructor that
    // gains a second parameter must get a second argument here, or the lambda stops compiling.
    bind<AddWritingStoryInteractor>() with provider { AddWritingStoryInteractor(instance()) }
    // The upload-cancel interactors for profile pictures and story thumbnails are separate types
    // with separate dependencies.
    bind<CancelUploadProfilePictureInteractor>() with provider { CancelUploadProfilePictureInteractor(instance()) }
    bind<CancelUploadStoryThumbnailInteractor>() with provider { CancelUploadStoryThumbnailInteractor(instance()) }
    bind<CopyStoryToReadingInteractor>() with provider { CopyStoryToReadingInteractor(instance()) }
    bind<CreateEmptyStoryInteractor>() with provider { CreateEmptyStoryInteractor(instance()) }
    bind<CreateStoryInteractor>() with provider { CreateStoryInteractor(instance()) }
    // Local and remote current-user data are distinct bindings, so a caller gets only the type it
    // asks for.
    bind<GetCurrentLocalUserDataInteractor>() with provider { GetCurrentLocalUserDataInteractor(instance()) }
    bind<GetFollowerUsersInteractor>() with provider { GetFollowerUsersInteractor(instance()) }
    bind<GetOtherUserDataInteractor>() with provider { GetOtherUserDataInteractor(instance()) }
    bind<GetSeriesInfoInteractor>() with provider { GetSeriesInfoInteractor(instance()) }
    bind<GetSubscribedUsersInteractor>() with provider { GetSubscribedUsersInteractor(instance()) }
    bind<GetUserPublishedStoriesInteractor>() with provider { GetUserPublishedStoriesInteractor(instance()) }
    bind<GetUserReadStoriesInteractor>() with provider { GetUserReadStoriesInteractor(instance()) }
    bind<GetUserReadingStoriesInteractor>() with provider { GetUserReadingStoriesInteractor(instance()) }
    bind<GetUserWritingStoriesInteractor>() with provider { GetUserWritingStoriesInteractor(instance()) }
    bind<MoveStoryToReadedInteractor>() with provider { MoveStoryToReadedInteractor(instance()) }
    // Observing new sections is bound apart from getting sections near the top of the module, so
    // each is resolved and built on its own.
    bind<ObserveForNewStorySectionsInteractor>() with provider { ObserveForNewStorySectionsInteractor(instance()) }
    bind<ObserveStrikesOnStoryInteractor>() with provider { ObserveStrikesOnStoryInteractor(instance()) }
    bind<ObserveVotesCountInteractor>() with provider { ObserveVotesCountInteractor(instance()) }
    // Vote submission is rebuilt per request from one inferred dependency, independently of the
    // element-vote entries.
    bind<SubmitVoteInteractor>() with provider { SubmitVoteInteractor(instance()) }
    bind<UpdateStoryThumbnailInteractor>() with provider { UpdateStoryThumbnailInteractor(instance()) }
    bind<UpdateStoryTitleInteractor>() with provider { UpdateStoryTitleInteractor(instance()) }
    // The progress and no-progress profile-picture uploads are two separate types, each with its
    // own binding.
    bind<UploadProfilePictureInteractor>() with provider { UploadProfilePictureInteractor(instance()) }
    bind<UploadProfilePictureNoProgressInteractor>() with provider { UploadProfilePictureNoProgressInteractor(instance()) }
    // This is the final binding. Since lookup happens at creation time, placing an entry at the
    // end of the block changes nothing about when or how it resolves.
    bind<UploadThumbnailInteractor>() with provider { UploadThumbnailInteractor(instance()) }
}
