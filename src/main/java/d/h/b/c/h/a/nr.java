/*
 * Builds and holds a graph of ji1 objects. The constructor turns its nine module arguments into
 * fields, making each field from module members and from fields assigned earlier, and groups some
 * of them into sets and string-keyed maps along the way. The overriding methods then read from
 * that graph. The three-argument a() checks its arguments and hands them, with this instance, to
 * pr. The no-argument a() builds an rx<ax> by calling get() on many fields and combining the
 * results. b() returns the value of z1. Arguments are passed by their current value, so the
 * assignments must keep their order: a field read before it is assigned would be passed on as
 * null.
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

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Extends z50. c1 later wraps this instance, so objects built inside the constructor can refer
 * back to the component while it is still being filled.
 */
public final class nr extends z50 {

  /**
   * Module references are kept after construction because a() reads members of the core module (e,
   * b, F) and passes the request module and renderer module to helpers.
   */
  public final mr f2;

  public final tx a_5;

  public final qe0 b_3;

  public final uy c;

  public final mz0 d_5;

  /**
   * This field is final and only ever set to null, so a() always passes null as the last argument
   * of its result.
   */
  public final ny0 e;

  public final w50 f;

  /**
   * Every ji1 field below is assigned exactly once, in the constructor. The order of declaration
   * here does not matter; only the order of assignment in the constructor body does.
   */
  public ji1<String> g;

  public ji1<jz0> h;

  public ji1<fh> i;

  public ji1<ty0> j;

  public ji1<yg> k;

  public ji1<ay> l;

  public ji1<Context> m;

  public ji1<String> n;

  public ji1<String> o;

  public ji1<ru1> p;

  public ji1<cx0> q;

  public ji1<id0> r;

  public ji1<k30<t10>> s;

  public ji1<nh> t;

  public ji1<ny> u;

  public ji1<k30<t10>> v;

  public ji1<ee0> w;

  public ji1<vd0> x;

  public ji1<k30<t10>> y;

  public ji1<af0> z;

  /**
   * A, K, R, g0 and u1 are raw ji1 fields. u1 is cast to zw at the point where a() reads it.
   */
  public ji1 A;

  public ji1<k30<t10>> B;

  public ji1<Context> C;

  public ji1<fh0> D;

  public ji1<ii0> E;

  public ji1<td0> F;

  public ji1<td0> G;

  public ji1<Map<q01, td0>> H;

  public ji1<qd0> I;

  public ji1<Set<k30<z01>>> J;

  public ji1 K;

  public ji1<ge0> L;

  public ji1<k30<z01>> M;

  public ji1<Set<k30<z01>>> N;

  public ji1<ki0> O;

  public ji1<k30<z01>> P;

  public ji1<Set<k30<z01>>> Q;

  public ji1 R;

  public ji1<t01> S;

  public ji1<ApplicationInfo> T;

  public ji1<PackageInfo> U;

  public ji1<ct0> V;

  public ji1<String> W;

  public ji1<fz0> X;

  public ji1<ir0> Y;

  public ji1<uq0> Z;

  public ji1<kq0> a0;

  public ji1<m70> b0;

  public ji1<Set<String>> c0;

  public ji1<Set<String>> d0;

  public ji1<ht0> e0;

  public ji1<ls0> f0;

  public ji1 g0;

  public ji1<Bundle> h0;

  public ji1<pt0> i0;

  public ji1<fs0> j0;

  public ji1<ot0> k0;

  public ji1<ut0> l0;

  public ji1<nu0> m0;

  public ji1<zq0> n0;

  public ji1<sr0> o0;

  public ji1<a61> p0;

  public ji1<s41<String>> q0;

  public ji1<mq0> r0;

  public ji1<iu0> s0;

  public ji1<cv0> t0;

  public ji1<ts0> u0;

  public ji1<eu0> v0;

  public ji1<ps0> w0;

  public ji1<ys0> x0;

  public ji1<er0> y0;

  public ji1<io0> z0;

  public ji1<zt0> A0;

  public ji1<mr0> B0;

  /**
   * C0 holds the 26 bundle sources gathered in the constructor. D0 wraps C0, and E0 pairs S with
   * D0.
   */
  public ji1<Set<ru0<? extends ou0<Bundle>>>> C0;

  public ji1<qu0<Bundle>> D0;

