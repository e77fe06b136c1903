/*
 * Contributes a fixed set of dependency-injection bindings to a Kodein container. When invoked
 * with a builder, it registers 137 untagged bindings, each pairing the type from a lazyGetN call
 * with a Provider built from the matching providerN type and providerFunctionN. The object is
 * itself a function from Kodein.Builder to Unit, so it is applied by passing it wherever a builder
 * block is accepted, and applying it does nothing beyond adding bindings. The only value shared
 * across bindings is the context type, read once from the builder and handed to every Provider. No
 * instance is created during registration; a providerFunction runs only when its type is
 * retrieved.
 */
package com.belteto.belteto.di

import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.bindings.Provider

/**
 * A stateless singleton holding no fields, so applying it to two different builders registers the
 * same set of bindings in each. Applying it twice to one builder repeats every key, and Kodein
 * rejects such a repeat unless that builder permits silent overriding.
 */
internal object InteractorsModule : (Kodein.Builder) -> Unit {
    /**
     * Registers the bindings strictly in the order written, one Bind(...).with(...) pair per type.
     * If any call throws, for example on a duplicate untagged key, the exception leaves invoke at
     * once and every binding after that point is never added.
     */
    override fun invoke(builder: Kodein.Builder) {
        // contextType is read through the WithContext<Any> view of the builder, and that single
        // value is reused by all 137 Providers. On the JVM, the Any type argument is erased, so
        // the cast checks only the interface. A builder that does not implement WithContext fails
        // here with ClassCastException before any binding is added.
        val context = builder as Kodein.BindBuilder.WithContext<Any>

        // Every binding uses a provider, so each retrieval creates a new instance.
        builder.Bind(TT(lazyGet1()), null, null).with(Provider(context.contextType, TT(provider1()), providerFunction1))
        // The first null is the tag, so a caller must retrieve this type without a tag, and a
        // tagged lookup will not find it. The second null leaves overriding to the builder's own
        // setting rather than forcing or forbidding it. Provider takes no argument at retrieval
        // time, so these types are requested by type alone.
        builder.Bind(TT(lazyGet2()), null, null).with(Provider(context.contextType, TT(provider2()), providerFunction2))
        builder.Bind(TT(lazyGet3()), null, null).with(Provider(context.contextType, TT(provider3()), providerFunction3))
        builder.Bind(TT(lazyGet4()), null, null).with(Provider(context.contextType, TT(provider4()), providerFunction4))
        builder.Bind(TT(lazyGet5()), null, null).with(Provider(context.contextType, TT(provider5()), providerFunction5))
        builder.Bind(TT(lazyGet6()), null, null).with(Provider(context.contextType, TT(provider6()), providerFunction6))
        builder.Bind(TT(lazyGet7()), null, null).with(Provider(context.contextType, TT(provider7()), providerFunction7))
        builder.Bind(TT(lazyGet8()), null, null).with(Provider(context.contextType, TT(provider8()), providerFunction8))
        builder.Bind(TT(lazyGet9()), null, null).with(Provider(context.contextType, TT(provider9()), providerFunction9))
        builder.Bind(TT(lazyGet10()), null, null).with(Provider(context.contextType, TT(provider10()), providerFunction10))
        builder.Bind(TT(lazyGet11()), null, null).with(Provider(context.contextType, TT(provider11()), providerFunction11))
        builder.Bind(TT(lazyGet12()), null, null).with(Provider(context.contextType, TT(provider12()), providerFunction12))
        builder.Bind(TT(lazyGet13()), null, null).with(Provider(context.contextType, TT(provider13()), providerFunction13))
        builder.Bind(TT(lazyGet14()), null, null).with(Provider(context.contextType, TT(provider14()), providerFunction14))
        builder.Bind(TT(lazyGet15()), null, null).with(Provider(context.contextType, TT(provider15()), providerFunction15))
        builder.Bind(TT(lazyGet16()), null, null).with(Provider(context.contextType, TT(provider16()), providerFunction16))
        builder.Bind(TT(lazyGet17()), null, null).with(Provider(context.contextType, TT(provider17()), providerFunction17))
        // The index ties each line together: the Nth lazyGet, provider and providerFunction belong
        // to one binding. Mixing indices across lines would pair a key with a Provider meant for a
        // different type. Apart from the shared context value, no line reads anything another line
        // produced, so the lines can be reordered without changing what gets registered.
        builder.Bind(TT(lazyGet18()), null, null).with(Provider(context.contextType, TT(provider18()), providerFunction18))
        builder.Bind(TT(lazyGet19()), null, null).with(Provider(context.contextType, TT(provider19()), providerFunction19))
        builder.Bind(TT(lazyGet20()), null, null).with(Provider(context.contextType, TT(provider20()), providerFunction20))
        builder.Bind(TT(lazyGet21()), null, null).with(Provider(context.contextType, TT(provider21()), providerFunction21))
        builder.Bind(TT(lazyGet22()), null, null).with(Provider(context.contextType, TT(provider22()), providerFunction22))
        builder.Bind(TT(lazyGet23()), null, null).with(Provider(context.contextType, TT(provider23()), providerFunction23))
        builder.Bind(TT(lazyGet24()), null, null).with(Provider(context.contextType, TT(provider24()), providerFunction24))
        builder.Bind(TT(lazyGet25()), null, null).with(Provider(context.contextType, TT(provider25()), providerFunction25))
        builder.Bind(TT(lazyGet26()), null, null).with(Provider(context.contextType, TT(provider26()), providerFunction26))
        builder.Bind(TT(lazyGet27()), null, null).with(Provider(context.contextType, TT(provider27()), providerFunction27))
        builder.Bind(TT(lazyGet28()), null, null).with(Provider(context.contextType, TT(provider28()), providerFunction28))
        builder.Bind(TT(lazyGet29()), null, null).with(Provider(context.contextType, TT(provider29()), providerFunction29))
        builder.Bind(TT(lazyGet30()), null, null).with(Provider(context.contextType, TT(provider30()), providerFunction30))
        builder.Bind(TT(lazyGet31()), null, null).with(Provider(context.contextType, TT(provider31()), providerFunction31))
        builder.Bind(TT(lazyGet32()), null, null).with(Provider(context.contextType, TT(provider32()), providerFunction32))
        builder.Bind(TT(lazyGet33()), null, null).with(Provider(context.contextType, TT(provider33()), providerFunction33))
        builder.Bind(TT(lazyGet34()), null, null).with(Provider(context.contextType, TT(provider34()), providerFunction34))
        builder.Bind(TT(lazyGet35()), null, null).with(Provider(context.contextType, TT(provider35()), providerFunction35))
        builder.Bind(TT(lazyGet36()), null, null).with(Provider(context.contextType, TT(provider36()), providerFunction36))
        builder.Bind(TT(lazyGet37()), null, null).with(Provider(context.contextType, TT(provider37()), providerFunction37))
        // Registration order does not limit dependencies between these types. If a
        // providerFunction retrieves another of these types, the lookup happens when the function
        // runs, after invoke has finished adding every binding. A type can therefore depend on one
        // registered further down this list.
        builder.Bind(TT(lazyGet38()), null, null).with(Provider(context.contextType, TT(provider38()), providerFunction38))
        builder.Bind(TT(lazyGet39()), null, null).with(Provider(context.contextType, TT(provider39()), providerFunction39))
        builder.Bind(TT(lazyGet40()), null, null).with(Provider(context.contextType, TT(provider40()), providerFunction40))
        builder.Bind(TT(lazyGet41()), null, null).with(Provider(context.contextType, TT(provider41()), providerFunction41))
        builder.Bind(TT(lazyGet42()), null, null).with(Provider(context.contextType, TT(provider42()), providerFunction42))
        builder.Bind(TT(lazyGet43()), null, null).with(Provider(context.contextType, TT(provider43()), providerFunction43))
        builder.Bind(TT(lazyGet44()), null, null).with(Provider(context.contextType, TT(provider44()), providerFunction44))
        builder.Bind(TT(lazyGet45()), null, null).with(Provider(context.contextType, TT(provider45()), providerFunction45))
        builder.Bind(TT(lazyGet46()), null, null).with(Provider(context.contextType, TT(provider46()), providerFunction46))
        builder.Bind(TT(lazyGet47()), null, null).with(Provider(context.contextType, TT(provider47()), providerFunction47))
        builder.Bind(TT(lazyGet48()), null, null).with(Provider(context.contextType, TT(provider48()), providerFunction48))
        builder.Bind(TT(lazyGet49()), null, null).with(Provider(context.contextType, TT(provider49()), providerFunction49))
        builder.Bind(TT(lazyGet50()), null, null).with(Provider(context.contextType, TT(provider50()), providerFunction50))
        builder.Bind(TT(lazyGet51()), null, null).with(Provider(context.contextType, TT(provider51()), providerFunction51))
        builder.Bind(TT(lazyGet52()), null, null).with(Provider(context.contextType, TT(provider52()), providerFunction52))
        builder.Bind(TT(lazyGet53()), null, null).with(Provider(context.contextType, TT(provider53()), providerFunction53))
        builder.Bind(TT(lazyGet54()), null, null).with(Provider(context.contextType, TT(provider54()), providerFunction54))
        builder.Bind(TT(lazyGet55()), null, null).with(Provider(context.contextType, TT(provider55()), providerFunction55))
        builder.Bind(TT(lazyGet56()), null, null).with(Provider(context.contextType, TT(provider56()), providerFunction56))
        builder.Bind(TT(lazyGet57()), null, null).with(Provider(context.contextType, TT(provider57()), providerFunction57))
        // Since every binding here is a Provider, nothing is cached. State held in one retrieved
        // instance is never seen by the next retrieval of the same type. Sharing state across
        // retrievals needs a dependency whose own binding caches its instance.
        builder.Bind(TT(lazyGet58()), null, null).with(Provider(context.contextType, TT(provider58()), providerFunction58))
        builder.Bind(TT(lazyGet59()), null, null).with(Provider(context.contextType, TT(provider59()), providerFunction59))
        builder.Bind(TT(lazyGet60()), null, null).with(Provider(context.contextType, TT(provider60()), providerFunction60))
        builder.Bind(TT(lazyGet61()), null, null).with(Provider(context.contextType, TT(provider61()), providerFunction61))
        builder.Bind(TT(lazyGet62()), null, null).with(Provider(context.contextType, TT(provider62()), providerFunction62))
        builder.Bind(TT(lazyGet63()), null, null).with(Provider(context.contextType, TT(provider63()), providerFunction63))
        builder.Bind(TT(lazyGet64()), null, null).with(Provider(context.contextType, TT(provider64()), providerFunction64))
        builder.Bind(TT(lazyGet65()), null, null).with(Provider(context.contextType, TT(provider65()), providerFunction65))
        builder.Bind(TT(lazyGet66()), null, null).with(Provider(context.contextType, TT(provider66()), providerFunction66))
        builder.Bind(TT(lazyGet67()), null, null).with(Provider(context.contextType, TT(provider67()), providerFunction67))
        builder.Bind(TT(lazyGet68()), null, null).with(Provider(context.contextType, TT(provider68()), providerFunction68))
        builder.Bind(TT(lazyGet69()), null, null).with(Provider(context.contextType, TT(provider69()), providerFunction69))
        builder.Bind(TT(lazyGet70()), null, null).with(Provider(context.contextType, TT(provider70()), providerFunction70))
        builder.Bind(TT(lazyGet71()), null, null).with(Provider(context.contextType, TT(provider71()), providerFunction71))
        builder.Bind(TT(lazyGet72()), null, null).with(Provider(context.contextType, TT(provider72()), providerFunction72))
        builder.Bind(TT(lazyGet73()), null, null).with(Provider(context.contextType, TT(provider73()), providerFunction73))
        builder.Bind(TT(lazyGet74()), null, null).with(Provider(context.contextType, TT(provider74()), providerFunction74))
        builder.Bind(TT(lazyGet75()), null, null).with(Provider(context.contextType, TT(provider75()), providerFunction75))
        builder.Bind(TT(lazyGet76()), null, null).with(Provider(context.contextType, TT(provider76()), providerFunction76))
        builder.Bind(TT(lazyGet77()), null, null).with(Provider(context.contextType, TT(provider77()), providerFunction77))
        // A new type is added with another line of the same shape, using its own lazyGet, provider
        // and providerFunction. If a new lazyGet result equals a type already bound here, the two
        // untagged keys collide, and registration stops there unless overriding is allowed.
        builder.Bind(TT(lazyGet78()), null, null).with(Provider(context.contextType, TT(provider78()), providerFunction78))
        builder.Bind(TT(lazyGet79()), null, null).with(Provider(context.contextType, TT(provider79()), providerFunction79))
        builder.Bind(TT(lazyGet80()), null, null).with(Provider(context.contextType, TT(provider80()), providerFunction80))
        builder.Bind(TT(lazyGet81()), null, null).with(Provider(context.contextType, TT(provider81()), providerFunction81))
        builder.Bind(TT(lazyGet82()), null, null).with(Provider(context.contextType, TT(provider82()), providerFunction82))
        builder.Bind(TT(lazyGet83()), null, null).with(Provider(context.contextType, TT(provider83()), providerFunction83))
        builder.Bind(TT(lazyGet84()), null, null).with(Provider(context.contextType, TT(provider84()), providerFunction84))
        builder.Bind(TT(lazyGet85()), null, null).with(Provider(context.contextType, TT(provider85()), providerFunction85))
        builder.Bind(TT(lazyGet86()), null, null).with(Provider(context.contextType, TT(provider86()), providerFunction86))
        builder.Bind(TT(lazyGet87()), null, null).with(Provider(context.contextType, TT(provider87()), providerFunction87))
        builder.Bind(TT(lazyGet88()), null, null).with(Provider(context.contextType, TT(provider88()), providerFunction88))
        builder.Bind(TT(lazyGet89()), null, null).with(Provider(context.contextType, TT(provider89()), providerFunction89))
        builder.Bind(TT(lazyGet90()), null, null).with(Provider(context.contextType, TT(provider90()), providerFunction90))
        builder.Bind(TT(lazyGet91()), null, null).with(Provider(context.contextType, TT(provider91()), providerFunction91))
        builder.Bind(TT(lazyGet92()), null, null).with(Provider(context.contextType, TT(provider92()), providerFunction92))
        builder.Bind(TT(lazyGet93()), null, null).with(Provider(context.contextType, TT(provider93()), providerFunction93))
        builder.Bind(TT(lazyGet94()), null, null).with(Provider(context.contextType, TT(provider94()), providerFunction94))
        builder.Bind(TT(lazyGet95()), null, null).with(Provider(context.contextType, TT(provider95()), providerFunction95))
        builder.Bind(TT(lazyGet96()), null, null).with(Provider(context.contextType, TT(provider96()), providerFunction96))
        builder.Bind(TT(lazyGet97()), null, null).with(Provider(context.contextType, TT(provider97()), providerFunction97))
        // A providerFunction that throws does not affect registration. Its failure surfaces only
        // at the retrieval that ran it. Because the Provider calls it again on every retrieval,
        // each later request for that type runs the function anew rather than reusing an earlier
        // result or error.
        builder.Bind(TT(lazyGet98()), null, null).with(Provider(context.contextType, TT(provider98()), providerFunction98))
        builder.Bind(TT(lazyGet99()), null, null).with(Provider(context.contextType, TT(provider99()), providerFunction99))
        builder.Bind(TT(lazyGet100()), null, null).with(Provider(context.contextType, TT(provider100()), providerFunction100))
        builder.Bind(TT(lazyGet101()), null, null).with(Provider(context.contextType, TT(provider101()), providerFunction101))
        builder.Bind(TT(lazyGet102()), null, null).with(Provider(context.contextType, TT(provider102()), providerFunction102))
        builder.Bind(TT(lazyGet103()), null, null).with(Provider(context.contextType, TT(provider103()), providerFunction103))
        builder.Bind(TT(lazyGet104()), null, null).with(Provider(context.contextType, TT(provider104()), providerFunction104))
        builder.Bind(TT(lazyGet105()), null, null).with(Provider(context.contextType, TT(provider105()), providerFunction105))
        builder.Bind(TT(lazyGet106()), null, null).with(Provider(context.contextType, TT(provider106()), providerFunction106))
        builder.Bind(TT(lazyGet107()), null, null).with(Provider(context.contextType, TT(provider107()), providerFunction107))
        builder.Bind(TT(lazyGet108()), null, null).with(Provider(context.contextType, TT(provider108()), providerFunction108))
        builder.Bind(TT(lazyGet109()), null, null).with(Provider(context.contextType, TT(provider109()), providerFunction109))
        builder.Bind(TT(lazyGet110()), null, null).with(Provider(context.contextType, TT(provider110()), providerFunction110))
        builder.Bind(TT(lazyGet111()), null, null).with(Provider(context.contextType, TT(provider111()), providerFunction111))
        builder.Bind(TT(lazyGet112()), null, null).with(Provider(context.contextType, TT(provider112()), providerFunction112))
        builder.Bind(TT(lazyGet113()), null, null).with(Provider(context.contextType, TT(provider113()), providerFunction113))
        builder.Bind(TT(lazyGet114()), null, null).with(Provider(context.contextType, TT(provider114()), providerFunction114))
        builder.Bind(TT(lazyGet115()), null, null).with(Provider(context.contextType, TT(provider115()), providerFunction115))
        builder.Bind(TT(lazyGet116()), null, null).with(Provider(context.contextType, TT(provider116()), providerFunction116))
        builder.Bind(TT(lazyGet117()), null, null).with(Provider(context.contextType, TT(provider117()), providerFunction117))
        // Each Bind call fixes its key from the lazyGet result at registration time. Whatever
        // those calls return when invoke runs is what the container matches against later lookups.
        builder.Bind(TT(lazyGet118()), null, null).with(Provider(context.contextType, TT(provider118()), providerFunction118))
        builder.Bind(TT(lazyGet119()), null, null).with(Provider(context.contextType, TT(provider119()), providerFunction119))
        builder.Bind(TT(lazyGet120()), null, null).with(Provider(context.contextType, TT(provider120()), providerFunction120))
        builder.Bind(TT(lazyGet121()), null, null).with(Provider(context.contextType, TT(provider121()), providerFunction121))
        builder.Bind(TT(lazyGet122()), null, null).with(Provider(context.contextType, TT(provider122()), providerFunction122))
        builder.Bind(TT(lazyGet123()), null, null).with(Provider(context.contextType, TT(provider123()), providerFunction123))
        builder.Bind(TT(lazyGet124()), null, null).with(Provider(context.contextType, TT(provider124()), providerFunction124))
        builder.Bind(TT(lazyGet125()), null, null).with(Provider(context.contextType, TT(provider125()), providerFunction125))
        builder.Bind(TT(lazyGet126()), null, null).with(Provider(context.contextType, TT(provider126()), providerFunction126))
        builder.Bind(TT(lazyGet127()), null, null).with(Provider(context.contextType, TT(provider127()), providerFunction127))
        builder.Bind(TT(lazyGet128()), null, null).with(Provider(context.contextType, TT(provider128()), providerFunction128))
        builder.Bind(TT(lazyGet129()), null, null).with(Provider(context.contextType, TT(provider129()), providerFunction129))
        builder.Bind(TT(lazyGet130()), null, null).with(Provider(context.contextType, TT(provider130()), providerFunction130))
        builder.Bind(TT(lazyGet131()), null, null).with(Provider(context.contextType, TT(provider131()), providerFunction131))
        builder.Bind(TT(lazyGet132()), null, null).with(Provider(context.contextType, TT(provider132()), providerFunction132))
        builder.Bind(TT(lazyGet133()), null, null).with(Provider(context.contextType, TT(provider133()), providerFunction133))
        builder.Bind(TT(lazyGet134()), null, null).with(Provider(context.contextType, TT(provider134()), providerFunction134))
        builder.Bind(TT(lazyGet135()), null, null).with(Provider(context.contextType, TT(provider135()), providerFunction135))
        builder.Bind(TT(lazyGet136()), null, null).with(Provider(context.contextType, TT(provider136()), providerFunction136))
        // Last registration in invoke. After it returns, the builder holds all 137 bindings from
        // here, alongside whatever other modules or blocks applied to the same builder contribute.
        builder.Bind(TT(lazyGet137()), null, null).with(Provider(context.contextType, TT(provider137()), providerFunction137))
    }
}
