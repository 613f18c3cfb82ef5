/*
 * Builds the object graph for one ad. The constructor creates every provider in a fixed order,
 * reading shared sources from the app component and its core module and passing earlier providers
 * into later factories. For each kind of listener (signal, load, click, impression, visibility,
 * metadata, state, overlay, video lifecycle, render, app event), the listener sources are merged
 * into a ProviderSet, and that set is handed to the factory for the matching emitter. Script,
 * tracker and lifecycle monitor providers join several of these sets. The emitters, renderer and
 * handlers are finally fed to the ad controller factory, and the three overridden methods only
 * call get on providers built here.
 */
package ads.component;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzo;
import com.google.android.gms.ads.internal.zzc;

import java.util.Set;

import org.json.JSONObject;

/**
 * Wires the per-ad providers: listener sets are collected from the app component and from
 * this component, then turned into cached emitters.
 */
public final class AdsComponent extends AbstractComponent
{
    /**
     * Source of the app-wide providers that the constructor reads while building this graph: the
     * core module, the contexts, the event reporter, and the app-level listener and emitter
     * providers.
     */
    public final AppComponent appComponent;
    /**
     * Created along with the component, so each AdsComponent owns its own instance; the only use
     * shown is as an argument to the overlay listener factory.
     */
    public final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();
    public final AdModule adModule;
    public final ListenerModule listenerModule;
    public final InternalHandlerModule internalHandlerModule;
    public final RendererModule rendererModule;
    /**
     * The provider fields are not final and are assigned only in the constructor, so each one is
     * null until its own line there has run.
     */
    public Provider<ScriptEngine> scriptEngineProvider;
    public Provider<AdConfiguration> configurationProvider;
    public Provider<JSONObject> adJsonProvider;
    public Provider<AdSession> sessionProvider;
    public Provider<SessionTracker> sessionTrackerProvider;
    public Provider<ScriptRunner> scriptRunnerProvider;
    public Provider<ScriptHandler> scriptHandlerProvider;
    /**
     * Holds only the script-driven signal listeners; signalListenersProvider is the merged set
     * that contains these along with the global and per-request sources.
     */
    public Provider<Set<ListenerEntry<SignalListener>>> scriptSignalListenersProvider;
    public Provider<Set<ListenerEntry<SignalListener>>> signalListenersProvider;
    public Provider<SignalEmitter> signalEmitterProvider;
    public Provider<AdRequestInfo> requestInfoProvider;
    public Provider<AdEventTracker> eventTrackerProvider;
    public Provider<ListenerEntry<AdLoadListener>> loadTrackerListenerProvider;
    public Provider<Set<ListenerEntry<AdLoadListener>>> loadListenersProvider;
    public Provider<AdLoadEmitter> loadEmitterProvider;
    public Provider<ListenerEntry<AdClickListener>> clickTrackerListenerProvider;
    public Provider<Set<ListenerEntry<AdClickListener>>> clickListenersProvider;
    public Provider<AdClickEmitter> clickEmitterProvider;
    public Provider<ListenerEntry<AdImpressionListener>> impressionTrackerListenerProvider;
    /**
     * Holds only the script-driven impression entries, which become one of the three collections
     * merged into impressionListenersProvider.
     */
    public Provider<Set<ListenerEntry<AdImpressionListener>>> scriptImpressionListenersProvider;
    public Provider<Set<ListenerEntry<AdImpressionListener>>> impressionListenersProvider;
    public Provider<AdImpressionEmitter> impressionEmitterProvider;
    public Provider<VisibilityTracker> visibilityTrackerProvider;
    public Provider<ListenerEntry<AdVisibilityListener>> visibilityListenerProvider;
    public Provider<Set<ListenerEntry<AdVisibilityListener>>> visibilityListenersProvider;
    public Provider<AdVisibilityEmitter> visibilityEmitterProvider;
    public Provider<Set<ListenerEntry<AdMetadataListener>>> metadataListenersProvider;
    public Provider<AdMetadataEmitter> metadataEmitterProvider;
    public Provider<AdLifecycleMonitor> lifecycleMonitorProvider;
    public Provider<Set<ListenerEntry<AdStateListener>>> lifecycleStateListenersProvider;
    public Provider<ListenerEntry<AdStateListener>> stateTrackerListenerProvider;
    public Provider<Set<ListenerEntry<AdStateListener>>> stateListenersProvider;
    public Provider<AdStateEmitter> stateEmitterProvider;
    public Provider<OverlayMonitor> overlayMonitorProvider;
    public Provider<ListenerEntry<zzo>> overlayListenerProvider;
    public Provider<Set<ListenerEntry<zzo>>> overlayListenersProvider;
    public Provider<OverlayEmitter> overlayEmitterProvider;
    public Provider<Set<ListenerEntry<VideoController.VideoLifecycleCallbacks>>> videoLifecycleListenersProvider;
    public Provider<VideoLifecycleEmitter> videoLifecycleEmitterProvider;
    /**
     * The lifecycle and script render sets are two of the three collections merged into
     * renderListenersProvider; the third comes from the app component.
     */
    public Provider<Set<ListenerEntry<AdRenderListener>>> lifecycleRenderListenersProvider;
    public Provider<Set<ListenerEntry<AdRenderListener>>> scriptRenderListenersProvider;
    public Provider<Set<ListenerEntry<AdRenderListener>>> renderListenersProvider;
    public Provider<AdRenderMonitor> renderMonitorProvider;
    public Provider<Renderer> rendererProvider;
    public Provider<zzc> internalHandlerProvider;
    public Provider<Set<ListenerEntry<AppEventListener>>> appEventListenersProvider;
    public Provider<AppEventEmitter> appEventEmitterProvider;
    public Provider<AdController> adControllerProvider;

