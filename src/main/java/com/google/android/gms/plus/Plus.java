/*
 * Gathers the Plus client entry points into static constants. The static initializer builds a
 * client key and builder and joins them into API. It wraps the plus.login and plus.me scope URLs
 * as the two SCOPE constants and creates one object each for the people, moments, activities and
 * events fields.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.q;
import com.google.android.gms.internal.jp_2;
import com.google.android.gms.internal.jq;
import com.google.android.gms.internal.js;
import com.google.android.gms.internal.jt;

public final class Plus {
    public static final a ACTIVITIES_API;
    public static final com.google.android.gms.common.api.a<f> API;
    static final com.google.android.gms.common.api.g<com.google.android.gms.plus.internal.k, f> CLIENT_BUILDER;
    public static final com.google.android.gms.common.api.h<com.google.android.gms.plus.internal.k> CLIENT_KEY;
    public static final n EVENTS_API;
    public static final c_2 MOMENTS_API;
    public static final b PEOPLE_API;
    public static final q SCOPE_PLUS_LOGIN;
    public static final q SCOPE_PLUS_ME;

    static {
        CLIENT_KEY = new com.google.android.gms.common.api.h<>();
        CLIENT_BUILDER = new e();
        // Must come after the two assignments above, since this constructor receives
        // CLIENT_BUILDER and CLIENT_KEY and would get null if they were not yet set.
        API = new com.google.android.gms.common.api.a<>(CLIENT_BUILDER, CLIENT_KEY);
        SCOPE_PLUS_LOGIN = new q("https://www.googleapis.com/auth/plus.login");
        SCOPE_PLUS_ME = new q("https://www.googleapis.com/auth/plus.me");
        PEOPLE_API = new js();
        MOMENTS_API = new jt();
        ACTIVITIES_API = new jp_2();
        EVENTS_API = new jq();
    }
}
