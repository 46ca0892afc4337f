/*
 * A permission granted with an access token, known by its code on the wire.
 */
package com.zaldetra.funnysdk;

import java.util.ArrayList;
import java.util.List;

public class Scope {

    /**
     * Because equality is by code alone, a Scope rebuilt from "openid" after a parcel round trip
     * still equals OPENID_CONNECT, so contains checks on decoded lists keep working.
     */
    public static final Scope NATIVE = new Scope("native");
    public static final Scope OPENID_CONNECT = new Scope("openid");

    private final String code;

    public Scope(String code) {
        this.code = code;
    }

    /**
     * Keeps order and duplicates and reverses convertToScopeList, so a list survives the round
     * trip as equal scopes; a null list throws NullPointerException in the loop.
     */
    public static List<String> convertToCodeList(List<Scope> scopes) {
        List<String> codes = new ArrayList<>();
        for (Scope scope : scopes) {
            codes.add(scope.code);
        }
        return codes;
    }

    public static List<Scope> convertToScopeList(List<String> codes) {
        List<Scope> scopes = new ArrayList<>();
        for (String code : codes) {
            scopes.add(new Scope(code));
        }
        return scopes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain Scope
        // with the same code.
        if (o == null || getClass() != o.getClass()) return false;
        return code.equals(((Scope) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}
