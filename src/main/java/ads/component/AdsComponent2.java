/*
 * Builds the object graph for one ad. The constructor assigns provider fields in dependency order:
 * each factory receives earlier providers, and set factories merge app-level contributions with
 * this component's own holders. Later methods pull objects from those providers. buildRenderState
 * and createBuilder do not use the dataSet-based signalCollectionProvider; they get their signal
 * collection from buildAdSignalCollection, which assembles a matching set by direct calls. Every
 * accessor depends on fields assigned in the constructor, so none can run before construction
 * finishes.
 */
package ads.component;

import android.content.Context;
import android.view.View;

import ads.common.util.AdUtils;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzo;
import com.google.android.gms.ads.internal.zzc;
import com.google.android.gms.internal.ads.zzaxl;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class AdsComponent2 extends BuilderBase {

  public final AppModule appComponent;
  /**
   * Created here rather than passed in; its only use is as an input to webViewListenerProvider.
   */
  public final DependencyCache dependencyCache;
  public final AdModule adModule;
  public final AdRequestConfig contextModule;
  /**
   * These three are built locally and each feeds one chain: contentFactory feeds videoProvider,
   * renderFactory feeds networkCallbackProvider and bridgeFactory feeds cacheProvider.
   */
  public final LifecycleCallbacks contentFactory;
  public final EventBus renderFactory;
  public final ServiceRegistry bridgeFactory;
  /**
   * Provider fields are not final, but each is assigned exactly once in the constructor, and a
   * field read before its assignment would pass null into a factory.
   */
  public Provider<Clock> clockProvider;
  public Provider<ContextHolder> contextHolder;
  public Provider<JSONObject> jsonProvider;
  public Provider<RenderState> serviceProvider;
  public Provider<Storage> storageProvider;
  public Provider<Loader> pageTaskProvider;
  public Provider<Requester> requestProvider;
  public Provider<Set<Holder<Listener>>> eventSetProvider;
  public Provider<WebView> webViewProvider;
  public Provider<WebViewHost> webViewHostProvider;
  public Provider<Holder<Listener>> webViewListenerProvider;
  public Provider<Set<Holder<Listener>>> eventSet;
  public Provider<Scheduler> schedulerProvider;
  public Provider<Navigation> navigationProvider;
  public Provider<NetworkClient> networkProvider;
  public Provider<Holder<ViewListener>> eventTargetProvider;
  public Provider<Set<Holder<ViewListener>>> eventTargetSet;
  public Provider<TaskRunner> timerProvider;
  public Provider<Holder<Interaction>> cookieProvider;
  public Provider<Set<Holder<Interaction>>> cookieSet;
  public Provider<Dispatcher> renderStateProvider;
  public Provider<Ad> viewProvider;
  public Provider<Holder<Callback>> listenerProvider;
  public Provider<Holder<Callback>> listenerTargetProvider;
  public Provider<Set<Holder<Callback>>> listenerSetProvider;
  public Provider<Set<Holder<Callback>>> listenerSet;
  public Provider<Pipeline> trackerProvider;
  public Provider<EventSource> callbackProvider;
  public Provider<Holder<Event>> callbackTargetProvider;
  public Provider<Set<Holder<Event>>> callbackSet;
  public Provider<Renderer> rendererProvider;
  public Provider<Set<Holder<Click>>> clickSet;
  public Provider<ClickHandler> clickProvider;
  public Provider<Pool> poolProvider;
  public Provider<VideoHandler> dispatcherProvider;
  public Provider<Holder<zzo>> videoProvider;
  public Provider<Set<Holder<zzo>>> videoSet;
  public Provider<Frame> timingTrackerProvider;
  public Provider<Set<Holder<VideoController.VideoLifecycleCallbacks>>> lifecycleSet;
  public Provider<Lifecycle> lifecycleProvider;
  public Provider<Set<Holder<Action>>> uiSetProvider;
  public Provider<Holder<Action>> uiProvider;
  public Provider<Holder<Action>> viewBinderProvider;
  public Provider<Holder<Action>> dataProvider;
  public Provider<Set<Holder<Action>>> dataSet;
  public Provider<SignalCollection> signalCollectionProvider;
  public Provider<String> stringProvider;
  public Provider<Request> requestBuilderProvider;
  public Provider<AdLayout> viewStateProvider;
  public Provider<View> viewHolderProvider;
  public Provider<AdViewHolder> viewHolderFactory;
  public Provider<Bridge> handlerHolder;
  /**
   * Raw-typed holder for the AdRendererFactory; interactionProvider is built on it, and through
   * BridgeFactory so is handlerHolder's delegate.
   */
  public Provider taskRunnerProvider;
  public Provider<AdRenderer> interactionProvider;
  public Provider<Set<Holder<Message>>> interactionSet;
  public Provider<Sender> webSettingsProvider;
  public Provider<PageLoader> pageLoaderProvider;
  public Provider<Holder<Message>> messageProvider;
  public Provider<Set<Holder<Message>>> messageSet;
  public Provider<Set<Holder<Message>>> messageTargetSet;
  public Provider<UrlHandler> urlProvider;
  public Provider<Cache> cacheProvider;
  public Provider<zzc> networkCallbackProvider;
  public Provider<Holder<Timing>> timingProvider;
  public Provider<Set<Holder<Timing>>> timingSet;
  public Provider<Network> timingTrackerProvider2;
  public Provider<Signals> signalsProvider;

  /**
   * The argument order differs from the field order: contextModule comes second here.
   */
  public AdsComponent2(
      AppModule appComponent,
      AdRequestConfig contextModule,
      AdModule adModule,
      ComponentModule componentModule) {
    this.dependencyCache = new DependencyCache();
    this.appComponent = appComponent;
    this.adModule = adModule;
    this.contextModule = contextModule;
    this.contentFactory = new LifecycleCallbacks();
    this.renderFactory = new EventBus();
    this.bridgeFactory = new ServiceRegistry();
    // The app core module's time source is the root of the clock chain, which pageTaskProvider and
    // requestProvider also use.
    Provider<TimeSource> timeSource = this.appComponent.coreModule.timeSource;
    this.clockProvider = Providers.memoize(new DefaultFactory(timeSource));
    // Not wrapped in Providers.memoize; many factories below take this provider, and createBuilder
    // reads the same module through ContextFactory.provide.
    this.contextHolder = new ContextFactory(contextModule);
    this.jsonProvider = Providers.memoize(new JsonFactory(this.contextHolder));
    this.serviceProvider =
        Providers.memoize(
            new ServiceFactory(
                this.contextHolder,
                this.appComponent.coreModule.adInfo,
                this.jsonProvider,
                ConstantFactory.instance));
    this.storageProvider =
        Providers.memoize(new StorageFactory(this.appComponent.context, this.serviceProvider));
    this.pageTaskProvider =
        Providers.memoize(
            new PageTaskFactory(
                this.serviceProvider,
                this.clockProvider,
                DefaultsFactory.instance));
    // requestProvider joins clock, storage, page-task and core executor inputs; eventSetProvider,
    // listenerSetProvider and messageSet each pair it with ExecutorHolder.instance and
    // jsonProvider.
    this.requestProvider =
        Providers.memoize(
            ProviderFactory.of(
                this.clockProvider,
                this.storageProvider,
                this.appComponent.coreModule.executor,
                this.pageTaskProvider,
                this.appComponent.coreModule.requestConfig));
    this.eventSetProvider =
        Providers.memoize(
            new RequestFactory(this.requestProvider, ExecutorHolder.instance, this.jsonProvider));
    // The web view comes from adModule; webViewHostProvider and webViewListenerProvider derive
    // from it in turn.
    this.webViewProvider = new WebViewModule(adModule);
    this.webViewHostProvider = new WebViewFactory(this.webViewProvider);
    this.webViewListenerProvider =
        new WebViewListenerFactory(this.dependencyCache, this.webViewHostProvider);
    // The two builder arguments match the adds that follow: one individual provider
    // (webViewListenerProvider) and three collection providers. Keep them in step when adding a
    // contribution.
    SetFactoryBuilder eventSetBuilder = SetFactory.builder(1, 3);
    eventSetBuilder.collectionProviders.add(this.appComponent.listenerSet1);
    eventSetBuilder.collectionProviders.add(this.appComponent.listenerSet2);
    eventSetBuilder.collectionProviders.add(this.eventSetProvider);
    eventSetBuilder.individualProviders.add(this.webViewListenerProvider);
    this.eventSet = eventSetBuilder.build();
    this.schedulerProvider = Providers.memoize(new SchedulerFactory(this.eventSet));
    // navigationProvider also feeds requestBuilderProvider, so the network client and the request
    // builder share this config source.
    this.navigationProvider = new ConfigFactory(contextModule);
    // The network client is reused by eventTargetProvider, cookieProvider, listenerTargetProvider
    // and dataProvider, each pairing it with ExecutorHolder.instance.
    this.networkProvider =
        Providers.memoize(
            new NetworkFactory(
                this.navigationProvider, this.contextHolder, this.appComponent.taskExecutor));
    this.eventTargetProvider = new EventFactory(this.networkProvider, ExecutorHolder.instance);
    // Two individual providers (viewListener1, eventTargetProvider) and two collection providers,
    // as the builder arguments state.
    SetFactoryBuilder eventTargetSetBuilder = SetFactory.builder(2, 2);
    eventTargetSetBuilder.individualProviders.add(this.appComponent.viewListener1);
    eventTargetSetBuilder.collectionProviders.add(this.appComponent.viewListenerSet1);
    eventTargetSetBuilder.collectionProviders.add(this.appComponent.viewListenerSet2);
    eventTargetSetBuilder.individualProviders.add(this.eventTargetProvider);
    this.eventTargetSet = eventTargetSetBuilder.build();
    this.timerProvider = Providers.memoize(new TimerFactory(this.eventTargetSet));
    this.cookieProvider = new CookieFactory(this.networkProvider, ExecutorHolder.instance);
    // Three individual providers (interaction1, interaction2, cookieProvider) and two collections
    // make up the cookie set behind renderStateProvider.
    SetFactoryBuilder cookieSetBuilder = SetFactory.builder(3, 2);
    cookieSetBuilder.individualProviders.add(this.appComponent.interaction1);
    cookieSetBuilder.individualProviders.add(this.appComponent.interaction2);
    cookieSetBuilder.collectionProviders.add(this.appComponent.interactionSet1);
    cookieSetBuilder.collectionProviders.add(this.appComponent.interactionSet2);
    cookieSetBuilder.individualProviders.add(this.cookieProvider);
    this.cookieSet = cookieSetBuilder.build();
    this.renderStateProvider = Providers.memoize(new DispatcherFactory(this.cookieSet));
    // viewProvider is shared: listenerProvider wraps it for the callback set, uiProvider for the
    // action set, and buildAdSignalCollection reads it directly.
    this.viewProvider =
        Providers.memoize(
            new ViewFactory(
                this.appComponent.context,
                this.webViewProvider,
                this.contextHolder,
                this.appComponent.coreModule.adInfo));
    this.listenerProvider = new ViewFactory2(adModule, this.viewProvider);
    this.listenerTargetProvider =
        new ViewFactory3(this.networkProvider, ExecutorHolder.instance);
    this.listenerSetProvider =
        Providers.memoize(
            new ListenerFactory(
                this.requestProvider, ExecutorHolder.instance, this.jsonProvider));
    // Four individual providers (callback1, callback2, listenerProvider, listenerTargetProvider)
    // and three collections (callbackSet1, callbackSet2, listenerSetProvider) form the set behind
    // trackerProvider.
    SetFactoryBuilder listenerSetBuilder = SetFactory.builder(4, 3);
    listenerSetBuilder.individualProviders.add(this.appComponent.callback1);
    listenerSetBuilder.individualProviders.add(this.appComponent.callback2);
    listenerSetBuilder.collectionProviders.add(this.appComponent.callbackSet1);
    listenerSetBuilder.collectionProviders.add(this.appComponent.callbackSet2);
    listenerSetBuilder.individualProviders.add(this.listenerProvider);
    listenerSetBuilder.individualProviders.add(this.listenerTargetProvider);
    listenerSetBuilder.collectionProviders.add(this.listenerSetProvider);
    this.listenerSet = listenerSetBuilder.build();
    this.trackerProvider = Providers.memoize(new TrackerFactory(this.listenerSet));
    this.callbackProvider =
        Providers.memoize(
            new SchedulerFactory2(this.contextHolder, this.appComponent.taskExecutor));
    this.callbackTargetProvider =
        new CallbackFactory(this.callbackProvider, ExecutorHolder.instance);
    SetFactoryBuilder callbackSetBuilder = SetFactory.builder(1, 1);
    callbackSetBuilder.collectionProviders.add(this.appComponent.event1);
    callbackSetBuilder.individualProviders.add(this.callbackTargetProvider);
    this.callbackSet = callbackSetBuilder.build();
    this.rendererProvider = Providers.memoize(new CallbackFactory2(this.callbackSet));
    // The click set has no individual entry, hence the zero; it only forwards the app's click1
    // collection.
    SetFactoryBuilder clickSetBuilder = SetFactory.builder(0, 1);
    clickSetBuilder.collectionProviders.add(this.appComponent.click1);
    this.clickSet = clickSetBuilder.build();
    this.clickProvider = Providers.memoize(new ClickFactory(this.clickSet));
    // The pool combines trackerProvider and clickProvider, so it depends on both the listener
    // chain and the click chain; uiSetProvider and interactionSet both wrap it.
    this.poolProvider =
        Providers.memoize(
            new LoaderFactory(this.contextHolder, this.trackerProvider, this.clickProvider));
    // The video handler is built on timerProvider, so the video set indirectly depends on the
    // eventTargetSet chain.
    this.dispatcherProvider = Providers.memoize(new SignalFactory(this.timerProvider));
    this.videoProvider = new VideoFactory(this.contentFactory, this.dispatcherProvider);
    SetFactoryBuilder videoSetBuilder = SetFactory.builder(1, 1);
    videoSetBuilder.collectionProviders.add(this.appComponent.video1);
    videoSetBuilder.individualProviders.add(this.videoProvider);
    this.videoSet = videoSetBuilder.build();
    this.timingTrackerProvider = Providers.memoize(new VideoHandlerFactory(this.videoSet));
    // Like the click set, this forwards only the app's lifecycle1 collection.
    SetFactoryBuilder lifecycleSetBuilder = SetFactory.builder(0, 1);
    lifecycleSetBuilder.collectionProviders.add(this.appComponent.lifecycle1);
    this.lifecycleSet = lifecycleSetBuilder.build();
    this.lifecycleProvider = Providers.memoize(new LifecycleFactory(this.lifecycleSet));
    this.uiSetProvider = new UiFactory(adModule, this.poolProvider);
    this.uiProvider = new UiFactory2(adModule, this.viewProvider);
    this.viewBinderProvider =
        new UiFactory3(
            adModule,
            this.appComponent.adContext,
            this.appComponent.coreModule.adInfo,
            this.contextHolder,
            this.appComponent.lifecycle);
    this.dataProvider = new DataFactory(this.networkProvider, ExecutorHolder.instance);
    // Seven individual providers (action1 to action4, uiProvider, viewBinderProvider,
    // dataProvider) and four collections (actionSet1 to actionSet3, uiSetProvider) give the 7 and
    // 4.
    SetFactoryBuilder dataSetBuilder = SetFactory.builder(7, 4);
    dataSetBuilder.individualProviders.add(this.appComponent.action1);
    dataSetBuilder.individualProviders.add(this.appComponent.action2);
    dataSetBuilder.individualProviders.add(this.appComponent.action3);
    dataSetBuilder.collectionProviders.add(this.appComponent.actionSet1);
    dataSetBuilder.collectionProviders.add(this.appComponent.actionSet2);
    dataSetBuilder.collectionProviders.add(this.appComponent.actionSet3);
    dataSetBuilder.individualProviders.add(this.appComponent.action4);
    dataSetBuilder.collectionProviders.add(this.uiSetProvider);
    dataSetBuilder.individualProviders.add(this.uiProvider);
    dataSetBuilder.individualProviders.add(this.viewBinderProvider);
    dataSetBuilder.individualProviders.add(this.dataProvider);
    this.dataSet = dataSetBuilder.build();
    // The signal collection built from dataSet is what requestBuilderProvider receives.
    this.signalCollectionProvider = new EventFactory2(adModule, this.dataSet);
    this.stringProvider = new ConfigFactory2(contextModule);
    // These five inputs correspond in order to the five arguments createBuilder passes when it
    // constructs a Request by hand.
    this.requestBuilderProvider =
        RequestBuilderFactory.create(
            this.navigationProvider,
            this.contextHolder,
            this.schedulerProvider,
            this.signalCollectionProvider,
            this.stringProvider);
    // These three providers read layout, view and view-holder values from adModule; createBuilder
    // reads the same values directly.
    this.viewStateProvider = new GroupFactory(adModule);
    this.viewHolderProvider = new GroupFactory2(adModule);
    this.viewHolderFactory = new GroupFactory3(adModule);
    // The holder starts without a delegate. It is passed to AdRendererFactory now, and its
    // delegate is set only after interactionProvider exists. This order lets the bridge depend on
    // the renderer factory while the renderer factory holds the bridge.
    this.handlerHolder = new HandlerHolder<>();
    this.taskRunnerProvider =
        new AdRendererFactory(
            this.requestBuilderProvider,
            this.appComponent.adContext,
            this.viewStateProvider,
            this.viewHolderProvider,
            this.webViewProvider,
            this.viewHolderFactory,
            this.appComponent.appRequest,
            this.rendererProvider,
            this.handlerHolder,
            this.appComponent.coreModule.executor);
    this.interactionProvider = new InteractionFactory(adModule, this.taskRunnerProvider);
    HandlerHolder.setDelegate(
        this.handlerHolder,
        new BridgeFactory(
            this.appComponent.adContext,
            this.appComponent.bridgeConfig,
            this.appComponent.lifecycle,
            this.interactionProvider));
    this.interactionSet = new MessageSetFactory(adModule, this.poolProvider);
    // The sender feeds pageLoaderProvider, which messageProvider then pairs with
    // ExecutorHolder.instance.
    this.webSettingsProvider =
        new SenderFactory(
            adModule,
            this.appComponent.context,
            this.appComponent.lifecycle);
    this.pageLoaderProvider =
        Providers.memoize(
            new PageLoaderFactory(this.webSettingsProvider));
    this.messageProvider =
        new MessageFactory(adModule, this.pageLoaderProvider, ExecutorHolder.instance);
    this.messageSet =
        Providers.memoize(
            new MessageFactory2(
                this.requestProvider, ExecutorHolder.instance, this.jsonProvider));
    // One individual provider (messageProvider) and three collections (message1, interactionSet,
    // messageSet) form the set given to UrlFactory.
    SetFactoryBuilder messageTargetSetBuilder = SetFactory.builder(1, 3);
    messageTargetSetBuilder.collectionProviders.add(this.appComponent.message1);
    messageTargetSetBuilder.collectionProviders.add(this.interactionSet);
    messageTargetSetBuilder.individualProviders.add(this.messageProvider);
    messageTargetSetBuilder.collectionProviders.add(this.messageSet);
    this.messageTargetSet = messageTargetSetBuilder.build();
    this.urlProvider =
        Providers.memoize(
            new UrlFactory(
                this.appComponent.adContext, this.messageTargetSet, this.contextHolder));
    // cacheProvider is shared by networkCallbackProvider and signalsProvider.
    this.cacheProvider =
        Providers.memoize(
            CacheFactory.create(
                this.bridgeFactory,
                this.appComponent.adContext,
                this.appComponent.coreModule.adInfo,
                this.contextHolder,
                this.appComponent.coreModule.cacheConfig));
    this.networkCallbackProvider =
        Providers.memoize(
            new NetworkCallbackFactory(
                this.renderFactory, this.appComponent.adContext, this.cacheProvider));
    this.timingProvider = new TimingFactory2(adModule, this.appComponent.timing);
    SetFactoryBuilder timingSetBuilder = SetFactory.builder(1, 1);
    timingSetBuilder.collectionProviders.add(this.appComponent.timingSet1);
    timingSetBuilder.individualProviders.add(this.timingProvider);
    this.timingSet = timingSetBuilder.build();
    this.timingTrackerProvider2 = Providers.memoize(new TimingTrackerFactory(this.timingSet));
    // Assigned last because it takes providers from nearly every earlier chain (render state,
    // timer, video handler, URL, request, network callback, scheduler, cache and timing tracker).
    this.signalsProvider =
        Providers.memoize(
            NetworkFactory2.create(
                this.renderStateProvider,
                this.timerProvider,
                this.appComponent.requestSignals,
                this.timingTrackerProvider,
                this.appComponent.adState,
                this.appComponent.coreModule.executor,
                this.urlProvider,
                this.requestProvider,
                this.networkCallbackProvider,
                this.schedulerProvider,
                this.cacheProvider,
                this.appComponent.clientInfo,
                this.timingTrackerProvider2));
  }

  @Override
  public final ViewState buildRenderState() {
    return new ViewState(
        this.renderStateProvider.get(),
        this.trackerProvider.get(),
        this.timerProvider.get(),
        buildAdSignalCollection(),
        this.appComponent.adState.get(),
        this.timingTrackerProvider.get(),
        this.lifecycleProvider.get());
  }

  @Override
  public final AdRenderer createBuilder() {
    Request requestBuilder = new Request(
            ConfigFactory.provide(this.contextModule),
            ContextFactory.provide(this.contextModule),
            this.schedulerProvider.get(),
            buildAdSignalCollection(),
            ConfigFactory2.provide(this.contextModule));
    Context context = this.appComponent.adContext.get();
    AdLayout adLayout = this.adModule.adLayout;
    // The layout, view and view holder from adModule each pass a null check before reaching
    // AdRendererImpl.
    AdUtils.checkNotNull(adLayout, "Cannot return null from a non-@Nullable @Provides method");
    View view = this.adModule.view;
    AdUtils.checkNotNull(view, "Cannot return null from a non-@Nullable @Provides method");
    WebView webView = this.adModule.webView;
    AdViewHolder adViewHolder = this.adModule.adViewHolder;
    AdUtils.checkNotNull(
        adViewHolder, "Cannot return null from a non-@Nullable @Provides method");
    AppRequest appRequest = AppRequestFactory.provide(this.appComponent.appRequestModule);
    Renderer renderer = this.rendererProvider.get();
    // handlerHolder goes in through Providers.lazy rather than being read here; it is the same
    // holder whose delegate the constructor sets.
    Lazy bridge = Providers.lazy(this.handlerHolder);
    Executor executor = this.appComponent.coreModule.executor.get();
    AdRendererImpl adRenderer =
        new AdRendererImpl(
            requestBuilder,
            context,
            adLayout,
            view,
            webView,
            adViewHolder,
            appRequest,
            renderer,
            bridge,
            executor);
    AdUtils.checkNotNull(adRenderer, "Cannot return null from a non-@Nullable @Provides method");
    return adRenderer;
  }

  /**
   * Assembles the action-holder set by direct calls. It makes eleven builder calls, seven add and
   * four addAll, matching the seven individual and four collection entries of dataSet. Each Holder
   * pairs a listener with the executor it runs on.
   */
  public final SignalCollection buildAdSignalCollection() {
    SetBuilder actions = CollectionBuilders.newSetBuilder(11);
    actions.add(this.appComponent.action1.get());
    actions.add(this.appComponent.action2.get());
    actions.add(this.appComponent.action3.get());
    // The app's listener source is converted into a set of holders that use ExecutorHolder's
    // executor.
    Set listeners =
        SetUtils.createListeners(
            (ListenerSource) this.appComponent.listenerSource.get(),
            ExecutorHolder.provideExecutor());
    AdUtils.checkNotNull(listeners, "Cannot return null from a non-@Nullable @Provides method");
    actions.addAll(listeners);
    Set<Holder<Action>> actionListeners = this.appComponent.eventModule.actionListeners;
    AdUtils.checkNotNull(
        actionListeners, "Cannot return null from a non-@Nullable @Provides method");
    actions.addAll(actionListeners);
    EventModule eventModule = this.appComponent.eventModule;
    Set emptyListeners = Collections.emptySet();
    AdUtils.checkNotNull(
        emptyListeners, "Cannot return null from a non-@Nullable @Provides method");
    actions.addAll(emptyListeners);
    actions.add(this.appComponent.action4.get());
    Pool pool = this.poolProvider.get();
    // The pool goes in as a one-element set with the default executor, while the ad below is added
    // singly with the secondary executor.
    Set poolListeners = Collections.singleton(new Holder<>(pool, Priorities.defaultExecutor));
    AdUtils.checkNotNull(
        poolListeners, "Cannot return null from a non-@Nullable @Provides method");
    actions.addAll(poolListeners);
    Ad ad = this.viewProvider.get();
    Holder adListener = new Holder<>(ad, Priorities.secondaryExecutor);
    AdUtils.checkNotNull(adListener, "Cannot return null from a non-@Nullable @Provides method");
    actions.add(adListener);
    Context context = this.appComponent.adContext.get();
    zzaxl adInfo = AdInfoFactory.provide(this.appComponent.coreModule.adInfoSource);
    ContextHolder contextHolder = ContextFactory.provide(this.contextModule);
    LifecycleState lifecycleState = ConfigFactory3.provide(this.appComponent.configModule);
    // A SignalSource is built fresh on each call from the ad context, ad info, context holder and
    // lifecycle state.
    Holder signalListener =
        new Holder<>(
            new SignalSource(context, adInfo, contextHolder, lifecycleState),
            Priorities.defaultExecutor);
    AdUtils.checkNotNull(
        signalListener, "Cannot return null from a non-@Nullable @Provides method");
    actions.add(signalListener);
    NetworkClient networkClient = this.networkProvider.get();
    TaskExecutor executor = ExecutorHolder.provideExecutor();
    Holder networkListener = new Holder<>(networkClient, executor);
    AdUtils.checkNotNull(
        networkListener, "Cannot return null from a non-@Nullable @Provides method");
    actions.add(networkListener);
    // adModule turns the finished set into the collection that callers receive.
    SignalCollection signalCollection = this.adModule.buildSignalCollection(actions.build());
    AdUtils.checkNotNull(
        signalCollection, "Cannot return null from a non-@Nullable @Provides method");
    return signalCollection;
  }

  @Override
  public final Scheduler getRequestSettings() {
    // Returns from the scheduler provider that also feeds requestBuilderProvider and
    // signalsProvider.
    return this.schedulerProvider.get();
  }

  @Override
  public final Pipeline getInteractionTracker() {
    return this.trackerProvider.get();
  }
}
