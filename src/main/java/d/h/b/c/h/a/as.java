/*
 * Builds a wired graph of ji1 nodes in its constructor, one field per node, from the module, host,
 * executor, config and context holder it receives, then hands parts of that graph out through its
 * two a methods. Statements in the constructor follow dependency order: each node is built from
 * fields or typed locals assigned above it, so moving a line above the assignment it reads would
 * pass a null field instead. Many single nodes are gathered into gi1 sets and bi1 maps through
 * small builders before they reach their consumers. a(lx, o40) returns a zr bound to this object,
 * while a() calls get() on many nodes and assembles its result from the current values.
 */
package d.h.b.c.h.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.internal.overlay.zzo;
import com.google.android.gms.ads.reward.AdMetadataListener;
import com.google.android.gms.internal.ads.zzape;
import com.google.android.gms.internal.ads.zzaxl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extends d50; the same instance is later wrapped as componentProvider, so nodes built near the
 * end of the constructor receive this object as a dependency.
 */
public final class as extends d50 {
    /**
     * Every ji1 field is public and non-final and is assigned in the constructor; a() reads
     * several of them through get(), so each must be set before a() runs.
     */
    public ji1<String> adUnitId;
    public ji1<jz0> clientInfoProvider;
    public ji1<Context> contextProvider;
    public ji1<fh> pingProvider;
    public ji1<fz0> cacheProvider;
    public ji1<k30<mz>> requestFactory;
    public ji1<String> hashProvider;
    public ji1<String> hashFunction;
    public ji1<ru1> threadPoolProvider;
    public ji1<cx0> tokenProvider;
    public ji1<id0> webViewProvider;
    public ji1<k30<mz>> networkProvider;
    public ji1<ee0> timerProvider;
    public ji1<vd0> storageProvider;
    public ji1<k30<mz>> callbackProvider;
    public ji1<af0> settingsProvider;
    public ji1<Set<k30<mz>>> listenerSetProvider;
    public ji1<Set<k30<mz>>> extraListenerProvider;
    public ji1<td0> signalRendererProvider;
    public ji1<td0> rendererProvider;
    public ji1<Map<q01, td0>> rendererMapProvider;
    public ji1<qd0> rendererFactory;
    public ji1<Set<k30<z01>>> signalSetProvider;
    /**
     * Declared raw; the constructor casts the built value to gi1 in the same statement and passes
     * that typed local, not this field, to ie0.
     */
    public ji1 signalCollector;
    public ji1<ge0> signalProvider;
    public ji1<k30<z01>> signalEntryProvider;
    public ji1<Set<k30<z01>>> signalSetEntryProvider;
    public ji1<ii0> bundleProvider;
    public ji1<ki0> bundleFactory;
    public ji1<k30<z01>> bundleEntryProvider;
    public ji1<Set<k30<z01>>> bundleSetProvider;
    public ji1 bundleCollector;
    public ji1<t01> eventProvider;
    public ji1<ty0> appStateProvider;
    public ji1<yg> deviceProvider;
    public ji1<ay> clockProvider;
    public ji1<String> stringProvider;
    public ji1<ir0> pingerProvider;
    public ji1<uq0> sendProvider;
    public ji1<kq0> keySetProvider;
    public ji1<Set<String>> keySetProviderB;
    public ji1<ht0> viewProvider;
    public ji1<Context> appContextProvider;
    public ji1<ls0> loaderProvider;
    public ji1 keyCollector;
    public ji1<Bundle> extrasProvider;
    public ji1<pt0> attributeProvider;
    public ji1<fs0> networkInfoProvider;
    public ji1<ApplicationInfo> appInfoProvider;
    public ji1<PackageInfo> packageInfoProvider;
    public ji1<ot0> metadataProvider;
    public ji1<ut0> versionProvider;
    public ji1<nu0> localeProvider;
    public ji1<zq0> screenProvider;
    public ji1<sr0> sensorProvider;
    public ji1<a61> adMetadataProvider;
    public ji1<s41<String>> urlProvider;
    public ji1<mq0> cookieProvider;
    public ji1<iu0> trackerProvider;
    public ji1<cv0> timeProvider;
    public ji1<ts0> gestureProvider;
    public ji1<eu0> mediaProvider;
    public ji1<ps0> permissionProvider;
    public ji1<ys0> featureProvider;
    public ji1<er0> sessionProvider;
    public ji1<io0> dispatcherProvider;
    public ji1<zt0> logProvider;
    public ji1<mr0> reportProvider;
    public ji1<Set<ru0<? extends ou0<Bundle>>>> observerSetProvider;
    public ji1<qu0<Bundle>> observerProvider;
    public ji1<s41<Bundle>> loaderFactory;
    public ji1<ai0> mapperProvider;
    public ji1<ci0> mapperFactory;
    public ji1<mi0> rendererBuilder;
    public ji1<gi0> rendererSupplier;
    public ji1<k30<mz>> interstitialProvider;
    public ji1<Set<k30<mz>>> interstitialSetProvider;
    public ji1<jz> bannerProvider;
    public ji1<k30<t10>> bannerEntryProvider;
    public ji1<nh> bannerFactory;
    public ji1<ny> adSizeProvider;
    public ji1<k30<t10>> videoProvider;
    public ji1<k30<t10>> nativeProvider;
    public ji1 nativeFactory;
    public ji1<k30<t10>> nativeEntryProvider;
    public ji1<fh0> nativeAdProvider;
    public ji1<s41<String>> assetProvider;
    public ji1<s41<zzape>> assetSetProvider;
    public ji1<et> tagProvider;
    public ji1<zl0> scriptProvider;
    public ji1<ry0> jsBridgeFactory;
    public ji1<c11> jsBridgeProvider;
    public ji1<d50> componentProvider;
    public ji1<vk0> taskProvider;
    public ji1<dn0> taskFactory;
    public ji1<si0<j40>> tokenEntryProvider;
    public ji1<pk0> rewardProvider;
    public ji1<fn0<j40, yy0, dk0>> rewardEntryProvider;
    public ji1<k10> rewardFactory;
    public ji1<cc0> rewardListenerProvider;
    public ji1<hk0> rtbRendererProvider;
    public ji1<h_2> rtbConfigProvider;
    public ji1<bo0> rtbFactory;
    public ji1<un0<j40>> customRendererProvider;
    public ji1<wj0> customTabsProvider;
    public ji1<uy.a> tabsFactory;
    public ji1<xn0> tabsConfigProvider;
    public ji1<e20> tabsSessionFactory;
    public ji1<vl0> recursiveRendererProvider;
    public ji1<Map<String, si0<j40>>> rendererMap;
    public ji1<yw<j40>> rendererHolderProvider;
    public ji1<k30<Object>> eventHandlerProvider;
    public ji1<Set<k30<Object>>> eventHandlerSet;
    public ji1<b20> eventHandlerFactory;
    public ji1<Set<k30<xz>>> listenerProvider;
    public ji1<Set<k30<xz>>> listenerFactory;
    public ji1<k30<lz>> listenerBridge;
    public ji1<Set<k30<lz>>> appEventSetProvider;
    public ji1<Set<k30<lz>>> appEventFactory;
    public ji1<f30> appEventProvider;
    public ji1<k30<lz>> appEventEntryProvider;
    public ji1<k30<uz>> lifecycleProvider;
    public ji1<k30<uz>> lifecycleEntryProvider;
    public ji1<Set<k30<uz>>> lifecycleSetProvider;
    public ji1<Set<k30<uz>>> lifecycleFactory;
    public ji1<k30<bw1>> metadataListenerProvider;
    public ji1<k30<bw1>> metadataEntryProvider;
    public ji1<Set<k30<bw1>>> metadataSetProvider;
    public ji1<Set<k30<bw1>>> metadataFactory;
    public ji1<Set<k30<u30>>> overlayFactory;
    public ji1<k30<w00>> overlayProvider;
    public ji1<k30<w00>> overlayEntryProvider;
    public ji1<k30<w00>> storageOverlayProvider;
    public ji1<Set<k30<w00>>> overlaySetProvider;
    public ji1<Set<k30<w00>>> closeListenerSet;
    public ji1<Set<k30<w00>>> closeListenerFactory;
    public ji1<k30<w00>> closeListenerProvider;
    public ji1<Set<k30<AppEventListener>>> purchaseProvider;
    public ji1<Set<k30<AppEventListener>>> purchaseSetProvider;
    public ji1<Set<k30<AppEventListener>>> purchaseFactory;
    public ji1<w10> purchaseListenerSet;
    public ji1<Set<k30<zzo>>> purchaseProviderHolder;
    public ji1<Set<k30<VideoController.VideoLifecycleCallbacks>>> videoLifecycleSetProvider;
    public ji1<Set<k30<AdMetadataListener>>> lifecycleCallbackSet;
    public ji1<Set<k30<AdMetadataListener>>> metadataListenerSet;
    public ji1<v00> metadataListenerSetB;
    public ji1<Set<k30<ls1>>> videoSetProvider;
    public ji1<Set<k30<x10>>> extraEventSetProvider;
    /**
     * Only these six fields are final; host, executor, config and contextHolder keep constructor
     * arguments, and module is the coreModule whose shared nodes (module.e, module.g, module.j and
     * others) are read throughout.
     */
    public final mr module;
    public final tx host;
    public final qe0 executor;
    public final uy config;
    public final mz0 contextHolder;
    /**
     * Set to null in the constructor and, being final, never changed, so a() always passes null as
     * the last argument of its final call.
     */
    public final ny0 rendererExtras;

