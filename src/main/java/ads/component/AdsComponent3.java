/*
 * Wires a per-ad dependency graph. The constructor turns the app component, context module and
 * module spec into a chain of Provider objects, and each factory receives the providers it depends
 * on. Listener providers of one event kind are merged by SetFactory into one set provider, which
 * feeds that kind's emitter. The emitters, logger and tracker then feed the session controller.
 * The public methods read values from these providers to build an AdEventHub or an
 * InterstitialBridge, or to return the signal and load emitters. Each provider field is captured
 * by value when it is passed on, so it must be assigned before any later factory takes it.
 */
package ads.component;

import android.content.Context;
import android.view.View;

import ads.common.util.AdUtil;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzo;
import com.google.android.gms.ads.internal.zzc;

import java.util.Set;

import org.json.JSONObject;

public final class AdsComponent3 extends AdComponent {
    public final AppComponent app;
    /**
     * Created by a field initializer, so it already exists when the constructor body hands it to
     * FormatSignalListenerFactory.
     */
    public final BindingModule bindings = new BindingModule();
    /**
     * Also built by a field initializer, ahead of its use by LinkOverlayListenerFactory in the
     * constructor.
     */
    public final LazyBindingModule lazyBindings = new LazyBindingModule();
    public final AdContextModule context;
    public final AdModuleSpec moduleSpec;
    /**
     * Exists before the constructor body runs, since InternalHandleFactory receives it near the
     * end of the wiring.
     */
    public final EventBus eventBus = new EventBus();
    /**
     * Passed to AdViewBindingFactory.create; it must exist before that call, which the field
     * initializer guarantees.
     */
    public final ServiceRegistry registry = new ServiceRegistry();
    /**
     * The provider fields are public and not final. Each stays null until the constructor reaches
     * its assignment, so a factory built earlier than a provider's assignment would capture null.
     */
    public Provider<Token> tokenProvider;
    public Provider<AdContext> contextProvider;
    public Provider<JSONObject> jsonProvider;
    public Provider<JsonSettings> settingsProvider;
    public Provider<StatusTracker> statusProvider;
    public Provider<Poller> pollProvider;
    public Provider<EventLogger> loggerProvider;
    public Provider<Set<ListenerEntry<SignalListener>>> loggerSignalListenersProvider;
    public Provider<AdFormat> formatProvider;
    public Provider<FormatSignal> formatSignalProvider;
    public Provider<ListenerEntry<SignalListener>> formatSignalListenerProvider;
    public Provider<Set<ListenerEntry<SignalListener>>> signalListenersProvider;
    public Provider<SignalEmitter> signalEmitterProvider;
    public Provider<AdConfig> configProvider;
    public Provider<AdTracker> trackerProvider;
    public Provider<ListenerEntry<AdapterListener>> trackerAdapterListenerProvider;
    public Provider<ListenerEntry<LoadListener>> trackerLoadListenerProvider;
    public Provider<Set<ListenerEntry<LoadListener>>> loggerLoadListenersProvider;
    public Provider<Set<ListenerEntry<LoadListener>>> loadListenersProvider;
    public Provider<LoadEmitter> loadEmitterProvider;
    public Provider<LoadObserver> loadObserverProvider;
    public Provider<Set<ListenerEntry<AdapterListener>>> observerAdapterListenersProvider;
    public Provider<AdViewFactory> viewFactoryProvider;
    public Provider<View> viewProvider;
    public Provider<AdFetcher> fetcherProvider;
    public Provider<ListenerEntry<AdapterListener>> fetcherAdapterListenerProvider;
    public Provider<Set<ListenerEntry<AdapterListener>>> adapterListenersProvider;
    public Provider<AdapterEmitter> adapterProvider;
    public Provider<ListenerEntry<BridgeListener>> trackerBridgeListenerProvider;
    public Provider<Set<ListenerEntry<BridgeListener>>> bridgeListenersProvider;
    public Provider<BridgeEmitter> bridgeProvider;
    public Provider<AttachTracker> attachTrackerProvider;
    public Provider<ListenerEntry<AttachListener>> attachListenerProvider;
    public Provider<Set<ListenerEntry<AttachListener>>> attachListenersProvider;
    public Provider<AttachEmitter> attachEmitterProvider;
    public Provider<ListenerEntry<RenderListener>> trackerRenderListenerProvider;
    public Provider<RenderHelper> renderHelperProvider;
    public Provider<ListenerEntry<RenderListener>> helperRenderListenerProvider;
    public Provider<ListenerEntry<RenderListener>> specRenderListenerProvider;
    public Provider<Set<ListenerEntry<RenderListener>>> renderListenersProvider;
    public Provider<RenderEmitter> renderEmitterProvider;
    public Provider<EmitterLink> emitterLinkProvider;
    public Provider<ListenerEntry<zzo>> linkOverlayListenerProvider;
    public Provider<Set<ListenerEntry<zzo>>> loggerOverlayListenersProvider;
    public Provider<ListenerEntry<zzo>> helperOverlayListenerProvider;
    public Provider<Set<ListenerEntry<zzo>>> overlayListenersProvider;
    public Provider<OverlayEmitter> overlayEmitterProvider;
    public Provider<Set<ListenerEntry<VideoController.VideoLifecycleCallbacks>>>
            videoProvider;
    public Provider<VideoEmitter> videoEmitterProvider;
    public Provider<SignalRelay> signalRelayProvider;
    public Provider<Set<ListenerEntry<WindowListener>>> relayWindowListenersProvider;
    public Provider<Set<ListenerEntry<WindowListener>>> windowListenersProvider;
    public Provider<WindowEmitter> windowEmitterProvider;
    public Provider<EmitterCoordinator> coordinatorProvider;
    public Provider<Set<ListenerEntry<VisibilityListener>>> loggerVisibilityListenersProvider;
    public Provider<Set<ListenerEntry<VisibilityListener>>> visibilityListenersProvider;
    public Provider<VisibilityEmitter> visibilityEmitterProvider;
    public Provider<AdViewBinding> viewBindingProvider;
    public Provider<zzc> internalHandleProvider;
    public Provider<ListenerEntry<RewardListener>> specRewardListenerProvider;
    public Provider<Set<ListenerEntry<RewardListener>>> rewardListenersProvider;
    public Provider<RewardEmitter> rewardEmitterProvider;
    public Provider<AdSessionController> sessionControllerProvider;

