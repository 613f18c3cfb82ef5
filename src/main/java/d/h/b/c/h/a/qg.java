/*
 * Serves the signal-generator binder interface: for transaction code 1 it reads a context wrapper,
 * a zzath request and an optional callback binder from the incoming parcel, then wires an object
 * graph around the component graph held by the concrete subclass. The request's zzbqy and zzdpz
 * feed the ad context config, and zzblw goes into the vp0 params. The wiring runs in order:
 * builder inputs, shared providers, stage listeners, 25 signal sources merged into one collector,
 * then a pipeline whose s41 future is tied to the callback on the component's executor.
 */
package d.h.b.c.h.a;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.zzath;
import com.google.android.gms.internal.ads.zztx;
import com.google.android.gms.internal.ads.zzua;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Concrete subclasses must be up0, because dispatchTransaction casts this to up0 and reads its c
 * field.
 */
public abstract class qg extends yj1 implements og {
    public qg()
        {
            // Interface descriptor passed to the superclass; callers must use the same string for
            // their transactions to reach this stub.
            super("com.google.android.gms.ads.internal.signals.ISignalGenerator");
        }

        // Transaction 1 builds the signal pipeline and reports its result to the callback.
        @Override
        public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
            // Code 1 is the only one served, and the reads below follow the order the caller wrote
            // the parcel: context binder, zzath, then callback binder.
            if (i == 1) {
                d.h.b.c.f.a contextWrapper = d.h.b.c.f.a.a_2.a(parcel.readStrongBinder());
                zzath signalRequest = bk1.a(parcel, zzath.CREATOR);
                IBinder binder = parcel.readStrongBinder();
                ng callback;
                // An absent callback binder leaves callback null, and that null is still wrapped
                // by tp0 at the end.
                if (binder == null) {
                    callback = null;
                } else {
                    IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.signals.ISignalCallback");
                    // A binder in this process that already implements ng is used directly; any
                    // other binder is wrapped in the pg proxy.
                    callback = queryLocalInterface instanceof ng ? (ng) queryLocalInterface : new pg(binder);
                }

                // Throws ClassCastException if the concrete stub is not an up0.
                up0 generator = (up0) this;
                Context context = (Context) d.h.b.c.f.b.J(contextWrapper);
                String requestKey = signalRequest.zzbqy;
                String extraKey = signalRequest.zzblw;
                zzua requestSpec = signalRequest.zzdpz;
                // generator.c supplies the component graph here and, at the end, the executor that
                // delivers the result.
                mr component = (mr) generator.c;
                if (component == null) {
                    // A missing component graph ends the transaction with a NullPointerException
                    // before anything is built.
                    throw null;
                }
                fs builder = new fs(component, null);
                uy.a contextBuilder = new uy.a();
                contextBuilder.a = context;
                vy0 configBuilder = new vy0();
                // requestKey goes into the ad config, while extraKey is placed into the vp0 params
                // further down.
                configBuilder.d_5 = requestKey;
                Bundle firstExtras = new Bundle();
                ArrayList<String> firstList = new ArrayList<>();
                Bundle secondExtras = new Bundle();
                Bundle thirdExtras = new Bundle();
                ArrayList<String> secondList = new ArrayList<>();
                // Every collection argument is a fresh empty Bundle or ArrayList, so no request
                // shares mutable extras with another.
                configBuilder.a = new zztx(8, -1L, firstExtras, -1, firstList, false, -1, false, null, null, null, null, secondExtras, thirdExtras, secondList,
                        null, null, false, null, -1, null);
                configBuilder.b = requestSpec;
                // configBuilder.a() runs only after d_5, a and b are set, and contextBuilder.a()
                // only after its a and b are assigned, so each built object carries those values.
                contextBuilder.b = configBuilder.a();
                builder.a = contextBuilder.a();
                vp0.a paramBuilder = new vp0.a();
                paramBuilder.a = extraKey;
                builder.b = new vp0(paramBuilder, null);
                new e20.a().a();
                // Each call receives one of the two builder fields assigned above together with
                // its expected class.
                d.h.b.c.e.n.v.b.a(builder.a, uy.class);
                d.h.b.c.e.n.v.b.a(builder.b, vp0.class);
                // graph, params and adContext are the three inputs that every provider below draws
                // on.
                mr graph = builder.c;
                vp0 params = builder.b;
                qe0 monitorModule = new qe0();
                uy adContext = builder.a;
                mz0 signalModule = new mz0();
                yy adContextProvider = new yy(adContext);
                // requestProvider feeds nz0, pz0, qz0 and kz0, so request info, details, extras
                // and settings all come from this one provider.
                ji1 requestProvider = ai1.a(new oz0(signalModule, graph.y, adContextProvider));
                nz0 requestInfoProvider = new nz0(signalModule, requestProvider);
                hg0 requestInfoWrapper = new hg0(requestInfoProvider);
                ji1 paramsProvider = ai1.a(new zp0(params));
                ji1 sharedStateProvider = ai1.a(gd0.a);
                ji1 loaderProvider = ai1.a(zc0.a(graph.i, requestInfoWrapper, graph.j, paramsProvider, sharedStateProvider));
                ji1 signalsStageProvider = ai1.a(ed0.a);
                ji1 rendererStageProvider = ai1.a(hd0.a);
                // Two-entry map keyed by stage: SIGNALS and RENDERER each get their own provider,
                // and wd0 pairs the map with the loader.
                di1 stageMapBuilder = bi1.a(2);
                stageMapBuilder.a(q01.SIGNALS, signalsStageProvider);
                stageMapBuilder.a(q01.RENDERER, rendererStageProvider);
                bi1 stageMap = stageMapBuilder.a();
                wd0 stageTracker = new wd0(loaderProvider, stageMap);
                ji1 stageListenerProvider = ai1.a(new jd0((ji1) wz0.a, stageTracker));
                ji1 eventProvider = ai1.a(new de0(graph.q));
                // The gi1.a sizes match the adds that follow: one listener into a here; below, two
                // into a and two into b.
                ii1 listenerSetBuilder = gi1.a(1, 0);
                listenerSetBuilder.a.add(be0.a);
                gi1 listenerSet = listenerSetBuilder.a();
                ji1 eventListenerProvider = ai1.a(new ie0(eventProvider, listenerSet, graph.g));
                ji1 eventListenerEntry = ai1.a(new ce0(eventListenerProvider, (ji1) wz0.a));
                ji1 monitorProvider = ai1.a(new ze0(graph.z, graph.v));
                xe0 monitorEntry = new xe0(monitorModule, monitorProvider, (ji1) wz0.a);
                ji1 reporterProvider = ai1.a(hi0.a);
                ji0 reporterWrapper = new ji0(reporterProvider);
                ji1 reporterEntry = ai1.a(new xh0(reporterWrapper, (ji1) wz0.a));
                // The stage listener and monitor go into b; the event listener and reporter go
                // into a.
                ii1 stageListenersBuilder = gi1.a(2, 2);
                stageListenersBuilder.b.add(stageListenerProvider);
                stageListenersBuilder.a.add(eventListenerEntry);
                stageListenersBuilder.b.add(monitorEntry);
                stageListenersBuilder.a.add(reporterEntry);
                gi1 stageListeners = stageListenersBuilder.a();
                b11 listenerBundle = new b11(stageListeners);
                // This task factory, built with the four stage listeners via b11, backs the signal
                // task, the context task, the pipeline and the final aq0 step.
                ji1 taskFactoryProvider = ai1.a(new y01(wz0.a, graph.e, listenerBundle));
                yg0 contextSource = new yg0(graph.i);
                fq0 signalSource = new fq0((ji1) wz0.a, contextSource);
                pz0 requestDetailsProvider = new pz0(signalModule, requestProvider);
                bz adContextDetails = new bz(adContext);
                ji1 timingProvider = ai1.a(new yx(graph.g, requestDetailsProvider, adContextDetails));
                ji1 timingTracker = ai1.a(new zx(graph.g, timingProvider));
                zy timedContext = new zy(adContext, timingTracker);
                ji1 requestCombiner = ai1.a(new ez0(requestInfoProvider, requestDetailsProvider));
                kr0 timedContextSignal = kr0.a(timedContext, graph.n, timingTracker, requestCombiner, adContextDetails);
                // graph.C is consumed here by wq0 and is also added directly as a signal source
                // below.
                wq0 cachedSharedSignal = new wq0(graph.C, adContextDetails, requestInfoProvider, graph.x);
                nq0 contextDetailsSignal = new nq0(adContextDetails);
                ji1 paramsSource = ai1.a(new bq0(params));
                jt0 requestParamsSignal = new jt0(wz0.a, requestInfoProvider, paramsSource);
                ji1 contextRequestProvider = ai1.a(new xy(adContext, requestInfoProvider));
                ns0 contextRequestSignal = new ns0(contextRequestProvider, wz0.a);
                xq0 paramsSignal = new xq0(paramsSource);
                az adContextConfig = new az(adContext);
                rt0 contextConfigSignal = new rt0(wz0.a, adContextConfig);
                js0 requestInfoSignal = new js0(requestInfoProvider, wz0.a);
                dg0 contextRequestWrapper = new dg0(contextRequestProvider);
                ji1 contextRequestCache = ai1.a(new fg0(contextRequestProvider, contextRequestWrapper));
                nt0 cachedRequestSignal = new nt0(contextRequestWrapper, contextRequestCache);
                xt0 appContextSignal = new xt0(graph.i, adContextProvider);
                zh1 emptyInstance = ci1.b(null);
                pu0 emptySignal = new pu0(emptyInstance);
                br0 detailsSignal = new br0(wz0.a, adContextDetails);
                vr0 requestInfoTaskSignal = new vr0(wz0.a, requestInfoProvider);
                qz0 requestExtrasProvider = new qz0(signalModule, requestProvider);
                ji1 requestExtrasSource = ai1.a(new cg0(requestExtrasProvider, requestInfoProvider, wz0.a));
                rq0 requestExtrasSignal = new rq0(requestExtrasSource, (ji1) wz0.a);
                ku0 infoParcelSignal = new ku0(wz0.a, requestInfoProvider, graph.j);
                ev0 requestStateSignal = new ev0(wz0.a, requestInfoProvider);
                ws0 executorSignal = new ws0(wz0.a);
                gu0 serviceSignal = new gu0(graph.t, wz0.a, requestInfoProvider);
                rs0 backgroundSignal = new rs0(wz0.a);
                at0 cachedStateSignal = new at0(wz0.a, graph.F);
                fr0 sharedStateSignal = new fr0((ji1) wz0.a, graph.x);
                ji1 paramsConfig = ai1.a(new yp0(params));
                ji1 componentHelper = ai1.a(new ho0(graph.h));
                cu0 scheduledSignal = cu0.a(wz0.a, graph.e, paramsConfig, graph.l, contextRequestProvider, adContextDetails, componentHelper);
                qr0 delayedRequestSignal = new qr0(requestInfoProvider, graph.e, (ji1) wz0.a);
                // The 25 equals the number of sources added next, graph.C and graph.E among them.
                ii1 signalSourcesBuilder = gi1.a(25, 0);
                signalSourcesBuilder.a.add(timedContextSignal);
                signalSourcesBuilder.a.add(cachedSharedSignal);
                signalSourcesBuilder.a.add(contextDetailsSignal);
                signalSourcesBuilder.a.add(requestParamsSignal);
                signalSourcesBuilder.a.add(contextRequestSignal);
                signalSourcesBuilder.a.add(paramsSignal);
                signalSourcesBuilder.a.add(contextConfigSignal);
                signalSourcesBuilder.a.add(requestInfoSignal);
                signalSourcesBuilder.a.add(cachedRequestSignal);
                signalSourcesBuilder.a.add(appContextSignal);
                signalSourcesBuilder.a.add(emptySignal);
                signalSourcesBuilder.a.add(detailsSignal);
                signalSourcesBuilder.a.add(requestInfoTaskSignal);
                signalSourcesBuilder.a.add(requestExtrasSignal);
                signalSourcesBuilder.a.add(infoParcelSignal);
                signalSourcesBuilder.a.add(graph.C);
                signalSourcesBuilder.a.add(requestStateSignal);
                signalSourcesBuilder.a.add(graph.E);
                signalSourcesBuilder.a.add(executorSignal);
                signalSourcesBuilder.a.add(serviceSignal);
                signalSourcesBuilder.a.add(backgroundSignal);
                signalSourcesBuilder.a.add(cachedStateSignal);
                signalSourcesBuilder.a.add(sharedStateSignal);
                signalSourcesBuilder.a.add(scheduledSignal);
                signalSourcesBuilder.a.add(delayedRequestSignal);
                gi1 signalSources = signalSourcesBuilder.a();
                // vu0 gathers all 25 sources into one collector, which zf0 turns into the signal
                // task.
                vu0 signalCollector = new vu0<>((ji1) wz0.a, signalSources);
                ji1 signalTaskProvider = ai1.a(new zf0(taskFactoryProvider, signalCollector));
                ji1 contextTaskProvider = ai1.a(new bg0(taskFactoryProvider, contextRequestProvider));
                kz0 requestSettings = new kz0(signalModule, requestProvider);
                // The pipeline joins the signal task, context task, request wrappers, cache,
                // settings and shared state on the shared task factory.
                ji1 signalPipeline = ai1.a(ag0.a(taskFactoryProvider, signalTaskProvider, graph.j, contextRequestWrapper, requestInfoWrapper, gg0.a, contextRequestCache, contextTaskProvider, requestSettings, sharedStateProvider));
                // get() yields the s41 future for this request; the signals can still be pending
                // when the transaction returns.
                s41 signalsFuture = (s41) ai1.a(new aq0(taskFactoryProvider, signalSource, signalPipeline)).get();
                tp0 callbackAdapter = new tp0(callback);
                Executor executor = generator.c.a();
                // n41 pairs the future with tp0, which wraps callback, and runs on the executor
                // from generator.c, so the outcome reaches the caller through ng.
                signalsFuture.a(new n41<>(signalsFuture, callbackAdapter), executor);
                // The reply parcel holds only the no-exception header; the signals travel through
                // the callback instead.
                parcel2.writeNoException();
                return true;
            }
            // Any other transaction code is reported as unhandled.
            return false;
        }
}