  public ji1<s41<Bundle>> E0;

  public ji1<s41<String>> F0;

  public ji1<s41<zzape>> G0;

  public ji1<et> H0;

  public ji1<zl0> I0;

  public ji1<k30<mz>> J0;

  public ji1<k30<mz>> K0;

  public ji1<k30<mz>> L0;

  public ji1<Set<k30<mz>>> M0;

  public ji1<Set<k30<mz>>> N0;

  public ji1<ai0> O0;

  public ji1<ci0> P0;

  public ji1<mi0> Q0;

  public ji1<gi0> R0;

  public ji1<k30<mz>> S0;

  public ji1<Set<k30<mz>>> T0;

  public ji1<jz> U0;

  public ji1<ry0> V0;

  public ji1<c11> W0;

  public ji1<w50> X0;

  public ji1<uy.a> Y0;

  public ji1<e20> Z0;

  public ji1<nl0> a1;

  public ji1<Map<String, si0<ax>>> b1;

  public ji1<z50> c1;

  public ji1<il0> d1;

  public ji1<fn0<y60, yy0, dk0>> e1;

  public ji1<dn0> f1;

  public ji1<kl0> g1;

  public ji1<fn0<y60, ha, dk0>> h1;

  public ji1<Map<String, si0<y60>>> i1;

  public ji1<aj> j1;

  public ji1<b90> k1;

  public ji1<k10> l1;

  public ji1<cc0> m1;

  public ji1<v90> n1;

  public ji1<g90> o1;

  public ji1<s90> p1;

  public ji1<c90> q1;

  public ji1<zk0> r1;

  public ji1<Map<String, al0<y60>>> s1;

  public ji1<zw<wu>> t1;

  public ji1 u1;

  public ji1<k30<Object>> v1;

  public ji1<Set<k30<Object>>> w1;

  public ji1<b20> x1;

  public ji1<jb0> y1;

  public ji1<xy0<za0>> z1;

  public ji1<Set<k30<xz>>> A1;

  public ji1<Set<k30<xz>>> B1;

  public ji1<k30<lz>> C1;

  public ji1<Set<k30<lz>>> D1;

  public ji1<Set<k30<lz>>> E1;

  public ji1<k30<bw1>> F1;

  public ji1<k30<bw1>> G1;

  public ji1<Set<k30<bw1>>> H1;

  public ji1<Set<k30<bw1>>> I1;

  public ji1<k30<uz>> J1;

  public ji1<k30<uz>> K1;

  public ji1<Set<k30<uz>>> L1;

  public ji1<Set<k30<uz>>> M1;

  public ji1<Set<k30<u30>>> N1;

  public ji1<k30<w00>> O1;

  public ji1<k30<w00>> P1;

  public ji1<k30<w00>> Q1;

  public ji1<Set<k30<w00>>> R1;

  public ji1<Set<k30<w00>>> S1;

  public ji1<Set<k30<w00>>> T1;

  public ji1<k30<w00>> U1;

  public ji1<Set<k30<AppEventListener>>> V1;

  public ji1<Set<k30<AppEventListener>>> W1;

  public ji1<Set<k30<AppEventListener>>> X1;

  public ji1<w10> Y1;

  public ji1<Set<k30<zzo>>> Z1;

  public ji1<Set<k30<VideoController.VideoLifecycleCallbacks>>> a2;

  public ji1<Set<k30<ls1>>> b2;

  public ji1<Set<k30<AdMetadataListener>>> c2;

  public ji1<Set<k30<AdMetadataListener>>> d2;

  public ji1<v00> e2;

