// Stand-in for the Facebook SDK, a sign-in service that cannot sign in here.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