    /**
     * The three modules are stored first because createInterstitialBridge and the other methods
     * read app, context and moduleSpec directly, not only through providers.
     */
    public AdsComponent3(final AppComponent app, final AdContextModule context, final AdModuleSpec moduleSpec,
                  final AdComponentBuilder builder) {
        this.app = app;
        this.context = context;
        this.moduleSpec = moduleSpec;
        tokenProvider = Providers.memoize(
                new TokenFactory(app.core.tokenSourceProvider));
        // Many later factories take contextProvider: JSON, settings, tracker, load observer,
        // render helper, spec render listener, visibility emitter and view binding. It is
        // therefore assigned second, before any of them.
        contextProvider = new ContextFactory(context);
        jsonProvider =
                Providers.memoize(
                        new JsonFactory(contextProvider));
        // Settings combine the context-derived JSON with version info and defaults. Both the
        // status tracker and the poller read them, so those two are built right after.
        settingsProvider = Providers.memoize(new JsonSettingsFactory(contextProvider,
                app.core.versionInfoProvider, jsonProvider, SettingsDefaultsFactory.INSTANCE));
        statusProvider = Providers.memoize(
                new StatusTrackerFactory(app.appContextProvider, settingsProvider));
        pollProvider = Providers.memoize(
                new PollerFactory(settingsProvider, tokenProvider,
                        PollIntervalFactory.INSTANCE));
        // The logger needs the token, status tracker, app executor, poller and clock. It then
        // feeds the signal, load, overlay and visibility listener sets and the session controller,
        // so it must precede all of them.
        loggerProvider =
                Providers.memoize(ProviderFactory
                        .of(tokenProvider, statusProvider, app.core.executorProvider,
                                pollProvider,
                                app.core.clockProvider));
        // The first of four listener-set factories built from the same three inputs: logger,
        // ListenerExecutorFactory.INSTANCE and the JSON provider. The load, overlay and visibility
        // sets below follow the same pattern.
        loggerSignalListenersProvider =
                Providers.memoize(
                        new SignalListenerSetFactory(loggerProvider,
                                ListenerExecutorFactory.INSTANCE,
                                jsonProvider));
        // The ad format comes from moduleSpec. Both the format signal chain and
        // RenderHelperFactory read it.
        formatProvider = new AdFormatFactory(moduleSpec);
        formatSignalProvider = new FormatSignalFactory(formatProvider);
        // Combines the bindings module with the format signal into the one single entry that the
        // signal set receives.
        formatSignalListenerProvider =
                new FormatSignalListenerFactory(bindings, formatSignalProvider);
        // Each builder takes the count of single entries, then the count of entry sets.
        SetFactoryBuilder signalBuilder = SetFactory.builder(1, 3);
        // The signal set has 1 single (the format listener) and 3 sets (app base, app shared,
        // logger), matching builder(1, 3).
        signalBuilder.collectionProviders.add(app.baseSignalListeners);
        signalBuilder.collectionProviders.add(app.sharedSignalListeners);
        signalBuilder.collectionProviders.add(loggerSignalListenersProvider);
        signalBuilder.individualProviders.add(formatSignalListenerProvider);
        signalListenersProvider = signalBuilder.build();
        // This emitter provider is used by SignalRelayFactory, the session controller, the
        // AdRequestState in createInterstitialBridge, and getSignals.
        signalEmitterProvider = Providers.memoize(
                new SignalEmitterFactory(signalListenersProvider));
        // Only AdTrackerFactory reads configProvider in the wiring. createInterstitialBridge gets
        // its config through ConfigFactory.provide instead.
        configProvider =
                new ConfigFactory(context);
        // One tracker provider backs four listener factories: adapter, load, bridge and render.
        // All four wrap it with ListenerExecutorFactory.INSTANCE.
        trackerProvider = Providers.memoize(new AdTrackerFactory(configProvider,
                contextProvider,
                app.monitorProvider));
        trackerAdapterListenerProvider =
                new TrackerAdapterListenerFactory(trackerProvider,
                        ListenerExecutorFactory.INSTANCE);
        trackerLoadListenerProvider =
                new TrackerLoadListenerFactory(trackerProvider, ListenerExecutorFactory.INSTANCE);
        loggerLoadListenersProvider =
                Providers.memoize(
                        new LoadListenerSetFactory(loggerProvider,
                                ListenerExecutorFactory.INSTANCE,
                                jsonProvider));
        // The load set has 3 singles (app primary, app secondary, tracker) and 3 sets (app base,
        // app shared, logger).
        SetFactoryBuilder loadBuilder = SetFactory.builder(3, 3);
        loadBuilder.individualProviders.add(app.primaryLoadListener);
        loadBuilder.individualProviders.add(app.secondaryLoadListener);
        loadBuilder.collectionProviders.add(app.baseLoadListeners);
        loadBuilder.collectionProviders.add(app.sharedLoadListeners);
        loadBuilder.individualProviders.add(trackerLoadListenerProvider);
        loadBuilder.collectionProviders.add(loggerLoadListenersProvider);
        loadListenersProvider = loadBuilder.build();
        loadEmitterProvider = Providers.memoize(
                new LoadEmitterFactory(loadListenersProvider));
        // The load observer reads the load emitter, and its adapter listeners join the adapter
        // set. The whole load chain must therefore be finished before the adapter builder runs.
        loadObserverProvider =
                Providers.memoize(new LoadObserverFactory(loadEmitterProvider,
                        contextProvider));
        observerAdapterListenersProvider =
                new ObserverAdapterListenersFactory(moduleSpec, loadObserverProvider);
        viewFactoryProvider =
                new AdViewFactoryModule(moduleSpec, app.appContextProvider,
                        app.settingsProvider);
        viewProvider = new SpecViewFactory(moduleSpec);
        // The fetcher draws on the view factory, the app context, the core view creator, the
        // spec's view and the display defaults. createInterstitialBridge also reads it directly.
        fetcherProvider =
                Providers.memoize(new AdFetcherFactory(viewFactoryProvider,
                        app.appContextProvider,
                        app.core.viewCreatorProvider,
                        viewProvider,
                        DisplayDefaultsFactory.INSTANCE));
        fetcherAdapterListenerProvider =
                new FetcherAdapterListenerFactory(moduleSpec, fetcherProvider,
                        ListenerExecutorFactory.INSTANCE);
        // The adapter set has 4 singles (app primary, app secondary, tracker, fetcher) and 3 sets
        // (app base, app shared, load observer). The add calls interleave the two kinds, but each
        // kind is counted separately.
        SetFactoryBuilder adapterBuilder = SetFactory.builder(4, 3);
        adapterBuilder.individualProviders.add(app.primaryAdapterListener);
        adapterBuilder.collectionProviders.add(app.baseAdapterListeners);
        adapterBuilder.collectionProviders.add(app.sharedAdapterListeners);
        adapterBuilder.individualProviders.add(app.secondaryAdapterListener);
        adapterBuilder.individualProviders.add(trackerAdapterListenerProvider);
        adapterBuilder.collectionProviders.add(observerAdapterListenersProvider);
        adapterBuilder.individualProviders.add(fetcherAdapterListenerProvider);
        adapterListenersProvider = adapterBuilder.build();
        adapterProvider = Providers.memoize(
                new AdapterEmitterFactory(adapterListenersProvider));
        trackerBridgeListenerProvider =
                new TrackerBridgeListenerFactory(trackerProvider, ListenerExecutorFactory.INSTANCE);
        // The bridge set has 3 singles (the two app bridge listeners and the tracker) and 2 sets
        // (app base, app shared).
        SetFactoryBuilder bridgeBuilder = SetFactory.builder(3, 2);
        bridgeBuilder.individualProviders.add(app.primaryBridgeListener);
        bridgeBuilder.individualProviders.add(app.secondaryBridgeListener);
        bridgeBuilder.collectionProviders.add(app.baseBridgeListeners);
        bridgeBuilder.collectionProviders.add(app.sharedBridgeListeners);
        bridgeBuilder.individualProviders.add(trackerBridgeListenerProvider);
        bridgeListenersProvider = bridgeBuilder.build();
        bridgeProvider = Providers.memoize(
                new BridgeEmitterFactory(bridgeListenersProvider));
        attachTrackerProvider =
                Providers.memoize(new AttachTrackerFactory(contextProvider,
                        app.monitorProvider));
        attachListenerProvider =
                new AttachListenerFactory(attachTrackerProvider, ListenerExecutorFactory.INSTANCE);
        // The attach set has 1 single from the attach tracker and 1 set from the app.
        SetFactoryBuilder attachBuilder = SetFactory.builder(1, 1);
        attachBuilder.collectionProviders.add(app.baseAttachListeners);
        attachBuilder.individualProviders.add(attachListenerProvider);
        attachListenersProvider = attachBuilder.build();
        attachEmitterProvider =
                Providers.memoize(new AttachEmitterFactory(attachListenersProvider));
        trackerRenderListenerProvider =
                new TrackerRenderListenerFactory(trackerProvider, ListenerExecutorFactory.INSTANCE);
        // The render helper is shared by HelperRenderListenerFactory and
        // HelperOverlayListenerFactory, so it is built before both.
        renderHelperProvider =
                Providers.memoize(new RenderHelperFactory(app.appContextProvider,
                        formatProvider,
                        contextProvider,
                        app.core.versionInfoProvider,
                        DisplayDefaultsFactory.INSTANCE));
        helperRenderListenerProvider =
                new HelperRenderListenerFactory(moduleSpec, renderHelperProvider);
        specRenderListenerProvider =
                new SpecRenderListenerFactory(moduleSpec, app.uiContextProvider,
                        app.core.versionInfoProvider,
                        contextProvider,
                        app.settingsProvider);
        // The render set has 7 singles (the four app render listeners plus the tracker, helper and
        // spec listeners) and 3 sets (app base, shared and extra).
        SetFactoryBuilder renderBuilder = SetFactory.builder(7, 3);
        renderBuilder.individualProviders.add(app.firstRenderListener);
        renderBuilder.individualProviders.add(app.secondRenderListener);
        renderBuilder.individualProviders.add(app.thirdRenderListener);
        renderBuilder.collectionProviders.add(app.baseRenderListeners);
        renderBuilder.collectionProviders.add(app.sharedRenderListeners);
        renderBuilder.collectionProviders.add(app.extraRenderListeners);
        renderBuilder.individualProviders.add(app.fourthRenderListener);
        renderBuilder.individualProviders.add(trackerRenderListenerProvider);
        renderBuilder.individualProviders.add(helperRenderListenerProvider);
        renderBuilder.individualProviders.add(specRenderListenerProvider);
        renderListenersProvider = renderBuilder.build();
        renderEmitterProvider = Providers.memoize(
                new RenderEmitterFactory(renderListenersProvider));
        // The emitter link is derived from the adapter emitter, so the adapter chain must come
        // first. The link is then used by the overlay listener and by createInterstitialBridge.
        emitterLinkProvider =
                Providers.memoize(new EmitterLinkFactory(adapterProvider));
        linkOverlayListenerProvider =
                new LinkOverlayListenerFactory(lazyBindings,
                        emitterLinkProvider);
        loggerOverlayListenersProvider =
                Providers.memoize(
                        new OverlayListenerSetFactory(loggerProvider,
                                ListenerExecutorFactory.INSTANCE,
                                jsonProvider));
        helperOverlayListenerProvider = new HelperOverlayListenerFactory(moduleSpec,
                renderHelperProvider);
        // The overlay set has 2 singles (link, helper) and 2 sets (app base, logger).
        SetFactoryBuilder overlayBuilder = SetFactory.builder(2, 2);
        overlayBuilder.collectionProviders.add(app.baseOverlayListeners);
        overlayBuilder.individualProviders.add(linkOverlayListenerProvider);
        overlayBuilder.collectionProviders.add(loggerOverlayListenersProvider);
        overlayBuilder.individualProviders.add(helperOverlayListenerProvider);
        overlayListenersProvider = overlayBuilder.build();
        overlayEmitterProvider =
                Providers.memoize(new OverlayEmitterFactory(overlayListenersProvider));
        // The video set holds only the app's video callbacks: 0 singles and 1 set.
        SetFactoryBuilder videoBuilder = SetFactory.builder(0, 1);
        videoBuilder.collectionProviders.add(app.videoCallbacks);
        videoProvider = videoBuilder.build();
        videoEmitterProvider = Providers.memoize(new VideoEmitterFactory(
                videoProvider));
        // Window events reach the signal emitter through this relay. The window set's only member
        // is the set of relay listeners, hence builder(0, 1).
        signalRelayProvider =
                Providers.memoize(new SignalRelayFactory(signalEmitterProvider));
        relayWindowListenersProvider =
                new RelayWindowListenersFactory(signalRelayProvider);
        SetFactoryBuilder windowBuilder = SetFactory.builder(0, 1);
        windowBuilder.collectionProviders.add(relayWindowListenersProvider);
        windowListenersProvider = windowBuilder.build();
        windowEmitterProvider = Providers.memoize(
                new WindowEmitterFactory(windowListenersProvider));
        // The coordinator takes both the overlay and the window emitter, so it follows both
        // chains.
        coordinatorProvider =
                Providers.memoize(new EmitterCoordinatorFactory(overlayEmitterProvider,
                        windowEmitterProvider));
        loggerVisibilityListenersProvider =
                Providers.memoize(
                        new VisibilityListenerSetFactory(loggerProvider,
                                ListenerExecutorFactory.INSTANCE,
                                jsonProvider));
        // The visibility set has 0 singles and 2 sets: the app base listeners and the logger's
        // visibility listeners.
        SetFactoryBuilder visibilityBuilder = SetFactory.builder(0, 2);
        visibilityBuilder.collectionProviders.add(app.baseVisibilityListeners);
        visibilityBuilder.collectionProviders.add(loggerVisibilityListenersProvider);
        visibilityListenersProvider = visibilityBuilder.build();
        visibilityEmitterProvider =
                Providers.memoize(new VisibilityEmitterFactory(app.uiContextProvider,
                        visibilityListenersProvider,
                        contextProvider));
        // The view binding is built through the static create with the registry, the UI context,
        // version info, the ad context and the ad options. The internal handle then layers the
        // event bus and the UI context on top of it.
        viewBindingProvider =
                Providers.memoize(
                        AdViewBindingFactory.create(registry, app.uiContextProvider,
                                app.core.versionInfoProvider,
                                contextProvider,
                                app.core.adOptionsProvider));
        internalHandleProvider =
                Providers.memoize(new InternalHandleFactory(eventBus,
                        app.uiContextProvider,
                        viewBindingProvider));
        // Unlike the other listener factories, the spec reward listener uses the app core executor
        // rather than ListenerExecutorFactory.INSTANCE.
        specRewardListenerProvider = new SpecRewardListenerFactory(moduleSpec,
                app.core.executorProvider);
        SetFactoryBuilder rewardBuilder = SetFactory.builder(1, 1);
        rewardBuilder.collectionProviders.add(app.baseRewardListeners);
        rewardBuilder.individualProviders.add(specRewardListenerProvider);
        rewardListenersProvider = rewardBuilder.build();
        rewardEmitterProvider =
                Providers.memoize(new RewardEmitterFactory(rewardListenersProvider));
        // Assigned last because it takes 13 providers from the wiring above and from the app.
        // Moving it earlier would hand it null fields.
        sessionControllerProvider =
                Providers.memoize(AdSessionControllerFactory.create(bridgeProvider,
                        adapterProvider,
                        app.sessionStateProvider, overlayEmitterProvider,
                        app.eventAggregatorProvider,
                        app.core.executorProvider,
                        visibilityEmitterProvider,
                        loggerProvider,
                        internalHandleProvider,
                        signalEmitterProvider,
                        viewBindingProvider,
                        app.timingProvider,
                        rewardEmitterProvider));
    }

