/*
 * Builds a graph of ji1 providers from the parent ds, the lx context and the tb0 module, then
 * hands out objects drawn from that graph. The constructor assigns the providers in dependency
 * order. It merges entries from ds with local ones through gi1 set builders, and each built set
 * feeds one aggregate provider such as d00, vz, r00, hz or t00. The accessors a, b, d and f return
 * get() of a single aggregate, while c and e build a new mn0 or rb0 on each call from several
 * get() results.
 */
package d.h.b.c.h.a;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzo;
import com.google.android.gms.ads.internal.zzc;

import java.util.Set;

import org.json.JSONObject;

public final class gs extends ub0 {
    /**
     * Parent graph: its W1 member supplies core providers, and its fields such as n1 or D1 supply
     * the entries merged into the local sets.
     */
    public final ds y0;
    /**
     * Passed only to xc0, whose result q is the single entry of set r.
     */
    public final uc0 a = new uc0();
    /**
     * Passed only to ky, together with V, to make W.
     */
    public final ly logger = new ly();
    /**
     * Kept for e(), where qx.a, ox.a and nx.a read it directly rather than through the t and h
     * providers.
     */
    public final lx c;
    /**
     * e() reads its a and b fields as the policy and the cache for rb0; the constructor uses the
     * parameter instead.
     */
    public final tb0 module;
    public final iy e;
    public final dz f;
    /**
     * All providers below are assigned in the constructor; r, y, G, J, N, T, Z, b0, d0, h0, m0, p0
     * and u0 store the sets returned by the builders.
     */
    public ji1<q7> g;
    public ji1<gy0> h;
    public ji1<JSONObject> i;
    public ji1<is1> j;
    public ji1<st> k;
    public ji1<pt> l;
    public ji1<ut> m;
    public ji1<Set<k30<xz>>> n;
    public ji1<po> o;
    public ji1<sc0> p;
    public ji1<k30<xz>> q;
    public ji1<Set<k30<xz>>> r;
    public ji1<wz> s;
    public ji1<ny0> t;
    public ji1<nt> u;
    public ji1<k30<lz>> v;
    public ji1<k30<uz>> w;
    public ji1<Set<k30<uz>>> x;
    public ji1<Set<k30<uz>>> y;
    public ji1<tz> z;
    public ji1<n50> A;
    public ji1<Set<k30<lz>>> B;
    public ji1<vf> C;
    public ji1<View> D;
    public ji1<s50> E;
    public ji1<k30<lz>> F;
    public ji1<Set<k30<lz>>> G;
    public ji1<c00> H;
    public ji1<k30<bw1>> I;
    public ji1<Set<k30<bw1>>> J;
    public ji1<fz> K;
    public ji1<t30> L;
    public ji1<k30<u30>> M;
    public ji1<Set<k30<u30>>> N;
    public ji1<o30> O;
    public ji1<k30<w00>> P;
    public ji1<l50> Q;
    public ji1<k30<w00>> R;
    public ji1<k30<w00>> S;
    public ji1<Set<k30<w00>>> T;
    public ji1<s00> U;
    public ji1<px> V;
    public ji1<k30<zzo>> W;
    public ji1<Set<k30<zzo>>> X;
    public ji1<k30<zzo>> Y;
    public ji1<Set<k30<zzo>>> Z;
    public ji1<e10> a0;
    public ji1<Set<k30<VideoController.VideoLifecycleCallbacks>>> b0;
    public ji1<c40> c0;
    public ji1<Set<k30<qz>>> d0;
    public ji1<pz> e0;
    public ji1<q50> f0;
    public ji1<Set<k30<h30>>> g0;
    public ji1<Set<k30<h30>>> h0;
    public ji1<g30> i0;
    public ji1<c50> j0;
    public ji1<pb0> k0;
    public ji1<k30<w3>> l0;
    public ji1<Set<k30<w3>>> m0;
    public ji1<v30> n0;
    public ji1<Set<k30<ls1>>> o0;
    public ji1<Set<k30<ls1>>> p0;
    public ji1<n30> q0;
    public ji1<rf> r0;
    public ji1<zzc> s0;
    public ji1<k30<x10>> t0;
    public ji1<Set<k30<x10>>> u0;
    public ji1<s10> v0;
    public ji1<ec0> w0;
    public ji1<lm0> x0;