    /**
     * requestRaw, videoModule, sessionFactory and tabsConfig are not stored; they reach the graph
     * only through nodes built from them (cz0, oy, the many sessionFactory wrappers, ao0 and zn0).
     * No get() is called on any node here; the constructor only builds and links nodes.
     */
    public as(mr coreModule, tx host, dz0 requestRaw, py videoModule, qe0 executor, e20 sessionFactory, uy config, mz0 contextHolder, xn0 tabsConfig) {
        super();
        module = coreModule;
        this.host = host;
        this.executor = executor;
        this.config = config;
        this.contextHolder = contextHolder;
        this.rendererExtras = null;
        // The assign-and-cast pattern stores the node in its field and also keeps a typed local
        // for the next statement; adUnitIdRaw feeds oz0 right below, and the field adUnitId is
        // read again by xt0.
        yy adUnitIdRaw = (yy) (adUnitId = new yy(config));
        // Wrapped by ai1.a; contextProvider, pingProvider, adMetadataProvider and bannerFactory
        // are all built from it, and a() calls get() on it three times (once for nz0.a, twice for
        // kz0.a).
        ji1 clientInfoRaw = clientInfoProvider = ai1.a(new oz0(contextHolder, module.y, adUnitIdRaw));
        contextProvider = new nz0(contextHolder, clientInfoRaw);
        pz0 pingRaw = (pz0) (pingProvider = new pz0(contextHolder, clientInfoProvider));
        ji1 cacheRaw = cacheProvider = ai1.a(new ez0(contextProvider, pingRaw));
        requestFactory = new cz0(requestRaw, cacheRaw);
        hashProvider = new hg0(contextProvider);
        ji1 hashFunctionRaw = hashFunction = ai1.a(gd0.a);
        threadPoolProvider = ai1.a(zc0.a(module.i, hashProvider, module.j, h50.a, hashFunctionRaw));
        // Created by ci1.b with a null argument and typed as zh1; it feeds webViewProvider next
        // and localeProvider further down.
        zh1 tokenRaw = (zh1) (tokenProvider = ci1.b(null));
        ji1 webViewRaw = webViewProvider = ai1.a(new kd0(threadPoolProvider, tokenRaw));
        // wz0.a is passed as a raw ji1 here and in many later nodes, while a() calls wz0.a() for a
        // value of the same class.
        networkProvider = ai1.a(new bd0(webViewRaw, (ji1) wz0.a));
        ji1 timerRaw = timerProvider = ai1.a(new de0(module.q));
        ji1 storageRaw = storageProvider = ai1.a(new yd0(timerRaw, module.q));
        callbackProvider = ai1.a(new ae0(storageRaw, (ji1) wz0.a));
        ji1 settingsRaw = settingsProvider = ai1.a(new ze0(module.z, module.v));
        listenerSetProvider = new se0(executor, settingsRaw, (ji1) wz0.a);
        extraListenerProvider = new o20(sessionFactory);
        signalRendererProvider = ai1.a(ed0.a);
        rendererProvider = ai1.a(hd0.a);
        // Sized for the two q01 keys put into it below, SIGNALS and RENDERER; wd0 then combines
        // the resulting map with threadPoolProvider.
        di1 builder = bi1.a(2);
        builder.a(q01.SIGNALS, signalRendererProvider);
        builder.a(q01.RENDERER, rendererProvider);
        bi1 rendererMapRaw = (bi1) (rendererMapProvider = builder.a());
        wd0 rendererFactoryRaw = (wd0) (rendererFactory = new wd0(threadPoolProvider, rendererMapRaw));
        signalSetProvider = ai1.a(new jd0((ji1) wz0.a, rendererFactoryRaw));
        // In each gi1 builder the first size counts entries added to list a and the second counts
        // those added to list b; here one entry, be0.a, goes to a and list b stays empty.
        ii1 builder2 = gi1.a(1, 0);
        builder2.a.add(be0.a);
        gi1 signalCollectorRaw = (gi1) (signalCollector = builder2.a());
        ji1 signalRaw = signalProvider = ai1.a(new ie0(timerProvider, signalCollectorRaw, module.g));
        signalEntryProvider = ai1.a(new ce0(signalRaw, (ji1) wz0.a));
        signalSetEntryProvider = new xe0(executor, settingsProvider, (ji1) wz0.a);
        ji1 bundleRaw = bundleProvider = ai1.a(hi0.a);
        ji0 bundleFactoryRaw = (ji0) (bundleFactory = new ji0(bundleRaw));
        bundleEntryProvider = ai1.a(new xh0(bundleFactoryRaw, (ji1) wz0.a));
        // List a takes nodes of a single k30 (signalEntryProvider, bundleEntryProvider) and list b
        // takes nodes that already yield a Set (signalSetProvider, signalSetEntryProvider), so two
        // of each matches gi1.a(2, 2); keep both sizes in step when adding an entry.
        ii1 builder3 = gi1.a(2, 2);
        builder3.b.add(signalSetProvider);
        builder3.a.add(signalEntryProvider);
        builder3.b.add(signalSetEntryProvider);
        builder3.a.add(bundleEntryProvider);
        gi1 bundleSetRaw = (gi1) (bundleSetProvider = builder3.a());
        // b11 wraps the four-entry set; eventProvider below combines it with module.e and wz0.a,
        // and eventProvider is then read by loaderFactory, the asset nodes, three renderer entries
        // and a().
        b11 bundleCollectorRaw = (b11) (bundleCollector = new b11(bundleSetRaw));
        eventProvider = ai1.a(new y01(wz0.a, module.e, bundleCollectorRaw));
        bz appStateRaw = (bz) (appStateProvider = new bz(config));
        ji1 deviceRaw = deviceProvider = ai1.a(new yx(module.g, pingProvider, appStateRaw));
        ji1 clockRaw = clockProvider = ai1.a(new zx(module.g, deviceRaw));
        // stringProvider is assigned inside the kr0.a argument list, so it is set before
        // pingerProvider; jsBridgeProvider reads stringProvider again later.
        pingerProvider = kr0.a(stringProvider = new zy(config, clockRaw), module.n, clockProvider, cacheProvider, appStateProvider);
        sendProvider = new wq0(module.C, appStateProvider, contextProvider, module.x);
        keySetProvider = new nq0(appStateProvider);
        ii1 builder9 = gi1.a(1, 0);
        builder9.a.add(g50.a);
        gi1 keySetRaw = (gi1) (keySetProviderB = builder9.a());
        viewProvider = new jt0(wz0.a, contextProvider, keySetRaw);
        ji1 appContextRaw = appContextProvider = ai1.a(new xy(config, contextProvider));
        loaderProvider = new ns0(appContextRaw, wz0.a);
        // Reads keySetProviderB, which must already hold the one-entry set built from g50.a just
        // above.
        keyCollector = new xq0(keySetProviderB);
        az extrasRaw = (az) (extrasProvider = new az(config));
        attributeProvider = new rt0(wz0.a, extrasRaw);
        networkInfoProvider = new js0(contextProvider, wz0.a);
        dg0 appInfoRaw = (dg0) (appInfoProvider = new dg0(appContextProvider));
        ji1 packageRaw = packageInfoProvider = ai1.a(new fg0(appContextProvider, appInfoRaw));
        metadataProvider = new nt0(appInfoProvider, packageRaw);
        versionProvider = new xt0(module.i, adUnitId);
        localeProvider = new pu0(tokenProvider);
        screenProvider = new br0(wz0.a, appStateProvider);
        sensorProvider = new vr0(wz0.a, contextProvider);
        qz0 adMetadataRaw = (qz0) (adMetadataProvider = new qz0(contextHolder, clientInfoProvider));
        ji1 urlRaw = urlProvider = ai1.a(new cg0(adMetadataRaw, contextProvider, wz0.a));
        cookieProvider = new rq0(urlRaw, (ji1) wz0.a);
        trackerProvider = new ku0(wz0.a, contextProvider, module.j);
        timeProvider = new ev0(wz0.a, contextProvider);
        gestureProvider = new ws0(wz0.a);
        mediaProvider = new gu0(module.t, wz0.a, contextProvider);
        permissionProvider = new rs0(wz0.a);
        featureProvider = new at0(wz0.a, module.F);
        sessionProvider = new fr0((ji1) wz0.a, module.x);
        ji1 dispatcherRaw = dispatcherProvider = ai1.a(new ho0(module.h));
        // Takes dispatcherRaw from the line above; the same dispatcherProvider later feeds
        // taskFactory, so both share that node.
        logProvider = cu0.a(wz0.a, module.e, g50.a, module.l, appContextProvider, appStateProvider, dispatcherRaw);
        reportProvider = new qr0(contextProvider, module.e, (ji1) wz0.a);
        // Sized for exactly the 25 nodes added below, all into list a; module.C and module.E come
        // straight from the module, and module.C is also a dependency of sendProvider.
        ii1 builder16 = gi1.a(25, 0);
        builder16.a.add(pingerProvider);
        builder16.a.add(sendProvider);
        builder16.a.add(keySetProvider);
        builder16.a.add(viewProvider);
        builder16.a.add(loaderProvider);
        builder16.a.add(keyCollector);
        builder16.a.add(attributeProvider);
        builder16.a.add(networkInfoProvider);
        builder16.a.add(metadataProvider);
        builder16.a.add(versionProvider);
        builder16.a.add(localeProvider);
        builder16.a.add(screenProvider);
        builder16.a.add(sensorProvider);
        builder16.a.add(cookieProvider);
        builder16.a.add(trackerProvider);
        builder16.a.add(module.C);
        builder16.a.add(timeProvider);
        builder16.a.add(module.E);
        builder16.a.add(gestureProvider);
        builder16.a.add(mediaProvider);
        builder16.a.add(permissionProvider);
        builder16.a.add(featureProvider);
        builder16.a.add(sessionProvider);
        builder16.a.add(logProvider);
        builder16.a.add(reportProvider);
        gi1 builderRaw3 = (gi1) (observerSetProvider = builder16.a());
        // vu0 combines wz0.a with the 25-node set, and loaderFactory then joins eventProvider to
        // it, so a change to that set reaches every consumer of loaderFactory.
        vu0 observerRaw = (vu0) (observerProvider = new vu0<>((ji1) wz0.a, builderRaw3));
        loaderFactory = ai1.a(new zf0(eventProvider, observerRaw));
        zh0 mapsRaw = (zh0) (mapperProvider = new zh0(contextProvider));
        di0 scoreRaw = (di0) (mapperFactory = new di0(mapsRaw, module.f));
        // Last link of a chain: zh0 over contextProvider, di0 adding module.f, then ni0 adding
        // loaderFactory and bundleProvider; rendererSupplier wraps this and feeds both
        // interstitialProvider and closeListenerProvider.
        ni0 rendererBuilderRaw = (ni0) (rendererBuilder = new ni0(contextProvider, loaderFactory, bundleProvider, scoreRaw));
        ji1 rendererRaw = rendererSupplier = ai1.a(new fi0(rendererBuilderRaw));
        interstitialProvider = ai1.a(new vh0(rendererRaw, (ji1) wz0.a));
        // Four single nodes go to list a (requestFactory, networkProvider, callbackProvider,
        // interstitialProvider) and two Set nodes to list b, matching gi1.a(4, 2).
        ii1 builder5 = gi1.a(4, 2);
        builder5.a.add(requestFactory);
        builder5.a.add(networkProvider);
        builder5.a.add(callbackProvider);
        builder5.b.add(listenerSetProvider);
        builder5.b.add(extraListenerProvider);
        builder5.a.add(interstitialProvider);
        gi1 builderRaw4 = (gi1) (interstitialSetProvider = builder5.a());
        // i20 joins sessionFactory with the six-node set; a() calls bannerProvider.get() when
        // building its last argument.
        bannerProvider = ai1.a(new i20(sessionFactory, builderRaw4));
        bannerEntryProvider = ai1.a(new fd0(webViewProvider, (ji1) wz0.a));
        kz0 suppliersRaw = (kz0) (bannerFactory = new kz0(contextHolder, clientInfoProvider));
        ji1 adSizeRaw = adSizeProvider = ai1.a(my.a(contextProvider, appStateProvider, module.j, suppliersRaw, module.s));
        videoProvider = ai1.a(new oy(videoModule, adSizeRaw));
        nativeProvider = ai1.a(new xd0(storageProvider, (ji1) wz0.a));
        ah0 nativeFactoryRaw = (ah0) (nativeFactory = new ah0(contextProvider, module.t));
        nativeEntryProvider = ai1.a(new eg0(nativeFactoryRaw, (ji1) wz0.a));
        // Built by qh0.a and not wrapped by ai1.a here; a() wraps it with ai1.b at call time
        // before handing it to qf0.
        nativeAdProvider = qh0.a(module.i, module.c, jr.a, module.G, module.H);
        ji1 assetRaw = assetProvider = ai1.a(new bg0(eventProvider, appContextProvider));
        // ag0.a receives ten nodes, including bannerFactory and hashFunction; a() passes this node
        // itself, not a value from get(), as its assetFilter.
        assetSetProvider = ai1.a(ag0.a(eventProvider, loaderFactory, module.j, appInfoProvider, hashProvider, gg0.a, packageInfoProvider, assetRaw, bannerFactory, hashFunction));
        tagProvider = ai1.a(new dt(bannerFactory));
        scriptProvider = ai1.a(new y20(sessionFactory, module.g));
        cz panelRaw = (cz) (jsBridgeFactory = new cz(config));
        // Combines scriptProvider, stringProvider, appContextProvider, the cz built from config
        // and several module nodes; a() resolves it with get() for its final call.
        jsBridgeProvider = ai1.a(e11.a((ji1) wz0.a, module.p, scriptProvider, module.j, stringProvider, module.n, appContextProvider, panelRaw, module.g));
        // provider that hands out this component itself
        zh1 regulationRaw = (zh1) (componentProvider = ci1.a(this));
        // taskProvider, rewardProvider, rtbRendererProvider, rtbFactory and customTabsProvider all
        // take componentProvider, so each depends on this object.
        taskProvider = new yk0(appContextProvider, regulationRaw);
        gn0 expiryRaw3 = (gn0) (taskFactory = new gn0(dispatcherProvider));
        // module.A is shared by tokenEntryProvider, rewardEntryProvider and
        // customRendererProvider, three of the six entries placed in the renderer map below.
        tokenEntryProvider = new j50(eventProvider, module.A, taskProvider, expiryRaw3);
        rk0 rewardRaw = (rk0) (rewardProvider = new rk0(appContextProvider, module.j, componentProvider, (ji1) wz0.a));
        ji1 rendRaw = module.A;
        ji1 adapterRaw = module.J;
        rewardEntryProvider = new jn0<>(eventProvider, rendRaw, adapterRaw, rewardRaw);
        // rewardFactory is built from module.M and passed as one of the nine arguments of pc0.a on
        // the next line.
        ty regulationRaw2 = (ty) (rewardFactory = new ty(module.M));
        ji1 rewardListenerRaw = rewardListenerProvider = ai1.a(pc0.a(ss.a, appContextProvider, appStateProvider, adMetadataProvider, module.j, module.I, threadPoolProvider, regulationRaw2, k40.a));
        rtbRendererProvider = new qk0(appContextProvider, module.j, appStateProvider, module.c, componentProvider, rewardListenerRaw);
        rtbConfigProvider = new ao0(tabsConfig);
        fo0 bidRaw = (fo0) (rtbFactory = new fo0(appContextProvider, componentProvider));
        ji1 rendRaw2 = module.A;
        customRendererProvider = new yn0<>(eventProvider, rendRaw2, rtbConfigProvider, bidRaw);
        customTabsProvider = new xj0(appContextProvider, module.c, componentProvider, module.F);
        tabsFactory = new ez(config);
        tabsConfigProvider = new zn0(tabsConfig);
        x20 configRaw2 = (x20) (tabsSessionFactory = new x20(sessionFactory));
        recursiveRendererProvider = new ul0(module.v, tabsFactory, tabsConfigProvider, configRaw2);
        // Sized for the six named entries that follow; the first five go through d.a.a.a.a.a with
        // the name, the labels "key" and "provider", the backing map decoratorsRaw.a and the name
        // and node again, while the sixth is written out by hand.
        di1 decoratorsRaw = bi1.a(6);
        d.a.a.a.a.a("RtbRendererInterstitial", "key", tokenEntryProvider, "provider", decoratorsRaw.a, "RtbRendererInterstitial", tokenEntryProvider);
        d.a.a.a.a.a("ThirdPartyRenderer", "key", rewardEntryProvider, "provider", decoratorsRaw.a, "ThirdPartyRenderer", rewardEntryProvider);
        d.a.a.a.a.a("FirstPartyRenderer", "key", rtbRendererProvider, "provider", decoratorsRaw.a, "FirstPartyRenderer", rtbRendererProvider);
        d.a.a.a.a.a("CustomRenderer", "key", customRendererProvider, "provider", decoratorsRaw.a, "CustomRenderer", customRendererProvider);
        d.a.a.a.a.a("CustomTabsRenderer", "key", customTabsProvider, "provider", decoratorsRaw.a, "CustomTabsRenderer", customTabsProvider);
        ji1<vl0> recursiveRaw = recursiveRendererProvider;
        LinkedHashMap kvRaw = decoratorsRaw.a;
        // The name and node are each passed with their label to d.h.b.c.e.n.v.b.b before the put;
        // decoratorsRaw.a is a LinkedHashMap, so RecursiveRenderer keeps its place after the five
        // entries above.
        d.h.b.c.e.n.v.b.b("RecursiveRenderer", "key");
        d.h.b.c.e.n.v.b.b(recursiveRaw, "provider");
        kvRaw.put("RecursiveRenderer", recursiveRaw);
        // The string keys are how entries are found in the finished map; bx wraps it as
        // rendererHolderProvider, which a() resolves with get().
        bi1 rendererMapRaw2 = (bi1) (rendererMap = decoratorsRaw.a());
        rendererHolderProvider = ai1.a(new bx<>(rendererMapRaw2));
        eventHandlerProvider = ai1.a(new dd0(webViewProvider, (ji1) wz0.a));
        ii1 builder6 = gi1.a(1, 0);
        builder6.a.add(eventHandlerProvider);
        gi1 eventHandlerSetRaw = (gi1) (eventHandlerSet = builder6.a());
        eventHandlerFactory = ai1.a(new a20(eventHandlerSetRaw));
        // From here the groups repeat a shape: a host plus clockProvider node, a webViewProvider
        // node, an executor plus settingsProvider node and a sessionFactory node; only the
        // purchase and ad-metadata-listener groups below are combined into a gi1 in this
        // constructor.
        listenerProvider = new re0(executor, settingsProvider, (ji1) wz0.a);
        listenerFactory = new h20(sessionFactory);
        listenerBridge = new ux(host, clockProvider);
        appEventSetProvider = new pe0(executor, settingsProvider, (ji1) wz0.a);
        appEventFactory = new p20(sessionFactory);
        ji1 wrapperRaw7 = appEventProvider = ai1.a(e30.a);
        appEventEntryProvider = new f50(wrapperRaw7);
        lifecycleProvider = new xx(host, clockProvider);
        lifecycleEntryProvider = ai1.a(new ad0(webViewProvider, (ji1) wz0.a));
        lifecycleSetProvider = new ye0(executor, settingsProvider, (ji1) wz0.a);
        lifecycleFactory = new q20(sessionFactory);
        metadataListenerProvider = new vx(host, clockProvider);
        metadataEntryProvider = ai1.a(new yc0(webViewProvider, (ji1) wz0.a));
        metadataSetProvider = new ve0(executor, settingsProvider, (ji1) wz0.a);
        metadataFactory = new l20(sessionFactory);
        overlayFactory = new z20(sessionFactory);
        overlayProvider = ai1.a(new wx(host, clockProvider));
        overlayEntryProvider = ai1.a(new cd0(webViewProvider, (ji1) wz0.a));
        storageOverlayProvider = ai1.a(new zd0(storageProvider, (ji1) wz0.a));
        overlaySetProvider = new ue0(executor, settingsProvider, (ji1) wz0.a);
        closeListenerSet = new t20(sessionFactory);
        closeListenerFactory = new k20(sessionFactory);
        closeListenerProvider = ai1.a(new yh0(rendererSupplier, (ji1) wz0.a));
        purchaseProvider = new we0(executor, settingsProvider, (ji1) wz0.a);
        purchaseSetProvider = new u20(sessionFactory);
        // Both purchase nodes already yield a Set, so both go to list b and list a stays empty,
        // matching gi1.a(0, 2).
        ii1 builderRaw10 = gi1.a(0, 2);
        builderRaw10.b.add(purchaseProvider);
        builderRaw10.b.add(purchaseSetProvider);
        gi1 purchaseRaw3 = (gi1) (purchaseFactory = builderRaw10.a());
        purchaseListenerSet = ai1.a(new y10(purchaseRaw3));
        purchaseProviderHolder = new j20(sessionFactory);
        videoLifecycleSetProvider = new b30(sessionFactory);
        lifecycleCallbackSet = new s20(sessionFactory);
        // A single Set node in list b, matching gi1.a(0, 1); x00 then wraps the finished set as
        // metadataListenerSetB.
        ii1 builderRaw11 = gi1.a(0, 1);
        builderRaw11.b.add(lifecycleCallbackSet);
        gi1 metadataRaw = (gi1) (metadataListenerSet = builderRaw11.a());
        metadataListenerSetB = ai1.a(new x00(metadataRaw));
        videoSetProvider = new w20(sessionFactory);
        extraEventSetProvider = new m20(sessionFactory);
    }