  /**
   * Fills the graph from the bottom up. Module-backed leaves come first, then the objects that
   * combine them, then the sets and maps that group those objects. The fields that need the
   * component itself come only after c1 wraps this.
   */
  @SuppressWarnings("unchecked")
  public nr(
      mr coreModule,
      w50 adsConfig,
      tx requestModule,
      dz0 renderersModule,
      py rendersModule,
      qe0 adsModule,
      e20 clockModule,
      uy rendererModule,
      mz0 contextModule) {
    this.f2 = coreModule;
    this.a_5 = requestModule;
    this.c = rendererModule;
    this.b_3 = adsModule;
    this.d_5 = contextModule;
    // No other value is ever assigned to e, because the field is final.
    this.e = null;
    this.f = adsConfig;
    // g, j, C, W, h0, V0 and Y0 each take rendererModule directly. They feed the request-side
    // objects built further down.
    this.g = new yy(rendererModule);
    // h is shared by i, m, t and p0. a() also reads it again through nz0.a(h.get()) and
    // kz0.a(h.get()).
    this.h =
        ai1.a(new oz0(contextModule, coreModule.y, this.g));
    this.i = new pz0(contextModule, this.h);
    this.j = new bz(rendererModule);
    this.k =
        ai1.a(new yx(coreModule.g, this.i, this.j));
    this.l = ai1.a(new zx(coreModule.g, this.k));
    this.m = new nz0(contextModule, this.h);
    this.n = new hg0(this.m);
    // o is used twice: once in p and once as the last argument of G0.
    this.o = ai1.a(gd0.a);
    this.p =
        ai1.a(
            zc0.a(
                coreModule.i,
                this.n,
                coreModule.j,
                a60.a,
                this.o));
    // q wraps a null value. r receives that wrapper rather than a value, and so do s, K0, v1, G1,
    // K1 and P1 through r, and m0 directly.
    this.q = ci1.b(null);
    this.r =
        ai1.a(
            new kd0(this.p, this.q));
    this.s =
        ai1.a(
            new fd0(
                this.r, (ji1) wz0.a));
    this.t = new kz0(contextModule, this.h);
    this.u =
        ai1.a(
            my.a(
                this.m,
                this.j,
                coreModule.j,
                this.t,
                coreModule.s));
    this.v = ai1.a(new oy(rendersModule, this.u));
    this.w = ai1.a(new de0(coreModule.q));
    this.x =
        ai1.a(new yd0(this.w, coreModule.q));
    this.y = ai1.a(new xd0(this.x, (ji1) wz0.a));
    this.z =
        ai1.a(new ze0(coreModule.z, coreModule.v));
    this.A =
        new ah0(this.m, coreModule.t);
    this.B =
        ai1.a(new eg0(this.A, (ji1) wz0.a));
    this.C =
        ai1.a(new xy(rendererModule, this.m));
    // D is not passed through ai1.a, unlike most neighbours. a() hands D itself to ai1.b instead
    // of reading its value.
    this.D =
        qh0.a(
            coreModule.i,
            coreModule.c,
            jr.a,
            coreModule.G,
            coreModule.H);
    this.E = ai1.a(hi0.a);
    this.F = ai1.a(ed0.a);
    this.G = ai1.a(hd0.a);
    di1 rendererMapBuilder = bi1.a(2);
    rendererMapBuilder.a(q01.SIGNALS, this.F);
    rendererMapBuilder.a(q01.RENDERER, this.G);
    this.H = rendererMapBuilder.a();
    this.I =
        new wd0(this.p, this.H);
    this.J =
        ai1.a(
            new jd0(
                (ji1) wz0.a, this.I));
    // The two numbers given to gi1.a count the single-element providers added to its a list and
    // the whole-set providers added to its b list. Here there is one element, be0.a, and no sets.
    ii1 listenerSetBuilder = gi1.a(1, 0);
    listenerSetBuilder.a.add(be0.a);
    this.K = listenerSetBuilder.a();
    this.L =
        ai1.a(
            new ie0(
                this.w, this.K, coreModule.g));
    this.M =
        ai1.a(
            new ce0(
                this.L, (ji1) wz0.a));
    this.N =
        new xe0(adsModule, this.z, (ji1) wz0.a);
    this.O = new ji0(this.E);
    this.P =
        ai1.a(
            new xh0(
                this.O,
                (ji1) wz0.a));
    // A worked case of the sizing. J and N are set-valued (Set<k30<z01>>) and go to b; M and P are
    // single k30<z01> and go to a. That gives gi1.a(2, 2). Q then feeds R, and R feeds S.
    ii1 signalSetBuilder = gi1.a(2, 2);
    signalSetBuilder.b.add(this.J);
    signalSetBuilder.a.add(this.M);
    signalSetBuilder.b.add(this.N);
    signalSetBuilder.a.add(this.P);
    this.Q = signalSetBuilder.a();
    this.R = new b11(this.Q);
    this.S =
        ai1.a(
            new y01(wz0.a, coreModule.e, this.R));
    this.T = new dg0(this.C);
    this.U =
        ai1.a(new fg0(this.C, this.T));
    this.V =
        new ft0(
            wz0.a, this.j, this.U, this.t);
    this.W = new zy(rendererModule, this.l);
    this.X =
        ai1.a(
            new ez0(this.m, this.i));
    this.Y =
        kr0.a(
            this.W,
            coreModule.n,
            this.l,
            this.X,
            this.j);
    this.Z =
        new wq0(
            coreModule.C,
            this.j,
            this.m,
            coreModule.x);
    this.a0 = new nq0(this.j);
    this.b0 = new x50(adsConfig);
    this.c0 = new b60(this.b0);
    // One set-valued source, c0 (derived from adsConfig through b0), goes to b, and one single
    // string, d60.a, goes to a. The resulting d0 is shared by e0 and g0.
    ii1 stringSetBuilder = gi1.a(1, 1);
    stringSetBuilder.b.add(this.c0);
    stringSetBuilder.a.add(d60.a);
    this.d0 = stringSetBuilder.a();
    this.e0 =
        new jt0(
            wz0.a,
            this.m,
            this.d0);
    this.f0 = new ns0(this.C, wz0.a);
    this.g0 = new xq0(this.d0);
    this.h0 = new az(rendererModule);
    this.i0 = new rt0(wz0.a, this.h0);
    this.j0 = new js0(this.m, wz0.a);
    this.k0 = new nt0(this.T, this.U);
    this.l0 = new xt0(coreModule.i, this.g);
    this.m0 = new pu0(this.q);
    this.n0 = new br0(wz0.a, this.j);
    this.o0 = new vr0(wz0.a, this.m);
    this.p0 = new qz0(contextModule, this.h);
    this.q0 =
        ai1.a(
            new cg0(
                this.p0, this.m, wz0.a));
    this.r0 =
        new rq0(this.q0, (ji1) wz0.a);
    this.s0 =
        new ku0(wz0.a, this.m, coreModule.j);
    this.t0 = new ev0(wz0.a, this.m);
    this.u0 = new ws0(wz0.a);
    this.v0 =
        new gu0(coreModule.t, wz0.a, this.m);
    this.w0 = new rs0(wz0.a);
    this.x0 = new at0(wz0.a, coreModule.F);
    this.y0 = new fr0((ji1) wz0.a, coreModule.x);
    this.z0 = ai1.a(new ho0(coreModule.h));
    this.A0 =
        cu0.a(
            wz0.a,
            coreModule.e,
            d60.a,
            coreModule.l,
            this.C,
            this.j,
            this.z0);
    this.B0 =
        new qr0(this.m, coreModule.e, (ji1) wz0.a);
    // All 26 entries go to the a list, matching gi1.a(26, 0). Two of them, C and E, come straight
    // from coreModule rather than from fields of this class.
    ii1 bundleSourceSetBuilder = gi1.a(26, 0);
    bundleSourceSetBuilder.a.add(this.V);
    bundleSourceSetBuilder.a.add(this.Y);
    bundleSourceSetBuilder.a.add(this.Z);
    bundleSourceSetBuilder.a.add(this.a0);
    bundleSourceSetBuilder.a.add(this.e0);
    bundleSourceSetBuilder.a.add(this.f0);
    bundleSourceSetBuilder.a.add(this.g0);
    bundleSourceSetBuilder.a.add(this.i0);
    bundleSourceSetBuilder.a.add(this.j0);
    bundleSourceSetBuilder.a.add(this.k0);
    bundleSourceSetBuilder.a.add(this.l0);
    bundleSourceSetBuilder.a.add(this.m0);
    bundleSourceSetBuilder.a.add(this.n0);
    bundleSourceSetBuilder.a.add(this.o0);
    bundleSourceSetBuilder.a.add(this.r0);
    bundleSourceSetBuilder.a.add(this.s0);
    bundleSourceSetBuilder.a.add(coreModule.C);
    bundleSourceSetBuilder.a.add(this.t0);
    bundleSourceSetBuilder.a.add(coreModule.E);
    bundleSourceSetBuilder.a.add(this.u0);
    bundleSourceSetBuilder.a.add(this.v0);
    bundleSourceSetBuilder.a.add(this.w0);
    bundleSourceSetBuilder.a.add(this.x0);
    bundleSourceSetBuilder.a.add(this.y0);
    bundleSourceSetBuilder.a.add(this.A0);
    bundleSourceSetBuilder.a.add(this.B0);
    this.C0 = bundleSourceSetBuilder.a();
    // D0 merges the bundle sources in C0. E0 is used again by Q0 and by G0, so it must exist
    // before either of them.
    this.D0 =
        new vu0<>((ji1) wz0.a, this.C0);
    this.E0 =
        ai1.a(new zf0(this.S, this.D0));
    this.F0 =
        ai1.a(new bg0(this.S, this.C));
    // G0 combines S, E0, F0, the package data T and U, and o. a() passes G0 itself rather than
    // G0.get().
    this.G0 =
        ai1.a(
            ag0.a(
                this.S,
                this.E0,
                coreModule.j,
                this.T,
                this.n,
                gg0.a,
                this.U,
                this.F0,
                this.t,
                this.o));
    this.H0 = ai1.a(new dt(this.t));
    this.I0 =
        ai1.a(new y20(clockModule, coreModule.g));
    this.J0 = new cz0(renderersModule, this.X);
    this.K0 =
        ai1.a(
            new bd0(
                this.r, (ji1) wz0.a));
    this.L0 =
        ai1.a(new ae0(this.x, (ji1) wz0.a));
    this.M0 =
        new se0(adsModule, this.z, (ji1) wz0.a);
    this.N0 = new o20(clockModule);
    this.O0 = new zh0(this.m);
    this.P0 =
        new di0(
            this.O0, coreModule.f);
    this.Q0 =
        new ni0(
            this.m,
            this.E0,
            this.E,
            this.P0);
    this.R0 =
        ai1.a(new fi0(this.Q0));
    this.S0 =
        ai1.a(
            new vh0(
                this.R0, (ji1) wz0.a));
    // Four single providers (J0, K0, L0, S0) and two set-valued ones from the clock module (M0,
    // N0), hence gi1.a(4, 2). U0 wraps the merged set and is read in a().
    ii1 eventSetBuilder = gi1.a(4, 2);
    eventSetBuilder.a.add(this.J0);
    eventSetBuilder.a.add(this.K0);
    eventSetBuilder.a.add(this.L0);
    eventSetBuilder.b.add(this.M0);
    eventSetBuilder.b.add(this.N0);
    eventSetBuilder.a.add(this.S0);
    this.T0 = eventSetBuilder.a();
    this.U0 =
        ai1.a(
            new i20(clockModule, this.T0));
    this.V0 = new cz(rendererModule);
    this.W0 =
        ai1.a(
            e11.a(
                (ji1) wz0.a,
                coreModule.p,
                this.I0,
                coreModule.j,
                this.W,
                coreModule.n,
                this.C,
                this.V0,
                coreModule.g));
    this.X0 = new y50(adsConfig);
    this.Y0 = new ez(rendererModule);
    this.Z0 = new x20(clockModule);
    this.a1 =
        new ql0(
            coreModule.v,
            this.X0,
            this.Y0,
            this.Z0);
    // A single-entry map from RecursiveRendererNative to a1. The builder's backing map is a
    // LinkedHashMap, so entries keep the order they were put in.
    di1 nativeRendererMapBuilder = bi1.a(1);
    LinkedHashMap nativeRenderers = nativeRendererMapBuilder.a;
    d.h.b.c.e.n.v.b.b("RecursiveRendererNative", "key");
    d.h.b.c.e.n.v.b.b(this.a1, "provider");
    nativeRenderers.put("RecursiveRendererNative", this.a1);
    this.b1 = nativeRendererMapBuilder.a();
    // c1 wraps this instance. d1, g1 and r1 take c1, so each of them holds a route back to the
    // component.
    this.c1 = ci1.a(this);
    this.d1 =
        new hl0(
            this.C, this.c1, coreModule.c);
    // e1 and h1 both use S and coreModule.A and differ only in their last two arguments. e1 takes
    // coreModule.J and d1; h1 takes f1 (built from z0) and g1.
    this.e1 =
        new jn0<>(
            this.S, coreModule.A, coreModule.J, this.d1);
    this.f1 = new gn0(this.z0);
    this.g1 =
        new ll0(this.C, this.c1);
    this.h1 =
        new jn0<>(
            this.S, coreModule.A, this.f1, this.g1);
    // Two entries put in this order: ThirdPartyRenderer maps to e1, then RtbRendererNative maps to
    // h1. The LinkedHashMap keeps that order.
    di1 adRendererMapBuilder = bi1.a(2);
    d.h.b.c.e.n.v.b.b("ThirdPartyRenderer", "key");
    d.h.b.c.e.n.v.b.b(this.e1, "provider");
    adRendererMapBuilder.a.put("ThirdPartyRenderer", this.e1);
    LinkedHashMap adRenderers = adRendererMapBuilder.a;
    d.h.b.c.e.n.v.b.b("RtbRendererNative", "key");
    d.h.b.c.e.n.v.b.b(this.h1, "provider");
    adRenderers.put("RtbRendererNative", this.h1);
    this.i1 = adRendererMapBuilder.a();
    // j1 and k1 are built through hi1.a rather than ai1.a. k1 is passed on to o1.
    this.j1 =
        hi1.a(new qs(coreModule.i));
    this.k1 =
        hi1.a(
            new d90(this.j1, coreModule.g, (ji1) wz0.a));
    this.l1 = new ty(coreModule.M);
    this.m1 =
        ai1.a(
            pc0.a(
                ss.a,
                this.C,
                this.j,
                this.p0,
                coreModule.j,
                coreModule.I,
                this.p,
                this.l1,
                k40.a));
    this.n1 =
        ai1.a(
            new ka0(
                this.C, this.j, coreModule.c, this.m1));
    this.o1 =
        new o90(
            this.C,
            this.k1,
            this.p0,
            coreModule.j,
            coreModule.I,
            this.p,
            (ji1) wz0.a,
            this.j,
            this.n1,
            coreModule.e);
    this.p1 =
        new w90((ji1) wz0.a, this.o1);
    this.q1 =
        new h90(wz0.a, this.o1, this.p1);
    this.r1 =
        new fl0(this.c1, wz0.a, this.q1);
    // A single entry, FirstPartyRenderer, mapping to r1. r1 is built from c1 and q1, and q1 in
    // turn from o1 and p1.
    di1 firstPartyMapBuilder = bi1.a(1);
    LinkedHashMap firstPartyRenderers = firstPartyMapBuilder.a;
    d.h.b.c.e.n.v.b.b("FirstPartyRenderer", "key");
    d.h.b.c.e.n.v.b.b(this.r1, "provider");
    firstPartyRenderers.put("FirstPartyRenderer", this.r1);
    this.s1 = firstPartyMapBuilder.a();
    this.t1 =
        ai1.a(
            new f60(
                coreModule.v,
                this.Y0,
                this.Z0,
                this.X0,
                coreModule.M));
    // u1 brings together the three renderer maps b1, i1 and s1, plus t1 and b0. a() reads u1 and
    // casts it to zw.
    this.u1 =
        ai1.a(
            new t50(
                this.b1,
                this.i1,
                this.s1,
                this.t1,
                this.b0));
    this.v1 =
        ai1.a(
            new dd0(
                this.r, (ji1) wz0.a));
    // One single provider, v1, built on r, goes into w1. w1 then feeds x1, whose value a() reads.
    ii1 objectSetBuilder = gi1.a(1, 0);
    objectSetBuilder.a.add(this.v1);
    this.w1 = objectSetBuilder.a();
    this.x1 =
        ai1.a(new a20(this.w1));
    this.y1 =
        ai1.a(
            new kb0(
                this.C,
                coreModule.c,
                this.p0,
                coreModule.j,
                coreModule.I,
                ss.a));
    this.z1 =
        ai1.a(new c60(this.y1, wz0.a));
    this.A1 =
        new re0(adsModule, this.z, (ji1) wz0.a);
    this.B1 = new h20(clockModule);
    this.C1 = new ux(requestModule, this.l);
    this.D1 = new pe0(adsModule, this.z, (ji1) wz0.a);
    this.E1 = new p20(clockModule);
    this.F1 = new vx(requestModule, this.l);
    this.G1 =
        ai1.a(
            new yc0(
                this.r, (ji1) wz0.a));
    this.H1 =
        new ve0(adsModule, this.z, (ji1) wz0.a);
    this.I1 = new l20(clockModule);
    this.J1 = new xx(requestModule, this.l);
    this.K1 =
        ai1.a(
            new ad0(
                this.r, (ji1) wz0.a));
    this.L1 =
        new ye0(adsModule, this.z, (ji1) wz0.a);
    this.M1 = new q20(clockModule);
    this.N1 = new z20(clockModule);
    this.O1 =
        ai1.a(new wx(requestModule, this.l));
    this.P1 =
        ai1.a(
            new cd0(
                this.r, (ji1) wz0.a));
    this.Q1 =
        ai1.a(
            new zd0(
                this.x, (ji1) wz0.a));
    this.R1 =
        new ue0(adsModule, this.z, (ji1) wz0.a);
    this.S1 = new t20(clockModule);
    this.T1 = new k20(clockModule);
    this.U1 =
        ai1.a(
            new yh0(
                this.R0, (ji1) wz0.a));
    this.V1 =
        new we0(adsModule, this.z, (ji1) wz0.a);
    this.W1 = new u20(clockModule);
    // No single entries and two set-valued ones, V1 and W1, hence gi1.a(0, 2). The merged X1 feeds
    // Y1.
    ii1 appEventSetBuilder = gi1.a(0, 2);
    appEventSetBuilder.b.add(this.V1);
    appEventSetBuilder.b.add(this.W1);
    this.X1 = appEventSetBuilder.a();
    this.Y1 =
        ai1.a(new y10(this.X1));
    this.Z1 = new j20(clockModule);
    this.a2 = new b30(clockModule);
    this.b2 = new w20(clockModule);
    this.c2 = new s20(clockModule);
    // A single set-valued source, c2, from the clock module. d2 feeds e2.
    ii1 metadataSetBuilder = gi1.a(0, 1);
    metadataSetBuilder.b.add(this.c2);
    this.d2 = metadataSetBuilder.a();
    this.e2 = ai1.a(new x00(this.d2));
  }