    /**
     * Reads seven values at call time: bridge, load, adapter, render, the app event aggregator,
     * overlay and video. All of these fields are set once construction finishes.
     */
    @Override public final AdEventHub createSessionCore() {
        return new AdEventHub(bridgeProvider.get(),
                loadEmitterProvider.get(),
                adapterProvider.get(),
                renderEmitterProvider.get(),
                app.eventAggregatorProvider.get(),
                overlayEmitterProvider.get(),
                videoEmitterProvider.get());
    }

    @Override public final InterstitialBridge createInterstitialBridge() {
        // Config, ad context and slot name come from static provide calls on the context module,
        // not from configProvider or contextProvider. The signal and render emitters come from
        // their providers.
        AdRequestState requestState = new AdRequestState(
                ConfigFactory.provide(context),
                ContextFactory.provide(context),
                signalEmitterProvider.get(),
                renderEmitterProvider.get(),
                AdSlotNameFactory.provide(context));
        Context uiContext = app.uiContextProvider.get();
        AdFormat format = moduleSpec.format;
        // Pairs the current fetcher with AdExecutors.DEFAULT and wraps it in a one-element set, so
        // the bridge's fetcher listeners contain exactly this fetcher.
        ListenerEntry<AdFetcher> fetcherEntry =
                new ListenerEntry<>(fetcherProvider.get(), AdExecutors.DEFAULT);
        AdUtil.checkNotNull(fetcherEntry, "Cannot return null from a non-@Nullable @Provides method");
        FetcherListenerGroup fetcherListeners = new FetcherListenerGroup(SingleSet.of(fetcherEntry));
        // The layout is read straight from moduleSpec and is checked before the bridge receives
        // it.
        AdLayout layout = moduleSpec.layout;
        AdUtil.checkNotNull(layout, "Cannot return null from a non-@Nullable @Provides method");
        return new InterstitialBridge(
                requestState,
                uiContext,
                format,
                fetcherListeners,
                layout,
                emitterLinkProvider.get(),
                app.core.requestTrackerProvider
                        .get());
    }

    /**
     * Returns a value from the same provider that was passed to SignalRelayFactory and
     * AdSessionControllerFactory.
     */
    @Override public final SignalEmitter getSignals() {
        return signalEmitterProvider.get();
    }

    /**
     * Returns the load emitter, whose listener set includes the tracker and logger load listeners
     * wired above.
     */
    @Override public final LoadEmitter getLoaderConfig() {
        return loadEmitterProvider.get();
    }
}