    @Override
    public final l40 a(lx adRequestInfo, o40 optionsInfo) {
        // Either null argument is rejected with throw null, which raises a NullPointerException
        // before any zr is created; otherwise the new zr holds this object, both arguments and a
        // null fourth argument.
        if (adRequestInfo == null) {
            throw null;
        }
        if (optionsInfo == null) {
            throw null;
        }
        return new zr(this, adRequestInfo, optionsInfo, null);
    }

    /**
     * Unlike the constructor, this calls get() on many nodes, so each call reads their current
     * values and builds new n10, qf0, og0, handler and ct objects.
     */
    @Override
    public final rx<j40> a() {
        // Sized for six and filled in a fixed order: the host and clock entry,
        // bannerEntryProvider, videoProvider, nativeProvider, the settings entry, then
        // nativeEntryProvider; n10 receives the finished list.
        z21 enrichersBuilder = w21.k(6);
        enrichersBuilder.a(d.h.b.c.e.n.v.b.a(host, clockProvider.get()));
        enrichersBuilder.a((k30<t10>) bannerEntryProvider.get());
        enrichersBuilder.a((k30<t10>) videoProvider.get());
        enrichersBuilder.a((k30<t10>) nativeProvider.get());
        enrichersBuilder.a(d.h.b.c.e.n.v.b.a(settingsProvider.get(), wz0.a()));
        enrichersBuilder.a((k30<t10>) nativeEntryProvider.get());
        w21 enrichers = enrichersBuilder.a();
        n10 nativeConfig = new n10(enrichers);
        // bz.a(config) is called three times in this method (appState, appStateCondition,
        // reporterFactory), giving three separate calls rather than one shared value.
        ty0 appState = bz.a(config);
        u41 nativeAdSuppliers = yz0.a();
        u41 nativeAdSuppliers2 = wz0.a();
        sg0 contextSignal = d.h.b.c.e.n.v.b.f(appContextProvider.get());
        // The node is wrapped with ai1.b instead of being resolved with get(), so qf0 receives a
        // node, not a value.
        uh1 nativeAdTaskProvider = ai1.b(nativeAdProvider);
        lg0 requestLoader = d.h.b.c.e.n.v.b.a(nativeConfig, appState, new qf0(nativeAdSuppliers, nativeAdSuppliers2, contextSignal, nativeAdTaskProvider), wz0.a(),
                module.e.get(), bundleProvider.get());
        // nz0.a reads the current value of clientInfoProvider; versionInfo comes from module.b,
        // and both go into og0 with a fresh bz.a result and wz0.a().
        Context requestContext = nz0.a(clientInfoProvider.get());
        zzaxl versionInfo = er.a(module.b);
        ty0 appStateCondition = bz.a(config);
        u41 coroutineContextCondition = wz0.a();
        og0 nativeAdConditions = new og0(requestContext, versionInfo, appStateCondition, coroutineContextCondition);
        // Passed as the node itself, so the final call receives assetSetProvider and not one of
        // its values.
        ji1<s41<zzape>> assetFilter = assetSetProvider;
        ty0 reporterFactory = bz.a(config);
        t01 eventSource = eventProvider.get();
        Context appContext = appContextProvider.get();
        it cookieSetter = new it(appContext);
        ey0 browserConfig = module.F.get();
        ft renderInBrowser = new ft(browserConfig);
        // storeSettings and verticalSettings come from two separate kz0.a calls on
        // clientInfoProvider.get(); the first backs ht and the second backs gt.
        nh storeSettings = kz0.a(clientInfoProvider.get());
        ht storeSetting = new ht(storeSettings);
        bt contentUrlSetting = tagProvider.get();
        nh verticalSettings = kz0.a(clientInfoProvider.get());
        // x21.a takes five name and handler pairs, and ct wraps the resulting map; adding a
        // handler means adding one more name and value pair here.
        x21 handlers = x21.a("setCookie", cookieSetter, "setRenderInBrowser", renderInBrowser, "storeSetting", storeSetting, "contentUrlOptedOutSetting",
                contentUrlSetting, "contentVerticalOptedOutSetting", new gt(verticalSettings));
        // eventProvider.get() and module.e.get() are each called twice in this method, once
        // earlier and once in the inner call, and the last argument is rendererExtras, which holds
        // null.
        return d.h.b.c.e.n.v.b.a(requestLoader, nativeAdConditions, assetFilter, reporterFactory, eventSource, new ct(handlers),
                d.h.b.c.e.n.v.b.a(eventProvider.get(), scriptProvider.get(), bannerProvider.get(), jsBridgeProvider.get(), rendererHolderProvider.get(), wz0.a(), module.e.get()),
                eventHandlerFactory.get(), rendererExtras);
    }
}
