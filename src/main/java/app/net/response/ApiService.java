package app.net.response;

import f.a.k_2;

import k.d0;
import k.k0.i_2;
import k.k0.l;
import k.k0.m;
import k.k0.u;

/**
 * Every call returns the raw response with a String body, so callers read the status code
 * themselves.
 */
public interface ApiService {

    @k.k0.e_2
    k_2<d0<String>> get(@u String url);

    /**
     * Body methods send a JSON content type; the body string is passed through unchanged.
     */
    @i_2("Content-Type:application/json")
    @m
    k_2<d0<String>> put(@u String url, @k.k0.a String body);

    @i_2("Content-Type:application/json")
    @l
    k_2<d0<String>> post(@u String url, @k.k0.a String body);

    @i_2("Content-Type:application/json")
    @k.k0.k_2
    k_2<d0<String>> patch(@u String url, @k.k0.a String body);
}
