// Stand-in for Facebook's SDK enum com.facebook.HttpMethod: the method of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
