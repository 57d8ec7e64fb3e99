/* Stand-in for the Facebook SDK's GraphResponse (not served here): the answer of a Graph request,
 * carrying the error when there is no Graph API to ask. */
package com.facebook;

public class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