    /**
     * Each provider is built from fields already assigned above it, so moving an assignment above
     * the line that sets one of its inputs would pass a null field.
     */
    public gs(ds dependencies, lx adContext, tb0 moduleDefinition, kr componentModule) {
        super();
        this.y0 = dependencies;
        this.c = adContext;
        this.module = moduleDefinition;
        this.e = new iy();
        this.f = new dz();
        // Each set builder takes single bindings in list a and collections of bindings in list b.
        ii1 setBuilder;
        gi1 builtSet;
        this.g = ai1.a(new du(this.y0.W1.K));
        this.h = new ox(adContext);
        this.i = ai1.a(new iu((ox) this.h));
        this.j = ai1.a(new au(this.h, this.y0.W1.j, this.i, ac0.a));
        this.k = ai1.a(new vt(this.y0.h, this.j));
        this.l = ai1.a(new yt(this.j, this.g, (ji1) tz0.a));
        mr coreModule = this.y0.W1;
        this.m = ai1.a(zt.a(this.g, this.k, coreModule.c, this.l, coreModule.g));
        this.n = ai1.a(new cu(this.m, (ji1) wz0.a, this.i));
        this.o = new a50(moduleDefinition);
        this.p = new vc0((a50) this.o);
        this.q = new xc0(this.a, (vc0) this.p);
        // The two numbers equal how many entries are then added to a and to b; for example, (4, 3)
        // further down gets four single entries and three collections.
        setBuilder = gi1.a(1, 3);
        setBuilder.b.add(this.y0.n1);
        setBuilder.b.add(this.y0.o1);
        setBuilder.b.add(this.n);
        setBuilder.a.add(this.q);
        // The set is kept in r and passed to d00 to make s, which a() returns and which f0 and nc0
        // also take.
        builtSet = (gi1) (this.r = setBuilder.a());
        this.s = ai1.a(new d00(builtSet));
        this.t = new qx(adContext);
        this.u = ai1.a(new mt((qx) this.t, this.h, this.y0.S0));
        this.v = new ey(this.u, (ji1) wz0.a);
        this.w = new dy(this.u, (ji1) wz0.a);
        this.x = ai1.a(new bu(this.m, (ji1) wz0.a, this.i));
        setBuilder = gi1.a(3, 3);
        setBuilder.a.add(this.y0.u1);
        setBuilder.a.add(this.y0.v1);
        setBuilder.b.add(this.y0.w1);
        setBuilder.b.add(this.y0.x1);
        setBuilder.a.add(this.w);
        setBuilder.b.add(this.x);
        // Feeds vz; the resulting z backs b() and is also taken by m50, km0 and c().
        builtSet = (gi1) (this.y = setBuilder.a());
        this.z = ai1.a(new vz(builtSet));
        this.A = ai1.a(new m50(this.z, this.h));
        this.B = new s40(moduleDefinition, this.A);
        this.C = new x40(moduleDefinition, this.y0.h, this.y0.M);
        this.D = new p40(moduleDefinition);
        this.E = ai1.a(new r50(this.C, this.y0.h, this.y0.W1.t, (p40) this.D, xb0.a));
        this.F = new z40(moduleDefinition, this.E, (ji1) wz0.a);
        setBuilder = gi1.a(4, 3);
        setBuilder.a.add(this.y0.p1);
        setBuilder.b.add(this.y0.q1);
        setBuilder.b.add(this.y0.r1);
        setBuilder.a.add(this.y0.t1);
        setBuilder.a.add(this.v);
        setBuilder.b.add(this.B);
        setBuilder.a.add(this.F);
        // Merges lz bindings, including B and F from the module; its aggregate H is reused by sx,
        // ob0, nc0, km0 and c().
        builtSet = (gi1) (this.G = setBuilder.a());
        this.H = ai1.a(new r00(builtSet));
        this.I = new by(this.u, (ji1) wz0.a);
        setBuilder = gi1.a(3, 2);
        setBuilder.a.add(this.y0.y1);
        setBuilder.a.add(this.y0.z1);
        setBuilder.b.add(this.y0.A1);
        setBuilder.b.add(this.y0.B1);
        setBuilder.a.add(this.I);
        builtSet = (gi1) (this.J = setBuilder.a());
        this.K = ai1.a(new hz(builtSet));
        this.L = ai1.a(new w30(this.h, this.y0.S0));
        this.M = new cy(this.L, (ji1) wz0.a);
        setBuilder = gi1.a(1, 1);
        setBuilder.b.add(this.y0.C1);
        setBuilder.a.add(this.M);
        builtSet = (gi1) (this.N = setBuilder.a());
        this.O = ai1.a(new q30(builtSet));
        this.P = new gy(this.u, (ji1) wz0.a);
        this.Q = ai1.a(new k50(this.y0.h, this.o, this.h, this.y0.W1.j, xb0.a));
        this.R = new u40(moduleDefinition, this.Q);
        this.S = new t40(moduleDefinition, this.y0.V, this.y0.W1.j, this.h, this.y0.M);
        // Largest set, with seven single w00 entries and three collections, merged into U, which
        // c(), e() and km0 read.
        setBuilder = gi1.a(7, 3);
        setBuilder.a.add(this.y0.D1);
        setBuilder.a.add(this.y0.E1);
        setBuilder.a.add(this.y0.F1);
        setBuilder.b.add(this.y0.G1);
        setBuilder.b.add(this.y0.H1);
        setBuilder.b.add(this.y0.I1);
        setBuilder.a.add(this.y0.J1);
        setBuilder.a.add(this.P);
        setBuilder.a.add(this.R);
        setBuilder.a.add(this.S);
        builtSet = (gi1) (this.T = setBuilder.a());
        this.U = ai1.a(new t00(builtSet));
        // V takes H, so it is built only after the r00 aggregate.
        this.V = ai1.a(new sx(this.H));
        this.W = new ky(this.logger, this.V);
        this.X = ai1.a(new eu(this.m, (ji1) wz0.a, this.i));
        this.Y = new w40(moduleDefinition, this.Q);
        setBuilder = gi1.a(2, 2);
        setBuilder.b.add(this.y0.O1);
        setBuilder.a.add(this.W);
        setBuilder.b.add(this.X);
        setBuilder.a.add(this.Y);
        builtSet = (gi1) (this.Z = setBuilder.a());
        this.a0 = ai1.a(new h10(builtSet));
        setBuilder = gi1.a(0, 1);
        setBuilder.b.add(this.y0.P1);
        builtSet = (gi1) (this.b0 = setBuilder.a());
        this.c0 = ai1.a(new i40(builtSet));
        setBuilder = gi1.a(0, 1);
        setBuilder.b.add(this.y0.Q1);
        builtSet = (gi1) (this.d0 = setBuilder.a());
        this.e0 = ai1.a(new rz(builtSet));
        // f0 derives from s, so the h30 chain g0, h0, i0 rests on the d00 aggregate; j0 then joins
        // a0 with i0.
        this.f0 = ai1.a(new p50(this.s));
        this.g0 = new y40(this.f0);
        setBuilder = gi1.a(0, 1);
        setBuilder.b.add(this.g0);
        builtSet = (gi1) (this.h0 = setBuilder.a());
        this.i0 = ai1.a(new l30(builtSet));
        this.j0 = ai1.a(new e50(this.a0, this.i0));
        this.k0 = ai1.a(new ob0(this.H, this.h));
        this.l0 = new v40(moduleDefinition, this.k0);
        setBuilder = gi1.a(1, 0);
        setBuilder.a.add(this.l0);
        builtSet = (gi1) (this.m0 = setBuilder.a());
        this.n0 = ai1.a(new z30(builtSet));
        this.o0 = ai1.a(new fu(this.m, (ji1) wz0.a, this.i));
        setBuilder = gi1.a(0, 2);
        setBuilder.b.add(this.y0.U1);
        setBuilder.b.add(this.o0);
        builtSet = (gi1) (this.p0 = setBuilder.a());
        this.q0 = ai1.a(new p30(this.y0.V, builtSet, this.h));
        // Receives this.f, the dz made in the constructor, with context and core providers; r0
        // then feeds hy alongside e, and it is also passed to nc0.
        this.r0 = ai1.a(gz.a(this.f, this.y0.V, this.y0.W1.j, this.h, this.y0.W1.L));
        this.s0 = ai1.a(new hy(this.e, this.y0.V, this.r0));
        this.t0 = new b50(moduleDefinition, this.y0.W1.c);
        setBuilder = gi1.a(1, 1);
        setBuilder.b.add(this.y0.V1);
        setBuilder.a.add(this.t0);
        builtSet = (gi1) (this.u0 = setBuilder.a());
        this.v0 = ai1.a(new u10(builtSet));
        ds parent = this.y0;
        // nc0.a takes thirteen providers in a fixed order; parent.i0 is the ds field, not the
        // local i0 built above.
        this.w0 = ai1.a(nc0.a(this.K, this.H, parent.T1, this.a0, parent.N1, parent.W1.c, this.q0, this.m, this.s0, this.s, this.r0, parent.i0, this.v0));
        // km0 takes nine providers, including the aggregates K, z, H, U, e0, a0, c0 and n0.
        this.x0 = ai1.a(new km0(this.K, this.z, this.H, this.U, this.e0, this.y0.N1, this.c0, this.a0, this.n0));
    }