    public AdsComponent( AppComponent appComponent,
                         AdModule adModule,
                         ListenerModule listenerModule,
                         ComponentBuilder builder )
    {
        this.appComponent = appComponent;
        this.adModule = adModule;
        this.listenerModule = listenerModule;
        // Both modules are created here rather than passed in, so every component gives the
        // internal handler and renderer factories fresh module instances.
        this.internalHandlerModule = new InternalHandlerModule();
        this.rendererModule = new RendererModule();

        // Order matters throughout this constructor: each factory receives the field values as
        // they are at the moment of the call. A provider must therefore be assigned before any
        // line that passes it on; moving the session line below the script runner line, for
        // example, would hand null to the script runner factory.
        this.scriptEngineProvider = CachedProvider.of( new ScriptEngineCreator( this.appComponent.coreModule.scriptEngineFactoryProvider ) );
        // Kept in a local under its concrete type and also stored in the field, so the JSON
        // factory and the field refer to the same object; unlike the JSON provider, it is not
        // wrapped in CachedProvider.of.
        AdConfigurationProvider adConfigurationProvider = new AdConfigurationProvider( adModule );
        this.configurationProvider = adConfigurationProvider;
        this.adJsonProvider = CachedProvider.of( new AdJsonFactory( adConfigurationProvider ) );
        // The session draws on the ad configuration, SDK info from the core module, the ad JSON
        // and the DefaultSessionProvider singleton. The session tracker and script runner below
        // take it directly, and the script handler takes it through them.
        this.sessionProvider = CachedProvider.of( new AdSessionFactory( this.configurationProvider,
                                                                        this.appComponent.coreModule.sdkInfoProvider,
                                                                        this.adJsonProvider,
                                                                        DefaultSessionProvider.INSTANCE ) );
        this.sessionTrackerProvider = CachedProvider.of( new SessionTrackerFactory( this.appComponent.contextProvider,
                                                                                    this.sessionProvider ) );
        this.scriptRunnerProvider = CachedProvider.of( new ScriptRunnerFactory( this.sessionProvider,
                                                                                this.scriptEngineProvider,
                                                                                BackgroundExecutorProvider.INSTANCE ) );
        // A local alias for the same core module the other lines reach through appComponent; it
        // only shortens the argument list.
        CoreModule coreModule = this.appComponent.coreModule;
        // The script handler is shared by the script signal, impression and render listener
        // factories and by the ad controller, so all of them receive this one provider object.
        this.scriptHandlerProvider = CachedProvider.of( ScriptHandlerFactory.create( this.scriptEngineProvider,
                                                                                     this.sessionTrackerProvider,
                                                                                     coreModule.clockProvider,
                                                                                     this.scriptRunnerProvider,
                                                                                     coreModule.settingsProvider ) );
        // Like the other script and tracker listener factories here, it is given
        // SameThreadExecutorProvider.INSTANCE together with its source provider.
        this.scriptSignalListenersProvider = CachedProvider.of( new ScriptSignalListenersFactory( this.scriptHandlerProvider,
                                                                                                 SameThreadExecutorProvider.INSTANCE,
                                                                                                 this.adJsonProvider ) );

        // builder( individual provider count, collection provider count )
        ProviderSetBuilder signalListeners = ProviderSet.builder( 0, 3 );
        // The three collections added are the global, per-request and script signal sets, which
        // matches the builder counts of 0 individual and 3 collection providers.
        signalListeners.collectionProviders.add( this.appComponent.globalSignalListeners );
        signalListeners.collectionProviders.add( this.appComponent.requestSignalListeners );
        signalListeners.collectionProviders.add( this.scriptSignalListenersProvider );
        // One ProviderSet object serves both as the stored set provider and as the input to the
        // emitter factory, so both refer to the same merged listener collection.
        ProviderSet signalListenerSet = signalListeners.build();
        this.signalListenersProvider = signalListenerSet;
        this.signalEmitterProvider = CachedProvider.of( new SignalEmitterFactory( signalListenerSet ) );

        // Same pattern as the configuration provider: a local of the concrete type that is also
        // stored in the field, with no caching wrapper.
        AdRequestInfoProvider adRequestInfoProvider = new AdRequestInfoProvider( adModule );
        this.requestInfoProvider = adRequestInfoProvider;
        // This single event tracker is shared by the load, click, impression and state tracker
        // listener factories; it combines request info, the ad configuration and the app's event
        // reporter.
        this.eventTrackerProvider = CachedProvider.of( new AdEventTrackerFactory( adRequestInfoProvider,
                                                                                  this.configurationProvider,
                                                                                  this.appComponent.eventReporterProvider ) );
        // The tracker listener factories are assigned directly rather than through
        // CachedProvider.of. Each supplies one entry and is added to its set as an individual
        // provider.
        this.loadTrackerListenerProvider = new LoadTrackerListenerFactory( this.eventTrackerProvider,
                                                                           SameThreadExecutorProvider.INSTANCE );
        // builder( 2, 2 ) matches what is added: two individual providers (the app load listener
        // and the tracker listener) and two collections (global and per-request). The tracker
        // entry is added after the app-level sources.
        ProviderSetBuilder loadListeners = ProviderSet.builder( 2, 2 );
        loadListeners.individualProviders.add( this.appComponent.loadListener );
        loadListeners.collectionProviders.add( this.appComponent.globalLoadListeners );
        loadListeners.collectionProviders.add( this.appComponent.requestLoadListeners );
        loadListeners.individualProviders.add( this.loadTrackerListenerProvider );
        ProviderSet loadListenerSet = loadListeners.build();
        this.loadListenersProvider = loadListenerSet;
        this.loadEmitterProvider = CachedProvider.of( new AdLoadEmitterFactory( loadListenerSet ) );

        this.clickTrackerListenerProvider = new ClickTrackerListenerFactory( this.eventTrackerProvider,
                                                                             SameThreadExecutorProvider.INSTANCE );
        // Counts are 3 and 2: the app click listener, the second click listener and the tracker
        // listener as individual providers, and the global and per-request sets as collections.
        ProviderSetBuilder clickListeners = ProviderSet.builder( 3, 2 );
        clickListeners.individualProviders.add( this.appComponent.clickListener );
        clickListeners.individualProviders.add( this.appComponent.secondClickListener );
        clickListeners.collectionProviders.add( this.appComponent.globalClickListeners );
        clickListeners.collectionProviders.add( this.appComponent.requestClickListeners );
        clickListeners.individualProviders.add( this.clickTrackerListenerProvider );
        ProviderSet clickListenerSet = clickListeners.build();
        this.clickListenersProvider = clickListenerSet;
        this.clickEmitterProvider = CachedProvider.of( new AdClickEmitterFactory( clickListenerSet ) );

        this.impressionTrackerListenerProvider = new ImpressionTrackerListenerFactory( this.eventTrackerProvider,
                                                                                       SameThreadExecutorProvider.INSTANCE );
        // Built from the same script handler, executor and ad JSON as the script signal listeners,
        // but producing impression entries.
        this.scriptImpressionListenersProvider = CachedProvider.of( new ScriptImpressionListenersFactory( this.scriptHandlerProvider,
                                                                                                         SameThreadExecutorProvider.INSTANCE,
                                                                                                         this.adJsonProvider ) );
        // Counts are 3 and 3. The individual providers are the app impression listener, the second
        // impression listener and the tracker listener; the collections are the global,
        // per-request and script sets.
        ProviderSetBuilder impressionListeners = ProviderSet.builder( 3, 3 );
        impressionListeners.individualProviders.add( this.appComponent.impressionListener );
        impressionListeners.individualProviders.add( this.appComponent.secondImpressionListener );
        impressionListeners.collectionProviders.add( this.appComponent.globalImpressionListeners );
        impressionListeners.collectionProviders.add( this.appComponent.requestImpressionListeners );
        impressionListeners.individualProviders.add( this.impressionTrackerListenerProvider );
        impressionListeners.collectionProviders.add( this.scriptImpressionListenersProvider );
        ProviderSet impressionListenerSet = impressionListeners.build();
        this.impressionListenersProvider = impressionListenerSet;
        this.impressionEmitterProvider = CachedProvider.of( new AdImpressionEmitterFactory( impressionListenerSet ) );

        // The visibility tracker reads the configuration and the app's event reporter directly
        // instead of going through the shared event tracker.
        this.visibilityTrackerProvider = CachedProvider.of( new VisibilityTrackerFactory( this.configurationProvider,
                                                                                          this.appComponent.eventReporterProvider ) );
        this.visibilityListenerProvider = new VisibilityListenerFactory( this.visibilityTrackerProvider,
                                                                         SameThreadExecutorProvider.INSTANCE );
        // Counts are 1 and 1: the app's visibility set as the collection and the tracker-backed
        // listener as the single individual provider.
        ProviderSetBuilder visibilityListeners = ProviderSet.builder( 1, 1 );
        visibilityListeners.collectionProviders.add( this.appComponent.visibilityListeners );
        visibilityListeners.individualProviders.add( this.visibilityListenerProvider );
        ProviderSet visibilityListenerSet = visibilityListeners.build();
        this.visibilityListenersProvider = visibilityListenerSet;
        this.visibilityEmitterProvider = CachedProvider.of( new AdVisibilityEmitterFactory( visibilityListenerSet ) );

        // Metadata listeners come only from the app component, so the builder gets 0 individual
        // providers and 1 collection.
        ProviderSetBuilder metadataListeners = ProviderSet.builder( 0, 1 );
        metadataListeners.collectionProviders.add( this.appComponent.metadataListeners );
        ProviderSet metadataListenerSet = metadataListeners.build();
        this.metadataListenersProvider = metadataListenerSet;
        this.metadataEmitterProvider = CachedProvider.of( new AdMetadataEmitterFactory( metadataListenerSet ) );

        // The lifecycle monitor takes the impression and metadata emitters, so both emitters must
        // already be assigned at this point. Through listenerModule, the monitor then feeds the
        // state and render listener sets.
        this.lifecycleMonitorProvider = CachedProvider.of( new AdLifecycleMonitorFactory( this.configurationProvider,
                                                                                          this.impressionEmitterProvider,
                                                                                          this.metadataEmitterProvider ) );
        this.lifecycleStateListenersProvider = new LifecycleStateListenersFactory( listenerModule, this.lifecycleMonitorProvider );
        this.stateTrackerListenerProvider = new StateTrackerListenerFactory( this.eventTrackerProvider,
                                                                             SameThreadExecutorProvider.INSTANCE );
        // builder( 5, 4 ) matches what follows. The individual providers are the state listener,
        // second state listener, third state listener, late state listener and the tracker
        // listener. The collections are the global, per-request and late sets plus the lifecycle
        // monitor set.
        ProviderSetBuilder stateListeners = ProviderSet.builder( 5, 4 );
        stateListeners.individualProviders.add( this.appComponent.stateListener );
        stateListeners.individualProviders.add( this.appComponent.secondStateListener );
        stateListeners.individualProviders.add( this.appComponent.thirdStateListener );
        stateListeners.collectionProviders.add( this.appComponent.globalStateListeners );
        stateListeners.collectionProviders.add( this.appComponent.requestStateListeners );
        stateListeners.collectionProviders.add( this.appComponent.lateStateListeners );
        stateListeners.individualProviders.add( this.appComponent.lateStateListener );
        stateListeners.collectionProviders.add( this.lifecycleStateListenersProvider );
        stateListeners.individualProviders.add( this.stateTrackerListenerProvider );
        ProviderSet stateListenerSet = stateListeners.build();
        this.stateListenersProvider = stateListenerSet;
        this.stateEmitterProvider = CachedProvider.of( new AdStateEmitterFactory( stateListenerSet ) );

        // The overlay monitor takes the load emitter, so it relies on the load listener set
        // assembled earlier in this constructor.
        this.overlayMonitorProvider = CachedProvider.of( new OverlayMonitorFactory( this.loadEmitterProvider ) );
        // Receives this component's own lifecycleCallbacks instance together with the overlay
        // monitor.
        this.overlayListenerProvider = new OverlayListenerFactory( this.lifecycleCallbacks, this.overlayMonitorProvider );
        ProviderSetBuilder overlayListeners = ProviderSet.builder( 1, 1 );
        overlayListeners.collectionProviders.add( this.appComponent.overlayListeners );
        overlayListeners.individualProviders.add( this.overlayListenerProvider );
        ProviderSet overlayListenerSet = overlayListeners.build();
        this.overlayListenersProvider = overlayListenerSet;
        this.overlayEmitterProvider = CachedProvider.of( new OverlayEmitterFactory( overlayListenerSet ) );

        // Video lifecycle callbacks come only from the app component's set, which gives the
        // builder counts of 0 and 1.
        ProviderSetBuilder videoLifecycleListeners = ProviderSet.builder( 0, 1 );
        videoLifecycleListeners.collectionProviders.add( this.appComponent.videoLifecycleListeners );
        ProviderSet videoLifecycleListenerSet = videoLifecycleListeners.build();
        this.videoLifecycleListenersProvider = videoLifecycleListenerSet;
        this.videoLifecycleEmitterProvider = CachedProvider.of( new VideoLifecycleEmitterFactory( videoLifecycleListenerSet ) );

        // Built from the same listenerModule and lifecycle monitor as the lifecycle state
        // listeners, but producing render entries.
        this.lifecycleRenderListenersProvider = new LifecycleRenderListenersFactory( listenerModule, this.lifecycleMonitorProvider );
        this.scriptRenderListenersProvider = CachedProvider.of( new ScriptRenderListenersFactory( this.scriptHandlerProvider,
                                                                                                 SameThreadExecutorProvider.INSTANCE,
                                                                                                 this.adJsonProvider ) );
        // Three collections and no individual providers: the app's render set, the lifecycle
        // monitor set and the script set.
        ProviderSetBuilder renderListeners = ProviderSet.builder( 0, 3 );
        renderListeners.collectionProviders.add( this.appComponent.renderListeners );
        renderListeners.collectionProviders.add( this.lifecycleRenderListenersProvider );
        renderListeners.collectionProviders.add( this.scriptRenderListenersProvider );
        ProviderSet renderListenerSet = renderListeners.build();
        this.renderListenersProvider = renderListenerSet;
        // The render monitor combines the app context, the merged render listener set and the ad
        // configuration.
        this.renderMonitorProvider = CachedProvider.of( new AdRenderMonitorFactory( this.appComponent.appContextProvider,
                                                                                    renderListenerSet,
                                                                                    this.configurationProvider ) );

        CoreModule rendererCoreModule = this.appComponent.coreModule;
        // The renderer must be assigned before the internal handler factory on the next statement,
        // which takes rendererProvider as an argument.
        this.rendererProvider = CachedProvider.of( RendererFactory.create( this.rendererModule,
                                                                           this.appComponent.appContextProvider,
                                                                           rendererCoreModule.sdkInfoProvider,
                                                                           this.configurationProvider,
                                                                           rendererCoreModule.adInfoProvider ) );
        this.internalHandlerProvider = CachedProvider.of( new InternalHandlerFactory( this.internalHandlerModule,
                                                                                      this.appComponent.appContextProvider,
                                                                                      this.rendererProvider ) );

        // App event listeners come only from the app component, which gives the builder counts of
        // 0 and 1.
        ProviderSetBuilder appEventListeners = ProviderSet.builder( 0, 1 );
        appEventListeners.collectionProviders.add( this.appComponent.appEventListeners );
        ProviderSet appEventListenerSet = appEventListeners.build();
        this.appEventListenersProvider = appEventListenerSet;
        this.appEventEmitterProvider = CachedProvider.of( new AppEventEmitterFactory( appEventListenerSet ) );

        // Built last because it takes thirteen providers from across this constructor and the app
        // component. These include the click, load, overlay, signal and app event emitters, the
        // render monitor, script handler, internal handler and renderer, plus the app's ad
        // listener, ad event emitter, clock and ad options providers.
        this.adControllerProvider = CachedProvider.of( AdControllerFactory.create( this.clickEmitterProvider,
                                                                                   this.loadEmitterProvider,
                                                                                   this.appComponent.adListenerProvider,
                                                                                   this.overlayEmitterProvider,
                                                                                   this.appComponent.adEventEmitterProvider,
                                                                                   this.appComponent.coreModule.clockProvider,
                                                                                   this.renderMonitorProvider,
                                                                                   this.scriptHandlerProvider,
                                                                                   this.internalHandlerProvider,
                                                                                   this.signalEmitterProvider,
                                                                                   this.rendererProvider,
                                                                                   this.appComponent.adOptionsProvider,
                                                                                   this.appEventEmitterProvider ) );
    }

    /**
     * Calls get on seven emitter providers in the order AdsSnapshot's constructor receives them:
     * click, impression, load, state, the app component's ad event emitter, overlay and video
     * lifecycle. All but the ad event emitter come from this component.
     */
    @Override
    public final AdsSnapshot buildSnapshot() {
        return new AdsSnapshot(
                this.clickEmitterProvider.get(),
                this.impressionEmitterProvider.get(),
                this.loadEmitterProvider.get(),
                this.stateEmitterProvider.get(),
                this.appComponent.adEventEmitterProvider.get(),
                this.overlayEmitterProvider.get(),
                this.videoLifecycleEmitterProvider.get());
    }

    /**
     * Returns the emitter built over the merged signal set, which holds the global, per-request
     * and script listeners.
     */
    @Override
    public final SignalEmitter getSignals() {
        return this.signalEmitterProvider.get();
    }

    /**
     * Returns the impression emitter, read from the same provider that buildSnapshot passes as its
     * second argument.
     */
    @Override
    public final AdImpressionEmitter getTracker() {
        return this.impressionEmitterProvider.get();
    }
}
