package com.belteto.belteto.di

import com.google.firebase.database.DataSnapshot
import com.belteto.belteto.mvp.model.interactors.alerts.CreateInitialNotificationInteractor
import com.belteto.belteto.mvp.model.interactors.analytics.GetCompleteStoryInteractor
import com.belteto.belteto.mvp.model.interactors.event.DeclineContestInvitationInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetContestByIdInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitedUsersInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestInvitesInteractor
import com.belteto.belteto.mvp.model.interactors.event.GetUserContestPartnerInteractor
import com.belteto.belteto.mvp.model.interactors.event.ObserveActiveContestInteractor
import com.belteto.belteto.mvp.model.interactors.event.ObserveUserContestPartnerInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.CheckOnboardingDisplayedInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.DeleteCategoryInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.DeleteStorytellerInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedCategoriesInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.GetLocalSelectedStorytellersInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveLocalSelectedCategoryInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveLocalSelectedStorytellerInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SaveUserSelectedCategoriesInteractor
import com.belteto.belteto.mvp.model.interactors.onboarding.SetOnboardingAsShownInteractor
import com.belteto.belteto.mvp.model.interactors.story.AddStrikeToStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetLocalCompletedStoriesInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetSingleStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.GetStorySectionsInteractor
import com.belteto.belteto.mvp.model.interactors.story.SaveUserStoryProgressInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateLastReadTimeOfStoryInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryDescriptionInteractor
import com.belteto.belteto.mvp.model.interactors.story.UpdateStoryViewsInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckFeedInitializedInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckUserAlreadyRegisteredInteractor
import com.belteto.belteto.mvp.model.interactors.user.CheckUsernameAvailableInteractor
import com.belteto.belteto.mvp.model.interactors.user.CreateUserIfNeededInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserDataInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetCurrentUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetMultipleUsersUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.user.GetUserLoginProvidersByEmail
import com.belteto.belteto.mvp.model.interactors.user.GetUserUsernameInteractor
import com.belteto.belteto.mvp.model.interactors.user.InitializeApplicationInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginAnonymouslyInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.LoginWithCustomTokenInteractor
import com.belteto.belteto.mvp.model.interactors.user.LogoutUserInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveDiscordAdminsUsersInteractor
import com.belteto.belteto.mvp.model.interactors.user.ObserveModeratorUsersInteractor
import com.belteto.belteto.mvp.model.interactors.user.ResetNotificationsCountInteractor
import com.belteto.belteto.mvp.model.interactors.user.SetWinnerNotificationShownInteractor
import com.belteto.belteto.mvp.model.interactors.user.UpdateUserProvidersInteractor
import com.belteto.belteto.mvp.model.interactors.votes.GetUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.votes.ObserveElementVotesInteractor
import com.belteto.belteto.mvp.model.interactors.votes.SaveUserVoteOnElementInteractor
import com.belteto.belteto.mvp.model.interactors.write.GetDraftStoryInteractor
import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryOrderInteractor
import com.belteto.belteto.mvp.model.interactors.write.UpdateStoryPriceInteractor
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Kodein module that wires every interactor. Most bindings use provider, so each lookup builds a
 * fresh interactor and no state carries over between callers. Dependencies are resolved by type
 * through instance(), so every constructor parameter needs a matching binding in some module
 * imported alongside this one, or resolution fails at lookup time rather than at compile time.
 */
