// A stand-in for the Facebook SDK's com.facebook.GraphResponse (the app reads nothing from it).
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