  @Override
  public final h70 a(lx requestModule, s70 eventModule, s80 listenerModule) {
    // The arguments are checked one at a time in order, so the first null one throws
    // NullPointerException and no pr is created.
    if (requestModule == null) {
      throw new NullPointerException();
    }
    if (eventModule == null) {
      throw new NullPointerException();
    }
    if (listenerModule == null) {
      throw new NullPointerException();
    }
    // pr receives this component, so it can reach the fields built above, along with the three
    // checked arguments and a null final argument.
    return new pr(this, requestModule, eventModule, listenerModule, null);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final rx<ax> a() {
    // Six entries, matching the size given to w21.k. They are l wrapped with the request module,
    // then s, v and y, then z paired with wz0.a(), then B.
    z21 setBuilder = w21.k(6);
    setBuilder.a(d.h.b.c.e.n.v.b.a(a_5, l.get()));
    setBuilder.a(s.get());
    setBuilder.a(v.get());
    setBuilder.a(y.get());
    setBuilder.a(d.h.b.c.e.n.v.b.a(this.z.get(), wz0.a()));
    setBuilder.a(B.get());
    // Each call reads the providers again through get() and constructs new n10, qf0, og0 and ct
    // objects. G0 is passed as is; D goes through ai1.b and is not read here.
    return d.h.b.c.e.n.v.b.a(
        d.h.b.c.e.n.v.b.a(
            new n10(setBuilder.a()),
            bz.a(c),
            new qf0(
                yz0.a(),
                wz0.a(),
                d.h.b.c.e.n.v.b.f(C.get()),
                ai1.b(D)),
            wz0.a(),
            f2.e.get(),
            E.get()),
        new og0(
            nz0.a(h.get()),
            er.a(f2.b),
            bz.a(c),
            wz0.a()),
        G0,
        bz.a(c),
        S.get(),
        new ct(
            x21.a(
                "setCookie", new it(C.get()),
                "setRenderInBrowser", new ft(f2.F.get()),
                "storeSetting", new ht(kz0.a(h.get())),
                "contentUrlOptedOutSetting", H0.get(),
                "contentVerticalOptedOutSetting", new gt(kz0.a(h.get())))),
        d.h.b.c.e.n.v.b.a(
            S.get(),
            I0.get(),
            U0.get(),
            W0.get(),
            (zw) this.u1.get(),
            wz0.a(),
            f2.e.get()),
        x1.get(),
        e);
  }

  @Override
  public final xy0<za0> b() {
    // Returns the current value of z1, which was built from y1 and wz0.a in the constructor.
    return z1.get();
  }
}