internal val interactorsModule = Kodein.Module(name = "InteractorsModule") {

    // Bound with factory rather than provider because the DataSnapshot is a per-call argument that
    // the container cannot supply. Callers must retrieve it with a factory lookup that passes the
    // snapshot. A plain instance lookup for this type will not match this binding.
    bind<CreateUserIfNeededInteractor>() with factory { newUserDataSnapshot: DataSnapshot ->
        CreateUserIfNeededInteractor(
            authProvider = instance(),
            currentUserRepository = instance(),
            newUserDataSnapshot = newUserDataSnapshot,
            currentUserNotifier = instance()
        )
    }

    // Named arguments tie each dependency to its parameter, so reordering the constructor
    // parameters does not silently swap two dependencies that share a type.
    bind<CheckUsernameAvailableInteractor>() with provider {
        CheckUsernameAvailableInteractor(
            repository = instance(),
            authProvider = instance(),
            usernameCheckerEngine = instance()
        )
    }

    bind<CheckUserAlreadyRegisteredInteractor>() with provider {
        CheckUserAlreadyRegisteredInteractor(
            repository = instance()
        )
    }

    // Positional instance() calls depend on the constructor's parameter order. They are resolved
    // only by the inferred parameter type.
    bind<GetUserLoginProvidersByEmail>() with provider { GetUserLoginProvidersByEmail(instance()) }

    bind<AddStrikeToStoryInteractor>() with provider { AddStrikeToStoryInteractor(instance()) }

    bind<SaveUserStoryProgressInteractor>() with provider { SaveUserStoryProgressInteractor(instance()) }

    // Both arguments are resolved by type from their positions. If the constructor's parameter
    // types change, this binding must be kept in step.
    bind<CheckFeedInitializedInteractor>() with provider { CheckFeedInitializedInteractor(instance(), instance()) }

    bind<LoginAnonymouslyInteractor>() with provider { LoginAnonymouslyInteractor(instance()) }

    // Logout receives the same kinds of dependencies as user creation, namely auth, current user
    // repository and notifier. Whatever those bindings return is what both interactors see.
    bind<LogoutUserInteractor>() with provider {
        LogoutUserInteractor(
            authProvider = instance(),
            currentUserRepository = instance(),
            currentUserNotifier = instance()
        )
    }

    // Two positional dependencies. Check the constructor's parameter order before changing it.
    bind<LoginWithCustomTokenInteractor>() with provider {
        LoginWithCustomTokenInteractor(
            instance(),
            instance()
        )
    }

    bind<LoginUserInteractor>() with provider {
        LoginUserInteractor(
            instance(),
            instance()
        )
    }

    bind<GetCurrentUserInteractor>() with provider { GetCurrentUserInteractor(instance()) }

    bind<GetStorySectionsInteractor>() with provider { GetStorySectionsInteractor(instance()) }

    bind<GetSingleStoryInteractor>() with provider { GetSingleStoryInteractor(instance()) }

    bind<GetLocalCompletedStoriesInteractor>() with provider { GetLocalCompletedStoriesInteractor(instance()) }

    bind<GetCurrentUserDataInteractor>() with provider {
        GetCurrentUserDataInteractor(
            instance()
        )
    }

    // Six positional arguments are each resolved by type alone. Adding, removing or reordering a
    // constructor parameter needs this list updated to match.
    bind<InitializeApplicationInteractor>() with provider {
        InitializeApplicationInteractor(
            instance(),
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }

    bind<UpdateUserProvidersInteractor>() with provider {
        UpdateUserProvidersInteractor(
            instance(),
            instance()
        )
    }

    bind<GetUserUsernameInteractor>() with provider { GetUserUsernameInteractor(instance()) }
    bind<GetMultipleUsersUsernameInteractor>() with provider { GetMultipleUsersUsernameInteractor(instance()) }

    bind<ObserveElementVotesInteractor>() with provider { ObserveElementVotesInteractor(instance()) }

    bind<GetUserVoteOnElementInteractor>() with provider {
        GetUserVoteOnElementInteractor(
            instance()
        )
    }

    // Needs the auth provider, push sender and notifications center. Each call gets a new
    // interactor, while the dependencies keep whatever scope their own bindings give them.
    bind<SaveUserVoteOnElementInteractor>() with provider {
        SaveUserVoteOnElementInteractor(
            authProvider = instance(),
            pushNotificationSender = instance(),
            notificationsCenter = instance()
        )
    }

    // This is the only singleton in the module. One instance is created lazily on first lookup and
    // then shared by every caller for the container's lifetime, so any state it holds persists
    // across screens. Changing it to provider would give each caller its own copy.
    bind<SetWinnerNotificationShownInteractor>() with singleton {
        SetWinnerNotificationShownInteractor(instance())
    }

    // The onboarding bindings below each take a single dependency resolved by type. The local get,
    // save and delete interactors for categories and storytellers are built independently and
    // share only what their dependency binding shares.
    bind<GetLocalSelectedCategoriesInteractor>() with provider { GetLocalSelectedCategoriesInteractor(instance()) }
    bind<GetLocalSelectedStorytellersInteractor>() with provider { GetLocalSelectedStorytellersInteractor(instance()) }

    bind<SaveLocalSelectedCategoryInteractor>() with provider { SaveLocalSelectedCategoryInteractor(instance()) }
    bind<SaveLocalSelectedStorytellerInteractor>() with provider { SaveLocalSelectedStorytellerInteractor(instance()) }

    bind<DeleteCategoryInteractor>() with provider { DeleteCategoryInteractor(instance()) }
    bind<DeleteStorytellerInteractor>() with provider { DeleteStorytellerInteractor(instance()) }

    // This uses a separate interactor from the local save bindings above. The two are built
    // independently and are not linked by this module.
    bind<SaveUserSelectedCategoriesInteractor>() with provider {
        SaveUserSelectedCategoriesInteractor(instance())
    }

    bind<SetOnboardingAsShownInteractor>() with provider { SetOnboardingAsShownInteractor(instance()) }
    bind<CheckOnboardingDisplayedInteractor>() with provider { CheckOnboardingDisplayedInteractor(instance()) }

    bind<ResetNotificationsCountInteractor>() with provider { ResetNotificationsCountInteractor(instance()) }

    bind<UpdateLastReadTimeOfStoryInteractor>() with provider { UpdateLastReadTimeOfStoryInteractor(instance()) }

    // The story editing interactors each take one dependency resolved by type. They are rebuilt on
    // every lookup.
    bind<GetCompleteStoryInteractor>() with provider { GetCompleteStoryInteractor(instance()) }
    bind<GetDraftStoryInteractor>() with provider { GetDraftStoryInteractor(instance()) }
    bind<UpdateStoryOrderInteractor>() with provider { UpdateStoryOrderInteractor(instance()) }
    bind<UpdateStoryDescriptionInteractor>() with provider { UpdateStoryDescriptionInteractor(instance()) }
    bind<UpdateStoryPriceInteractor>() with provider { UpdateStoryPriceInteractor(instance()) }
    bind<UpdateStoryViewsInteractor>() with provider { UpdateStoryViewsInteractor(instance()) }

    bind<CreateInitialNotificationInteractor>() with provider {
        CreateInitialNotificationInteractor(instance())
    }

    bind<ObserveModeratorUsersInteractor>() with provider {
        ObserveModeratorUsersInteractor(instance())
    }

    bind<ObserveDiscordAdminsUsersInteractor>() with provider {
        ObserveDiscordAdminsUsersInteractor(instance())
    }

    // The contest interactors below each take one dependency and are created per lookup. The
    // observe variants are fresh objects each time, so a subscription held by one caller is not
    // shared with another.
    bind<ObserveActiveContestInteractor>() with provider {
        ObserveActiveContestInteractor(instance())
    }

    bind<GetUserContestInvitesInteractor>() with provider {
        GetUserContestInvitesInteractor(instance())
    }

    bind<GetUserContestPartnerInteractor>() with provider {
        GetUserContestPartnerInteractor(instance())
    }

    bind<ObserveUserContestPartnerInteractor>() with provider {
        ObserveUserContestPartnerInteractor(instance())
    }

    bind<GetUserContestInvitedUsersInteractor>() with provider {
        GetUserContestInvitedUsersInteractor(instance())
    }

    bind<DeclineContestInvitationInteractor>() with provider {
        DeclineContestInvitationInteractor(instance())
    }

    bind<GetContestByIdInteractor>() with provider {
        GetContestByIdInteractor(instance())
    }
}
