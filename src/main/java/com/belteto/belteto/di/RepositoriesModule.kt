/*
 * Builds a Kodein module that ties each repository interface to one implementation, so consumers
 * ask the container for the interface and never name the concrete class. Each binding is a
 * singleton: the implementation is built on first retrieval and that same instance is then shared
 * by every caller of the container. The module does nothing on its own until a Kodein container
 * imports it.
 */
package com.belteto.belteto.di

import com.belteto.belteto.domain.repositories.comments.CommentsRepository
import com.belteto.belteto.domain.repositories.comments.CommentsRepositoryImpl
import com.belteto.belteto.domain.repositories.configuration.ConfigurationRepository
import com.belteto.belteto.domain.repositories.configuration.ConfigurationRepositoryImpl
import com.belteto.belteto.domain.repositories.event.SpecialEventRepository
import com.belteto.belteto.domain.repositories.event.SpecialEventRepositoryImpl
import com.belteto.belteto.domain.repositories.feed.FeedRepository
import com.belteto.belteto.domain.repositories.feed.FeedRepositoryImpl
import com.belteto.belteto.domain.repositories.find.FindRepository
import com.belteto.belteto.domain.repositories.find.FindRepositoryImpl
import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepository
import com.belteto.belteto.domain.repositories.onboarding.OnboardingRepositoryImpl
import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepository
import com.belteto.belteto.domain.repositories.profile.ProfileFeedRepositoryImpl
import com.belteto.belteto.domain.repositories.story.StoryRepository
import com.belteto.belteto.domain.repositories.story.StoryRepositoryImpl
import com.belteto.belteto.domain.repositories.user.UserRepository
import com.belteto.belteto.domain.repositories.user.UserRepositoryImpl
import com.belteto.belteto.domain.repositories.votes.VotesRepository
import com.belteto.belteto.domain.repositories.votes.VotesRepositoryImpl
import com.belteto.belteto.domain.repositories.write.WriteStoryRepository
import com.belteto.belteto.domain.repositories.write.WriteStoryRepositoryImpl
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * The string is the module's name in Kodein; callers retrieve FeedRepository and the others by
 * type through a container that imports this value.
 */
val repositoriesModule = Kodein.Module("RepositoriesModule") {

    // singleton runs this lambda once, on first retrieval, and caches the result, so any state a
    // repository holds is shared by all screens that use it.
    bind<FeedRepository>() with singleton { FeedRepositoryImpl() }
    bind<StoryRepository>() with singleton { StoryRepositoryImpl() }
    bind<UserRepository>() with singleton { UserRepositoryImpl() }
    bind<ProfileFeedRepository>() with singleton { ProfileFeedRepositoryImpl() }
    bind<FindRepository>() with singleton { FindRepositoryImpl() }
    bind<CommentsRepository>() with singleton { CommentsRepositoryImpl() }
    bind<WriteStoryRepository>() with singleton { WriteStoryRepositoryImpl() }
    bind<ConfigurationRepository>() with singleton { ConfigurationRepositoryImpl() }
    bind<SpecialEventRepository>() with singleton { SpecialEventRepositoryImpl() }
    bind<VotesRepository>() with singleton { VotesRepositoryImpl() }
    // All implementations here are built with no arguments, so none of them draws other
    // dependencies from the container. By default Kodein rejects a second binding for the same
    // type, so a new interface needs its own line rather than a re-bind.
    bind<OnboardingRepository>() with singleton { OnboardingRepositoryImpl() }

}