    @Override
    public final mn0 c() {
        // Each call creates a new mn0 from the current get() of seven providers.
        return new mn0(this.K.get(), this.z.get(), this.H.get(), this.U.get(), this.y0.N1.get(), this.a0.get(), this.c0.get());
    }

    @Override
    public final rb0 e() {
        // xw takes three values read from the lx context, plus the s and U aggregates.
        xw adRequestBuilder = new xw(qx.a(this.c), ox.a(this.c), this.s.get(), this.U.get(), nx.a(this.c));
        Context context = this.y0.V.get();
        o40 adModule = this.module;
        po cache = adModule.b;
        i50 policy = adModule.a;
        // The check receives policy with a message stating that it must not be null.
        d.h.b.c.e.n.v.b.b(policy, "Cannot return null from a non-@Nullable @Provides method");
        // Wraps the s50 from E with hk.f into a k30 binding; w21.a of it then fills the a30 holder
        // given to rb0.
        k30 rendererBinding = new k30<>(this.E.get(), hk.f);
        d.h.b.c.e.n.v.b.b(rendererBinding, "Cannot return null from a non-@Nullable @Provides method");
        a30 rendererHolder = new a30(w21.a(rendererBinding));
        // rb0 takes ten arguments; ox.a(this.c) is passed here a second time, separate from the
        // call inside xw.
        return new rb0(adRequestBuilder, context, cache, policy, rendererHolder, this.e0.get(), this.y0.T1.get(), this.V.get(), ox.a(this.c), this.y0.W1.N.get());
    }

    /**
     * Returns the d00 aggregate built over set r.
     */
    @Override
    public final wz a() {
        return this.s.get();
    }

    /**
     * Returns the vz aggregate built over set y.
     */
    @Override
    public final tz b() {
        return this.z.get();
    }

    /**
     * Returns the nc0 result, built near the end of the constructor.
     */
    @Override
    public final ec0 d() {
        return this.w0.get();
    }

    /**
     * Returns the z30 aggregate over set m0, whose only entry is l0.
     */
    @Override
    public final v30 f() {
        return this.n0.get();
    }
}
